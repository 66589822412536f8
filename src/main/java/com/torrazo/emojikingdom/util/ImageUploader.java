/*
 * Prepares local images and posts them, together with text fields and a signature, as one
 * multipart form. uploadContent walks the file list and sends GIFs unchanged. Every other file
 * goes through saveCompressedImage, which shrinks it with loadSampledBitmap and
 * calculateInSampleSize and writes a JPEG into the temp directory. The request goes out on one
 * shared OkHttpClient and the result arrives in the caller's Callback; the image work before that
 * runs on the calling thread.
 */
package com.torrazo.emojikingdom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrazo.emojikingdom.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ImageUploader {

    /**
     * Media types for the upload parts, chosen from the original file's extension rather than from
     * the bytes actually written.
     */
    private final static MediaType PNG_TYPE = MediaType.parse("image/png");
    private final static MediaType GIF_TYPE = MediaType.parse("image/gif");
    private final static MediaType JPEG_TYPE = MediaType.parse("image/jpeg");

    /**
     * A single client is reused by every upload; OkHttp shares its connection pool and dispatcher
     * across calls made on the same client.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Decodes at most about 800px per side, re-encodes as JPEG at the given quality (0-100) and
     * returns the new file path. The name is the current millisecond plus the source's extension,
     * so a PNG source still gets a ".png" name holding JPEG data. If decoding or the write fails,
     * the original file path is returned instead.
     */
    public static String saveCompressedImage(String filePath, int quality) {
        // If the file cannot be decoded this is null; bitmap.compress then throws
        // NullPointerException, which the catch turns into returning the original path.
        Bitmap bitmap = loadSampledBitmap(filePath);
        // The name keeps everything from the source path's last dot on. For a path with no dot,
        // lastIndexOf gives -1 and substring throws here, outside the try, so there is no fallback
        // to the original path in that case.
        String saveFilePath = StoragePaths.TEMP_DIR + System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("."));
        File saveFile = new File(saveFilePath);
        try {
            if (!saveFile.exists()) {  //如果文件不存在,则创建新的文件
                saveFile.getParentFile().mkdirs();
            } else {  //存在则删除再创建
                saveFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            if (!written) {
                return filePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return saveFile.getPath();
    }

    public static Bitmap loadSampledBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight without
        // allocating pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 800, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * Returns the larger of the rounded height and width ratios, or 1 when neither side exceeds
     * the target. Example: 2400x1200 against 800x800 gives heightRatio round(1.5)=2 and widthRatio
     * round(3.0)=3, so the result is 3. A 1000x700 image rounds 1.25 down to 1 and is decoded at
     * full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static void uploadContent(String url, String content, String userName, List<String> files,
                                     Callback callback) {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // One clock read feeds both the sign hash and the timestamp field; two separate reads
        // could make the two fields disagree.
        long tim = System.currentTimeMillis();
        multipartBody.addFormDataPart("sign", PasswordEncoder.md5Hex("SIGN_SALT_PLACEHOLDER" + tim));
        multipartBody.addFormDataPart("timestamp", tim + "");
        multipartBody.addFormDataPart("userName", userName);
        multipartBody.addFormDataPart("content", content);

        for (int i = 0; i < files.size(); i++) {
            File saveFile = null;
            // Quality 100 still re-encodes: every non-GIF file is decoded, downsampled and written
            // as JPEG, and its part's file name comes from that new temp file.
            if (!files.get(i).toLowerCase().endsWith(".gif")) {
                saveFile = new File(saveCompressedImage(files.get(i), 100));
            } else {
                saveFile = new File(files.get(i));
            }
            // The type is picked from the original path's extension. A PNG source is sent as
            // image/png although saveCompressedImage wrote JPEG bytes, and any other extension is
            // labelled image/jpeg. Parts are named img0, img1 and so on by list index.
            if (files.get(i).toLowerCase().endsWith(".gif")) {
                multipartBody.addFormDataPart("img" + i, saveFile.getName(), RequestBody.create(GIF_TYPE, saveFile));
            } else if (files.get(i).toLowerCase().endsWith(".png")) {
                multipartBody.addFormDataPart("img" + i, saveFile.getName(), RequestBody.create(PNG_TYPE, saveFile));
            } else {
                multipartBody.addFormDataPart("img" + i, saveFile.getName(), RequestBody.create(JPEG_TYPE, saveFile));
            }
        }
        RequestBody requestBody = multipartBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // enqueue returns at once; the callback runs on an OkHttp worker thread, not on the
        // Android main thread.
        httpClient.newCall(request).enqueue(callback);
    }
}
