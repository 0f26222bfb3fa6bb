/*
 * Gives the user screens the app version name by calling AboutController.getAppVersion, which
 * returns "" when the package info cannot be read.
 */
package com.example.tiantiangoldservice.controller.my;

import android.content.Context;

import com.example.tiantiangoldservice.controller.information.AboutController;

/**
 * 用户界面用到的应用信息
 */
public class UserController {

	/** 本应用的版本名 */
	public static String getAppVersionName(Context context) {
		return AboutController.getAppVersion(context);
	}
}
