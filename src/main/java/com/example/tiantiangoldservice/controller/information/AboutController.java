/*
 * Reads this app's version code and name from the PackageManager. It keeps a first-start flag for
 * each version in the private preferences file named by ONE_START. getVersion hands the server
 * version request to NewsController.get, which replies to the handler from a worker thread.
 */
package com.example.tiantiangoldservice.controller.information;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.example.tiantiangoldservice.util.my.UrlUtil;

/**
 * 版本信息和首次启动
 */
public class AboutController {
	private static final String ONE_START = "app_one_start";

	/** 本应用的版本号，读不到时为 0 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 本应用的版本名，读不到时为 "" */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 这个版本号是否第一次启动 */
	public static boolean getAppIsOneStart(Context context, String versionCode) {
		// The flag is stored with the version code string as its key. A version never written
		// reads as true and stays true until setAppIsOneStart writes false for that key.
		return context.getSharedPreferences(ONE_START, Context.MODE_PRIVATE).getBoolean(versionCode, true);
	}

	/** 记下这个版本号是否还算第一次启动 */
	public static void setAppIsOneStart(Context context, String versionCode, boolean isOneStart) {
		// commit writes synchronously, so the flag is stored before the method returns.
		context.getSharedPreferences(ONE_START, Context.MODE_PRIVATE).edit().putBoolean(versionCode, isOneStart)
				.commit();
	}

	/**
	 * 服务器上的最新版本，由 JsonUtils.getVersion 读
	 */
	public static void getVersion(Handler handler, int what) {
		NewsController.get(UrlUtil.Update_Version_Url, handler, what);
	}

	private static PackageInfo getPackageInfo(Context context) {
		// Flag 0 asks for no extra package data. A NameNotFoundException becomes null, which the
		// public getters turn into 0 or "".
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
