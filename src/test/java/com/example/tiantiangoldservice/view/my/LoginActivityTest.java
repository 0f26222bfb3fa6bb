/*
 * Exercises the login screen against accounts the server knows: a wrong password, a disabled
 * account, a normal user whose login also fetches a token, and a user without a mobile number who
 * logs in without one. The reply handler is also fed an empty reply and a reply without user data
 * directly through reply, to check that the loading overlay fl_fragmen is hidden again and the
 * screen stays open.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.information.Screens.reply;
import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static com.example.tiantiangoldservice.view.my.Screens.toast;
import static com.example.tiantiangoldservice.view.my.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in against the account server's user table.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void rightPasswordStoresUserAndFetchesToken() throws Exception {
		LoginActivity login = open();
		assertEquals("请输入用户名或密码！", toast(login, R.id.login_btn));
		type(login, R.id.editText_account, "goldfan");
		type(login, R.id.editText_password, "wrong1");
		assertEquals("输入的账号或密码有误", toast(login, R.id.login_btn));
		type(login, R.id.editText_account, "frozen01");
		type(login, R.id.editText_password, "123456");
		assertEquals("帐号已被禁用！", toast(login, R.id.login_btn));
		// A refused login must hide the overlay again and leave the user logged out.
		assertEquals(View.GONE, login.findViewById(R.id.fl_fragmen).getVisibility());
		assertFalse(IndexController.isUserLogin(login));

		// Only the account is retyped; the password box still holds 123456 from the previous try.
		type(login, R.id.editText_account, "goldfan");
		login.findViewById(R.id.login_btn).performClick();
		// Completion is awaited on the token in the user preferences; the assertions that follow
		// depend on that wait.
		waitUntil(() -> !"".equals(SharedPreferencesUtils.getStringValue(login, "user", "token", "")));
		assertTrue(login.isFinishing());
		assertTrue(IndexController.isUserLogin(login));
		assertEquals("金友小王", IndexController.getUserInfo(login).getNickname());
		assertEquals("goldfan", SharedPreferencesUtils.getStringValue(login, "userInfo", "account", ""));
		// The password is expected not to be remembered: pwd in userInfo stays empty while account
		// holds the name typed.
		assertEquals("", SharedPreferencesUtils.getStringValue(login, "userInfo", "pwd", ""));
		assertEquals(FindPasswordActivity.class.getName(),
				Screens.opens(login, login.getWindow().getDecorView(), R.id.forgot_password));
	}

	@Test
	public void emptyOrUnreadableReplyHidesTheOverlay() {
		LoginActivity login = open();
		for (String text : new String[] { "", "{\"State\":1,\"Descr\":\"\"}" }) {
			// Each pass shows the overlay first, so that its being hidden again proves the reply
			// was handled.
			login.findViewById(R.id.fl_fragmen).setVisibility(View.VISIBLE);
			reply(login, 0, text);
			assertEquals(View.GONE, login.findViewById(R.id.fl_fragmen).getVisibility());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void userWithoutMobileLogsInWithoutToken() throws Exception {
		LoginActivity login = open();
		type(login, R.id.editText_account, "copperfan");
		type(login, R.id.editText_password, "246810");
		assertEquals("账号登录成功", toast(login, R.id.login_btn));
		assertTrue(login.isFinishing());
		// This account's success toast is awaited directly, and no token is stored for it.
		assertEquals("", SharedPreferencesUtils.getStringValue(login, "user", "token", ""));
	}
}
