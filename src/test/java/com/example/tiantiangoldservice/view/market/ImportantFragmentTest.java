/*
 * Tests ImportantFragment paging and row clicks. The list starts with 20 rows, and each footer
 * click appends a page until a page shorter than 20 arrives, at which point load-more turns off;
 * the loop is capped at 10 pages so a footer that never turns off cannot spin forever. A failed
 * refresh is faked with reply(f, 1, ""), after which titles must still be unique and a row with a
 * non-empty News_ReferUrl must open NewsNewTextActivity with that code.
 */
package com.example.tiantiangoldservice.view.market;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.Screens;
import com.example.tiantiangoldservice.view.information.XListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportantFragmentTest {

	@Test
	public void pagesUntilAShortPageThenARowOpensItsArticle() throws Exception {
		ImportantFragment f = new ImportantFragment();
		FragmentActivity a = host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_news);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		final ListAdapter ad = data(lv);
		assertEquals(20, ad.getCount());
		for (int page = 0; loadMoreOn(lv) && page < 10; page++) {
			final int before = ad.getCount();
			loadMore(lv);
			// Either the page grew or load-more switched off; a short last page may do both.
			waitUntil(() -> ad.getCount() > before || !loadMoreOn(lv));
		}
		// 不足 20 条的一页也加进来，然后关掉加载更多
		assertFalse(loadMoreOn(lv));
		// More than two full pages, that is, at least 20 + 20 + 1 rows.
		assertTrue(ad.getCount() > 40);
		// 下拉刷新失败：列表和显示的行都不变
		reply(f, 1, "");
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			assertTrue(titles.add(Screens.<Important_News>list(f, "important_News_Lists").get(i).getNews_Title()));
		}
		for (int i = 0; i < ad.getCount(); i++) {
			String code = Screens.<Important_News>list(f, "important_News_Lists").get(i).getNews_ReferUrl();
			if (code != null && !"".equals(code)) {
				// Item positions are shifted by one because the list's header occupies position 0.
				lv.performItemClick(null, i + 1, i + 1);
				Intent intent = shadowOf(a).getNextStartedActivity();
				assertEquals(NewsNewTextActivity.class.getName(), intent.getComponent().getClassName());
				assertEquals(code, intent.getStringExtra("News_ReferUrl"));
				return;
			}
		}
		throw new AssertionError("no row with an article");
	}
}
