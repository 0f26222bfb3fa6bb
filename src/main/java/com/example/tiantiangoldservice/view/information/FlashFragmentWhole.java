/*
 * Shows a time-ordered feed of market flash items in an XListView, with a floating label for the
 * month of the topmost visible item. Requests go through FlashController.getList with a timestamp
 * cursor and a page size of 20. The first page and refreshes use the current time; load more uses
 * the update time of the oldest loaded item. The handler gets results as msg.what 0 (first load),
 * 1 (refresh) or 2 (load more) and rebuilds the same-date map over flashs. It caches first-page
 * JSON under "Flash_ssnews_json" and stamps "Flash_Whole", which onResume checks before reloading.
 */
package com.example.tiantiangoldservice.view.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.FlashListAdapters;
import com.example.tiantiangoldservice.controller.information.FlashController;
import com.example.tiantiangoldservice.entity.information.FlashList;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.information.DensityUtil;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import java.util.List;
import java.util.Map;

/**
 * 快讯 全部板块
 * 
 * 
 */
public class FlashFragmentWhole extends Fragment {
	/**
	 * Kept across view recreation and detached from its old parent in onCreateView so the same
	 * view can be returned again.
	 */
	private View view;

	/** 快讯列表 */
	private List<FlashList> flashs;
	/** 全部快讯时间标签 */
	private TextView tv_flash_year;
	/** list集合中是否有相同的日期 */
	private Map<String, Boolean> map;
	/** 快讯 */
	private XListView lv_flash;
	/** adapter */
	private FlashListAdapters adapters;
	/** 快讯/专题--获取初始数据和更多数据类型 */
	private String flashType = "市场播报";
	/** 滑动到首次打开才进行刷新 */
	private boolean flag = false;
	private int postion = 0;
	private int last_postion = 0;
	private FrameLayout fl_fragmen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_flash_content, null);
		}
		// 获取ViewGroup
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view is reused, so views and listeners are bound only once; on a later call flashs
		// and adapters may already exist and are simply reattached below.
		if (lv_flash == null) {
			initView();
		}
		// 先判断是否有网络
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			// 第一次加载
			if (flashs == null) {
				FlashController.getList(WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss"),
				// 时间，每达到一页的数据条数
						20,
						// 快讯，类型
						flashType, handler,
						// handler传递的参数
						0);
			} else if (adapters != null) {
				lv_flash.setAdapter(adapters);
			} else {
				// 判断list中是否有相同的日期
				map = FlashController.getListDayOne(flashs);
				adapters = new FlashListAdapters(App.getAppContext(), flashs, map);
				lv_flash.setAdapter(adapters);
			}
		} else {
			Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
			String result = FlashController.getFlashJson(App.getAppContext(),
					"Flash_ssnews_json");
			// Without network the cached first page is shown; if nothing is cached the loading
			// frame stays visible and the list gets no adapter.
			if (result != null && !"".equals(result)) {
				flashs = JsonUtil.getFlashList(result);
				map = FlashController.getListDayOne(flashs);
				adapters = new FlashListAdapters(App.getAppContext(), flashs, map);
				lv_flash.setAdapter(adapters);
				fl_fragmen.setVisibility(View.GONE);
				lv_flash.setVisibility(View.VISIBLE);
			}

		}
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_flash = (XListView) getView().findViewById(R.id.lv_flash);
		tv_flash_year = (TextView) getView().findViewById(R.id.tv_flash_year);
		lv_flash.setPullRefreshEnable(true);
		lv_flash.setPullLoadEnable(true);
		lv_flash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of flashs indices; items without a refer URL do
				// nothing on click. Opening one clears flag, so the resume after returning does
				// not reload.
				String news_ReferUrl = flashs.get(position - 1)
						.getNews_ReferUrl();
				if (news_ReferUrl != null && !"".equals(news_ReferUrl)) {
					Intent intent = new Intent();
					intent.putExtra("News_ReferUrl", flashs.get(position - 1)
							.getNews_ReferUrl());
					intent.setClass(getActivity(), NewsNewTextActivity.class);
					getActivity().startActivity(intent);
					flag = false;
				}
			}
		});
		// 滚动事件
		lv_flash.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 当显示第一项的时候 不显示头部的时间标签
				if (firstVisibleItem == 0) {
					tv_flash_year.setVisibility(View.GONE);
				} else {
					tv_flash_year.setVisibility(View.VISIBLE);
				}

				if (firstVisibleItem > 0) {
					tv_flash_year.setText(WhatDayUtil.getMouth(flashs.get(
							firstVisibleItem - 1).getUpdateTime()));
				}
			}
		});

		lv_flash.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 先判断是否有网络
				if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					FlashController.getList(
							WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss"), 20,
							flashType, handler, 1);
					// Pull-to-refresh stays disabled until handler case 1 re-enables it, so a
					// second refresh cannot start while one is pending.
					lv_flash.setPullRefreshEnable(false);
				} else {
					Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
					lv_flash.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// 先判断是否有网络；还没有快讯时，没有接着往前取的时间
				if (flashs == null) {
					lv_flash.stopLoadMore();
				} else if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					FlashController.getList(
							flashs.get(flashs.size() - 1).getUpdateTime(), 20,
							flashType, handler, 2);
					// Disabled until case 2 answers; it stays disabled only when that page comes
					// back empty.
					lv_flash.setPullLoadEnable(false);
				} else {
					Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
					lv_flash.stopLoadMore();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result0 = msg.obj.toString();
				Log.i("devlog", "2015.12.01------>" + result0);
				List<FlashList> flashLists0 = JsonUtil.getFlashList(result0);
				if (flashLists0 != null && flashLists0.size() > 0) {
					flashs = flashLists0;
					// 保存本次获取成功的结果作为首次进入时显示的数据
					// 保存数据
					FlashController.setFlashJson(App.getAppContext(),
							"Flash_ssnews_json", result0);
					// 判断list中是否有相同的日期
					map = FlashController.getListDayOne(flashs);
					// 取入到adapter
					adapters = new FlashListAdapters(App.getAppContext(), flashs, map);
					lv_flash.setAdapter(adapters);
					tv_flash_year.setText(WhatDayUtil.getMouth(flashs.get(0)
							.getUpdateTime()));
					lv_flash.setVisibility(View.VISIBLE);
					// A successful first load also enables the reload check in onResume.
					flag = true;
				} else {
					Utils.initToast(App.getAppContext(), "请求失败！");
				}
				fl_fragmen.setVisibility(View.GONE);
				lv_flash.removeFooterView(DensityUtil.dip2px(App.getAppContext(), 60));
				// The "Flash_Whole" time is stamped after every first-load response, whether or
				// not it parsed, and pull-load and pull-refresh are re-enabled in every case.
				Utils.setTimeUnix(App.getAppContext(), "Flash_Whole");
				lv_flash.setPullLoadEnable(true);
				lv_flash.setPullRefreshEnable(true);
				break;
			case 1:
				String result1 = msg.obj.toString();
				List<FlashList> flashLists1 = JsonUtil.getFlashList(result1);
				if (flashLists1 != null && flashLists1.size() > 0) {
					// Refresh replaces flashs with the newest page, dropping pages added by load
					// more, and the map is rebuilt for the new list.
					flashs = flashLists1;
					// 判断list中是否有相同的日期
					map = FlashController.getListDayOne(flashs);
					// 取入到adapter
					adapters = new FlashListAdapters(App.getAppContext(), flashs, map);
					// 更新本次获取最新的数据
					FlashController.setFlashJson(App.getAppContext(),
							"Flash_ssnews_json", result1);
					lv_flash.setAdapter(adapters);
					Utils.initToast(App.getAppContext(), "数据刷新成功！");
					Utils.setTimeUnix(App.getAppContext(), "Flash_Whole");
					lv_flash.removeFooterView(60);
				} else {
					// A null parse result shows a failure toast; an empty list keeps the current
					// items.
					if (flashLists1 == null) {
						Utils.initToast(App.getAppContext(), "请求失败！");
					} else {
						lv_flash.removeFooterView(1);
					}

				}
				lv_flash.stopRefresh();
				lv_flash.setPullRefreshEnable(true);
				lv_flash.setPullLoadEnable(true);
				lv_flash.removeFooterView(DensityUtil.dip2px(App.getAppContext(), 60));
				break;
			case 2:
				String result2 = msg.obj.toString();
				List<FlashList> flashLists2 = JsonUtil.getFlashList(result2);
				if (flashLists2 != null && flashLists2.size() > 0) {
					// 获取到数据进行拼装
					flashs.addAll(flashLists2);
					// The map is rebuilt over the whole combined list rather than only the new
					// page.
					map = FlashController.getListDayOne(flashs);
					// 追加到adapter里
					adapters.setFlashs(flashs, map);
					adapters.notifyDataSetChanged();
					lv_flash.setPullLoadEnable(true);
					lv_flash.removeFooterView(DensityUtil.dip2px(App.getAppContext(), 60));
				} else if (flashLists2 != null) {
					Utils.initToast(App.getAppContext(), "没有更多数据！");
					lv_flash.removeFooterView(1);
					lv_flash.setPullLoadEnable(false);
				} else {
					Utils.initToast(App.getAppContext(), "请求失败！");
					lv_flash.setPullLoadEnable(true);
					lv_flash.removeFooterView(DensityUtil.dip2px(App.getAppContext(), 60));
				}
				break;
			}
		}
	};

	public void onResume() {
		// From the second resume on, the first page is requested again with what 0 when online,
		// flashs is set and Utils.getTimeUnix allows it for "Flash_Whole". The loading frame is
		// then shown until case 0 hides it.
		if (flag) {
			// 当前网络判断
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				if (Utils.getTimeUnix(App.getAppContext(), "Flash_Whole", 10)
						&& flashs != null) {
					// 重新加载
					FlashController.getList(
							WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss"),
							// 时间，每达到一页的数据条数
							20,
							// 快讯，类型
							flashType, handler,
							// handler传递的参数
							0);
					fl_fragmen.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
		flag = true;
	}

}
