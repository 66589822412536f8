/*
 * Shows short toasts from any thread. Off the main thread, the toast is posted to a handler on the
 * main looper. The overloads and aliases all end in show(Context, String).
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类，可在任意线程调用（在主线程显示）
 */
public class ToastUtil {

	/**
	 * Created once when the class loads, bound to the main looper no matter which thread first
	 * uses it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(Context context, final String msg) {
		// The application context is used so the toast does not keep an activity alive.
		final Context appContext = context.getApplicationContext();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast is shown at once; otherwise it is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	public static void show(Context context, int resId) {
		// The string resource is resolved on the caller's thread before any posting.
		show(context, context.getString(resId));
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg);
	}
}
