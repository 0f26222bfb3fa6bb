package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.tiantiangoldservice.controller.information.AboutController;
import com.example.tiantiangoldservice.entity.my.Version;
import com.example.tiantiangoldservice.util.my.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutControllerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void serverVersionIsNewerThanTheInstalledOne() throws Exception {
		Version version = JsonUtils.getVersion(Reply.get(0, h -> AboutController.getVersion(h, 0)));
		assertTrue(version.getVersion_code() > AboutController.getAppVersionCode(context));
		assertFalse(version.getApk_url().isEmpty());
	}

	@Test
	public void firstStartIsKeptPerVersionCode() {
		String code = AboutController.getAppVersionCode(context) + "";
		assertTrue(AboutController.getAppIsOneStart(context, code));
		AboutController.setAppIsOneStart(context, code, false);
		assertFalse(AboutController.getAppIsOneStart(context, code));
		assertTrue(AboutController.getAppIsOneStart(context, "99"));
	}
}
