/*
 * Keeps the signed-in user's state in the private preferences file named by USER. It stores the
 * user object as fastjson text under "info", a login flag under "login" and a token under "token".
 * The account calls (login, SMS code, binding, nickname, password reset, registration, feedback
 * and token) all go through send. send pairs parameter names with URL-encoded values and starts an
 * HttpGetThread3 that replies to the given handler. setUserInfo and setUserLogin are independent,
 * so signing a user in or out means updating both.
 */
package com.example.tiantiangoldservice.controller.my;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.example.tiantiangoldservice.entity.my.UserInfo;
import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.util.my.HttpGetThread3;
import com.example.tiantiangoldservice.util.my.UrlUtil;
import com.example.tiantiangoldservice.util.my.UrlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的登录状态和账户接口（都经 HttpGetThread3，失败时 what 为 -1）
 */
public class IndexController {
	private static final String USER = "user";

	/** 保存登录的用户 */
	public static void setUserInfo(Context context, UserInfo userInfo) {
		SharedPreferencesUtils.putStringValue(context, USER, "info", JSON.toJSONString(userInfo));
	}

	/** 保存的用户，没有时是空的 UserInfo */
	public static UserInfo getUserInfo(Context context) {
		String json = SharedPreferencesUtils.getStringValue(context, USER, "info", "");
		// The result is never null: when nothing is stored, or parsing gives null, a new empty
		// UserInfo comes back, so callers check its fields rather than the reference.
		UserInfo userInfo = "".equals(json) ? null : JSON.parseObject(json, UserInfo.class);
		return userInfo == null ? new UserInfo() : userInfo;
	}

	public static void setUserLogin(Context context, boolean login) {
		context.getSharedPreferences(USER, Context.MODE_PRIVATE).edit().putBoolean("login", login).commit();
	}

	public static boolean isUserLogin(Context context) {
		// Defaults to false, so a fresh install reads as signed out.
		return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getBoolean("login", false);
	}

	/** 保存融云的 token */
	public static void setUserToken(Context context, String token) {
		SharedPreferencesUtils.putStringValue(context, USER, "token", token);
	}

	/**
	 * 登录（账号或手机号）：State 1 时 Descr 是用户的 JSON，-3 帐号已被禁用
	 */
	public static void userLogin2(String account, String pwd, Handler handler, int what) {
		// The login goes straight to UrlUtil.User_Login2, while most of the other calls build
		// their address from UrlUtils.getUrl().
		send(UrlUtil.User_Login2, handler, what, "account", account, "pwd", pwd);
	}

	/**
	 * 获取短信验证码：State 1 时 Descr 是验证码
	 */
	public static void getMsmCode(String mobile, Handler handler, int what) {
		send(UrlUtils.getUrl() + UrlUtils.Msm_Code, handler, what, "mobile", mobile);
	}

	/**
	 * 绑定新手机，要登录密码和这个手机的验证码
	 */
	public static void bindingMoblie(int uid, String mobile, String pwd, String code, Handler handler, int what) {
		send(UrlUtils.getUrl() + UrlUtils.Binding_Mobile, handler, what, "uid", String.valueOf(uid), "mobile",
				mobile, "pwd", pwd, "code", code);
	}

	/**
	 * 修改昵称：State -2 昵称包含非法字符或为空
	 */
	public static void ChangeNickname(int uid, String nickname, Handler handler, int what) {
		send(UrlUtils.getUrl() + UrlUtil.Change_Nickname, handler, what, "uid", String.valueOf(uid), "nickname",
				nickname);
	}

	/**
	 * 用手机验证码重置密码
	 */
	public static void resetPwd(String mobile, String code, String pwd, Handler handler, int what) {
		send(UrlUtils.getUrl() + UrlUtils.Reset_Pwd, handler, what, "mobile", mobile, "code", code, "pwd", pwd);
	}

	/**
	 * 手机注册，手机号就是账号
	 */
	public static void userRegist(String mobile, String code, String pwd, Handler handler, int what) {
		send(UrlUtils.getUrl() + UrlUtils.User_Regist, handler, what, "mobile", mobile, "code", code, "pwd", pwd);
	}

	/**
	 * 意见反馈，内容是 Base64：回复 {"res": n}，由 JsonUtils.getOpinionCode 读
	 */
	public static void usersend(String content, Handler handler, int what) {
		send(UrlUtil.User_Send, handler, what, "content", content);
	}

	/**
	 * 融云的 token，由 JsonUtils.getToken 读；地址可由系统属性 UrlUtil.Url_Token 指定
	 */
	public static void getRongToken(String mobiledes, String nickname, String avatar, Handler handler, int what) {
		// System.getProperty returns the property set under the name "UrlUtil.Url_Token" when
		// there is one, and otherwise UrlUtil.Url_Token.
		send(System.getProperty("UrlUtil.Url_Token", UrlUtil.Url_Token), handler, what, "mobiledes", mobiledes,
				"nickname", nickname, "avatar", avatar);
	}

	/** 参数按名、值成对给出，值按 UTF-8 编码 */
	private static void send(String url, Handler handler, int what, String... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			// params must alternate name and value. An odd count makes params[i + 1] throw
			// ArrayIndexOutOfBoundsException on the last name.
			for (int i = 0; i < params.length; i += 2) {
				// A null value is sent as "". Values are encoded before HttpGetThread3 gets them,
				// so a space becomes "+".
				list.add(new BasicNameValuePair(params[i],
						URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		// Each call starts its own thread, so replies to different calls can arrive in any order.
		new HttpGetThread3(list, handler, what, url).start();
	}
}
