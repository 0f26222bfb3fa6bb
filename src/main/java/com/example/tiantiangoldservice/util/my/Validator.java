/*
 * Checks account strings against two regular expressions; null is never valid, and Pattern.matches
 * must match the whole string.
 */
package com.example.tiantiangoldservice.util.my;

import java.util.regex.Pattern;

/**
 * 账号的格式
 */
public class Validator {
	/** 大陆手机号：1 开头，第二位 3 到 9，共 11 位 */
	public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
	/** 登录账号：字母、数字或下划线，4 到 20 位，手机号也是 */
	public static final String REGEX_USERNAME = "^\\w{4,20}$";

	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
	}

	/**
	 * \w here means ASCII letters, digits and underscore.
	 */
	public static boolean isUsername(String username) {
		return username != null && Pattern.matches(REGEX_USERNAME, username);
	}
}
