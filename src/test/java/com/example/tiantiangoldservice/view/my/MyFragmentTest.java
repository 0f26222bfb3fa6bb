/*
 * Hosts MyFragment in a plain FragmentActivity through show() and checks the tab's logged-out and
 * logged-in header, the cache size label and clearing, the version check and its update screen,
 * and the About and risk screens. show() builds a new host each time, so state written before it,
 * such as a logged-in user or a cache file, is what the new fragment reads. The fragment's private
 * handlers and runnable are reached through ReflectionHelpers by field name, to check that removal
 * stops the cache timer and that a version reply arriving afterwards starts nothing.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.information.Screens.awaitMessage;
import static com.example.tiantiangoldservice.view.information.Screens.host;
import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static com.example.tiantiangoldservice.view.my.Screens.opens;
import static com.example.tiantiangoldservice.view.my.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.my.Version;
import com.example.tiantiangoldservice.view.market.LiveActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 我的 tab: its header, the cache, the version check and the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	/**
	 * host and tab are replaced on every show(); a test must call it again after changing stored
	 * state.
	 */
	private FragmentActivity host;
	private View tab;

	private void show() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views exist once show returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
		tab = host.findViewById(R.id.ll_bottom_bg);
	}

	@Test
	public void headerAndRowsOpenTheirScreens() throws Exception {
		show();
		assertEquals("登录", text(tab, R.id.tv_unlogin_tips));
		assertEquals(LoginActivity.class.getName(), opens(host, tab, R.id.ll_login));
		assertEquals(AboutActivity.class.getName(), opens(host, tab, R.id.tv_xieyi));
		assertEquals(OpinionActivity.class.getName(), opens(host, tab, R.id.tv_feedback));
		assertEquals(LiveActivity.class.getName(), opens(host, tab, R.id.tv_zhibo));

		// The user is stored before show() runs again, so the new fragment finds the logged-in
		// state when it is created.
		Screens.logIn(host, "{\"Uid\":10002,\"Nickname\":\"白银老李\",\"Avatar\":\"http://img.newsportal.example/avatar/10002.png\"}");
		show();
		assertEquals("白银老李", text(tab, R.id.tv_unlogin_tips));
		waitUntil(() -> ((ImageView) tab.findViewById(R.id.user_icon_about)).getDrawable() != null);
		// Logged in, the same header row opens account management instead of login.
		assertEquals(AccountManagementActivity.class.getName(), opens(host, tab, R.id.ll_login));
	}

	@Test
	public void clearCacheEmptiesTheImageFolder() throws Exception {
		File image = new File(new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "iamge"), "a.png");
		image.getParentFile().mkdirs();
		// A file of 1024 * 1024 bytes in the folder the fragment measures gives the 1.0M label
		// below.
		Files.write(image.toPath(), new byte[1024 * 1024]);
		show();
		// The size label is filled by a callback on the main looper, so the looper is idled
		// briefly before reading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("当前缓存：1.0M", text(tab, R.id.tv_cache_value_new));

		// Within the click itself, clearing must delete the file, set the label to 0.0M and show a
		// toast.
		tab.findViewById(R.id.tv_cache_icon).performClick();
		assertFalse(image.exists());
		assertEquals("当前缓存：0.0M", text(tab, R.id.tv_cache_value_new));
		assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkUpdateOpensTheNewerVersionElseSaysLatest() throws Exception {
		show();
		assertEquals("当前版本：1.0", text(tab, R.id.tv_check_version_value_new));
		tab.findViewById(R.id.tv_check_version_icon).performClick();
		Intent[] next = new Intent[1];
		// The intent is caught inside the wait through a one-element array, since a lambda cannot
		// assign a local variable; the wait ends only once the version reply has started an
		// activity.
		waitUntil(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
		Version version = (Version) next[0].getSerializableExtra("app_version");
		// The reply offers version code 2, which the check treats as newer than the installed one.
		assertEquals(2, version.getVersion_code());

		UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, next[0]).setup().get();
		View screen = update.getWindow().getDecorView();
		assertEquals("最新版本：1.1", text(screen, R.id.tv_version_name));
		assertEquals("安装包大小：8.6M", text(screen, R.id.tv_apk_size));
		assertTrue(text(screen, R.id.tv_version_features).contains("快讯按日期分组"));
		update.findViewById(R.id.btn_update).performClick();
		Intent download = shadowOf(update).getNextStartedActivity();
		// The update button hands the apk URL to a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(version.getApk_url(), download.getDataString());

		// The installed version is the newest: only a toast.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionCode = 2;
		tab.findViewById(R.id.tv_check_version_icon).performClick();
		assertEquals("您当期已经是最新版本了!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void leavingStopsTheCacheTimerAndIgnoresALateVersionReply() throws Exception {
		MyFragment my = new MyFragment();
		FragmentActivity left = host(my);
		left.findViewById(R.id.tv_check_version_icon).performClick();
		left.getSupportFragmentManager().beginTransaction().remove(my).commitNow();
		// After removal, the cache timer's runnable must no longer be queued on set_handler.
		Handler timer = ReflectionHelpers.getField(my, "set_handler");
		assertFalse(timer.hasCallbacks(ReflectionHelpers.<Runnable>getField(my, "voc_runnable")));
		// The late version reply is awaited on the fragment's handler and then run by idling the
		// looper; it must start no activity.
		awaitMessage(ReflectionHelpers.<Handler>getField(my, "handler"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void aboutShowsVersionAndOpensRiskWarning() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View screen = about.getWindow().getDecorView();
		assertEquals("版本：1.0", text(screen, R.id.my_versionName));
		assertEquals(RiskWarningActivity.class.getName(), opens(about, screen, R.id.tv_risk_warning));
		RiskWarningActivity risk = Robolectric.buildActivity(RiskWarningActivity.class).setup().get();
		assertEquals("风险提示", text(risk.getWindow().getDecorView(), R.id.tv_actionbar_content));
		// The risk text has no id, so it is found as the first child of the root view inside the
		// content frame.
		ViewGroup page = (ViewGroup) ((ViewGroup) risk.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("投资有风险"));
	}
}
