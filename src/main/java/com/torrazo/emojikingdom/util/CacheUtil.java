/*
 * Clears Glide's image caches: the memory cache on the calling thread, and the disk cache on a new
 * background thread.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 图片缓存清理工具类
 */
public class CacheUtil {

	public static void clearMemoryCache(Context context) {
		Glide.get(context).clearMemory();
	}

	/**
	 * Glide要求在子线程清理磁盘缓存
	 */
	public static void clearDiskCache(final Context context) {
		// Starts a fresh thread on each call and returns before clearing finishes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}
}
