/*
 * Runs the start chain under Robolectric. The start page fetches the code-type files and starts
 * the market service. It then opens the guide on the first run of a version, or the main screen
 * after that. Files under stubs/data are served as the downloads, so renaming them makes a file go
 * missing. next waits for the start page's worker thread, so every check after it sees the
 * finished start; the guide, the main tabs and the back key are checked on their own activities.
 */
package com.example.tiantiangoldservice.view;

import static com.example.tiantiangoldservice.view.information.Screens.setOnline;
import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.AboutController;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.view.information.InformationFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 启动页、引导页和主界面 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/** 等启动页的线程打开下一个界面或结束 */
	private static Intent next(final Activity start) throws Exception {
		final Intent[] next = new Intent[1];
		// Polls until an activity has been started or the start page is finishing; finishing with
		// nothing started returns null, which is how a failed start shows.
		waitUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null || start.isFinishing());
		return next[0];
	}

	private static String date(String code) {
		// Reads the saved code-type text for code and parses out its date field.
		return (String) M_codeTypeUtils.getM_codeTypeMap(M_codeTypeUtils.getM_codeTypeInfo(App.getAppContext(), code)).get("date");
	}

	@Test
	public void startFetchesTheCodeTypesStartsTheServiceAndOpensTheGuideOnce() throws Exception {
		Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(ConstUtils.SERVICE, service.getAction());
		assertEquals(GuideActivity.class.getName(), next(start).getComponent().getClassName());
		// The date shows the file came from the primary folder; the next test tells the backup
		// copy apart by its different date.
		assertEquals("2026-12-15", date("5900"));
		assertFalse(M_codeTypeUtils.getM_codeTypeInfo(start, "8100").isEmpty());

		// Marking this version as already started makes the next start skip the guide.
		AboutController.setAppIsOneStart(start, AboutController.getAppVersionCode(start) + "", false);
		Activity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void backupFolderServesWhatThePrimaryLacksAndNeitherEndsTheStart() throws Exception {
		// Files are moved into target and restored in finally, so a failing assertion never leaves
		// the stub folders changed.
		File primary = new File("stubs/data/codetype/5900.txt"), aside = new File("target/5900.txt");
		File primary2 = new File("stubs/data/codetype/8100.txt"), backup2 = new File("stubs/data/codetype_bak/8100.txt");
		File aside2 = new File("target/8100.txt"), asideBak2 = new File("target/8100bak.txt");
		// With 5900 gone from the primary folder the start still completes, 5900 comes from the
		// backup folder, and 5b00 still comes from the primary.
		assertTrue(primary.renameTo(aside));
		try {
			Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
			assertNotNull(next(start));
			assertEquals("2026-12-14", date("5900"));
			assertEquals("2026-12-15", date("5b00"));

			// With 8100 gone from both folders the start ends: no next activity, and a
			// server-error toast is shown.
			assertTrue(primary2.renameTo(aside2) && backup2.renameTo(asideBak2));
			ActivityController<StartPageActivity> failing = Robolectric.buildActivity(StartPageActivity.class).setup();
			assertNull(next(failing.get()));
			failing.pause().stop().destroy();
			assertEquals("服务器异常！！！", ShadowToast.getTextOfLatestToast());
		} finally {
			aside.renameTo(primary);
			aside2.renameTo(primary2);
			asideBak2.renameTo(backup2);
		}
		// 读到一半断开的下载算作没有取到，这样才会去取备用地址
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the request headers up to the blank line before answering.
					for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
					}
					// The chunk announces 5 bytes but only 3 follow before the socket closes, so
					// the body is cut short.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nabc\r\n\r\n".getBytes());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			// A truncated body yields the empty string, the same as no download.
			assertEquals("", StartPageActivity.getString("http://127.0.0.1:" + cut.getLocalPort() + "/5900.txt"));
		}
	}

	@Test
	public void offlineShowsTheErrorPanelAndItsTapRetries() throws Exception {
		// Offline at creation, the start page shows its error panel and starts no service.
		setOnline(false);
		Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		View panel = start.findViewById(R.id.lin_jiazai_err);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertNull(shadowOf(start).getNextStartedService());
		start.findViewById(R.id.tv_jiazai_icon).performClick();
		// While still offline, a tap only repeats the network toast.
		assertEquals("请检查当前网络连接！", ShadowToast.getTextOfLatestToast());
		setOnline(true);
		// Back online, a tap hides the panel, starts the service and carries on with the chain.
		start.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertNotNull(shadowOf(start).getNextStartedService());
		assertNotNull(next(start));
	}

	@Test
	public void guideMarksTheVersionAndItsLastPageOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Opening the guide already marks this version as started, so the next start goes straight
		// to main.
		assertFalse(AboutController.getAppIsOneStart(guide, AboutController.getAppVersionCode(guide) + ""));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		View last = null;
		// ViewPager children are not kept in page order, so the last page is found by its image
		// having a click listener.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.iv_goods);
			if (image.hasOnClickListeners()) {
				last = image;
			}
		}
		last.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainHasFourTabsAndBackTwiceLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ConstUtils.SERVICE, shadowOf(main).getNextStartedService().getAction());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		StringBuilder titles = new StringBuilder();
		for (int i = 1; i < tabs.getChildCount(); i++) {// Robolectric 把标签放在 TabHost 里
			titles.append(((TextView) tabs.getChildAt(i).findViewById(R.id.tvtext)).getText());
			assertNotNull(tabs.getChildAt(i).findViewById(R.id.tabicon).getBackground());
		}
		assertEquals("行情快讯新闻我的", titles.toString());
		// Tab 2 holds the information fragment under the tag information;
		// executePendingTransactions applies the switch before the lookup.
		tabs.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("information") instanceof InformationFragment);
		// The first back press only shows the exit toast; the second one finishes main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}
}
