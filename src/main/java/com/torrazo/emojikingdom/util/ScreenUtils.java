/*
 * Reads the screen size, computes the height an image needs to fill the screen width at its aspect
 * ratio, and opens this app's page in an app store. The alias methods call the same code.
 */
package com.torrazo.emojikingdom.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 屏幕尺寸与应用市场工具类
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 按宽高比算出占满屏宽时的高度
	 */
	public static int getScaledHeight(Context context, int width, int height) {
		// Multiplies before dividing so integer division loses less. Example: a 1080-pixel screen
		// and a 400×300 image give 1080 × 300 / 400 = 810. A width of 0 throws
		// ArithmeticException.
		return getScreenWidth(context) * height / width;
	}

	public static int getHeightByRatio(Context context, int width, int height) {
		return getScaledHeight(context, width, height);
	}

	/**
	 * 按图片资源的宽高比算出占满屏宽时的高度
	 */
	public static int getScaledHeight(Context context, int drawableRes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the resource's dimensions into options, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
		return getScaledHeight(context, options.outWidth, options.outHeight);
	}

	/**
	 * 打开本应用在应用市场的页面
	 */
	public static void goToAppStore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app able to handle the market link, the user gets a toast instead of a
			// crash.
			ToastUtil.show(context, "您的手机没有安装应用市场");
		}
	}

	public static void goToMarket(Context context) {
		goToAppStore(context);
	}

	public static void rateApp(Context context) {
		goToAppStore(context);
	}
}
