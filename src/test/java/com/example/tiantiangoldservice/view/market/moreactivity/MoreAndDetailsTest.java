/*
 * Tests MoreActivity and DetailsActivity against the quote service started by the QuoteService
 * rule. The More list shows live prices and caps the watchlist at nine, its adapter derives the
 * change from preclose, and its prices move again after a DetailsActivity comes and goes. The
 * details chart takes its baseline from the reply and scales each new data set on its own range.
 * The helpers build TimeShare lists with only a price set and read row text from freshly built
 * views.
 */
package com.example.tiantiangoldservice.view.market.moreactivity;

import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.market.MoreTypeAdapter;
import com.example.tiantiangoldservice.entity.market.MoreTypeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.view.information.Screens.QuoteService;
import com.example.tiantiangoldservice.view.market.bill.zidingyiview.DetailsTimesView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 更多品种和品种详情，对着替代的行情服务器和 HTTP 服务器 */
@RunWith(RobolectricTestRunner.class)
public class MoreAndDetailsTest {
	@Rule
	public final QuoteService service = new QuoteService();

	@Test
	public void moreListsLivePricesAndAddsUpToNine() throws Exception {
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				new Intent().putExtra("calendar_size", "1")).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.lv_more);
		assertEquals(17, list.getAdapter().getCount());
		// Waits until row 2's price is no longer the -- placeholder, that is, until quotes have
		// arrived.
		waitUntil(() -> !"--".equals(text(list.getAdapter().getView(2, null, list), R.id.tv_more_new_price)));
		assertTrue(text(list.getAdapter().getView(2, null, list), R.id.tv_more_change).endsWith("%"));
		// Presses add on each row until the first toast appears, so rows after the limit are never
		// pressed.
		for (int i = 0; i < list.getAdapter().getCount() && ShadowToast.getTextOfLatestToast() == null; i++) {
			list.getAdapter().getView(i, null, list).findViewById(R.id.rel_more_add).performClick();
		}
		assertEquals("对不起，最多添加9个!", ShadowToast.getTextOfLatestToast());
		// The saved watchlist holds exactly nine codes once the limit toast shows.
		assertEquals(9, MarketUtil.getDefaultCode(more).size());
		// isChange must be set after the watchlist was edited.
		assertTrue(more.isChange);

		// 涨跌幅不小于昨收价的一行、昨收为 0 的一行也显示价格
		List<MoreTypeEntity> rows = new ArrayList<MoreTypeEntity>();
		// Row 0 gives (1.05 - 1.0) / 1.0 = 5.00%; row 1 has preclose 0, where that ratio would
		// divide by zero, so it still shows the price but the change reads --.
		for (double preclose : new double[] { 1.0, 0.0 }) {
			MoreTypeEntity row = new MoreTypeEntity();
			row.setName("测试");
			row.setM_lNewPrice(1.05);
			row.setPreclose(preclose);
			rows.add(row);
		}
		MoreTypeAdapter adapter = new MoreTypeAdapter(more, rows, 0);
		assertEquals("1.05", text(adapter.getView(0, null, list), R.id.tv_more_new_price));
		assertEquals("5.00%", text(adapter.getView(0, null, list), R.id.tv_more_change));
		assertEquals("1.05", text(adapter.getView(1, null, list), R.id.tv_more_new_price));
		assertEquals("--", text(adapter.getView(1, null, list), R.id.tv_more_change));
	}

	@Test
	public void morePricesMoveAgainAfterDetails() throws Exception {
		// setup() leaves More resumed; pausing and stopping it below mimics leaving it for
		// DetailsActivity.
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.lv_more);
		waitUntil(() -> !"--".equals(text(list.getAdapter().getView(2, null, list), R.id.tv_more_new_price)));
		controller.pause().stop();
		// The details page is fully built, waits for a real price, and is destroyed before More
		// comes back.
		ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, new Intent()
				.putExtra("code", "XAU").putExtra("code_type", (short) 21504).putExtra("index", "100")).setup();
		final TextView price = (TextView) details.get().findViewById(R.id.tv_details_price);
		waitUntil(() -> !"--".equals(price.getText().toString()));
		details.pause().stop().destroy();
		// Restarting and resuming brings More back; the snapshot of all prices taken next must
		// later change.
		controller.restart().resume();
		final String shown = prices(list);
		// Any difference in the joined price string counts, so one moved row is enough.
		waitUntil(() -> !shown.equals(prices(list)));
	}

	@Test
	public void detailsChartsTheDayAndHighlightsAnEvent() throws Exception {
		Intent intent = new Intent().putExtra("code", "XAU").putExtra("code_type", (short) 21504).putExtra("name", "伦敦金")
				.putExtra("preclose", 0.0).putExtra("index", "100").putExtra("calendar_size", "1");
		final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		final DetailsTimesView chart = (DetailsTimesView) details.findViewById(R.id.dtv_details);
		final ListView events = (ListView) details.findViewById(R.id.lv_details_calendar);
		// Waits on three things at once: chart data, the event adapter and a real price.
		waitUntil(() -> ReflectionHelpers.getField(chart, "timesList") != null && events.getAdapter() != null
				&& !"--".equals(((TextView) details.findViewById(R.id.tv_details_price)).getText().toString()));
		assertEquals("伦敦金", ((TextView) details.findViewById(R.id.tv_details_name)).getText().toString());
		assertEquals(1, events.getAdapter().getCount());
		assertTrue(events.getAdapter().getItem(0).toString().startsWith("1  15:00"));
		assertNotNull(ReflectionHelpers.getField(chart, "calendar_list"));
		// 行还没有报价时传来的昨收是 0：以回复里的昨收为基准
		assertEquals(2648.5, (double) ReflectionHelpers.getField(chart, "initialWeightedIndex"), 1e-9);
		// mindex -1 means no event is highlighted, and clicking event 0 must set it to 0.
		assertEquals(-1, (int) ReflectionHelpers.getField(chart, "mindex"));
		events.performItemClick(null, 0, 0);
		assertEquals(0, (int) ReflectionHelpers.getField(chart, "mindex"));

		// 先画波动大的一组，再画平稳的一组：刻度按后一组自己的幅度
		String session = ReflectionHelpers.getField(chart, "open_close_time");
		chart.setTimesList(shares(100, 110), session, 0, 100, "1", "100", 1, "21504", null);
		chart.setTimesList(shares(100.5, 99.8), session, 0, 100, "1", "100", 1, "21504", null);
		// Measured from 100, the second set's farthest point is 100.5 at 0.5, while 99.8 is only
		// 0.2 away, so uperHalfHigh must drop from the first set's 10 to 0.5.
		assertEquals(0.5, (float) ReflectionHelpers.getField(chart, "uperHalfHigh"), 1e-4);
	}

	/**
	 * Only the new price is set; every other TimeShare field keeps its default.
	 */
	private static List<TimeShare> shares(double... prices) {
		List<TimeShare> shares = new ArrayList<TimeShare>();
		for (double price : prices) {
			TimeShare share = new TimeShare();
			share.setM_lNewPrice(price);
			shares.add(share);
		}
		return shares;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Joins every row's price text with spaces so a change in any row shows up in one string.
	 */
	private static String prices(ListView list) {
		StringBuilder prices = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			prices.append(text(list.getAdapter().getView(i, null, list), R.id.tv_more_new_price)).append(' ');
		}
		return prices.toString();
	}
}
