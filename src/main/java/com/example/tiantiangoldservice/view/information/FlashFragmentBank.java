/*
 * Fragment listing news items in an XListView that supports pull-to-refresh and load-more.
 * NewsController requests pages of 20 with a message code, and the handler's matching case applies
 * the reply: 0 for the first load, 1 for a refresh, and 2 to append the next page. A successful
 * first load or refresh replaces the list, stores the raw JSON under "news_waihui_json" and
 * records a timestamp under "News_Important". When offline, the stored JSON is shown instead.
 * onResume asks for a fresh first page once that timestamp check passes, except right after an
 * item click, which opens NewsNewTextActivity for the selected item.
 */
package com.example.tiantiangoldservice.view.information;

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
import com.example.tiantiangoldservice.adapter.information.NewsAdapter;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.information.DensityUtil;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;

import java.util.List;

public class FlashFragmentBank extends Fragment {
	
	private XListView news_world;
	private FrameLayout fl_fragmen;
	private List<News_List> news_Lists;
	private NewsAdapter news_adapter;
	/**
	 * Inflated once and reused across onCreateView calls. It is detached from any previous parent
	 * first, because Android rejects adding a view that already has one.
	 */
	private View view;
	private boolean flag_news_icon;
	private int font_size;
	/**
	 * Passed as the first argument of every getNewsList request in this fragment.
	 */
	private int type = 44;
	/**
	 * False on the first onResume, so only onActivityCreated's request runs at creation. Each
	 * onResume sets it true, and an item click sets it false again, so returning from an article
	 * skips the re-fetch.
	 */
	private boolean flag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_news_content, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			// Requests page 1 with 20 items. The last argument, 0, is the message code that routes
			// the reply to the handler's first-load case.
			NewsController.getNewsList(type, 1, 20, handler, 0);
		} else {
			Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
			// Falls back to the last JSON that the handler saved under the same key. If it parses
			// to an empty list, the list stays hidden, but the loading frame is still removed.
			String result1 = NewsController.getFNewsJson(App.getAppContext(),
					"news_waihui_json");
			news_Lists = JsonUtil.getNewsList(result1);
			if(news_Lists!=null && news_Lists.size()>0){
				news_adapter = new NewsAdapter(App.getAppContext(), news_Lists);
				news_world.setAdapter(news_adapter);
				flag_news_icon = NewsController.getNewsIcon(App.getAppContext());
				news_world.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		if (flag) {
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				// Uses the same "News_Important" key that the handler stamps after each successful
				// load, together with the value 10, to decide whether to re-fetch.
				if (Utils.getTimeUnix(App.getAppContext(), "News_Important", 10)) {
					// Skips the re-fetch when no list has been loaded yet, and shows the loading
					// frame while the request is running.
					if (news_Lists != null) {
						NewsController.getNewsList(type, 1, 20, handler, 0);
						fl_fragmen.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		super.onResume();
		flag = true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String reult1 = msg.obj.toString();
			
				List<News_List> news_Lists0 = JsonUtil.getNewsList(reult1);
				// Only a non-empty parse replaces the list, the stored JSON and the timestamp. On
				// failure the previous list stays on screen.
				if(news_Lists0!=null && news_Lists0.size()>0){
					news_Lists = news_Lists0;
					NewsController.setNewsJson(App.getAppContext(), "news_waihui_json",reult1);
					news_adapter = new NewsAdapter(App.getAppContext(), news_Lists);
					news_world.setAdapter(news_adapter);
					Utils.setTimeUnix(App.getAppContext(), "News_Important");
					flag_news_icon = NewsController.getNewsIcon(App.getAppContext());
					news_world.setVisibility(View.VISIBLE);
				}else{
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				// Hidden in both branches, so a failed first load does not leave the overlay up.
				fl_fragmen.setVisibility(View.GONE);
				break;

			case 1:
				String reult3 = msg.obj.toString();
				List<News_List> news_Lists3 = JsonUtil.getNewsList(reult3);
				if(news_Lists3!=null && news_Lists3.size()>0){
					news_Lists = news_Lists3;
					NewsController.setNewsJson(App.getAppContext(), "news_waihui_json",reult3);
					news_adapter = new NewsAdapter(App.getAppContext(), news_Lists);
					news_world.setAdapter(news_adapter);
					Utils.setTimeUnix(App.getAppContext(), "News_Important");
					flag_news_icon = NewsController.getNewsIcon(App.getAppContext());
					Utils.initToast(App.getAppContext(), "数据更新成功！");
				}else{
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				
				// Refresh turns paging back on, because case 2 turns it off when a page comes back
				// empty.
				news_world.setPullLoadEnable(true);
				news_world.removeFooterView(DensityUtil.dip2px(App.getAppContext(), 60));
				news_world.stopRefresh();
				break;

			case 2:
				String result4 = msg.obj.toString();
				List<News_List> list = JsonUtil.getNewsList(result4);
				// An empty page marks the end of the data and disables load-more. A null parse
				// only shows a toast, so load-more stays enabled for another try.
				if(list!=null){
					if(list.size()>0){
						// Appends in place to the list the adapter already holds, then hands it
						// back and redraws.
						news_Lists.addAll(list);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					}else{
						Utils.initToast(App.getAppContext(), "没有更多数据！");
						news_world.setPullLoadEnable(false);
						news_world.removeFooterView(1);
					}
				}else{
					Utils.initToast(App.getAppContext(), "没有更多数据！");
				}
				news_world.stopLoadMore();
				break;
			}

		};

	};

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
					Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
					news_world.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (news_Lists != null) {
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						// Page number comes from the current size: 20 items gives 20/20+1 = page
						// 2, and 45 gives 2+1 = page 3. Below 20, for example 15, gives 0+2 = page
						// 2.
						if (news_Lists.size() >= 20) {
							NewsController.getNewsList(type, (news_Lists.size()
									/ 20) + 1, 20, handler, 2);
						} else {
							NewsController.getNewsList(type, (news_Lists.size()
									/ 20) + 2, 20, handler, 2);
						}
					} else {
						Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
						news_world.stopLoadMore();
					} 
				}
			}
		});
		news_world.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// list positions are offset by one for the header row
				Intent intent = new Intent();
				// Both extras come from the same item. Setting flag to false afterwards stops the
				// next onResume from re-fetching when the user comes back.
				intent.putExtra("News_ReferUrl", news_Lists.get(position - 1).getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position - 1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				flag = false;
			}
		});
	}

}
