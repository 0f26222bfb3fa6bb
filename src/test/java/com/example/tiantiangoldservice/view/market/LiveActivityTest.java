/*
 * Checks that LiveActivity started offline shows its retry panel without loading anything, and
 * that a retry click after going online hides the panel, loads LIVE_URL, and keeps the loading
 * overlay until the web client reports the page finished.
 */
package com.example.tiantiangoldservice.view.market;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	@Test
	public void offlineRetryLoadsTheLiveRoomPage() throws Exception {
		// Must come before the activity is built, since the panel is already expected right after
		// setup.
		setOnline(false);
		LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
		assertEquals("直播间", ((TextView) a.findViewById(R.id.tv_actionbar_content)).getText().toString());
		View retry = a.findViewById(R.id.rel_jiazai_erro);
		WebView wv = (WebView) a.findViewById(R.id.wv_live);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// No URL has been loaded while offline.
		assertNull(shadowOf(wv).getLastLoadedUrl());
		setOnline(true);
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(LiveActivity.LIVE_URL, shadowOf(wv).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_fragmen).getVisibility());
		// Robolectric's WebView does not report page loads itself, so the finish is delivered by
		// hand.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, LiveActivity.LIVE_URL);
		assertEquals(View.GONE, a.findViewById(R.id.fl_fragmen).getVisibility());
	}
}
