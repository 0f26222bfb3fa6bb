/*
 * Tests WatchingFragment: a first page of 20 news rows, a pull-to-refresh that ends with a success
 * toast and a closed header, a faked failed refresh that must leave rows clickable, and a second
 * fragment created offline that shows the same 20 rows from its cache without the loading overlay.
 */
package com.example.tiantiangoldservice.view.market;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatchingFragmentTest {

	/**
	 * Title of row i, taken from a view built fresh from the data adapter.
	 */
	private static String title(XListView lv, int i) {
		return ((TextView) data(lv).getView(i, null, lv).findViewById(R.id.tv_news_listview_title))
				.getText().toString();
	}

	@Test
	public void refreshesThenShowsTheCacheOffline() throws Exception {
		WatchingFragment f = new WatchingFragment();
		FragmentActivity a = host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_news);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals(20, data(lv).getCount());
		pullToRefresh(lv);
		waitUntil(() -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, headerHeight(lv));
		// Load-more stays available after a successful refresh of a full page.
		assertTrue(loadMoreOn(lv));
		// 再一次刷新失败：显示的行照样能打开
		reply(f, 1, "");
		// Position 1 is the first data row after the header.
		lv.performItemClick(null, 1, 1);
		assertEquals(NewsNewTextActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		setOnline(false);
		WatchingFragment offline = new WatchingFragment();
		host(offline);
		XListView cached = (XListView) offline.getView().findViewById(R.id.lv_news);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals(View.GONE, offline.getView().findViewById(R.id.fl_fragmen).getVisibility());
		assertEquals(20, data(cached).getCount());
		// Matching first titles show that the offline fragment shows the same rows the online one
		// loaded.
		assertEquals(title(lv, 0), title(cached, 0));
	}
}
