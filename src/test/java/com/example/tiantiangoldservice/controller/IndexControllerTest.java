package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.ApiResult;
import com.example.tiantiangoldservice.entity.my.UserInfo;
import com.example.tiantiangoldservice.util.my.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 账户接口，用替代服务器的用户表（stubs/data/users.json）
 */
@RunWith(RobolectricTestRunner.class)
public class IndexControllerTest {

	private static ApiResult call(Reply.Call call) throws Exception {
		return JsonUtils.getApiResult(Reply.get(0, call));
	}

	private static UserInfo login(String account, String pwd) throws Exception {
		ApiResult result = call(h -> IndexController.userLogin2(account, pwd, h, 0));
		assertEquals(1, result.getState());
		return JsonUtils.getUserInfo(result.getDescr());
	}

	private static String code(String mobile) throws Exception {
		ApiResult result = call(h -> IndexController.getMsmCode(mobile, h, 0));
		assertEquals(1, result.getState());
		assertTrue(result.getDescr().matches("\\d{6}"));
		return result.getDescr();
	}

	private static int opinion(String text) throws Exception {
		String content = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		return JsonUtils.getOpinionCode(Reply.get(0, h -> IndexController.usersend(content, h, 0))).getCode();
	}

	@Test
	public void loginRightWrongAndDisabled() throws Exception {
		UserInfo user = login("goldfan", "123456");
		assertEquals(10001, user.getUid());
		assertFalse(user.getMobile().isEmpty());
		int wrong = call(h -> IndexController.userLogin2("goldfan", "12345", h, 0)).getState();
		assertTrue(wrong != 1 && wrong != -3);
		assertEquals(-3, call(h -> IndexController.userLogin2("frozen01", "123456", h, 0)).getState());
	}

	@Test
	public void smsCodeThenBindTheNewMobile() throws Exception {
		String mobile = "13512345678";
		String code = code(mobile);
		assertNotEquals(1, call(h -> IndexController.bindingMoblie(10002, mobile, "654321", code + "1", h, 0)).getState());
		assertNotEquals(1, call(h -> IndexController.bindingMoblie(10002, mobile, "000000", code, h, 0)).getState());
		assertEquals(1, call(h -> IndexController.bindingMoblie(10002, mobile, "654321", code, h, 0)).getState());
		assertEquals(mobile, login(mobile, "654321").getMobile());
	}

	@Test
	public void nicknameOfThreeToTwelveIsKept() throws Exception {
		assertEquals(1, call(h -> IndexController.ChangeNickname(10004, "原油观察员", h, 0)).getState());
		assertEquals("原油观察员", login("oilfan", "888888").getNickname());
		assertEquals(-2, call(h -> IndexController.ChangeNickname(10004, "ab", h, 0)).getState());
		assertEquals(-2, call(h -> IndexController.ChangeNickname(10004, "含 空格", h, 0)).getState());
	}

	@Test
	public void registerThenResetPasswordWithSmsCodes() throws Exception {
		String mobile = "13611112222";
		String first = code(mobile);
		assertNotEquals(1, call(h -> IndexController.userRegist(mobile, "x" + first, "abc123", h, 0)).getState());
		assertEquals(1, call(h -> IndexController.userRegist(mobile, first, "abc123", h, 0)).getState());
		login(mobile, "abc123");
		String second = code(mobile);
		assertEquals(1, call(h -> IndexController.resetPwd(mobile, second, "xyz789", h, 0)).getState());
		assertNotEquals(1, call(h -> IndexController.userLogin2(mobile, "abc123", h, 0)).getState());
		login(mobile, "xyz789");
	}

	@Test
	public void feedbackCodes() throws Exception {
		assertEquals(1, opinion("行情刷新很快，希望增加夜间模式"));
		assertEquals(-3, JsonUtils.getOpinionCode(Reply.get(0, h -> IndexController.usersend("!!", h, 0))).getCode());
		StringBuilder longText = new StringBuilder();
		while (longText.length() <= 500) {
			longText.append("太长的意见");
		}
		assertEquals(0, opinion(longText.toString()));
		// 一小时内提交过多的返回由 OpinionActivityTest 检查：同一次构建里的测试共用服务器的计数
	}

	@Test
	public void tokenIsMadeOncePerUser() throws Exception {
		UserInfo user = login("goldfan", "123456");
		String token = JsonUtils.getToken(Reply.get(1,
				h -> IndexController.getRongToken(user.getMobiledes(), user.getNickname(), user.getAvatar(), h, 1)));
		assertFalse(token.isEmpty());
		assertEquals(token, JsonUtils.getToken(Reply.get(1,
				h -> IndexController.getRongToken(user.getMobiledes(), user.getNickname(), user.getAvatar(), h, 1))));
		assertEquals("", JsonUtils.getToken(Reply.get(1, h -> IndexController.getRongToken("ABC", "x", "", h, 1))));
	}
}
