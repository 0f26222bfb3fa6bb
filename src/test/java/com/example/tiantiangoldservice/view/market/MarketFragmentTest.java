/*
 * Tests MarketFragment against the quote service held by the QuoteService rule and against the
 * HTTP-backed news and calendar lists. Each test hosts a fresh fragment in setUp and finds views
 * through the activity's root view. Quote updates reach the fragment as broadcasts on
 * ConstUtils.BORDCAS_MARKET_FRAGMENT, and the tests listen to the same action to capture a message
 * or order messages by their m_nType. next() takes the next recorded started activity so clicks
 * can be checked one by one.
 */
package com.example.tiantiangoldservice.view.market;

import static com.example.tiantiangoldservice.view.information.Screens.data;
import static com.example.tiantiangoldservice.view.information.Screens.eventTitles;
import static com.example.tiantiangoldservice.view.information.Screens.host;
import static com.example.tiantiangoldservice.view.information.Screens.loadMore;
import static com.example.tiantiangoldservice.view.information.Screens.loadMoreOn;
import static com.example.tiantiangoldservice.view.information.Screens.rowTitles;
import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.Screens.QuoteService;
import com.example.tiantiangoldservice.view.information.XListView;
import com.example.tiantiangoldservice.view.market.bill.zidingyiview.DetailsTimesView;
import com.example.tiantiangoldservice.view.market.moreactivity.DetailsActivity;
import com.example.tiantiangoldservice.view.market.moreactivity.MoreActivity;

import java.net.Socket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 行情首页：自选格子的实时价格、分时图和列表里的资讯，对着替代的行情服务器和 HTTP 服务器 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
	@Rule
	public final QuoteService service = new QuoteService();
	private FragmentActivity activity;
	private View view;

	@Before
	public void setUp() throws Exception {
		activity = host(new MarketFragment());
		// Searching from the root view finds views outside the list itself, such as the price line
		// and the week bar.
		view = activity.findViewById(R.id.xListView_market).getRootView();
	}

	private String next() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// null when no activity was started since the last call.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void cellsGetLivePricesAndTheChosenOneIsCharted() throws Exception {
		final Intent[] trend = new Intent[1];
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only m_nType 0x0301 broadcasts are kept, and the last one seen is replayed at
				// the end of the test.
				if (intent.getShortExtra("m_nType", (short) 0) == 0x0301) {
					trend[0] = intent;
				}
			}
		}, new IntentFilter(ConstUtils.BORDCAS_MARKET_FRAGMENT));
		final ViewPager pages = (ViewPager) view.findViewById(R.id.vp);
		waitUntil(() -> pages.getChildCount() > 0);
		final GridView cells = (GridView) pages.getChildAt(0).findViewById(R.id.gv_home);
		final TextView price = (TextView) view.findViewById(R.id.tv_price);
		final DetailsTimesView chart = (DetailsTimesView) view.findViewById(R.id.tv_times);
		// Waits for both a real price in cell 0, which shows -- until a quote arrives, and a data
		// list on the chart.
		waitUntil(() -> !"--".equals(cellText(cells, 0, R.id.tv_home_price))
				&& ReflectionHelpers.getField(chart, "timesList") != null);
		assertEquals("黄金T+D", cellText(cells, 0, R.id.tv_home_name));
		assertTrue(cellText(cells, 0, R.id.tv_home_change).endsWith("%"));
		assertTrue(price.getText().toString().startsWith("价格："));
		assertEquals(View.GONE, view.findViewById(R.id.fl_fragmen).getVisibility());
		// 五个自选加一个添加格子：两页
		assertEquals(2, pages.getAdapter().getCount());

		// Clicking the chart opens DetailsActivity for the charted item, with code AUTD and index
		// 200 as extras.
		chart.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("AUTD", details.getStringExtra("code"));
		assertEquals("200", details.getStringExtra("index"));
		Thread.sleep(600);
		view.findViewById(R.id.tv_more).performClick();
		assertEquals(MoreActivity.class.getName(), next());

		// The second page's view exists only once the ViewPager has created it.
		waitUntil(() -> pages.getChildCount() > 1);
		final GridView page2 = (GridView) pages.getChildAt(1).findViewById(R.id.gv_home);
		// Five items plus the add cell make six cells, and with the add cell at position 2 of page
		// 2, the first page holds three.
		assertEquals("+ 添加", cellText(page2, 2, R.id.tv_home_name));
		Thread.sleep(600);
		page2.performItemClick(null, 2, 2);
		assertEquals(MoreActivity.class.getName(), next());
		Thread.sleep(600);
		page2.performItemClick(null, 1, 1);// 美元指数
		// The new item's price has four decimals, which tells its quote apart from cell 0's.
		waitUntil(() -> ((TextView) view.findViewById(R.id.tv_price)).getText().toString().matches("价格：\\d+\\.\\d{4}"));
		// 换到另一价位的品种后按它自己的刻度画：最远的价格到基准价之差
		waitUntil(() -> Math.abs((double) ReflectionHelpers.getField(chart, "initialWeightedIndex") - 101.125) < 1e-9);
		// uperHalfHigh must equal the largest distance of any point from the baseline; points
		// 100.9 and 101.4 would give max(0.225, 0.275) = 0.275.
		double farthest = 0;
		for (TimeShare point : ReflectionHelpers.<List<TimeShare>>getField(chart, "timesList")) {
			farthest = Math.max(farthest, Math.abs(point.getM_lNewPrice() - 101.125));
		}
		// Compared as float with tolerance 1e-4 because the field is a float.
		assertEquals(farthest, (float) ReflectionHelpers.getField(chart, "uperHalfHigh"), 1e-4);
		// 分时回复先于任何实时报价（还没有昨收）时不出错
		BroadcastReceiver market = ReflectionHelpers.getField(activity.getSupportFragmentManager().getFragments().get(0),
				"broadcastReceiver");
		// Setting m_lPreClose1 to null recreates the state before any quote; replaying the
		// captured broadcast on the fragment's own receiver must not throw.
		ReflectionHelpers.setField(market, "m_lPreClose1", null);
		market.onReceive(activity, trend[0]);
	}

	@Test
	public void aReconnectKeepsOneAddCell() throws Exception {
		final ViewPager pages = (ViewPager) view.findViewById(R.id.vp);
		final List<Short> types = new ArrayList<Short>();
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				types.add(intent.getShortExtra("m_nType", (short) 0));
			}
		}, new IntentFilter(ConstUtils.BORDCAS_MARKET_FRAGMENT));
		// Waits for at least one 0x0201 broadcast so the connection is up before it is cut.
		waitUntil(() -> types.contains((short) 0x0201));
		// Closing the service's socket from the test forces it to reconnect.
		ReflectionHelpers.<Socket>getField(service.get(), "socket").close();
		// 重新登录（0x0001）后的第一个实时回复
		waitUntil(() -> types.lastIndexOf((short) 0x0201) > types.lastIndexOf((short) 0x0001)
				&& types.lastIndexOf((short) 0x0001) > types.indexOf((short) 0x0201));
		// The wait above needs the last 0x0201 after the last 0x0001, and that 0x0001 after the
		// first 0x0201: [0x0201, 0x0001, 0x0201] passes while [0x0201, 0x0001] keeps waiting.
		// After the reconnect there must still be two pages, that is, one add cell.
		assertEquals(2, pages.getAdapter().getCount());
	}

	@Test
	public void newsListsInTheMarketList() throws Exception {
		final XListView list = (XListView) view.findViewById(R.id.xListView_market);
		// data(list) is null-checked because the adapter is set only after the first reply.
		waitUntil(() -> data(list) != null && data(list).getCount() == 20);
		loadMore(list);
		waitUntil(() -> data(list).getCount() == 40);
		list.performItemClick(null, 3, 3);
		assertEquals(NewsNewTextActivity.class.getName(), next());

		view.findViewById(R.id.tv_shidian).performClick();
		// tv_shidian switches the list to another feed; the wait ends when the adapter is no
		// longer an Important_Adapter and holds one page.
		waitUntil(() -> data(list).getCount() == 20 && !(data(list) instanceof com.example.tiantiangoldservice.adapter.information.Important_Adapter));
		// refresh_btn reloads the current list and reports success with a toast.
		view.findViewById(R.id.refresh_btn).performClick();
		waitUntil(() -> "数据更新成功！".equals(ShadowToast.getTextOfLatestToast()));

		// 浮动的三个按钮里的日历，再点头部的一天
		((ViewGroup) list.getParent()).getChildAt(1).findViewById(R.id.tv_rili).performClick();
		// The day bar lives inside linearLayout_time, which must become visible once the calendar
		// is chosen.
		RadioGroup days = (RadioGroup) view.findViewById(R.id.linearLayout_time).findViewById(R.id.rg_nav_content);
		assertEquals(View.VISIBLE, view.findViewById(R.id.linearLayout_time).getVisibility());
		assertEquals(7, days.getChildCount());
		int today = LocalDate.now().getDayOfWeek().getValue();
		// Child today - 1 holds the today label; on a Friday (5) child 4 reads 今天.
		assertEquals("今天", ((RadioButton) days.getChildAt(today - 1)).getText().toString());
		waitUntil(() -> data(list) instanceof com.example.tiantiangoldservice.adapter.information.CalendarAdapter && data(list).getCount() > 0);
		final ListAdapter todays = data(list);
		// The next day, or Saturday when today is Sunday, so the chosen day always differs from
		// today; Sunday (7) picks 6 and compares with offset -1.
		int day = today == 7 ? 6 : today + 1;
		((RadioButton) days.getChildAt(day - 1)).performClick();
		waitUntil(() -> data(list) != todays);
		assertEquals(eventTitles(day - today), rowTitles(list));

		view.findViewById(R.id.tv_important).performClick();
		// Returning to the important list must turn load-more back on and give the footer a height
		// above 1.
		assertTrue(loadMoreOn(list));
		assertTrue(list.findViewById(R.id.xlistview_footer_content).getLayoutParams().height > 1);
	}

	/**
	 * Builds a fresh cell view for the position rather than reading an on-screen child, and fails
	 * if the grid has no adapter yet.
	 */
	private static String cellText(GridView cells, int position, int id) {
		ListAdapter adapter = cells.getAdapter();
		assertNotNull(adapter);
		return ((TextView) adapter.getView(position, null, cells).findViewById(id)).getText().toString();
	}
}
