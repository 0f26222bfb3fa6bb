/*
 * Covers the news list fragments. One category is paged until the server has no more. A late reply
 * reaches a removed fragment. The information screen's title tabs switch a ViewPager between four
 * news categories and three market pages. Each news tab must load its own first item, survive a
 * failed refresh and open articles. The last news tab is then refreshed and read back from the
 * cache while offline.
 */
package com.example.tiantiangoldservice.view.information;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.NewsAdapter;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.view.market.CalendarFragment;
import com.example.tiantiangoldservice.view.market.ImportantFragment;
import com.example.tiantiangoldservice.view.market.WatchingFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsCategoriesTest {

	/**
	 * Rows come in two layouts, each with its own title view; whichever exists in the row gives
	 * the title.
	 */
	private static String title(XListView lv, int i) {
		View row = data(lv).getView(i, null, lv);
		TextView t = (TextView) row.findViewById(R.id.tv_news_listview_title);
		return (t != null ? t : (TextView) row.findViewById(R.id.tv_news_listview2_title)).getText().toString();
	}

	@Test
	public void pagesToTheLastPageThenOpensTheArticle() throws Exception {
		FlashFragmentThrifty f = new FlashFragmentThrifty();
		FragmentActivity a = host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_news);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		final ListAdapter ad = data(lv);
		assertEquals(20, ad.getCount());
		// 第二页接在后面，和第一页不重复
		loadMore(lv);
		waitUntil(() -> ad.getCount() == 40);
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < 40; i++) {
			// Set.add returns false on a duplicate, so any title repeated across the first two
			// pages fails here.
			assertTrue(titles.add(title(lv, i)));
		}
		// Pages on while load more stays enabled, with at most 10 more pages so a server that
		// never runs out cannot keep the loop going.
		for (int page = 0; loadMoreOn(lv) && page < 10; page++) {
			final int before = ad.getCount();
			loadMore(lv);
			// Each wait ends when the page adds rows or when an empty page turns load more off.
			waitUntil(() -> ad.getCount() > before || !loadMoreOn(lv));
		}
		// 空的一页关掉加载更多，底部收起
		assertFalse(loadMoreOn(lv));
		assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
		// The collapsed footer keeps a height of 1.
		assertEquals(1, lv.findViewById(R.id.xlistview_footer_content).getLayoutParams().height);
		// Position 1 is the first data row, since the header takes position 0.
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsNewTextActivity.class.getName(), intent.getComponent().getClassName());
		News_List item = intent.getParcelableExtra("news_list");
		// The title passed in news_list, after StringFilter, equals the text the row shows, and
		// the refer URL extra is the article code.
		assertEquals(title(lv, 0), NewsAdapter.StringFilter(item.getArt_Title()));
		assertEquals(item.getArt_Code(), intent.getStringExtra("News_ReferUrl"));
	}

	@Test
	public void aReplyAfterLeavingIsDropped() throws Exception {
		for (Fragment f : new Fragment[] { new FlashFragmentOfficial(), new FlashFragmentThrifty() }) {
			// Removed right after being hosted, so the first page's reply arrives with no view
			// attached.
			host(f).getSupportFragmentManager().beginTransaction().remove(f).commitNow();
			// Waits for message 0 on the removed fragment's handler, then runs the main looper so
			// it is handled; the test passes as long as nothing throws.
			awaitMessage(ReflectionHelpers.<Handler>getField(f, "handler"), 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void eachTabLoadsItsOwnCategoryRefreshesAndFallsBackToTheCache() throws Exception {
		InformationFragment info = new InformationFragment();
		FragmentActivity a = host(info);
		Class<?>[] tabs = { FlashFragmentThrifty.class, FlashFragmentBank.class,
				FlashFragmentOfficial.class, FlashFragmentMarket.class, ImportantFragment.class,
				WatchingFragment.class, CalendarFragment.class };
		Set<String> firsts = new HashSet<String>();
		XListView lv = null;
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = (TextView) ((ViewGroup) info.getView()
					.findViewById(R.id.ll_information_title)).getChildAt(i);
			tab.performClick();
			// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so
			// the page for tab i can be looked up.
			final String tag = "android:switcher:" + R.id.vp_information + ":" + i;
			waitUntil(() -> info.getChildFragmentManager().findFragmentByTag(tag) != null);
			Fragment page = info.getChildFragmentManager().findFragmentByTag(tag);
			assertEquals(tabs[i], page.getClass());
			// The tapped tab takes the selected colour.
			assertEquals(0xfffd7006, tab.getCurrentTextColor());
			// The first four tabs are news categories with an XListView; the other three have no
			// list to check.
			if (i < 4) {
				final XListView list = (XListView) page.getView().findViewById(R.id.lv_news);
				waitUntil(() -> list.getVisibility() == View.VISIBLE);
				// Each category's first title differs from the others, showing each tab loaded its
				// own category.
				assertTrue(firsts.add(title(list, 0)));
				// 下拉刷新失败：显示的行照样能打开
				reply(page, 1, "");
				list.performItemClick(null, 1, 1);
				assertEquals(NewsNewTextActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				// After the loop lv holds the last news tab, the market one.
				lv = list;
			}
		}
		// 财经：刷新，再断网时用缓存
		final XListView market = lv;
		// A successful refresh shows the update toast and collapses the header.
		pullToRefresh(market);
		waitUntil(() -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, headerHeight(market));
		setOnline(false);
		// A new market fragment created offline reads the cache and shows the same first title as
		// the refreshed list.
		FlashFragmentMarket offline = new FlashFragmentMarket();
		host(offline);
		XListView cached = (XListView) offline.getView().findViewById(R.id.lv_news);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals(title(market, 0), title(cached, 0));
	}
}
