/*
 * Runs the password flow end to end: a new number is registered with its SMS code, the
 * find-password screen sends a code for it and passes the number and code on to the reset screen,
 * the reset screen sets a new password, and the login screen then accepts it. The main looper is
 * advanced by hand to check the resend countdown, and then that it stops once the reset screen
 * returns result 1. Each code is read from the screen's msm_code field through smsCode.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static com.example.tiantiangoldservice.view.my.Screens.text;
import static com.example.tiantiangoldservice.view.my.Screens.toast;
import static com.example.tiantiangoldservice.view.my.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.my.IndexController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registering with an SMS code, then a new password through another (找回密码, then 重置密码).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	/** The SMS code the screen received (the server hands it back in place of the SMS). */
	private static String smsCode(Activity screen) throws Exception {
		// Polls because the field is set only when the reply arrives; the field is read by name,
		// so renaming it in the activity breaks these tests.
		waitUntil(() -> ReflectionHelpers.getField(screen, "msm_code") != null);
		return ReflectionHelpers.getField(screen, "msm_code");
	}

	@Test
	public void registerThenNewPasswordByCode() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.binding_phone_number, "13500135000");
		register.findViewById(R.id.binding_text_yanzheng).performClick();
		type(register, R.id.binding_yanzheng_code, smsCode(register));
		type(register, R.id.login_password, "12345");
		assertEquals("登录密码最少六位！", toast(register, R.id.binding_btn));
		type(register, R.id.login_password, "123456");
		assertEquals("注册成功，请登录！", toast(register, R.id.binding_btn));
		assertTrue(register.isFinishing());

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		View screen = find.getWindow().getDecorView();
		// Tapping the code button with the number box still empty is refused with a toast.
		assertEquals("请输入正确的手机号！", toast(find, R.id.text_yanzheng));
		type(find, R.id.phone_number, "13500135000");
		find.findViewById(R.id.text_yanzheng).performClick();
		// The label changes within the click itself, so it is read without waiting for the reply.
		assertEquals("60秒后重发", text(screen, R.id.text_yanzheng));
		String code = smsCode(find);
		// The paused main looper runs the delayed countdown callbacks only when idled, here for 30
		// simulated seconds, after which the label must read 29.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("29秒后重发", text(screen, R.id.text_yanzheng));
		// Same trick as in the binding test: 000001 if the real code is 000000, otherwise 000000,
		// so the code is always wrong.
		type(find, R.id.verification_code, code.equals("000000") ? "000001" : "000000");
		assertEquals("请输入正确的短信验证码！", toast(find, R.id.next_step_btn));

		type(find, R.id.verification_code, code);
		find.findViewById(R.id.next_step_btn).performClick();
		// The started intent carries the number under mobile and the code under msm_code; it is
		// reused to build the reset screen and later to hand its result back.
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals("13500135000", next.getStringExtra("mobile"));
		assertEquals(code, next.getStringExtra("msm_code"));

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		type(reset, R.id.new_password, "abc12");
		type(reset, R.id.confirm_password, "abc12");
		// Length is checked first, so a matching five-character pair still fails; then a
		// six-character new password against the old five-character confirmation fails the match
		// check.
		assertEquals("新密码最少六位！", toast(reset, R.id.reset_btn));
		type(reset, R.id.new_password, "abc123");
		assertEquals("两次输入的密码不一致！", toast(reset, R.id.reset_btn));
		type(reset, R.id.confirm_password, "abc123");
		assertEquals("密码重置成功！", toast(reset, R.id.reset_btn));
		assertTrue(reset.isFinishing());
		// Result code 1 is what the find-password screen reacts to below.
		assertEquals(1, shadowOf(reset).getResultCode());

		// Result 1 stops the countdown and empties the code box.
		shadowOf(find).receiveResult(next, 1, null);
		// Runs whatever the main looper still holds before the label and code box are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("获取验证码", text(screen, R.id.text_yanzheng));
		assertEquals("", text(screen, R.id.verification_code));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_account, "13500135000");
		type(login, R.id.editText_password, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		// Success is awaited on the stored login flag, since the reply comes later than the click.
		waitUntil(() -> IndexController.isUserLogin(login));
	}
}
