/*
 * Requests one day's calendar events through NewsController.get. It caches the JSON in the
 * preferences file named by CALENDAR_JSON, under a key the caller picks.
 */
package com.example.tiantiangoldservice.controller.information;

import android.content.Context;
import android.os.Handler;

import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.util.my.UrlUtil;

/**
 * 财经日历
 */
public class CalendarController {
	private static final String CALENDAR_JSON = "calendar_json";

	/**
	 * date（yyyy-MM-dd）这一天的事件
	 */
	public static void getList(String date, String type, Handler handler, int what) {
		// date and type are URL-encoded as UTF-8, and null becomes an empty value. The reply
		// reaches the handler with the given what, or "" on failure.
		NewsController.get(UrlUtil.CALENDAR_URL + "?method=" + UrlUtil.Calendar_methed + "&date="
				+ NewsController.encode(date) + "&type=" + NewsController.encode(type), handler, what);
	}

	/** 缓存日历的 JSON */
	public static void setCalendarJson(Context context, String key, String json) {
		// Writing the same key again replaces the earlier JSON.
		SharedPreferencesUtils.putStringValue(context, CALENDAR_JSON, key, json);
	}

	/** 缓存的 JSON，没有时为 "" */
	public static String getCalendarJson(Context context, String key) {
		return SharedPreferencesUtils.getStringValue(context, CALENDAR_JSON, key, "");
	}
}
