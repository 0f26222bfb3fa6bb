/*
 * Lists calendar entries for one day of the current week, chosen with seven weekday tabs, with
 * pull-to-refresh and an offline fallback. onActivityCreated computes today's date and weekday,
 * binds the views, marks today's tab and requests today's list. CalendarController posts results
 * to the handler with what 0 for normal loads and 1 for pull refresh. Successful loads replace the
 * adapter, cache the raw JSON under "Calendar_Whole_json" and stamp the "Calendar_whole" time key,
 * which onResume checks before an automatic refresh. A tab click moves time_nyr to that weekday's
 * date and reloads through getData, so later refreshes use the chosen day.
 */
package com.example.tiantiangoldservice.view.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.CalendarAdapter;
import com.example.tiantiangoldservice.controller.information.CalendarController;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.view.information.XListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * @Description: 财经日历
 *
 */
public class CalendarFragment extends Fragment implements View.OnClickListener{
	/**
	 * Inflated once and kept while the fragment instance lives, so a recreated view reuses the
	 * same widgets.
	 */
	private View view;
	private XListView lv_calendar;
	private FrameLayout fl_fragmen;
	/**
	 * Date sent with every list request: today at start, then the date of the last clicked tab.
	 */
	private String time_nyr;// 年月日
	/**
	 * Today's label, for example 周三, compared with the tab texts to find today's tab.
	 */
	private String time_week;// 周几
	/**
	 * Passed unchanged to every getList call; it is only assigned here.
	 */
	private String calendarType = "";
	/**
	 * Last parsed list; a null parse result is stored too, and it stops onResume's automatic
	 * refresh until a later load succeeds.
	 */
	private List<Calendar_News> calendars;
	private CalendarAdapter adapter;
	private ImageView iv_flash_nodata;// 无数据提示
	/**
	 * False until the first onResume finishes, so that resume does not repeat the load already
	 * started in onActivityCreated.
	 */
	private boolean flag = false;// 界面生命周期标志位

	// 日历标签状态代码及控件
	private LinearLayout monday_linearLayout, tuesday_linearLayout,
			wednesday_linearLayout, thursday_linearLayout,
			friday_linearLayout, saturday_linearLayout,
			sunday_linearLayout;// 周控件
	private TextView monday_text, tuesday_text, wednesday_text, thursday_text,
			friday_text, saturday_text, sunday_text;// 中文显示周
	private ImageView monday_icon, tuesday_icon, wednesday_icon, thursday_icon,
			friday_icon, saturday_icon, sunday_icon;// icon

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.calendar, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		// A View can have only one parent, so returning the cached view while it is still attached
		// would make the container's addView throw IllegalStateException.
		if (parent != null) {

			parent.removeView(view);// 从已有的父布局中移除复用的视图
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getTime must run before initView, because initViewset inside initView compares the tab
		// texts with time_week.
		getTime();// 获取时间
		initView();// 初始化控件
		getData();// 获取外接数据
	}

	@Override
	public void onResume() {
		// Automatic refresh needs a network, a true result from Utils.getTimeUnix for the
		// "Calendar_whole" stamp with argument 10, and a list already loaded; it reloads time_nyr
		// with what 0, and that handler branch hides the overlay shown here.
		if (flag) {// 第一次不加载数据
			// 数据未加载时不自动刷新
			if (NetworkUtil.isNetworkConnected(App.getAppContext())
					&& Utils.getTimeUnix(App.getAppContext(),
							"Calendar_whole", 10)) {
				if (calendars != null) {
					CalendarController.getList(time_nyr, calendarType,
							handler, 0);
					fl_fragmen.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
		// Set after the first pass so that only later resumes can refresh.
		flag = true;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_flash_nodata = (ImageView) getView().findViewById(
				R.id.iv_flash_nodata);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_calendar = (XListView) getView().findViewById(R.id.lv_calendar);
		// Only pull-to-refresh is used; load-more is off and onLoadMore does nothing.
		lv_calendar.setPullRefreshEnable(true);
		lv_calendar.setPullLoadEnable(false);
		lv_calendar.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull refresh is disabled while the what-1 request runs and is re-enabled in the
				// handler's case 1, so a second pull cannot start an overlapping request; offline,
				// the indicator is stopped at once.
				if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					CalendarController.getList(time_nyr, calendarType, handler,
							1);
					lv_calendar.setPullRefreshEnable(false);
				} else {
					Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
					lv_calendar.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {

			}
		});
		/** 日历标签控件 */
		monday_text = (TextView) getView().findViewById(R.id.monday_text);// 周一
		tuesday_text = (TextView) getView().findViewById(R.id.tuesday_text);// 周二
		wednesday_text = (TextView) getView().findViewById(
				R.id.wednesday_text);// 周三
		thursday_text = (TextView) getView().findViewById(R.id.thursday_text);// 周四
		friday_text = (TextView) getView().findViewById(R.id.friday_text);// 周五
		saturday_text = (TextView) getView().findViewById(R.id.saturday_text);// 周六
		sunday_text = (TextView) getView().findViewById(R.id.sunday_text);// 周日

		/** 日历标签控件状态图标 */
		monday_icon = (ImageView) getView().findViewById(R.id.monday_icon);// 周一
		tuesday_icon = (ImageView) getView().findViewById(R.id.tuesday_icon);// 周二
		wednesday_icon = (ImageView) getView().findViewById(
				R.id.wednesday_icon);// 周三
		thursday_icon = (ImageView) getView().findViewById(R.id.thursday_icon);// 周四
		friday_icon = (ImageView) getView().findViewById(R.id.friday_icon);// 周五
		saturday_icon = (ImageView) getView().findViewById(R.id.saturday_icon);// 周六
		sunday_icon = (ImageView) getView().findViewById(R.id.sunday_icon);// 周日

		monday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.monday_linearLayout);
		monday_linearLayout.setOnClickListener(this);

		tuesday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.tuesday_linearLayout);
		tuesday_linearLayout.setOnClickListener(this);

		wednesday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.wednesday_linearLayout);
		wednesday_linearLayout.setOnClickListener(this);

		thursday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.thursday_linearLayout);
		thursday_linearLayout.setOnClickListener(this);

		friday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.friday_linearLayout);
		friday_linearLayout.setOnClickListener(this);

		saturday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.saturday_linearLayout);
		saturday_linearLayout.setOnClickListener(this);

		sunday_linearLayout = (LinearLayout) getView().findViewById(
				R.id.sunday_linearLayout);
		sunday_linearLayout.setOnClickListener(this);
		initViewset();
	}

	/**
	 * 获取年月日星期时间
	 */
	private void getTime() {
		time_nyr = WhatDayUtil.getDate("yyyy-MM-dd");// 年月日
		// getWeek() is read as 1 to 7 with 1 as Monday: for "3", charAt(2) gives 三 and time_week
		// becomes 周三; a value outside 1 to 7 throws StringIndexOutOfBoundsException.
		time_week = "周" + "一二三四五六日".charAt(Integer.parseInt(WhatDayUtil.getWeek()) - 1);// 周几，同标签文字
	}

	/**
	 * 初始化控件状态
	 */
	private void initViewset() {
		// 将今天对应的标签文字改为“今天”，并设置高亮颜色和图标
		if (monday_text.getText().toString().equals(time_week)) {
			// Only the first tab whose layout text equals time_week is changed; if none matches,
			// no tab is marked.
			monday_text.setText("今天");
			monday_text.setTextColor(getResources().getColor(R.color.register));
			monday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (tuesday_text.getText().toString().equals(time_week)) {
			tuesday_text.setText("今天");
			tuesday_text.setTextColor(getResources().getColor(R.color.register));
			tuesday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (wednesday_text.getText().toString().equals(time_week)) {
			wednesday_text.setText("今天");
			wednesday_text.setTextColor(getResources()
					.getColor(R.color.register));
			wednesday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (thursday_text.getText().toString().equals(time_week)) {
			thursday_text.setText("今天");
			thursday_text.setTextColor(getResources()
					.getColor(R.color.register));
			thursday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (friday_text.getText().toString().equals(time_week)) {
			friday_text.setText("今天");
			friday_text.setTextColor(getResources().getColor(R.color.register));
			friday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (saturday_text.getText().toString().equals(time_week)) {
			saturday_text.setText("今天");
			saturday_text
					.setTextColor(getResources().getColor(R.color.register));
			saturday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		} else if (sunday_text.getText().toString().equals(time_week)) {
			sunday_text.setText("今天");
			sunday_text.setTextColor(getResources().getColor(R.color.register));
			sunday_icon
					.setImageResource(R.drawable.calendar_big_icon_a);
		}
	}

	/**
	 * 连接服务器获取数据
	 */
	private void getData() {
		// Online, the request is sent for time_nyr and the handler fills the list; offline, the
		// list from the most recent successful load cached under "Calendar_Whole_json" is shown
		// instead.
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			CalendarController.getList(time_nyr, calendarType, handler, 0);
		} else {
			Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			/** 读取本地缓存的日历数据 */
			String result = CalendarController.getCalendarJson(
					App.getAppContext(), "Calendar_Whole_json");
			calendars = JsonUtil.getCalendarList(result);
			adapter = new CalendarAdapter(App.getAppContext(), calendars);
			lv_calendar.setAdapter(adapter);
			fl_fragmen.setVisibility(View.GONE);
			// A null or empty cached list shows the no-data image instead of the list.
			if (calendars != null && calendars.size() > 0) {
				iv_flash_nodata.setVisibility(View.GONE);
				lv_calendar.setVisibility(View.VISIBLE);
			} else {
				iv_flash_nodata.setVisibility(View.VISIBLE);
				lv_calendar.setVisibility(View.GONE);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				// Case 0 serves the first load, automatic refreshes and tab clicks; any non-null
				// list, even an empty one, replaces the adapter, stamps the time and is cached.
				calendars = JsonUtil.getCalendarList(result);
				if (calendars != null) {
					adapter = new CalendarAdapter(App.getAppContext(),
							calendars);
					lv_calendar.setAdapter(adapter);
					Utils.setTimeUnix(App.getAppContext(), "Calendar_whole");
					/**
					 * 缓存日历数据
					 */
					CalendarController.setCalendarJson(App.getAppContext(),
							"Calendar_Whole_json", result);
					if (calendars.size() > 0) {// 加载成功
						iv_flash_nodata.setVisibility(View.GONE);
						lv_calendar.setVisibility(View.VISIBLE);
					} else {// 数据为空
						iv_flash_nodata.setVisibility(View.VISIBLE);
						lv_calendar.setVisibility(View.GONE);
					}
				} else {// 加载失败
					// On a parse failure the previous adapter stays and the list's visibility is
					// left unchanged, while the no-data image is made visible.
					Utils.initToast(App.getAppContext(), "请求失败！");
					iv_flash_nodata.setVisibility(View.VISIBLE);
				}
				// The overlay is hidden on every outcome of case 0.
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 1:// 刷新数据
				String result1 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result1);
				// Unlike case 0, an empty refresh result is neither cached nor stamped, and only a
				// null result shows the failure toast.
				if (calendars != null && calendars.size() > 0) {
					CalendarController.setCalendarJson(App.getAppContext(),
							"Calendar_Whole_json", result1);
					adapter = new CalendarAdapter(App.getAppContext(),
							calendars);
					lv_calendar.setAdapter(adapter);
					Utils.initToast(App.getAppContext(), "数据更新成功！");
					Utils.setTimeUnix(App.getAppContext(), "Calendar_whole");
				} else {
					if (calendars == null) {
						Utils.initToast(App.getAppContext(), "请求失败！");
					}
				}
				if (calendars != null && calendars.size() > 0) {
					iv_flash_nodata.setVisibility(View.GONE);
					lv_calendar.setVisibility(View.VISIBLE);
				} else {
					iv_flash_nodata.setVisibility(View.VISIBLE);
					lv_calendar.setVisibility(View.GONE);
				}
				// Pull refresh is re-enabled and the indicator stopped on every outcome.
				lv_calendar.setPullRefreshEnable(true);
				lv_calendar.stopRefresh();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// 点击的是本周的哪一天：那天为今天加上星期之差，它的图标标出，加载那天的数据
		LinearLayout[] days = { monday_linearLayout, tuesday_linearLayout,
				wednesday_linearLayout, thursday_linearLayout,
				friday_linearLayout, saturday_linearLayout, sunday_linearLayout };
		ImageView[] icons = { monday_icon, tuesday_icon, wednesday_icon,
				thursday_icon, friday_icon, saturday_icon, sunday_icon };
		// Every tab icon is reset, today's included, so only the clicked tab keeps the highlighted
		// icon.
		for (int i = 0; i < days.length; i++) {
			if (days[i] == v) {
				Calendar c = Calendar.getInstance();
				// The offset from today is tab index + 1 minus today's weekday: with today
				// Wednesday (getWeek 3), clicking Friday (i = 4) adds 4 + 1 - 3 = 2 days, and
				// clicking Monday (i = 0) adds -2.
				c.add(Calendar.DATE, i + 1 - Integer.parseInt(WhatDayUtil.getWeek()));
				time_nyr = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				icons[i].setImageResource(R.drawable.calendar_big_icon_a);
			} else {
				icons[i].setImageResource(R.drawable.calendar_big_icon);
			}
		}
		// getData requests the new time_nyr only when online; offline it shows the cached list
		// again.
		getData();
	}
}
