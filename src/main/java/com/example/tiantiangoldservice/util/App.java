/*
 * Keeps the application context in a static field once onCreate has run; getAppContext returns
 * null before that.
 */
package com.example.tiantiangoldservice.util;

import android.app.Application;
import android.content.Context;

/**
 * 应用，保存全局的 Context
 */
public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
