// Stand-in for the Umeng share SDK's logger: hands the line to Android's log.
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
