/*
 * Shows one code's price, change and time-share chart, plus today's calendar events. onCreate
 * reads the code, code type, names and base prices from the Intent, fills gaps from the saved
 * code-type file and registers the receiver. request() then asks over TCP for realtime prices,
 * push and the day's trend, and CalendarController fetches events into handler. Replies arrive as
 * broadcasts whose m_nType picks the branch: realtime packets update the price, and trend packets
 * redraw the chart. Packet prices arrive as raw numbers and are divided by priceunit before
 * display.
 */
package com.example.tiantiangoldservice.view.market.moreactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.CalendarController;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.entiry.MCodeByte;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.util.DoubleUtil;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.util.market.MoreUtils;
import com.example.tiantiangoldservice.view.market.bill.zidingyiview.DetailsTimesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个品种的详情：名称、价格、涨跌，分时图和当天编号的重大事件，点击事件时在分时图上标出
 */
public class DetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * index, preclose and m_lPreClose1 come from the Intent; index "200" switches the change base
	 * in showPrice.
	 */
	private String code, name, index, open_close_time;
	private short code_type;
	private double preclose, priceunit;
	/**
	 * Raw previous close, not divided by priceunit; null until the Intent or the first realtime
	 * packet supplies it.
	 */
	private Double m_lPreClose1;
	private List<TimeShare> timeShares;
	/**
	 * Set by handler and null until events arrive; list taps and showTimes reuse it.
	 */
	private List<Calendar_News> calendar_list;
	private TextView tv_details_price, tv_details_change;
	private DetailsTimesView dtv_details;
	private ListView lv_details_calendar;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String date = intent.getStringExtra("date");
			switch (intent.getShortExtra("m_nType", (short) 0)) {
			case 0x0001:// 重新登录后重新请求
				request();
				break;
			case 0x0201:
			case 0x0A01:
				Map<String, Object> map = MarketUtil.getMyRealtimeMap(date);
				List<RealDate> dates = (List<RealDate>) map.get("dates");
				List<RealTime2> time2s = (List<RealTime2>) map.get("time2s");
				// A packet may hold several codes, so only entries with this code and this code
				// type are used; both lists are walked by the same index.
				for (int i = 0; dates != null && i < dates.size() && i < time2s.size(); i++) {
					if (dates.get(i).getM_cCode().equals(code) && dates.get(i).getM_cCodeType() == code_type) {
						// Filled only once; later packets do not overwrite a base that is already
						// known.
						if (m_lPreClose1 == null) {
							m_lPreClose1 = (double) time2s.get(i).getM_lPreClose1();
						}
						if (preclose == 0) {// 列表的行还没有报价时传来 0
							preclose = time2s.get(i).getM_lPreClose1() / priceunit;
						}
						showPrice(time2s.get(i).getM_lNewPrice() / priceunit);
					}
				}
				break;
			case 0x0301:
				try {
					JSONObject object = new JSONObject(date);
					// Only the code is compared here, not the code type.
					if (object.getString("m_cCode").equals(code)) {
						showTimes(EntityToJson.getTimeShares(date), object.getString("m_nHisLen"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null list leaves the events list and the chart as they were.
			calendar_list = JsonUtil.getImportanceCalendarList(msg.obj.toString());
			if (calendar_list == null) {
				return;
			}
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < calendar_list.size(); i++) {
				String time = calendar_list.get(i).getFinance_Time();
				// Keeps the time between "T" and the last three characters, so a time ending
				// "T08:30:00" shows as "08:30"; rows are numbered from 1.
				rows.add((i + 1) + "  " + time.substring(time.indexOf("T") + 1, time.length() - 3) + "  "
						+ calendar_list.get(i).getFinance_Title());
			}
			lv_details_calendar.setAdapter(new ArrayAdapter<String>(DetailsActivity.this, R.layout.details_calendar_item, rows));
			lv_details_calendar.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
			// Passes -1 with the new events, whereas a row tap passes that row's position.
			dtv_details.setMyindex(-1, calendar_list);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		setContentView(R.layout.activity_details);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		code_type = intent.getShortExtra("code_type", (short) 0);
		name = intent.getStringExtra("name");
		preclose = intent.getDoubleExtra("preclose", 0);
		index = intent.getStringExtra("index");
		open_close_time = intent.getStringExtra("open_close_time");
		// Callers may leave out the session times, which are then read from the saved code-type
		// file.
		if (open_close_time == null) {
			open_close_time = (String) M_codeTypeUtils.getM_codeTypeMap(M_codeTypeUtils.getM_codeTypeInfo(this,
					M_codeTypeUtils.codeTypeShortToString(code_type))).get("open_close_time");
		}
		if (intent.hasExtra("m_lPreClose1")) {
			m_lPreClose1 = intent.getDoubleExtra("m_lPreClose1", 0);
		}
		// Read before the first showPrice below, whose base may be divided by it.
		priceunit = MoreUtils.getPriceunit(this, code_type);

		((TextView) findViewById(R.id.tv_actionbar_content)).setText(name);
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_details_name)).setText(name);
		tv_details_price = (TextView) findViewById(R.id.tv_details_price);
		tv_details_change = (TextView) findViewById(R.id.tv_details_change);
		dtv_details = (DetailsTimesView) findViewById(R.id.dtv_details);
		lv_details_calendar = (ListView) findViewById(R.id.lv_details_calendar);
		// Hides the events list up front when the caller says there are none; handler later shows
		// or hides it according to the rows received.
		lv_details_calendar.setVisibility("0".equals(intent.getStringExtra("calendar_size")) ? View.GONE : View.VISIBLE);
		lv_details_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is the event's index in calendar_list, because the rows are
				// built in list order.
				dtv_details.setMyindex(position, calendar_list);
			}
		});
		if (intent.hasExtra("m_lNewPrice")) {
			// A price from the Intent is shown without dividing by priceunit, unlike packet
			// prices.
			showPrice(intent.getDoubleExtra("m_lNewPrice", 0));
		}

		// Registered before request() sends anything, and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(ConstUtils.BORDCAS_DETAILS_ACTIVITY));
		request();
		CalendarController.getList(WhatDayUtil.getDate("yyyy-MM-dd"), "", handler, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DetailsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DetailsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 请求实时价格、推送和当天的分时
	 */
	private void request() {
		// One code, sent in three packets to the same broadcast action, so all replies come back
		// to receiver.
		List<MCodeByte> codes = Arrays.asList(Tcp_Conn_Controller.codeByte(code_type, code));
		Tcp_Conn_Controller.send(this, ConstUtils.BORDCAS_DETAILS_ACTIVITY, Tcp_Conn_Controller.realPackage(codes, (short) 0x0201));
		Tcp_Conn_Controller.send(this, ConstUtils.BORDCAS_DETAILS_ACTIVITY, Tcp_Conn_Controller.realPackage(codes, (short) 0x0A01));
		Tcp_Conn_Controller.send(this, ConstUtils.BORDCAS_DETAILS_ACTIVITY, Tcp_Conn_Controller.TrendPackage(code_type, code));
	}

	/**
	 * 价格和相对昨收的涨跌
	 */
	private void showPrice(double price) {
		// With index "200" and a raw close known, the base is m_lPreClose1 / priceunit; otherwise
		// it is preclose. For example, price 1250 on base 1240 gives 10 / 1240 * 100, about 0.81%.
		double base = "200".equals(index) && m_lPreClose1 != null ? m_lPreClose1 / priceunit : preclose;
		// A zero base gives 0% instead of dividing by zero.
		double change = base == 0 ? 0 : (price - base) / base * 100;
		// One code type is shown with four decimals; all others use getDoubleToString.
		tv_details_price.setText(code_type == -32512 ? DoubleUtil.getDoubleToStringFour(price) : DoubleUtil.getDoubleToString(price));
		tv_details_change.setText(DoubleUtil.getDoubleToString(change) + "%");
		// The colour resource depends only on the sign of change, so the price and change texts
		// always match.
		int color = getResources().getColor(change > 0 ? R.color.text_background12 : change < 0 ? R.color.text_background11 : R.color.text_background8);
		tv_details_price.setTextColor(color);
		tv_details_change.setTextColor(color);
	}

	/**
	 * 分时：价格除以价格倍数，还没有成交的分钟沿用上一分钟的价格
	 */
	private void showTimes(List<TimeShareTrendaPackage> packages, String hislen) {
		if (packages == null || packages.isEmpty()) {
			return;
		}
		timeShares = new ArrayList<TimeShare>();
		// Starts from the previous close, so a leading minute without a trade still has a price.
		double last = m_lPreClose1 != null ? m_lPreClose1 / priceunit : preclose;
		for (TimeShareTrendaPackage trendaPackage : packages) {
			TimeShare timeShare = new TimeShare();
			double price = trendaPackage.getM_lNewPrice() / priceunit;
			// A zero price means no trade in that minute, so the last price carries on: raw 0,
			// 125000, 0 with priceunit 100 and a start of 1240 give 1240, 1250, 1250.
			last = price == 0 ? last : price;
			timeShare.setM_lNewPrice(last);
			timeShare.setM_lTotal(trendaPackage.getM_lTotal());
			timeShares.add(timeShare);
		}
		// The raw previous close is passed as 0 when unknown, next to the divided preclose.
		dtv_details.setTimesList(timeShares, open_close_time, m_lPreClose1 == null ? 0 : m_lPreClose1, preclose,
				hislen, index, priceunit, String.valueOf(code_type), calendar_list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_actionbar_left) {
			finish();
		}
	}
}
