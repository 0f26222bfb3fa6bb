/*
 * Builds the flash list and article text requests for NewsController.get and caches flash JSON in
 * the preferences file named by FLASH_JSON. It also works out the day-start map that
 * FlashListAdapters uses to place day labels. getListDayOne expects the list in display order,
 * since it compares each item only with the one before it.
 */
package com.example.tiantiangoldservice.controller.information;

import android.content.Context;
import android.os.Handler;

import com.example.tiantiangoldservice.entity.information.FlashList;
import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.util.my.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快讯列表和新闻正文
 */
public class FlashController {
	private static final String FLASH_JSON = "flash_json";

	/**
	 * time（yyyy-MM-dd HH:mm:ss）之前 type 类的 size 条快讯，新的在前
	 */
	public static void getList(String time, int size, String type, Handler handler, int what) {
		NewsController.get(UrlUtil.FLASH_URL + "?method=" + UrlUtil.Flash_methed + "&time="
				+ NewsController.encode(time) + "&size=" + size + "&type=" + NewsController.encode(type),
				handler, what);
	}

	/**
	 * 代码 code 的新闻正文，由 JsonUtil.getFlasNews 读
	 */
	public static void getFlashNewText(String code, Handler handler, int what) {
		// Only code is encoded, and a null code sends an empty value.
		NewsController.get(UrlUtil.NEWS_TEXT_URL + "?code=" + NewsController.encode(code), handler, what);
	}

	/**
	 * 哪些快讯是当天的第一条（要显示日期标签）：键是下标 "0"、"1"…，值为 true 时开始新的一天
	 */
	public static Map<String, Boolean> getListDayOne(List<FlashList> flashs) {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		String last = null;
		for (int i = 0; flashs != null && i < flashs.size(); i++) {
			String time = flashs.get(i).getUpdateTime();
			// The first ten characters are the yyyy-MM-dd part. A null or shorter time gives "",
			// so consecutive items without a usable time share one group.
			String day = time != null && time.length() >= 10 ? time.substring(0, 10) : "";
			// last starts as null, so index 0 is always true. Items with days A, A, B give {"0":
			// true, "1": false, "2": true}. An empty or null list gives an empty map.
			map.put(String.valueOf(i), !day.equals(last));
			last = day;
		}
		return map;
	}

	/** 缓存快讯的 JSON */
	public static void setFlashJson(Context context, String key, String json) {
		SharedPreferencesUtils.putStringValue(context, FLASH_JSON, key, json);
	}

	/** 缓存的 JSON，没有时为 "" */
	public static String getFlashJson(Context context, String key) {
		return SharedPreferencesUtils.getStringValue(context, FLASH_JSON, key, "");
	}
}
