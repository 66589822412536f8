/*
 * Converts between timestamps and fixed text patterns using three shared static formatters, and a
 * parse method that builds its own formatter on each call. SimpleDateFormat is not thread-safe, so
 * the shared formatters must not be used from several threads at once.
 */
package com.torrazo.emojikingdom.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转化
 * 
 * 
 */

@SuppressLint("SimpleDateFormat")
public class DateParser {

	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static SimpleDateFormat dotDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

	/**
	 * 返回当前时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		Date date = new Date(System.currentTimeMillis());
		// Formats in the device's default time zone.
		return dateTimeFormat.format(date);
	}

	/**
	 * 将 "yyyy-MM-dd HH:mm:ss"格式的String转换为毫秒时间戳
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long parseDateTime(String time) {
		// A fresh formatter per call avoids shared state. Unparseable input is printed and yields
		// 0, the epoch.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long timeMillis = 0;
		try {
			Date date = formatter.parse(time);
			timeMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeMillis;
	}
}
