/*
 * Bitmap composition and transforms. Two methods overlay a sticker bitmap onto a base image, on a
 * new ARGB_8888 bitmap the size of the base, with the sticker rotated and scaled about its own
 * top-left point. One crops to a centered square with optional mirroring and rotation. One decodes
 * a Base64 image and accepts a data-URI prefix. The input bitmaps are not drawn into; each method
 * returns a new bitmap, or null where decoding or creation fails.
 */
package com.torrazo.emojikingdom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Base64;

/**
 * Bitmap快速编辑方案
 * 
 *
 */
public class BitmapUtils {

	/**
	 * 在原图上进行旋转和缩放的贴图
	 * 
	 * @param targetBitmap
	 *            原图
	 * @param textBitmap
	 *            贴图
	 * @param px
	 *            旋转和缩放的中心点，也是贴图左上角x点
	 * @param py
	 *            旋转和缩放的中心点，也是贴图左上角y点
	 * @param scaleX
	 *            x方向缩放比例
	 * @param scaleY
	 *            y方向缩放比例
	 * @param degree
	 *            旋转的角度
	 * @return
	 */
	public static Bitmap composeRotatedScaled(Bitmap targetBitmap, Bitmap textBitmap,
			float px, float py, float scaleX, float scaleY, float degree) {
		Bitmap bitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		// The base is drawn before any transform is set, so only the sticker is rotated and
		// scaled.
		cv.drawBitmap(targetBitmap, 0, 0, paint);
		// The canvas concatenates rotate and then scale, so each sticker point is scaled first and
		// then rotated, both about (px, py). Since the sticker is drawn at (px, py), it turns
		// around its own top-left corner.
		cv.rotate(degree, px, py);
		cv.scale(scaleX, scaleY, px, py);
		cv.drawBitmap(textBitmap, px, py, paint);
		return bitmap;
	}
	
	/**
	 * 先绘制贴图，再把原图绘制在上面
	 * 
	 * @param targetBitmap
	 * @param textBitmap
	 * @param px
	 * @param py
	 * @param scaleX
	 * @param scaleY
	 * @param degree
	 * @return
	 */
	 public static Bitmap composeWithSavedCanvas(Bitmap targetBitmap, Bitmap textBitmap,
			 float px, float py, float scaleX, float scaleY, float degree) {
	  Bitmap bitmap = Bitmap.createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas cv = new Canvas(bitmap);
	  Paint paint = new Paint();
	  paint.setDither(true);
	  paint.setAntiAlias(true);
	  // save/restore confines the transform to the sticker. The base is then drawn untransformed
	  // on top, so the sticker shows only where the base is transparent.
	  cv.save();
	  cv.rotate(degree, px, py);
	  cv.scale(scaleX, scaleY, px, py);
	  cv.drawBitmap(textBitmap, px, py, paint);
	  cv.restore();
	  cv.drawBitmap(targetBitmap, 0, 0, paint);
	  return bitmap;
	 }

	/**
	 * 中心裁剪为正方形并按指定角度旋转，可水平镜像
	 * 
	 * @param bitmap
	 * @param rotateangle
	 * @param mirror
	 * @return
	 */
	public static Bitmap centerCropRotate(Bitmap bitmap, int rotateangle, boolean mirror) {
		float left = 0;
		float top = 0;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Crops the longer side equally from both ends. For example, 400x300 gives left = 50 and a
		// 300x300 region starting at x = 50.
		if (width > height) {
			left = (width - height) / 2;
		} else if (height > width) {
			top = (height - width) / 2;
		}
		Matrix m = new Matrix();
		// The horizontal mirror is applied before the rotation. createBitmap shifts the
		// transformed bounds back to the origin, so the negative scale does not move pixels out of
		// the result.
		if(mirror){
			m.postScale(-1,1);
		}else{
			m.postScale(1,1);
		}
		m.postRotate(rotateangle);
		LogUtil.log("---999000---", width + "-" + height 
				+ "," + left + "-" + top);
		// Stays null if createBitmap throws, for example on a zero-sized region.
		Bitmap croppedBitmap = null;
		try{
			croppedBitmap = Bitmap.createBitmap(bitmap, (int) left, (int) top, 
					(int)(width - 2 * left), (int)(height - 2 * top), m, true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return croppedBitmap;
	}

	/**
	 * 解析base64的图片
	 * @param imgData
	 * @return
	 */
	public static Bitmap decodeBase64Bitmap(String imgData){
		Bitmap bitmap = null;
		try{
			// Decodes only the text after the first comma, so "data:image/png;base64,<payload>"
			// decodes just the payload. With no comma, indexOf gives -1 and the whole string is
			// decoded. Invalid Base64 throws and is caught, and undecodable bytes make
			// BitmapFactory return null; both give null.
			byte[] imgBytes = Base64.decode(imgData.substring(imgData.indexOf(",") + 1), Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
		}catch(Exception e){
			e.printStackTrace();
		}
		return bitmap;
	}
}
