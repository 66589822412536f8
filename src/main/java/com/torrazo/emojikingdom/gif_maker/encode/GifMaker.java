/*
 * Builds animated GIF files with Glide's AnimatedGifEncoder. Each saving method starts the encoder
 * on an in-memory byte stream, sets endless looping and a per-frame delay, and adds frames in list
 * order. It then finishes the encoder and copies the bytes to the target file, creating parent
 * folders first. saveGifFromFiles prepares each frame from an image path through BitmapScaler,
 * while saveGifFromBitmaps takes ready frames. makeTextGif draws scrolling text frames and hands
 * them to saveGifFromBitmaps.
 */
package com.torrazo.emojikingdom.gif_maker.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifMaker {

    /**
     * 创建gif图
     *
     * @param path          生成gif图的路径（包括文件名）
     * @param filePathArray gif图片的缩略图（本地）
     * @param delay         gif动画的延迟时间
     * @param width         生成gif图的宽度
     * @param height        生成gif图的高度
     * @return gif图的路径
     */
    public static String saveGifFromFiles(String path, List<String> filePathArray, int delay, int width, int height) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
        // start must come before the settings and frames. setRepeat(0) makes the GIF loop forever,
        // and the delay is in milliseconds per frame.
        gifEncoder.start(bos);
        gifEncoder.setRepeat(0);
        gifEncoder.setDelay(delay);    //延迟时间
        // 添加帧
        if (filePathArray.size() > 0) {
            for (int i = 0; i < filePathArray.size(); i++) {
                // Each path is decoded, fitted and centred to exactly width x height, so every
                // frame has the same size.
                Bitmap frame = BitmapScaler.decodeCenteredBitmap(filePathArray.get(i), width, height);
                gifEncoder.addFrame(frame);
            }
        }
        // finish writes the GIF trailer; the byte stream holds a complete file only after this
        // call.
        gifEncoder.finish();
        File gifFile = new File(path);
        if (!gifFile.getParentFile().exists()) {
            gifFile.getParentFile().mkdirs();
        }
        FileOutputStream ops = null;
        try {
            // The whole GIF is buffered in memory and written here in one step. An IOException is
            // only printed, and the method returns the path argument in every case.
            ops = new FileOutputStream(path);
            bos.writeTo(ops);
            bos.flush();
            ops.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (ops != null) {
                    ops.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 根据Bitmap列表生成GIF图用于缓存（这里Bitmap已经处理过这点需要注意）
     *
     * @param path         生成的本地缓存gif图的绝对路径（包括文件名）
     * @param frameArray   Bitmap列表
     * @param delay        gif动画的延迟时间
     * @param imgWidth     图片的宽度
     * @param imgHeight    图片的高度
     * @return gif图的路径
     */
    public static String saveGifFromBitmaps(String path, List<Bitmap> frameArray, int delay, int imgWidth, int imgHeight) {
        //1.通过原始图，绘制多张静态图片数据连续逐帧播放的动态图
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  //采用BAOS类来Encode Bitmap动态图
        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();     //  本类来源于实现的第三方jar包
        gifEncoder.start(bos);
        gifEncoder.setRepeat(0);
        gifEncoder.setDelay(delay);    //延迟时间

        // 添加逐帧
        if (frameArray.size() > 0) {
            for (int i = 0; i < frameArray.size(); i++) {
                Bitmap bp = frameArray.get(i);
                gifEncoder.addFrame(bp);
            }
        }

        gifEncoder.finish();

        //2.写图片至本地
        File gifFile = new File(path);
        if (!gifFile.getParentFile().exists()) {
            gifFile.getParentFile().mkdirs();
        }
        FileOutputStream ops = null;
        try {
            ops = new FileOutputStream(path);
            bos.writeTo(ops);
            bos.flush();
            ops.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                if (ops != null) {
                    ops.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 制作文字gif
     *
     * @param text        --> 内容
     * @param textSize    --> 字体大小
     * @param textColor   --> 字体颜色
     * @param rowCount    -->  想要显示的行数
     * @param width       -->gif的宽
     * @param height      -->gif的高
     * @param delay       --> gif播放速度
     * @return gif图的路径
     */
    public static String makeTextGif(String text, float textSize, int textColor, int rowCount, int width, int height, int delay, String saveCompositedImgPath) {
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // Vertical gap when rowCount rows of height textSize are spread evenly. Example: height
        // 300, textSize 40 and rowCount 1 give (300 - 40) / 2 = 130, which becomes the text
        // baseline.
        float stride = (height - (rowCount * textSize)) / (rowCount + 1);

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);   //设置文字大小
        textPaint.setColor(textColor);  //设置文字颜色
        float textWidth = textPaint.measureText(text);
        // Frame count grows with the distance the text must travel. For example, width 300,
        // textWidth 200 and textSize 40 give (300 + 200) / 40 = 12 frames.
        int count = (int) ((width + textWidth) / textSize);   //图片张数  ---> 动图时间

        for (int i = 1; i <= count; i++) {
            // Frames use RGB_565, which has no alpha channel, on a white fill.
            Bitmap m = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(m);
            canvas.drawColor(Color.WHITE);
            // Each frame shifts the text left by textSize pixels, so it scrolls in from the right.
            // With width 300 and textSize 40, frame 1 starts the text at x = 260, frame 2 at 220,
            // and so on.
            canvas.translate(width - (i * textSize), stride);
            canvas.drawText(text, 0, 0, textPaint);
            bitmapList.add(m);
        }

        return saveGifFromBitmaps(saveCompositedImgPath, bitmapList, delay, width, height);

    }
}
