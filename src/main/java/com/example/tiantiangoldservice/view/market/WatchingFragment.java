/*
 * Shows a pull-to-refresh news list for type 47, loaded as JSON through handler and cached under
 * "news_zxcj_json" for offline use. onActivityCreated calls initView, then either requests page 1
 * tagged 0 or parses the cached copy. The XListView listener sends refreshes tagged 1 and page
 * loads tagged 2, and handleMessage replaces or appends the shared news_Lists and news_adapter to
 * match. Each successful replace also stamps "News_Important", which onResume checks through
 * Utils.getTimeUnix before reloading. A row click opens NewsNewTextActivity with the row's
 * Art_Code and the row object.
 */
package com.example.tiantiangoldservice.view.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.WatchingAdapter;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.market.DensityUtil;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.XListView;

import java.util.List;

public class WatchingFragment extends Fragment {

	private WatchingAdapter news_adapter;
	private View view;
	private int type = 47;
	private XListView news_world;
	private List<News_List> news_Lists;
	private boolean flag_news_icon;
	private FrameLayout fl_fragmen;
	/**
	 * flag gates the reload in onResume. It is false before the first resume and after a row
	 * click, and set to true at the end of every resume.
	 */
	private boolean flag = false;

	/**
	 * The cases match the last argument passed to NewsController.getNewsList: 0 from the first
	 * load and from onResume, 1 from onRefresh and 2 from onLoadMore.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String reult1 = msg.obj.toString();
				List<News_List> news_Lists0 = JsonUtil.getNewsList(reult1);
				// The list and cache are replaced only by non-empty lists, so the rows shown and the
				// offline fallback always hold the last good response.
				if (news_Lists0 != null && news_Lists0.size() > 0) {
					news_Lists = news_Lists0;
					NewsController.setNewsJson(App.getAppContext(),
							"news_zxcj_json", reult1);
					news_adapter = new WatchingAdapter(App.getAppContext(),
							news_Lists);
					news_world.setAdapter(news_adapter);
					// Stamps "News_Important" so that onResume can use Utils.getTimeUnix to decide
					// whether to reload.
					Utils.setTimeUnix(App.getAppContext(), "News_Important");
					flag_news_icon = NewsController.getNewsIcon(App
							.getAppContext());
					news_world.setVisibility(View.VISIBLE);
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				// Hidden after every tag-0 reply, including a failed one. onResume shows it again
				// when it starts a reload, and this line hides it once that reply arrives.
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 1:
				String reult3 = msg.obj.toString();
				List<News_List> news_Lists3 = JsonUtil.getNewsList(reult3);
				if (news_Lists3 != null && news_Lists3.size() > 0) {
					news_Lists = news_Lists3;
					NewsController.setNewsJson(App.getAppContext(),
							"news_zxcj_json", reult3);
					news_adapter = new WatchingAdapter(App.getAppContext(),
							news_Lists);
					news_world.setAdapter(news_adapter);
					Utils.setTimeUnix(App.getAppContext(), "News_Important");
					flag_news_icon = NewsController.getNewsIcon(App
							.getAppContext());
					Utils.initToast(App.getAppContext(), "数据更新成功！");
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				// Re-enables load-more, which case 2 turns off once a page comes back empty, and
				// ends the refresh with stopRefresh.
				news_world.setPullLoadEnable(true);
				news_world.removeFooterView(DensityUtil.dip2px(
						App.getAppContext(), 60));
				news_world.stopRefresh();
				break;
			case 2:
				String result4 = msg.obj.toString();
				List<News_List> news_Lists1 = JsonUtil.getNewsList(result4);
				if (news_Lists1 != null) {
					// Load-more stays on after any non-empty page, even a short one of 13 rows.
					// Only an empty page turns it off, so reaching the end takes one extra
					// request.
					if (news_Lists1.size() > 0) {
						news_Lists.addAll(news_Lists1);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					} else {
						Utils.initToast(App.getAppContext(), "没有更多数据！");
						news_world.setPullLoadEnable(false);
						news_world.removeFooterView(1);
					}
				} else
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				news_world.stopLoadMore();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The inflated view is cached in a field and detached from its old parent before being
	 * returned again, because a view added to a second parent is rejected.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null)
			view = inflater.inflate(R.layout.watching, null);
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {

		news_world = (XListView) getView().findViewById(R.id.lv_news);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		news_world.setPullLoadEnable(true);
		news_world.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					NewsController.getNewsList(type, 1, 20, handler, 1);
				} else {
					Utils.initToast(App.getAppContext(), "请检查当前网咯连接！");
					news_world.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (news_Lists != null) {
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						Log.i("devlog", "2015.12.21------->news_Lists"
								+ news_Lists.size());
						// The page comes from the row count: 60 rows give 60 / 20 + 1 = page 4,
						// and 5 rows give 0 + 2 = page 2.
						if (news_Lists.size() >= 20) {
							NewsController.getNewsList(type,
									(news_Lists.size() / 20) + 1, 20, handler, 2);
						} else {
							NewsController.getNewsList(type,
									(news_Lists.size() / 20) + 2, 20, handler, 2);
						}
					} else {
						Utils.initToast(App.getAppContext(), "请检查当前网咯连接！");
						news_world.stopLoadMore();
					}
				}
			}
		});
		news_world.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click at position p reads element p - 1. The row's Art_Code is sent under the
				// "News_ReferUrl" key and the whole row under "news_list".
				Intent intent = new Intent();
				intent.putExtra("News_ReferUrl", news_Lists.get(position - 1)
						.getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position - 1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				// Clearing flag makes the onResume after returning from NewsNewTextActivity skip
				// the reload, so the list is left as it was.
				flag = false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before either branch, since the offline path and the handler cases
		// both use the views it looks up.
		initView();
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			NewsController.getNewsList(type, 1, 20, handler, 0);
		} else {
			Utils.initToast(App.getAppContext(), "请检查当前网咯连接！");
			String result1 = NewsController.getFNewsJson(App.getAppContext(),
					"news_zxcj_json");
			news_Lists = JsonUtil.getNewsList(result1);
			// The cached copy is shown only if it parses to at least one row; fl_fragmen is hidden
			// either way.
			if (news_Lists != null && news_Lists.size() > 0) {
				news_adapter = new WatchingAdapter(App.getAppContext(),
						news_Lists);
				news_world.setAdapter(news_adapter);
				flag_news_icon = NewsController.getNewsIcon(App.getAppContext());
				news_world.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Page 1 is reloaded only when all of these hold: flag is set, the network is up,
		// Utils.getTimeUnix returns true for "News_Important" with 10, and a list already exists.
		// The first resume is skipped because onActivityCreated has just loaded.
		if (flag) {
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				if (Utils.getTimeUnix(App.getAppContext(), "News_Important", 10)) {
					if (news_Lists != null) {
						NewsController.getNewsList(type, 1, 20, handler, 0);
						fl_fragmen.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		super.onResume();
		// flag is set after the check, so only later resumes that do not follow a row click can
		// reload.
		flag = true;
	}

}
