/*
 * Holds the shared request helper get, which the other controllers in this package use: it fetches
 * a URL on a new thread and posts the body as a string to a Handler. The news list requests, the
 * news JSON cache in the preferences file NEWS_JSON and the reading settings in SETTING are built
 * on it. Each call starts its own thread, so replies to several requests can arrive in any order,
 * and callers tell them apart by what.
 */
package com.example.tiantiangoldservice.controller.information;

import android.content.Context;
import android.os.Handler;

import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.util.information.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 新闻列表：请求、离线缓存和阅读设置
 */
public class NewsController {
	/** 新闻列表的链接，和正文（UrlUtil.NEWS_TEXT_URL）同一主机 */
	public static final String NEWS_LIST_URL = "http://newsappapi.newsportal.example/listhandler.ashx";
	private static final String NEWS_JSON = "news_json";
	private static final String SETTING = "news_setting";

	/**
	 * 分类新闻列表（43–47）的第 page 页，每页 size 条
	 */
	public static void getNewsList(int type, int page, int size, Handler handler, int what) {
		get(NEWS_LIST_URL + "?type=" + type + "&page=" + page + "&size=" + size, handler, what);
	}

	/**
	 * 重要新闻列表（type 1），每条带正文代码
	 */
	public static void getImportantList(int type, int page, int size, Handler handler, int what) {
		// Uses the same address and parameters as getNewsList, so only the type the caller passes
		// makes the list differ.
		getNewsList(type, page, size, handler, what);
	}

	/** 缓存列表的 JSON */
	public static void setNewsJson(Context context, String key, String json) {
		SharedPreferencesUtils.putStringValue(context, NEWS_JSON, key, json);
	}

	/** 缓存的 JSON，没有时为 "" */
	public static String getFNewsJson(Context context, String key) {
		return SharedPreferencesUtils.getStringValue(context, NEWS_JSON, key, "");
	}

	/** 新闻提醒图标的开关，默认开 */
	public static boolean getNewsIcon(Context context) {
		// Only read here, so the defaults apply until something writes the keys "news_icon" and
		// "font_size" in SETTING.
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getBoolean("news_icon", true);
	}

	/** 新闻字体大小，默认 16 */
	public static int getNewListFontSize(Context context) {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).getInt("font_size", 16);
	}

	/**
	 * 在线程里 GET url，把回复交给 handler（what 不变）；失败时 msg.obj 为 ""
	 */
	static void get(final String url, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				// A null stream skips reading, so the handler still gets a message, with "".
				InputStream is = HttpUtils.getInputStream(url);
				if (is != null) {
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = is.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						// The bytes are decoded only after the whole body is read, so a multibyte
						// UTF-8 character split across two 4096-byte reads still decodes
						// correctly.
						result = out.toString("UTF-8");
					} catch (IOException e) {
						// A read error leaves result as "", and any data already read is dropped.
						e.printStackTrace();
					} finally {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
				// Sent from the worker thread. obtainMessage sets what and obj, and the handler
				// runs the message on its own looper thread.
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}.start();
	}

	/** 查询参数按 UTF-8 编码 */
	static String encode(String value) {
		try {
			// Spaces become "+" and reserved characters become percent escapes, so "10:00 am"
			// becomes "10%3A00+am". Java always supports UTF-8, so the catch is not reached.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
