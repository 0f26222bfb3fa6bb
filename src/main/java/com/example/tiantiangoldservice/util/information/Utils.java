/*
 * Shows toasts, limits how often content reloads by keeping timestamps in the time_unix
 * preferences file, and wraps body HTML in a page. setTimeUnix and getTimeUnix use the same key,
 * so setTimeUnix has to be called after a load for the check to work.
 */
package com.example.tiantiangoldservice.util.information;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示、刷新间隔和正文页面
 */
public class Utils {
	private static final String TIME_UNIX = "time_unix";

	public static void initToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 记下 key 这次加载的时间
	 */
	public static void setTimeUnix(Context context, String key) {
		context.getSharedPreferences(TIME_UNIX, Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis()).commit();
	}

	/**
	 * key 上次加载距今超过 minutes 分钟，或从未加载过，返回 true
	 */
	public static boolean getTimeUnix(Context context, String key, int minutes) {
		long time = context.getSharedPreferences(TIME_UNIX, Context.MODE_PRIVATE).getLong(key, 0);
		// A stored 0 means never loaded; for example, minutes 5 compares against 300000 ms, and
		// the 1000L makes that product a long.
		return time == 0 || System.currentTimeMillis() - time > minutes * 60 * 1000L;
	}

	/**
	 * 把正文放进一个页面；type "1" 的图片按屏宽缩放
	 */
	public static String getHtmlContent(String body, String type) {
		String style = "1".equals(type) ? "<style>img{max-width:100%;height:auto;}</style>" : "";
		// The viewport meta sizes the page to the device width.
		return "<html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ style + "</head><body>" + body + "</body></html>";
	}
}
