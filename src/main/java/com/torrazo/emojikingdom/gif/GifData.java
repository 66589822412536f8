/*
 * Decodes a GIF stream into full-canvas frames with their delays. decode resets state, then reads
 * the header, the logical screen and an optional global color table. readContents then loops over
 * blocks: graphic control extensions set disposal, transparency and delay for the next image, and
 * a NETSCAPE2.0 extension sets loopCount. Each image descriptor is LZW-decoded into pixels and
 * composited by renderFrame onto what the previous frame left. status is the shared error flag
 * every reader may set (0 ok, 1 bad data, 2 no input), and every read loop stops once it is
 * nonzero.
 */
package com.torrazo.emojikingdom.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifData {

    protected InputStream input; // 输入流
    /**
     * 0 while decoding succeeds, 1 on malformed or short data, 2 when decode gets a null stream.
     */
    protected int status; // 状态码 

    protected int width; // 图片的画布宽度
    protected int height; // 图片的画布高度
    protected boolean hasGlobalColorTable; // 是否使用了全局色彩表
    protected int globalColorTableSize;  // 全局色彩表大小
    protected int[] globalColorTable; // 全局色彩表
    protected int[] localColorTable;  // 局部色彩表
    protected int backgroundIndex;  // 背景索引
    protected int backgroundColor;  // 背景色ARGB格式
    /**
     * Background color saved with the last frame, used to clear its area when that frame's
     * disposal is 2.
     */
    protected int lastBackgroundColor;  // 上一帧的背景色
    protected int pixelAspect;  // 图片长宽比
    /********
     * image block
     */
    protected boolean hasLocalColorTable;   // 是否是局部色彩表
    protected boolean interlaced;  // 是否隔行扫描
    protected int localColorTableSize; // 局部色彩表大小
    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Local table when the image has one, else the global table; its transparent slot is zeroed
     * only while the frame is rendered.
     */
    protected int[] activeColorTable;
    /********
     * 最后一帧图片的属性
     */
    protected int lastFrameLeft;
    protected int lastFrameTop;
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    /**
     * Stays 1 unless a NETSCAPE2.0 extension supplies a count.
     */
    protected int loopCount = 1; // 循环次数，0表示无限循环
    protected Vector<GifFrame> frames; // 多帧图像
    protected int frameCount;   // 帧数
    protected int frameIndex = 0;
    protected Bitmap image; // 当前的帧
    protected Bitmap previousImage; // 上一帧

    /**
     * A sub-block's size byte is at most 255, so 256 bytes always hold one block.
     */
    protected byte[] blockBuffer = new byte[256]; // 数据块缓存区，每块最多255个字节
    protected int blockSize = 0; // 块大小

    // last graphic control extension info
    protected int disposal = 0;
    protected int lastDisposal = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;
    protected int transparentIndex;

    // LZW decoder working arrays
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] pixelStack;
    protected byte[] pixels;

    /*************
     * 获取单帧图片
     * @param i 0..frameCount - 1
     * @return 图片
     */
    public Bitmap getFrame(int i) {
        // Indices outside 0..frameCount-1 give null; renderFrame relies on this when it looks back
        // two frames.
        if (i >= 0 && i < frameCount) {
            GifFrame frame = frames.elementAt(i);
            return frame.image;
        }
        return null;
    }

    /*************
     * 获取全部帧
     * @return 帧对象数组
     */
    public GifFrame[] getFrames() {
        GifFrame[] array = null;
        // After any decode, frames is a fresh vector from reset, so the result is an array, empty
        // when no image was read.
        if(frames != null) {
            array = frames.toArray(new GifFrame[0]);
        }
        return array;
    }

    /**********
     * 解码GIF输入流
     *
     * @param in 待解码的输入流
     * @return 状态码
     */
    public int decode(final InputStream in) {
        // Reset first so a reused object does not keep frames or color tables from an earlier
        // stream.
        reset();
        if (in != null) {
            input = in;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            // Status 2 marks missing input; the header and contents are not read.
            status = 2;
        }
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /******
     * 解码图片画面
     */
    protected void decodeImageData() {
        // Marks that no code has been read since the start or the last clear code.
        int NullCode = -1;
        // Pixel count for this frame only; readImage has already rejected sizes whose product
        // overflows an int.
        int npix = frameWidth * frameHeight;
        int available;
        int clear;
        int endOfInformation;
        int codeMask;
        int oldCode;
        int basisCodeSize;
        int codeSize;
        int inCode;
        int code;
        int bi = 0;  // 数据块缓存区的当前索引
        int pi = 0;  // pixel当前索引
        int i;

        // The pixel buffer is reused across frames and only grows when a larger frame arrives.
        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[4096];
        }
        if (suffix == null) {
            suffix = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }
        //  初始化Lzw
        basisCodeSize = readByte();
        // The minimum code size must leave room for clear and end codes in the 4096-entry table,
        // so it can be at most 11; -1 from end of stream is rejected too.
        if (basisCodeSize < 0 || (1 << basisCodeSize) + 2 > prefix.length) {
            status = 1;
            return;
        }
        // With a minimum code size of 8: clear is 256, end is 257, the first free code is 258,
        // codes start 9 bits wide and the mask is 511.
        clear = 1 << basisCodeSize;        // 2的basisCodeSize次方
        endOfInformation = clear + 1;      // 结束编码
        available = clear + 2;             // 下一个可用编码
        oldCode = NullCode;
        codeSize = basisCodeSize + 1;
        codeMask = (1 << codeSize) - 1;    // 编码掩码，等于2的codeSize次方-1
        // Codes below clear are the single-byte roots, each standing for its own value.
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;              // 编码的前缀
            suffix[code] = (byte) code;    // 编码值
        }

        // Decode GIF pixel stream.
        int datum = 0,              // 临时数据量
                first = 0,
                top = 0,
                count = 0,
                bits = 0;               // 位
        // i advances only when a pixel is popped, so each continue spends one pass loading bits or
        // reading a code.
        for (i = 0; i < npix; ) {
            if (top == 0) {             // 对索引栈进行初始化，即索引栈指针指向栈底
                // Bits are packed least significant first: each new byte is shifted above the bits
                // still in datum.
                if (bits < codeSize) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }

                // Get the next code.
                code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // Interpret the code
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }
                // A clear code restores the starting width and forgets all codes added since.
                if (code == clear) {
                    // Reset decoder.
                    codeSize = basisCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = NullCode;
                    continue;
                }
                // The first code after a clear is always a root, so its byte is output directly
                // and becomes the previous code.
                if (oldCode == NullCode) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                inCode = code;
                // The code being defined right now: its string is the previous string plus that
                // string's first byte, so first is pushed and decoding continues from oldCode.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walks the prefix chain down to a root, pushing bytes last to first so popping
                // returns them in order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;

                // Add a new string to the string table,

                if (available >= 4096) {
                    break;
                }
                // New entry = previous string + first byte of the current one.
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When the next free code reaches a power of two the width grows: available 512
                // with mask 511 gives 10-bit codes and mask 511+512 = 1023, up to 12 bits.
                if (((available & codeMask) == 0) && (available < 4096)) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }

            // Pop a pixel off the pixel stack.

            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }

        // Pixels the data never reached take index 0.
        for (i = pi; i < npix; i++) {
            pixels[i] = 0; // 客户端的图像数据可能不完整，把那些没有图像数据的像素都初始化为0
        }
    }

    /*****
     * 判断是否出错
     *
     * @return 是否出错
     */
    protected boolean hasError() {
        return status != 0;
    }

    /******
     * 重置相关属性
     */
    protected void reset() {
        // Only the status, frame list and color tables are cleared here; other fields keep their
        // values until the stream sets them again.
        status = 0;
        frameCount = 0;
        frames = new Vector<>();
        globalColorTable = null;
        localColorTable = null;
    }

    /*******
     * 获取下一个字节（8位）
     * 流结束时返回-1，出错时返回0
     *
     * @return 字节值
     */
    protected int readByte() {
        int curData = 0;
        try {
            // read() gives 0..255, or -1 at end of stream; an exception leaves 0 and sets status
            // 1.
            curData = input.read();
        } catch (Exception e) {
            status = 1;
        }
        return curData;
    }

    /*******
     * 读取下一个文件块
     * 第一个字节是数据块大小，然后是数据块的内容
     *
     * @return 数据块大小
     */
    protected int readBlock() {
        // A size of 0 (terminator) or -1 (end of stream) reads nothing and returns 0; the callers'
        // loops end because blockSize is not positive.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    // read() may return fewer bytes than asked, so reading continues until the
                    // block is full or the stream ends; a short block sets status 1.
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = 1;
            }
        }
        return n;
    }

    /******
     * 读取色彩表
     *
     * @param ncolors 色彩表的大小
     * @return 色彩表
     */
    protected int[] readColorTable(int ncolors) {
        // Each entry is three bytes: red, green, blue.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            // read() may return fewer bytes than asked, so keep reading until the table is full or
            // the stream ends; a short table sets status 1 and the table stays null.
            while (n < nbytes) {
                int count = input.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = 1;
        } else {
            tab = new int[256]; // 固定为256，因为像素索引的取值范围是0-255

            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff; // 压位运算，取低8位数据
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                // Alpha is forced opaque: bytes 255, 0, 0 become 0xFFFF0000.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /*****
     * 读取主体内容
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // Stops at the trailer byte or as soon as any reader sets status.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            // The first 11 bytes of the first sub-block hold the application
                            // identifier.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) blockBuffer[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExtension();
                            } else {
                                skipBlocks(); // don't care
                            }
                            break;
                        default: // uninteresting extension
                            skipBlocks();
                    }
                    break;
                case 0x2C: // image separator，
                    readImage();
                    break;
                case 0x3b: // terminator，整个文档的结尾
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going
                    break;
                // Any other byte, including -1 at end of stream, sets status 1, so a stream
                // without a trailer ends with an error.
                default:
                    status = 1;
            }
        }
    }

    /*****
     * 读取Graphic控制扩展内容
     */
    protected void readGraphicControl() {
        readByte(); // block size

        int packed = readByte(); // packed fields
        // Packed byte 0x09 gives disposal (0x08 >> 2) = 2 and, from bit 0, hasTransparency true.
        disposal = (packed & 0x1c) >> 2; // bits 2-4：处置方式，即本帧显示后画面的处理方法
        if (disposal == 0) {
            disposal = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0; // first bit
        // The stream stores hundredths of a second: 10 becomes 100 ms.
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte();
        readByte(); // block terminator
    }

    /*****
     * 读取文件头部，前6个byte是固定的数值
     */
    protected void readHeader() {
        // read header information
        String id = "";
        // Six bytes are read ("GIF87a" or "GIF89a"), but only the case-insensitive "GIF" prefix is
        // checked.
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.toUpperCase().startsWith("GIF")) {
            status = 1;
            return;
        }
        readLogicalScreen();
        // Rejects empty canvases, and sizes whose pixel count overflows an int, before renderFrame
        // allocates width*height ints.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // The background color is taken only when the index falls inside the table.
            if (globalColorTable != null && backgroundIndex >= 0 && backgroundIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    /*******
     * 读取图片内容
     */
    protected void readImage() {
        int save = 0;                           // 存档
        // At end of stream readShort returns -1, so the negative checks below also catch a
        // truncated descriptor.
        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = 1;
            return;
        }
        int packed = readByte();                // 1个byte长度的图片内容描述
        hasLocalColorTable = (packed & 0x80) != 0;             // 最高有效位表示是否有本地颜色表
        interlaced = (packed & 0x40) != 0;  // 第二位表示是否启用隔行扫描
        // The low three bits n give 2^(n+1) entries: 0 gives 2 and 7 gives 256.
        localColorTableSize = 2 << (packed & 7);             // 低3位表示颜色表大小
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize); // 如果有局部色彩表则读取
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Without a local table, a background index equal to the transparent index makes the
            // background transparent for later disposal-2 clearing.
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;            // 背景索引等于透明索引时背景色设为透明
            }
        }
        boolean transparent = hasTransparency && activeColorTable != null
                && transparentIndex >= 0 && transparentIndex < activeColorTable.length;
        // The transparent slot is set to 0 so renderFrame leaves those pixels unchanged; it is
        // restored after the frame is stored.
        if (transparent) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        if (activeColorTable == null) {
            status = 1;
        }
        if (!hasError()) {
            decodeImageData(); // decode pixel data
            // Skips the rest of the image data, including the zero-length block that ends it.
            skipBlocks();
            if (!hasError()) {
                frameCount++;
                image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // create new image to receive frame data
                renderFrame();  // transfer pixel data to image
                frames.addElement(new GifFrame(image, delay)); // add image to frame list
                if (transparent) {
                    activeColorTable[transparentIndex] = save;
                }
                // This frame's disposal, rectangle and image become the basis for rendering the
                // next frame.
                saveLastFrame();
            }
        }
    }

    /*********
     * 读取逻辑屏幕内容
     */
    protected void readLogicalScreen() {
        width = readShort(); // logical screen size
        height = readShort();
        int packed = readByte();  // packed fields
        hasGlobalColorTable = (packed & 0x80) != 0;  // 1 : global color table flag
        globalColorTableSize = 2 << (packed & 7);  // 低3位 : globalColorTableSize，色彩表大小
        backgroundIndex = readByte(); // background color index
        pixelAspect = readByte();  // pixel aspect ratio
    }

    /*********
     * 读取Netscape扩展
     */
    protected void readNetscapeExtension() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // Sub-block id 1 carries the loop count little-endian: bytes 0x03 0x00 give 3, and
                // 0 means loop forever.
                int b1 = ((int) blockBuffer[1]) & 0xff, b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1; // 第2、3个字节表示循环次数，0表示无限循环
            }
        } while ((blockSize > 0) && !hasError()); // 一直读到长度为0的块结束符
    }

    /********
     * 读取两个字节
     * @return 两个字节组成的整数（低位在前）
     */
    protected int readShort() {
        // Little-endian: bytes 0x40 0x01 give 0x0140 = 320.
        return readByte() | (readByte() << 8);
    }

    /********
     * 最后一帧图片的属性
     */
    protected void saveLastFrame() {
        lastDisposal = disposal;
        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop ;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;
        previousImage = image;
        lastBackgroundColor = backgroundColor;
        // clear graphic control state
        disposal = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /******
     * 渲染帧，解码像素，创建图片对象
     */
    protected void renderFrame() {
        int[] dest = new int[width * height];

        // Disposal 0 starts from an all-transparent canvas; 1 keeps the previous image; 2 also
        // clears its rectangle; 3 goes back to the frame before it.
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // frameCount already counts the current frame: for the 4th frame n = 2, and
                // getFrame(1) is the 2nd frame, the one before the previous.
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }

            if (previousImage != null) {
                previousImage.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDisposal == 2) {
                    // The cleared area takes the saved background color, or 0 when the current
                    // frame has transparency.
                    int c = !hasTransparency ? lastBackgroundColor : 0;
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int row = lastFrameTop + i;
                        if (row < 0 || row >= height) {
                            break;
                        }
                        int lineStart = row * width;
                        // Column range of the previous frame's row, clamped to the canvas width.
                        int n1 = lineStart + Math.min(Math.max(lastFrameLeft, 0), width);
                        int n2 = lineStart + (int) Math.min((long) lastFrameLeft + lastFrameWidth, (long) width);
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }

        // Copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;

            // Rows below the canvas are dropped, so a frame may extend past the bottom.
            if (line < height) {
                int k = line * width;
                // Destination columns are clamped to the canvas width, so pixels past the right
                // edge are dropped.
                int dx = k + Math.min(frameLeft, width);             // start of line in dest
                int dlim = k + (int) Math.min((long) frameLeft + frameWidth, (long) width + 1);       // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width;           // past dest edge
                }
                // The source offset runs on in step with dx, so a clamped row reads only its first
                // pixels.
                int sx = i * frameWidth;           // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = ((int) pixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Zero means transparent here, so the pixel from the previous frame or the
                    // cleared background stays.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }

        // The finished canvas replaces image and is what readImage stores in the frame list.
        image = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
    }

    /*******
     * 跳过数据块
     */
    protected void skipBlocks() {
        // Reads sub-blocks until the zero-length terminator, end of stream or an error.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * One rendered full-canvas frame and its display delay in milliseconds.
     */
    public static class GifFrame {
        public Bitmap image;
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }
}
