/*
 * Exercises the whole-flash list fragment hosted in a test activity. It covers the first page,
 * paging back in time, day labels, opening an article, refresh and the offline cache. Screens
 * helpers read the fragment's flashs list and the adapter behind the XListView. The list's header
 * row shifts click positions by one.
 */
package com.example.tiantiangoldservice.view.information;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.FlashList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashFragmentWholeTest {

	@Test
	public void firstPageWithDayLabelsThenOlderItemsThenArticle() throws Exception {
		FlashFragmentWhole f = new FlashFragmentWhole();
		FragmentActivity a = host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_flash);
		// The list becomes visible once the first page arrives, and the loading frame is hidden
		// then.
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, f.getView().findViewById(R.id.fl_fragmen).getVisibility());
		final ListAdapter ad = data(lv);
		assertEquals(20, ad.getCount());
		// 新的一天的第一条有日期标签
		String last = Screens.<FlashList>list(f, "flashs").get(19).getUpdateTime();
		loadMore(lv);
		waitUntil(() -> ad.getCount() == 40);
		String day = null;
		int labels = 0;
		for (int i = 0; i < 40; i++) {
			String time = Screens.<FlashList>list(f, "flashs").get(i).getUpdateTime();
			View label = ad.getView(i, null, lv).findViewById(R.id.tv_flash_day);
			// The first 10 characters of the time are the date, so a label appears exactly on the
			// first item of each date.
			boolean newDay = !time.substring(0, 10).equals(day);
			assertEquals(time, newDay, label.getVisibility() == View.VISIBLE);
			labels += newDay ? 1 : 0;
			day = time.substring(0, 10);
		}
		// More than one label shows the 40 items span several days.
		assertTrue(labels > 1);
		// 下一页从上一页最后一条的时间往前
		assertTrue(Screens.<FlashList>list(f, "flashs").get(20).getUpdateTime().compareTo(last) <= 0);
		// After a full page, loading more stays enabled.
		assertTrue(loadMoreOn(lv));
		for (int i = 0; i < 40; i++) {
			String code = Screens.<FlashList>list(f, "flashs").get(i).getNews_ReferUrl();
			if (code != null && !"".equals(code)) {
				// Position i + 1 because the XListView header takes position 0.
				lv.performItemClick(null, i + 1, i + 1);
				Intent intent = shadowOf(a).getNextStartedActivity();
				assertEquals(NewsNewTextActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(code, intent.getStringExtra("News_ReferUrl"));
				// Stops at the first item with an article; items without a refer URL have nothing
				// to open.
				return;
			}
		}
		// Reached only when none of the 40 items has a refer URL.
		throw new AssertionError("no item with an article");
	}

	@Test
	public void loadMoreBeforeAnyFlashDoesNothing() throws Exception {
		// Offline at creation no page is loaded, so flashs stays null, and loading more afterwards
		// still leaves it null.
		setOnline(false);
		FlashFragmentWhole f = new FlashFragmentWhole();
		host(f);
		setOnline(true);
		loadMore((XListView) f.getView().findViewById(R.id.lv_flash));
		assertEquals(null, Screens.<FlashList>list(f, "flashs"));
	}

	@Test
	public void refreshThenOfflineFromTheCache() throws Exception {
		FlashFragmentWhole f = new FlashFragmentWhole();
		host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_flash);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		pullToRefresh(lv);
		// The header stays expanded while the refresh runs and collapses to 0 after the success
		// toast.
		assertTrue(headerHeight(lv) > 0);
		waitUntil(() -> "数据刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, headerHeight(lv));
		// 再一次刷新失败：显示的快讯不变
		reply(f, 1, "");
		// Tapping the first row after the failed reply still works on the old list.
		lv.performItemClick(null, 1, 1);
		String first = Screens.<FlashList>list(f, "flashs").get(0).getContent();
		// A new fragment created offline reads the 20 cached flashes and shows the same first item
		// as before.
		setOnline(false);
		FlashFragmentWhole offline = new FlashFragmentWhole();
		host(offline);
		View v = offline.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.lv_flash).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.fl_fragmen).getVisibility());
		XListView cached = (XListView) v.findViewById(R.id.lv_flash);
		assertEquals(20, data(cached).getCount());
		assertEquals(first, Screens.<FlashList>list(offline, "flashs").get(0).getContent());
	}
}
