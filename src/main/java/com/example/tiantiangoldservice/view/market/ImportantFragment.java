/*
 * Shows a pull-to-refresh list of important news whose data arrives as JSON through handler.
 * getData runs from onActivityCreated after initView has found the views. It requests page 1
 * tagged 0, or when offline shows the copy saved under "news_important_json". The XListView
 * listener sends refreshes tagged 1 and page loads tagged 2, and handleMessage switches on that
 * tag to replace or append the shared important_News_Lists and rebuild or notify imp_Adapter.
 * Clicking a row with a non-empty refer URL opens NewsNewTextActivity.
 */
package com.example.tiantiangoldservice.view.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.Important_Adapter;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.market.DensityUtil;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.XListView;

import java.util.List;

public class ImportantFragment extends Fragment {

	private View view;
	private int type = 1;
	private FrameLayout fl_fragmen;
	private XListView important_news_listView;
	private List<Important_News> important_News_Lists;
	private Important_Adapter imp_Adapter;
	/**
	 * The cases match the last argument given to NewsController.getImportantList: 0 from getData,
	 * 1 from onRefresh and 2 from onLoadMore; msg.obj holds the reply, read with toString.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result0 = msg.obj.toString();
				List<Important_News> important_list0 = JsonUtil.getImportantList(result0);
				// The response is cached only when it parses to a non-empty list, so a failed or
				// empty reply never replaces the offline copy read in getData or the rows shown.
				if (important_list0 != null && important_list0.size() > 0) {
					important_News_Lists = important_list0;
					NewsController.setNewsJson(App.getAppContext(),
							"news_important_json", result0);
					imp_Adapter = new Important_Adapter(App.getAppContext(),
							important_News_Lists);
					important_news_listView.setAdapter(imp_Adapter);
					important_news_listView.setVisibility(View.VISIBLE);
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				// fl_fragmen is hidden whether or not the first load worked, so it never stays
				// visible after that reply.
				fl_fragmen.setVisibility(View.GONE);
				break;
			// The pull-to-refresh reply swaps in a fresh adapter the same way case 0 does. It then
			// re-enables load-more, which a short page in case 2 may have turned off, and ends the
			// refresh with stopRefresh.
			case 1:
				String result1 = msg.obj.toString();
				List<Important_News> important_list1 = JsonUtil.getImportantList(result1);
				if (important_list1 != null && important_list1.size() > 0) {
					important_News_Lists = important_list1;
					NewsController.setNewsJson(App.getAppContext(),
							"news_important_json", result1);
					imp_Adapter = new Important_Adapter(App.getAppContext(),
							important_News_Lists);
					important_news_listView.setAdapter(imp_Adapter);
					Utils.initToast(App.getAppContext(), "数据更新成功！");
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				important_news_listView.setPullLoadEnable(true);
				important_news_listView.removeFooterView(DensityUtil.dip2px(
						App.getAppContext(), 60));
				important_news_listView.stopRefresh();
				break;
			// The load-more reply appends to the list and adapter built by an earlier load,
			// instead of creating new ones.
			case 2:
				String result2 = msg.obj.toString();
				List<Important_News> important_list = JsonUtil
						.getImportantList(result2);
				if (important_list != null) {
					// A full page of 20 means more may follow. A shorter page, for example 7 rows,
					// is still appended, but then load-more is switched off.
					if (important_list.size() >= 20) {
						important_News_Lists.addAll(important_list);
						imp_Adapter.setNews_Lists(important_News_Lists);
						imp_Adapter.notifyDataSetChanged();
					} else {
						important_News_Lists.addAll(important_list);
						imp_Adapter.setNews_Lists(important_News_Lists);
						imp_Adapter.notifyDataSetChanged();
						Utils.initToast(App.getAppContext(), "没有更多数据！");
						important_news_listView.setPullLoadEnable(false);
						important_news_listView.removeFooterView(1);
					}
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				important_news_listView.stopLoadMore();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The inflated view is kept in a field and reused when the fragment's view is created again.
	 * It is first detached from any previous parent, because Android refuses to add a view that
	 * already has one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null)
			view = inflater.inflate(R.layout.important, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first, because getData's offline branch and every handler case use
		// the list view and fl_fragmen that it looks up.
		initView();
		getData();
	}

	private void initView() {

		important_news_listView = (XListView) getView().findViewById(
				R.id.lv_news);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		important_news_listView.setPullLoadEnable(true);
		important_news_listView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
							NewsController.getImportantList(type, 1, 20,
									handler, 1);
						} else {
							Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
							important_news_listView.stopRefresh();
						}
					}

					@Override
					public void onLoadMore() {
						if (important_News_Lists != null) {
							if (NetworkUtil.isNetworkConnected(App
									.getAppContext())) {
								// The next page is picked from the row count. 40 rows give 40 / 20
								// + 1 = page 3, while fewer than 20 rows, for example 12, give 0 +
								// 2 = page 2.
								if (important_News_Lists.size() >= 20) {
									NewsController.getImportantList(type,
											(important_News_Lists.size() / 20) + 1, 20,
											handler, 2);
								} else {
									NewsController.getImportantList(type,
											(important_News_Lists.size() / 20) + 2, 20,
											handler, 2);
								}
							} else {
								Utils.initToast(App.getAppContext(), "请检查当前网咯连接！");
								important_news_listView.stopLoadMore();
							}
							
						}
					}
				});
		important_news_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of list indexes, so a click at position 3 reads
				// element 2.
				String url = important_News_Lists.get(position - 1).getNews_ReferUrl();
				// Rows whose refer URL is null or empty do nothing when clicked.
				if(url != null && !"".equals(url)) {
					Intent intent = new Intent();
					intent.putExtra("News_ReferUrl", important_News_Lists
							.get(position - 1).getNews_ReferUrl());
					intent.setClass(App.getAppContext(),
							NewsNewTextActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private void getData() {
		// Online, the reply is handled by case 0. Offline, the cached JSON is parsed here and
		// shown only if it yields at least one row, while fl_fragmen is hidden either way.
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			NewsController.getImportantList(type, 1, 20, handler, 0);
		} else {
			Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			String result1 = NewsController.getFNewsJson(App.getAppContext(),
					"news_important_json");
			important_News_Lists = JsonUtil.getImportantList(result1);
			if (important_News_Lists != null && important_News_Lists.size() > 0) {
				imp_Adapter = new Important_Adapter(App.getAppContext(),
						important_News_Lists);
				important_news_listView.setAdapter(imp_Adapter);
				important_news_listView.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}
}
