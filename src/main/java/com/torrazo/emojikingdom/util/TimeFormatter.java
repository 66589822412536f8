/*
 * Formats a timestamp in seconds as relative Chinese text, and past 30 days as a date from
 * DateParser.dateFormat.
 */
package com.torrazo.emojikingdom.util;

import java.util.Date;

/**
 * 相对时间格式化（刚刚、几分钟前……）
 */
public class TimeFormatter {

	/**
	 * @param time 秒级时间戳
	 */
	public static String format(long time) {
		// Both sides are in seconds. A timestamp in the future gives a negative diff, which falls
		// into the first branch.
		long diff = System.currentTimeMillis() / 1000 - time;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			// Integer division truncates; for example 7200 seconds gives 2 hours.
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 86400L) {
			return diff / 86400 + "天前";
		}
		return DateParser.dateFormat.format(new Date(time * 1000));
	}
}
