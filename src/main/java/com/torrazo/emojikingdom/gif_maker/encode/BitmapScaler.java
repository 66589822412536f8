/*
 * Turns an image file into a bitmap of an exact target size, used as a GIF frame.
 * decodeCenteredBitmap drives the chain. decodeSampledBitmap reads the bounds, picks a subsampling
 * factor from the EXIF-corrected size and decodes. rotateBitmap turns the pixels upright,
 * scaleBitmap fits the result inside the target keeping its aspect ratio, and the fitted image is
 * drawn centred on a white canvas. All methods are static and keep no state.
 */
package com.torrazo.emojikingdom.gif_maker.encode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 描述：Bitmap处理类
 */

public class BitmapScaler {

    /**
     * 将图片按中心点剪裁到指定大小
     *
     * @param filePath   源图片绝对路径
     * @param targetWidth 目标大小
     * @param targetHeight 目标大小
     * @return 居中绘制后的bitmap
     */
    public static Bitmap decodeCenteredBitmap(String filePath , int targetWidth,int targetHeight){
        //获取目标的Bitmap和绘图工具
        Bitmap target = Bitmap.createBitmap(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        //1.先解码（并进行缩放防止OOM）
        Bitmap temp = BitmapScaler.decodeSampledBitmap(filePath,targetWidth , targetHeight);
        //2.在按比例缩放
        temp = scaleBitmap(temp, targetWidth,targetHeight);
        //3.将图片绘制到目标画布（居中显示）
        canvas.drawColor(Color.WHITE);
        Paint paint =new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Centering offsets come from integer halves. Example: a 300x300 target and a fitted
        // 300x200 image give (150-150, 150-100) = (0, 50), leaving white bands of 50 pixels above
        // and below.
        canvas.drawBitmap(temp, (targetWidth / 2)-(temp.getWidth() / 2), (targetHeight / 2) - (temp.getHeight() / 2),paint);
        return target;
    }

    /**
     * 将图片按比例缩放到指定大小
     * @param originBitmap 原图
     * @param targetWidth  按比例缩放后的目标宽度
     * @param targetHeight 按比例缩放后的目标高度
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap originBitmap ,int targetWidth ,int targetHeight){
        int rawWidth = originBitmap.getWidth();
        int rawHeight = originBitmap.getHeight();
        //用宽度比例和高度比例中较小值去缩放
        float scaleWidth = ((float) targetWidth) / rawWidth;
        float scaleHeight = ((float) targetHeight) / rawHeight;
        Matrix matrix = new Matrix();
        // The smaller ratio wins, so the whole image fits inside the target; images smaller than
        // the target are enlarged. Example: 600x400 into 300x300 gives ratios 0.5 and 0.75, so
        // scale 0.5 and a 300x200 result.
        float scale = (scaleWidth >= scaleHeight) ? scaleHeight : scaleWidth;
        matrix.postScale(scale, scale);
        Bitmap newBM = Bitmap.createBitmap(originBitmap, 0, 0, rawWidth, rawHeight, matrix, true);
        return newBM;
    }

    /**
     * 从图片文件中取得图片，取样缩小
     *
     * @param image 文件
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(String image, int maxWidth, int maxHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so the real size is known before the sample size is chosen.
        options.inJustDecodeBounds = true;
        //1.从文件读取原始尺寸
        BitmapFactory.decodeFile(image, options);
        int width = options.outWidth;
        int height = options.outHeight;
        //2.作解析原始尺寸（通过获取图片被旋转的角度来调整）
        int degree = readExifRotation(image);
        // A 90 or 270 degree EXIF rotation means the shown image is the stored one turned on its
        // side, so width and height are swapped before being compared with the limits.
        if (degree == 90 || degree == 270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        //3.取样压缩
        options.inDither = false;
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int sampleSize = 1;
        if (width > maxWidth || height > maxHeight) {
            // Each ratio is rounded up so the sampled side stays within its limit. Example:
            // 1200x900 against 300x300 gives ceil(4) = 4 and ceil(3) = 3, so sampleSize 4 and a
            // decoded size near 300x225.
            int widthRatio = (int) Math.ceil((double)width * 1.0 / maxWidth);
            int heightRatio = (int) Math.ceil((double)height * 1.0 / maxHeight);
            sampleSize = Math.max(widthRatio, heightRatio);
        }
        options.inSampleSize = sampleSize;
        //4.以获得的sampleSize取样，得到bitmap
        options.inJustDecodeBounds = false;
        Bitmap rawBitmap = BitmapFactory.decodeFile(image, options);
        //5.调整图片方向(有些图片被旋转了)
        return rotateBitmap(rawBitmap, degree);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readExifRotation(String path) {

        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to a degree. Other orientation values, such as
            // flips, and a failed EXIF read all leave 0, meaning no rotation.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return degree;
    }

    /**
     * 旋转一个bitmap
     *
     * @param original Bitmap The original bitmap.
     * @param degree   Rotation degree.
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap original, int degree) {
        // Returns the input unchanged for 0 degrees or a null bitmap. When it rotates, it recycles
        // the input, so callers must use only the returned bitmap afterwards.
        if (degree != 0 && original != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, original.getWidth() / 2, original.getHeight() / 2);
            Bitmap bitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
            if (original != null) {
                original.recycle();
            }
            return bitmap;
        } else {
            return original;
        }
    }

}
