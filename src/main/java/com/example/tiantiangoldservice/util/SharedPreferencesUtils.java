/*
 * Thin wrappers over SharedPreferences: name picks the private file and key picks the entry.
 * Writes use commit, which stores the value on the calling thread, and its success result is
 * discarded. Reads return defValue when the key is absent.
 */
package com.example.tiantiangoldservice.util;

import android.content.Context;

/**
 * 按文件名和键存取设置
 */
public class SharedPreferencesUtils {

	public static void putValue(Context context, String name, String key, int value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static void putStringValue(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringValue(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
