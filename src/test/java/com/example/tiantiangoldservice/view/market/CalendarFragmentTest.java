/*
 * Tests CalendarFragment hosted in a bare activity: the week labels, opening an event's page,
 * switching days, and pull-to-refresh followed by a cached list when offline. LABELS runs Monday
 * to Sunday, so index i lines up with LocalDate's getDayOfWeek().getValue() - 1, and per-day rows
 * are compared with eventTitles from the calendar data file.
 */
package com.example.tiantiangoldservice.view.market;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.util.information.HttpUtils;
import com.example.tiantiangoldservice.view.information.CalendarTextActivity;
import com.example.tiantiangoldservice.view.information.Screens;
import com.example.tiantiangoldservice.view.information.XListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
	private static final int[] LABELS = { R.id.monday_text, R.id.tuesday_text, R.id.wednesday_text,
			R.id.thursday_text, R.id.friday_text, R.id.saturday_text, R.id.sunday_text };

	@Test
	public void todayIsLabelledAndARowOpensItsPage() throws Exception {
		CalendarFragment f = new CalendarFragment();
		host(f);
		final View v = f.getView();
		// ISO Monday is 1, so today falls in 0..6; on a Wednesday today is 2, only label 2 reads
		// 今天, and label 0 reads 周一.
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		for (int i = 0; i < 7; i++) {
			assertEquals(i == today ? "今天" : "周" + "一二三四五六日".charAt(i),
					((TextView) v.findViewById(LABELS[i])).getText().toString());
		}
		final XListView lv = (XListView) v.findViewById(R.id.lv_calendar);
		// Rows come from a real request, so the test waits for the overlay to go before checking
		// the list.
		waitUntil(() -> v.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// The fragment's own calendars list is read by position, so element 0 is the event behind
		// row 0.
		Calendar_News event = Screens.<Calendar_News>list(f, "calendars").get(0);
		data(lv).getView(0, null, lv).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CalendarTextActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(event.getFinance_Title(), intent.getStringExtra("tiltle"));
		CalendarTextActivity page = Robolectric.buildActivity(CalendarTextActivity.class, intent).setup().get();
		WebView wv = (WebView) page.findViewById(R.id.wv_calendar_webview);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The page appends &type=0 to the event's Finance_Url before loading it.
		assertEquals(event.getFinance_Url() + "&type=0", url);
		// Also confirms that the loaded URL actually answers over HTTP.
		assertNotNull(HttpUtils.getInputStream(url));
		// Simulating the finish must hide the page's loading overlay.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertEquals(View.GONE, page.findViewById(R.id.fl_fragmen).getVisibility());
	}

	@Test
	public void aTappedWeekdayLoadsThatDay() throws Exception {
		CalendarFragment f = new CalendarFragment();
		host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_calendar);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		final ListAdapter todays = data(lv);
		// 今天的前一天，今天是周一时为后一天
		int today = LocalDate.now().getDayOfWeek().getValue();
		// On a Thursday (4) this picks Wednesday (3) and compares with offset -1; on a Monday it
		// picks Tuesday (2) and offset +1.
		int day = today == 1 ? 2 : today - 1;
		((View) f.getView().findViewById(LABELS[day - 1]).getParent()).performClick();
		// The fragment swaps in a new adapter when the chosen day arrives, so a change of identity
		// marks the reload.
		waitUntil(() -> data(lv) != todays);
		assertEquals(eventTitles(day - today), rowTitles(lv));
		// The calendar data holds three events for the chosen day.
		assertEquals(3, data(lv).getCount());
	}

	@Test
	public void refreshesThenShowsTheCacheOffline() throws Exception {
		CalendarFragment f = new CalendarFragment();
		host(f);
		final XListView lv = (XListView) f.getView().findViewById(R.id.lv_calendar);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		// Count before the refresh; a successful refresh must leave the same number of rows.
		int count = data(lv).getCount();
		pullToRefresh(lv);
		waitUntil(() -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Header height 0 means the pulled header sprang back after the refresh.
		assertEquals(0, headerHeight(lv));
		assertEquals(count, data(lv).getCount());
		setOnline(false);
		// A new fragment built offline must show the rows kept from the earlier load without any
		// request.
		CalendarFragment offline = new CalendarFragment();
		host(offline);
		XListView cached = (XListView) offline.getView().findViewById(R.id.lv_calendar);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals(count, data(cached).getCount());
		assertTrue(count > 0);
		// Pulling while offline must still close the header rather than leave it open.
		pullToRefresh(cached);
		assertEquals(0, headerHeight(cached));
	}
}
