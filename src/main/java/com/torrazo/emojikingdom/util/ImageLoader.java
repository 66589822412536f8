/*
 * Wraps Glide request building so screens load images with the app's loading and error drawables.
 * The ImageView loaders funnel into loadGlide, which picks a RequestManager by the caller's type.
 * The other methods build requests directly for custom targets, resource ids and bitmap callbacks.
 * Source mode keeps the original pixels and caches source data; default mode decodes to a
 * center-cropped bitmap with a placeholder and caches the transformed result.
 */
package com.torrazo.emojikingdom.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
		RequestManager glide = null;
		// Fragment is checked first because it is not a Context. Activity is checked before
		// Context because an Activity is also a Context, and Glide.with(Activity) ties the request
		// to that activity's lifecycle. Any other object loads nothing.
		if(object instanceof Fragment){
			glide = Glide.with((Fragment)object);
		}else if(object instanceof Activity){
			// Glide refuses loads for a destroyed activity, so one is skipped here. isDestroyed is
			// only consulted above API 17.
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
		// Source mode sets no placeholder. dontTransform keeps the image untransformed, and
		// thumbnail(0.3f) shows a 30%-size version while the full image loads.
		if (asSource) {
			glide.load(url).dontTransform()
					.thumbnail(0.3f).error(errorBg)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
		} else {
			// asBitmap decodes a still bitmap, so an animated GIF shows only its first frame.
			// RESULT caches the center-cropped output, not the download.
			glide.load(url).asBitmap().centerCrop()
					.thumbnail(0.3f).placeholder(defaultBg).error(errorBg)
					.diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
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
		// Default mode: center-cropped, with a placeholder.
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
		// Source mode: original pixels, error drawable only.
		loadGlide(context, imageView, url, true, defaultImage, errorImage);
	}


	/**
	 * 加载图片通用方法
	 * @param currentActivity 当前的activity
	 * @param imageView 加载的imageview
	 * @param url 加载的图片的url
	 */
	public static void loadDefaultImage(Context currentActivity, ImageView imageView, String url){
		// Uses the app's shared loading and error drawables.
		loadImage(currentActivity, imageView, url,R.drawable.pic_loading_emoji,R.drawable.pic_error_emoji);
	}
	
	public static void loadSourceImageDefault(Context currentActivity, ImageView imageView, String url){
		loadSourceImage(currentActivity, imageView, url,R.drawable.pic_loading_emoji,R.drawable.pic_error_emoji);
	}
	
	public static void loadIntoTarget(Context currentActivity, GlideDrawableImageViewTarget target, String url) {
		// An Activity binds the request to its lifecycle. Any other context goes through
		// Glide.with(Context). Both paths load at HIGH priority with no placeholder.
		if (currentActivity instanceof Activity) {
			Glide.with((Activity) currentActivity).load(url)
			.priority(Priority.HIGH).thumbnail(0.3f).error(R.drawable.pic_error_emoji)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
		}else {
			Glide.with(currentActivity).load(url)
			.priority(Priority.HIGH).thumbnail(0.3f).error(R.drawable.pic_error_emoji)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
		}
	}

	public static void loadResourceImage(Context context, ImageView imageView, int resourceId){
		// Boxing selects Glide's resource-id overload of load.
		Glide.with(context)
				.load(Integer.valueOf(resourceId)).dontTransform()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(imageView);
	}

	public static void loadBitmap(Activity context, String bitmapUrl, SimpleTarget<Bitmap> target){
		// Delivers the decoded Bitmap to the target's callback instead of a view.
		Glide.with(context)
				.load(bitmapUrl).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
	}
}
