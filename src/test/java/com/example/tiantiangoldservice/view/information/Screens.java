/*
 * Static helpers shared by the screen tests. waitUntil and awaitMessage poll a condition every 20
 * ms for up to 15 s, the first also draining the main looper each round so replies posted by real
 * background threads get handled. reply and list reach into a screen's private handler and lists
 * by field name. QuoteService, saveCodeTypes, host and setOnline prepare what a screen expects at
 * start, and the XListView helpers unwrap its adapter, press its footer, fake a pull gesture and
 * read the header height.
 */
package com.example.tiantiangoldservice.view.information;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.tcponn.view.MarketTCPConnServiceTTJF;
import com.example.tiantiangoldservice.util.market.MarketUtil;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** 界面测试共用：等回复、放 Fragment、行情服务、断网、拉动列表 */
public class Screens {

	/** 跑主线程的消息，直到 done（回复由真实的线程从替代服务器取） */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		poll(done, true);
	}

	/** 等后台线程把回复放进 handler 的队列，主线程先不处理它 */
	public static void awaitMessage(Handler handler, int what) throws Exception {
		// Polls without idling, so the message stays queued and the caller can act before the
		// screen handles it.
		poll(() -> handler.hasMessages(what), false);
	}

	/**
	 * Each round idles if asked, checks done, then checks the deadline and sleeps; because done is
	 * checked before the deadline, a condition that turns true on the last round still passes.
	 */
	private static void poll(Callable<Boolean> done, boolean idle) throws Exception {
		// Wall-clock time, not the Robolectric clock, because replies come from real threads.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			if (idle) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no reply in time");
			}
			Thread.sleep(20);
		}
	}

	/** 把 text 当作 what 请求的回复交给界面的 handler（失败的请求回复空串） */
	public static void reply(Object screen, int what, String text) {
		// Relies on the screen having a field named handler; obtainMessage(what, text) puts text
		// in obj, and idling runs it at once as if the request had replied.
		ReflectionHelpers.<Handler>getField(screen, "handler").obtainMessage(what, text).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 界面自己的列表：界面按位置从它取数据 */
	public static <T> List<T> list(Object screen, String name) {
		// Unchecked: the caller's T must match the element type of the named field, or a
		// ClassCastException appears at first use.
		return ReflectionHelpers.getField(screen, name);
	}

	/** 测试前保存代码类型文件、建行情服务（如同应用启动它），测试后销毁 */
	public static class QuoteService extends ExternalResource {
		private ServiceController<MarketTCPConnServiceTTJF> service;

		@Override
		protected void before() throws Throwable {
			// Code types are written before create(), so they are already in place when the
			// service's onCreate runs.
			saveCodeTypes();
			// Only create() is called; the service is never bound or started with an intent.
			service = Robolectric.buildService(MarketTCPConnServiceTTJF.class).create();
		}

		@Override
		protected void after() {
			// Destroying it after every test gives each test a fresh service.
			service.destroy();
		}

		public MarketTCPConnServiceTTJF get() {
			return service.get();
		}
	}

	/** 像启动页那样保存五个代码类型文件（取自替代服务器的数据） */
	public static void saveCodeTypes() throws Exception {
		// One file per entry in MarketUtil.CODE_TYPES, read as GBK text from
		// stubs/data/codetype/<code>.txt relative to the working directory.
		for (String code : MarketUtil.CODE_TYPES) {
			M_codeTypeUtils.saveM_codeTypeInfo(RuntimeEnvironment.getApplication(), code, new String(Files.readAllBytes(
					Paths.get("stubs/data/codetype/" + code + ".txt")), Charset.forName("GBK")));
		}
	}

	/** 触摸模式下放进一个 Activity（不是触摸模式时列表选中第一条，头部被滚出去） */
	public static FragmentActivity host(Fragment fragment) {
		// Must be set before the activity is built for the touch mode to apply to its list.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/**
	 * Online means a connected Wi-Fi NetworkInfo; offline sets the active network to null, which
	 * is what the screens' connectivity checks see.
	 */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** 去掉头部、底部后的数据 adapter */
	public static ListAdapter data(XListView lv) {
		// Assumes the list wraps its adapter in a HeaderViewListAdapter, which ListView does once
		// it has header or footer views.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** 点底部加载更多 */
	public static void loadMore(XListView lv) {
		((View) lv.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
	}

	public static boolean loadMoreOn(XListView lv) {
		// The footer hint is visible only while more pages can be loaded.
		return lv.findViewById(R.id.xlistview_footer_hint).getVisibility() == View.VISIBLE;
	}

	/** 在顶部下拉 300 像素后松手 */
	public static void pullToRefresh(XListView lv) {
		// Events go straight to onTouchEvent: down at y=0, a move to y=300 and up at y=300, 50 ms
		// apart, so the header is dragged 300 px before release.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** 替代服务器的日历里距今天 offset 天的事件，按时间 */
	public static List<String> eventTitles(long offset) throws Exception {
		// Each event is a JSON array whose index 0 is the day offset from today and index 3 the
		// title; the file is read as UTF-8.
		JSONArray events = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/calendar.json")),
				"UTF-8")).getJSONArray("events");
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < events.size(); i++) {
			// Exact match on the offset; for example, offset -1 keeps yesterday's events in file
			// order.
			if (events.getJSONArray(i).getLongValue(0) == offset) {
				titles.add(events.getJSONArray(i).getString(3));
			}
		}
		return titles;
	}

	/** 列表各行显示的日历事件 */
	public static List<String> rowTitles(XListView lv) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < data(lv).getCount(); i++) {
			// Builds a fresh row for each position with getView(i, null, lv) rather than reading
			// on-screen children, so rows not laid out are included too.
			titles.add(((TextView) data(lv).getView(i, null, lv).findViewById(R.id.tv_calendar_title)).getText()
					.toString());
		}
		return titles;
	}

	public static int headerHeight(XListView lv) {
		// Reads the layout height, which is 0 once the header has sprung back after a pull.
		return lv.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
	}
}
