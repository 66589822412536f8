package com.torrazo.emojikingdom.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j;
import com.bumptech.glide.g.b.d;
import com.bumptech.glide.g.b.g;
import com.bumptech.glide.load.b.b_2;
import com.torrazo.emojikingdom.R;

public class ImageLoader {

	/**
	 * 加载图片通用方法
	 * @param object Fragment、Activity或Context
	 * @param imageView
	 * @param url
	 * @param asSource 是否显示原图的大小
	 * @param defaultBg 默认载入的图片
	 * @param errorBg 加载失败后的图片
	 */
	private static void loadGlide(Object object, ImageView imageView, String url, 
			boolean asSource, int defaultBg, int errorBg){
		j glide = null;
		if(object instanceof Fragment){
			glide = Glide.with((Fragment)object);
		}else if(object instanceof Activity){
			if(Build.VERSION.SDK_INT > 17){
				if(((Activity)object).isDestroyed()){
					return;
				}
			}
			glide = Glide.with((Activity)object);
		}else if(object instanceof Context){
			glide = Glide.with((Context)object);
		}
		if(glide == null){
			return;
		}
		if (asSource) {
			glide.a(url).d()
					.a(0.3f).b(errorBg)
					.a(b_2.SOURCE).a(imageView);
		} else {
			glide.a(url).j().c()
					.a(0.3f).a(defaultBg).b(errorBg)
					.a(b_2.RESULT).a(imageView);
		}
	}

	/**
	 * 加载图片通用方法
	 * @param context 当前的activity
	 * @param imageView 加载的imageview
	 * @param url 加载的图片的url
	 * @param defaultImage 当前显示的默认的图片
	 * @param errorImage 当加载失败的时候显示的图片
	 */
	public static void loadImage(Context context, ImageView imageView, String url,int defaultImage,int errorImage) {
		loadGlide(context, imageView, url, false, defaultImage, errorImage);
	}
	
	/**
	 * 加载图片原始源文件的通用方法
	 * @param context 当前的activity
	 * @param imageView 加载的imageview
	 * @param url 加载的图片的url
	 * @param defaultImage 当前显示的默认的图片
	 * @param errorImage 当加载失败的时候显示的图片
	 */
	public static void loadSourceImage(Context context, ImageView imageView, String url,int defaultImage,int errorImage) {
		loadGlide(context, imageView, url, true, defaultImage, errorImage);
	}


	/**
	 * 加载图片通用方法
	 * @param currentActivity 当前的activity
	 * @param imageView 加载的imageview
	 * @param url 加载的图片的url
	 */
	public static void loadDefaultImage(Context currentActivity, ImageView imageView, String url){
		loadImage(currentActivity, imageView, url,R.drawable.pic_loading_emoji,R.drawable.pic_error_emoji);
	}
	
	public static void loadSourceImageDefault(Context currentActivity, ImageView imageView, String url){
		loadSourceImage(currentActivity, imageView, url,R.drawable.pic_loading_emoji,R.drawable.pic_error_emoji);
	}
	
	public static void loadIntoTarget(Context currentActivity, d target, String url) {
		if (currentActivity instanceof Activity) {
			Glide.with((Activity) currentActivity).a(url)
			.a(i_2.HIGH).a(0.3f).b(R.drawable.pic_error_emoji)
			.a(b_2.SOURCE).a(target);
		}else {
			Glide.with(currentActivity).a(url)
			.a(i_2.HIGH).a(0.3f).b(R.drawable.pic_error_emoji)
			.a(b_2.SOURCE).a(target);
		}
	}

	public static void loadResourceImage(Context context, ImageView imageView, int resourceId){
		Glide.with(context)
				.a(Integer.valueOf(resourceId)).d()
				.a(b_2.SOURCE)
				.a(imageView);
	}

	public static void loadBitmap(Activity context, String bitmapUrl, g<Bitmap> target){
		Glide.with(context)
				.a(bitmapUrl).j()
				.a(b_2.SOURCE).a(target);
	}
}
