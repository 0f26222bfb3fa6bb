/*
 * Shows a paged news list of type 43 in a pull-to-refresh XListView. onActivityCreated asks for
 * page one of 20 items when online, or else fills the list from the JSON cached under
 * "news_huangjing_json". Refresh, load-more and resume reloads all call
 * NewsController.getNewsList, whose last argument comes back as msg.what to the shared handler.
 * The handler parses the JSON, then replaces or appends to news_Lists and the adapter. It also
 * re-caches the text and stamps the "News_Important" time that onResume checks before reloading.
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
import com.example.tiantiangoldservice.util.information.DensityUtil;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;

import java.util.List;

/**
 * 金银 新闻板块
 * 
 * 
 */
public class FlashFragmentThrifty extends Fragment {

	/** 新闻类型 */
	private int type = 43;
	/** 获取当前加载的新闻列表集合 */
	private List<News_List> news_Lists;
	/** 首次加载获取 */
	private View view;
	/** 新闻列表布局 */
	private XListView news_world;
	private FrameLayout fl_fragmen;
	/** 新闻列表adapter */
	private NewsAdapter news_adapter;

	/** 提醒图标 */
	private boolean flag_news_icon;

	/** 滑动到首次打开才进行刷新 */
	private boolean flag = false;
	/** 字体大小 */
	private int font_size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused when the view is recreated; it is
		// detached from any earlier parent below, since a view that still has a parent cannot be
		// added to a new one.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_news_content, null);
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
		super.onActivityCreated(savedInstanceState);
		// initView must run first because both branches below use news_world and fl_fragmen.
		initView();
		// 先判断是否有网络
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			// 获取当前的新闻列表
			NewsController.getNewsList(type, 1, 20, handler, 0);
		} else {
			Utils.initToast(getActivity(), "请检查当前网络连接！");
			// Offline start shows the last cached first-page or refresh response; if nothing
			// usable is cached the list gets no adapter, but the loading frame is still hidden.
			String result1 = NewsController.getFNewsJson(getActivity(),
					"news_huangjing_json");
			news_Lists = JsonUtil.getNewsList(result1);
			if (news_Lists != null && news_Lists.size() > 0) {
				news_adapter = new NewsAdapter(getActivity(), news_Lists);
				news_world.setAdapter(news_adapter);
				// 得到提醒图标的状态
				flag_news_icon = NewsController.getNewsIcon(getActivity());
				news_world.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// flag is false on the first resume because onActivityCreated already requested page 1.
		// Later resumes reload only when online, news_Lists is set and Utils.getTimeUnix allows it
		// for "News_Important".
		if (flag) {
			// 先判断是否有网络
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				if (Utils.getTimeUnix(getActivity(), "News_Important", 10)
						&& news_Lists != null) {
					// 获取当前的新闻列表
					NewsController.getNewsList(type, 1, 20, handler, 0);
					// The loading frame is shown again here and hidden by handler case 0 when the
					// response arrives.
					fl_fragmen.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
		// Set after the first resume so only later resumes can reload; the item click handler
		// resets it, so the resume after returning from an article skips the reload.
		flag = true;
	}

	/**
	 * 初始化相关数据
	 */
	private void initView() {
		news_world = (XListView) getView().findViewById(R.id.lv_news);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		news_world.setPullLoadEnable(true);
		news_world.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 先判断是否有网络
				if (NetworkUtil.isNetworkConnected(getActivity())) {
					// 刷新，刷新第一页的数据
					NewsController.getNewsList(type, 1, 20, handler, 1);
				} else {
					Utils.initToast(getActivity(), "请检查当前网络连接！");
					news_world.stopRefresh();
				}

			}

			@Override
			public void onLoadMore() {
				if (news_Lists != null) {
					// 先检查是否有网络
					if (NetworkUtil.isNetworkConnected(getActivity())) {
						// 加载更多的页码数据
						if (news_Lists.size() >= 20) {
							// 当前的页码数据一页有20个

							NewsController.getNewsList(type, news_Lists.size()
									/ 20 + 1, 20, handler, 2);
						} else {
							// Fewer than 20 items always gives 0+2 = page 2; for example, 15 items
							// requests page 2. Nothing is requested while news_Lists is null, that
							// is, before any load succeeded.
							NewsController.getNewsList(type, news_Lists.size()
									/ 20 + 2, 20, handler, 2);
						}
					} else {
						Utils.initToast(getActivity(), "请检查当前网络连接！");
						news_world.stopLoadMore();
					}
				}

			}
		});
		// 实现新闻列表的点击事件
		news_world.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// List positions are one ahead of news_Lists indices, so position 1 opens item 0;
				// the whole News_List entry is passed along with its article code.
				intent.putExtra("News_ReferUrl", news_Lists.get(position - 1)
						.getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position - 1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				flag = false;

			}
		});

	}

	/**
	 * 接收数据
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is the last argument given to NewsController.getNewsList: 0 first load, 1
			// pull refresh, 2 load more. After the fragment has left its activity nothing is done.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 首次加载
			case 0:
				String reult1 = msg.obj.toString();
				List<News_List> news_Lists0 = JsonUtil.getNewsList(reult1);
				if (news_Lists0 != null && news_Lists0.size() > 0) {
					// An empty or unparsable response keeps the previous list; only a non-empty
					// one replaces it, is cached for offline starts and stamps the time onResume
					// checks.
					news_Lists = news_Lists0;
					// 首次加载--缓存数据
					NewsController.setNewsJson(getActivity(),
							"news_huangjing_json", reult1);
					// 首次加载成功，设置adapter
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					news_world.setAdapter(news_adapter);
					// 保存当前加载成功的时间
					Utils.setTimeUnix(getActivity(), "News_Important");
					// 获取图标的状态
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					news_world.setVisibility(View.VISIBLE);

				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// 去除加载提示
				fl_fragmen.setVisibility(View.GONE);
				break;

			// 下拉刷新
			case 1:
				String reult3 = msg.obj.toString();
				List<News_List> news_Lists3 = JsonUtil.getNewsList(reult3);
				if (news_Lists3 != null && news_Lists3.size() > 0) {
					// Refresh replaces the whole list with page one rather than merging, so items
					// added by earlier load-more calls are dropped.
					news_Lists = news_Lists3;
					// 缓存数据
					NewsController.setNewsJson(getActivity(),
							"news_huangjing_json", reult3);
					// 加载成功，设置adapter
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					news_world.setAdapter(news_adapter);
					// 保存当前加载成功的时间
					Utils.setTimeUnix(getActivity(), "News_Important");
					// 获取图标的状态
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					Utils.initToast(getActivity(), "数据更新成功！");
				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// Re-enabling load more undoes the disabling done when an earlier load-more came
				// back empty.
				news_world.setPullLoadEnable(true);
				news_world.removeFooterView(DensityUtil.dip2px(getActivity(),
						60));
				news_world.stopRefresh();
				break;
			// 上拉加载更多
			case 2:
				String result4 = msg.obj.toString();
				List<News_List> news_Lists1 = JsonUtil.getNewsList(result4);
				if (news_Lists1 != null) {
					if (news_Lists1.size() > 0) {
						// 加载更多新闻列表追加在adapter里面
						news_Lists.addAll(news_Lists1);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					} else {
						Utils.initToast(getActivity(), "没有更多数据！");
						// An empty page turns pull-to-load off until the next refresh; a null
						// parse result only shows the toast and leaves load more enabled.
						news_world.setPullLoadEnable(false);
						news_world.removeFooterView(1);

					}
				} else {
					Utils.initToast(getActivity(), "没有更多数据！");
				}
				// 加载结束
				news_world.stopLoadMore();
				break;
			}
		}
	};

}
