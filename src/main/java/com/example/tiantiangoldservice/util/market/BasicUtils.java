/*
 * Trading-session arithmetic on open_close_time strings: getString turns them into a flat list of
 * minute-of-day values, which the open, close and total-length helpers read by position. The class
 * also formats prices and times, and keeps two click timestamps that the debounce checks share.
 */
package com.example.tiantiangoldservice.util.market;

import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 交易时间和价格的计算。open_close_time 是若干段 "HH:mm-HH:mm"，用逗号分开，
 * 如 "20:00-24:00,00:00-02:30,09:00-11:30,13:30-15:30"
 */
public class BasicUtils {
	private static long lastClickTime;
	private static long lastAddClickTime;

	/**
	 * 各段的开始、结束，换成当天的分钟数：开始, 结束, 开始, 结束 …
	 */
	public static List<String> getString(String open_close_time) {
		List<String> list = new ArrayList<String>();
		for (String segment : open_close_time.split(",")) {
			for (String time : segment.split("-")) {
				// trim tolerates spaces around segments, so "20:00-24:00,00:00-02:30" gives
				// "1200", "1440", "0", "150".
				list.add(String.valueOf(getMinutes(time.trim())));
			}
		}
		return list;
	}

	/** 开盘的分钟数 */
	public static int getkaipanTimes(String open_close_time) {
		return Integer.parseInt(getString(open_close_time).get(0));
	}

	/** 收盘的分钟数 */
	public static int getshoupanTimes(String open_close_time) {
		List<String> list = getString(open_close_time);
		// The close is the last value, so the example above gives 150, which is earlier than the
		// open at 1200.
		return Integer.parseInt(list.get(list.size() - 1));
	}

	/** 各段合计的交易分钟数，跨过午夜的一段加一天 */
	public static int getkaishouTimes(String open_close_time) {
		List<String> list = getString(open_close_time);
		int sum = 0;
		for (int i = 0; i + 1 < list.size(); i += 2) {
			int length = Integer.parseInt(list.get(i + 1)) - Integer.parseInt(list.get(i));
			// A segment that ends before it starts wraps past midnight: "21:00-02:30" gives 150 -
			// 1260 = -1110, plus 1440 = 330 minutes.
			sum += length < 0 ? length + 1440 : length;
		}
		return sum;
	}

	/** "HH:mm" 的分钟数 */
	public static int getMinutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** 毫秒数在一天里的时刻 "HH:mm" */
	public static String calculatTime(int millis) {
		// Wraps into 0..1439 even for negative input: 3,723,000 ms is 62 minutes, "01:02"; -60,000
		// ms gives -1, then 1439, "23:59".
		int minutes = (millis / 60000 % 1440 + 1440) % 1440;
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/** 最新报价距开盘的分钟数，m_nSecond 为秒数 */
	public static int getZhuTuiTime(String m_nSecond) {
		// Integer division drops partial minutes, so "125" gives 2.
		return Integer.parseInt(m_nSecond) / 60;
	}

	/** 分时的价格 */
	public static List<Double> getList(List<TimeShare> timeShares) {
		List<Double> list = new ArrayList<Double>();
		for (TimeShare timeShare : timeShares) {
			list.add(timeShare.getM_lNewPrice());
		}
		return list;
	}

	public static double getMin(List<Double> list) {
		return Collections.min(list);
	}

	public static double getMax(List<Double> list) {
		return Collections.max(list);
	}

	/** 两位小数 */
	public static String getpriceFormat(Double price) {
		return String.format(Locale.US, "%.2f", price);
	}

	/** 四位小数 */
	public static String getpriceFormatfour(Double price) {
		return String.format(Locale.US, "%.4f", price);
	}

	/** 距上次点击不到 500 毫秒 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The first call compares against 0 and so returns false; every call, fast or not, moves
		// the timestamp forward.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/** 添加自选的点击，距上次不到 1 秒 */
	public static synchronized boolean addFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastAddClickTime < 1000;
		lastAddClickTime = time;
		return fast;
	}
}
