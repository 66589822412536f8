/*
 * Renders text as a black-on-white QR code bitmap of the requested size with ZXing, encoding the
 * text as UTF-8 and leaving no quiet-zone margin. Each matrix cell becomes one pixel, filled row
 * by row into an int array that is copied into an ARGB_8888 bitmap; if encoding throws
 * WriterException, the method returns null.
 */
package com.torrazo.emojikingdom.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQrCode(String content, int width, int height) {
        Bitmap bitmap = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);//0可以控制白边大小
        try {
            BitMatrix encode = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = encode.getWidth();
            int h = encode.getHeight();
            // Uses the size reported by the matrix, not the requested one, and indexes the array
            // row-major as y*w+x.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (encode.get(x, y)){
                        pixels[y * w + x] = Color.BLACK;
                    } else pixels[y * w + x] = Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
