/*
 * A singleton, created on first use, that holds opened activities on a Stack; killActivity removes
 * an activity and then finishes it, and ignores null.
 */
package com.example.tiantiangoldservice.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activities = new Stack<Activity>();

	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 结束并移除界面
	 */
	public void killActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}
}
