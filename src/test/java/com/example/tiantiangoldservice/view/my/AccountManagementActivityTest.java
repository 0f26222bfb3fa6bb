/*
 * Drives the account screens through Robolectric: each test first stores a logged-in user with
 * Screens.logIn, builds the activity, then types into fields and clicks buttons, reading back the
 * toast text or the class of the next started activity. The account screen test checks the
 * nickname and avatar shown, the three screens its rows open, and that logging out clears the
 * login flag and finishes the screen. The nickname and mobile tests walk the validation toasts in
 * order, from bad input to success, and rely on the screen keeping the SMS code it received in its
 * msm_code field.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static com.example.tiantiangoldservice.view.my.Screens.opens;
import static com.example.tiantiangoldservice.view.my.Screens.text;
import static com.example.tiantiangoldservice.view.my.Screens.toast;
import static com.example.tiantiangoldservice.view.my.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.my.IndexController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * 账号管理 and the screens it opens: nickname and mobile binding against the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {

	@Test
	public void showsUserOpensItsScreensAndLogsOut() throws Exception {
		Screens.logIn(RuntimeEnvironment.getApplication(),
				"{\"Uid\":10004,\"Nickname\":\"原油观察\",\"Avatar\":\"http://img.newsportal.example/avatar/10004.png\"}");
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		View screen = account.getWindow().getDecorView();
		assertEquals("原油观察", text(screen, R.id.tv_nickname_value));
		// The avatar shows up later than the nickname, so the test polls until the image view
		// holds a drawable instead of asserting at once.
		waitUntil(() -> ((ImageView) screen.findViewById(R.id.user_icon_account)).getDrawable() != null);
		assertEquals(ChangeNicknameActivity.class.getName(), opens(account, screen, R.id.tv_nickname_icon));
		assertEquals(BindingMobilePhoneActivity.class.getName(), opens(account, screen, R.id.tv_bindphone_icon));
		assertEquals(FindPasswordActivity.class.getName(), opens(account, screen, R.id.tv_update_psd));

		account.findViewById(R.id.exit_account).performClick();
		assertFalse(IndexController.isUserLogin(account));
		assertTrue(account.isFinishing());
	}

	@Test
	public void changeNickname() throws Exception {
		Screens.logIn(RuntimeEnvironment.getApplication(), "{\"Uid\":10004,\"Nickname\":\"原油观察\"}");
		ChangeNicknameActivity change = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
		// Each toast call clicks and waits for a new toast, so the tries follow the order of the
		// screen's checks: empty, too short (two characters is under the 3-12 range), a disallowed
		// character, then a valid five-character name that is accepted.
		assertEquals("昵称不能为空！", toast(change, R.id.change_nickname_btn));
		type(change, R.id.editText_nickname, "原油");
		assertEquals("昵称长度请控制在3-12个字符之间！", toast(change, R.id.change_nickname_btn));
		type(change, R.id.editText_nickname, "原油观察!");
		assertEquals("昵称包含非法字符或为空！", toast(change, R.id.change_nickname_btn));
		type(change, R.id.editText_nickname, "原油观察家");
		assertEquals("昵称修改成功！", toast(change, R.id.change_nickname_btn));
		assertTrue(change.isFinishing());
	}

	@Test
	public void bindMobile() throws Exception {
		Screens.logIn(RuntimeEnvironment.getApplication(), "{\"Uid\":10001,\"Nickname\":\"金友小王\"}");
		BindingMobilePhoneActivity bind = Robolectric.buildActivity(BindingMobilePhoneActivity.class).setup().get();
		View screen = bind.getWindow().getDecorView();
		type(bind, R.id.binding_phone_number, "13600136000");
		bind.findViewById(R.id.binding_text_yanzheng).performClick();
		// The code is read from the activity's private msm_code field once the reply has set it,
		// so the test never needs a real SMS.
		waitUntil(() -> ReflectionHelpers.getField(bind, "msm_code") != null);
		String code = ReflectionHelpers.getField(bind, "msm_code");
		// Picks a six-digit code that surely differs from the real one: 000001 if the code is
		// 000000, otherwise 000000.
		type(bind, R.id.binding_yanzheng_code, code.equals("000000") ? "000001" : "000000");
		type(bind, R.id.login_password, "123456");
		assertEquals("请输入正确的验证码！", toast(bind, R.id.binding_btn));
		type(bind, R.id.binding_yanzheng_code, code);
		// The right code is back in the box, so only the five-character password can trip the
		// six-character minimum.
		type(bind, R.id.login_password, "12345");
		assertEquals("登录密码最少六位！", toast(bind, R.id.binding_btn));

		// A wrong login password: the server refuses and the code must be fetched again.
		type(bind, R.id.login_password, "654321");
		assertEquals("登录密码错误!", toast(bind, R.id.binding_btn));
		// After the refusal the code button shows its initial label again and the code box is
		// empty, which is why the code is typed again below.
		assertEquals("获取验证码", text(screen, R.id.binding_text_yanzheng));
		assertEquals("", text(screen, R.id.binding_yanzheng_code));

		type(bind, R.id.binding_yanzheng_code, code);
		type(bind, R.id.login_password, "123456");
		// The code from the first fetch still succeeds after the refusal, and the screen closes.
		assertEquals("手机号绑定成功！", toast(bind, R.id.binding_btn));
		assertTrue(bind.isFinishing());
	}
}
