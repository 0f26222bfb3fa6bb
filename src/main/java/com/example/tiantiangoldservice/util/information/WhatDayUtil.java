/*
 * Static helpers that format and parse dates with SimpleDateFormat, using a fresh formatter on
 * each call, and that give today's weekday. getMouth chains the parse and format helpers to turn a
 * flash-news timestamp into a month-day label.
 */
package com.example.tiantiangoldservice.util.information;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和星期
 */
public class WhatDayUtil {

	/**
	 * 按 pattern 格式化的当前时间
	 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 今天星期几，"1" 周一 … "7" 周日
	 */
	public static String getWeek() {
		// Calendar counts Sunday as 1 and Saturday as 7, so Saturday gives "6" and Sunday is
		// mapped to "7".
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
	}

	/**
	 * 按 pattern 格式化的毫秒时间
	 */
	public static String getDateString(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 按 pattern 读出时间，读不出时为 null
	 */
	public static Date getDate2(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 按 pattern 格式化时间，null 时为 ""
	 */
	public static String getDateString2(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 快讯时间 yyyy-MM-dd HH:mm:ss 的月日标签，如 "12月15日"
	 */
	public static String getMouth(String updateTime) {
		// Text that does not parse, or null, becomes a null Date and so an empty label.
		return getDateString2("MM月dd日", getDate2("yyyy-MM-dd HH:mm:ss", updateTime));
	}
}
