/*
 * Shows a paged list of news items of type 45 in a pull-to-refresh list and opens a detail
 * activity for a tapped row, using the hosting activity as context throughout. With a connection
 * it requests page 1 of 20 items on creation; without one it rebuilds the list from JSON cached
 * under "news_yuanyou_json". Every reply goes through one handler keyed by message code: 0 for the
 * first load and resume reloads, 1 for pull-to-refresh and 2 for load-more. news_Lists is the
 * shared row list that these paths replace or extend, and flag gates the reload in onResume.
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

public class FlashFragmentOfficial extends Fragment {
    /**
     * Rows on screen: null until a load or the cache succeeds, replaced by codes 0 and 1, extended
     * by code 2, and used for paging and for resolving taps.
     */
    private List<News_List> news_Lists;
    private View view;
    private FrameLayout fl_fragmen;
    /**
     * Category sent as the first argument of each NewsController.getNewsList request here.
     */
    private int type = 45;
    private NewsAdapter news_adapter;
    private XListView news_world;
    /**
     * Stays false through the first onResume and is set false again by a row tap, so those resumes
     * never reload.
     */
    private boolean flag = false;
    private boolean flag_news_icon;
    private int font_size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so later onCreateView calls hand back the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_news_content, null);
        }
        // Detaches the kept view from any earlier container, because a view with a parent cannot
        // be added to another one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because both branches below use the views that initView looks up.
        initView();
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            NewsController.getNewsList(type, 1, 20, handler, 0);
        } else {
            Utils.initToast(getActivity(), "请检查当前网络连接！");
            // Without a connection, the JSON last saved by a successful code 0 or 1 reply is
            // parsed. An empty or missing cache leaves the list hidden and news_Lists possibly
            // null, and onLoadMore then does nothing.
            String result1 = NewsController.getFNewsJson(getActivity(), "news_yuanyou_json");
            news_Lists = JsonUtil.getNewsList(result1);
            if (news_Lists != null && news_Lists.size() > 0) {//实例化适配器
                news_adapter = new NewsAdapter(getActivity(), news_Lists);
                news_world.setAdapter(news_adapter);
                flag_news_icon = NewsController.getNewsIcon(getActivity());
                news_world.setVisibility(View.VISIBLE);
            }
            // Nothing is pending on this path, so the frame is hidden whether or not cached rows
            // were found.
            fl_fragmen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Skipped on the first resume, because onActivityCreated has just issued the same request.
        if (flag) {
            if (NetworkUtil.isNetworkConnected(getActivity())) {//connection 连接
                // A reload needs a connection, a true result from Utils.getTimeUnix for News_Important,
                // and a list that has already loaded.
                if (Utils.getTimeUnix(getActivity(), "News_Important", 10)) {
                    if (news_Lists != null) {
                        NewsController.getNewsList(type, 1, 20, handler, 0);// 请求数据
                        // Made visible for the duration of this request and hidden again by the
                        // code 0 branch.
                        fl_fragmen.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
        super.onResume();
        // Set after the check, so the reload can happen only on later resumes.
        flag = true;
    }

    private void initView() {
        // getView() returns the view only after onCreateView has returned it, which is why this
        // runs from onActivityCreated.
        news_world = (XListView) getView().findViewById(R.id.lv_news);
        fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
        news_world.setPullLoadEnable(true);// 设置ListView是否可以加载更多
        // xListView 监听
        news_world.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtil.isNetworkConnected(getActivity())) {//connection 连接
                    // Pull-to-refresh re-requests page 1 under code 1, so its reply replaces the
                    // list instead of appending.
                    NewsController.getNewsList(type, 1, 20, handler, 1);
                } else {
                    Utils.initToast(getActivity(), "请检查当前网络连接！");
                    news_world.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (news_Lists != null) {
                    if (NetworkUtil.isNetworkConnected(getActivity())) {//connection 连接
                        // The next page is derived from the row count in steps of 20. For example,
                        // 60 rows gives 60/20+1 = 4, 59 rows gives 59/20+1 = 3, and 10 rows takes
                        // the else branch for 10/20+2 = 2.
                        if (news_Lists.size() >= 20) {
                            NewsController.getNewsList(type, news_Lists.size() / 20 + 1, 20, handler, 2);
                        } else {
                            NewsController.getNewsList(type, news_Lists.size() / 20 + 2, 20, handler, 2);
                        }
                    } else {
                        Utils.initToast(getActivity(), "请检查当前网络连接！");
                        news_world.stopLoadMore();
                    }

                }
            }
        });
        news_world.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Positions in the list run one ahead of indices in news_Lists, so position 3
                // opens item 2.
                intent.putExtra("News_ReferUrl", news_Lists.get(position - 1).getArt_Code());
                intent.putExtra("news_list", news_Lists.get(position - 1));
                intent.setClass(getActivity(), NewsNewTextActivity.class);
                getActivity().startActivity(intent);
                // Cleared so that returning from the detail screen does not trigger a reload in
                // onResume.
                flag = false;
            }
        });
    }

    /**
     * Handles the replies of NewsController.getNewsList on the thread the handler was created on.
     * msg.what is the code given as the last argument of the request, and msg.obj holds the JSON
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 已离开界面（Fragment 已分离）时不再处理
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String reult1 = msg.obj.toString();
                    List<News_List> news_Lists0 = JsonUtil.getNewsList(reult1);
                    // On a non-empty parse the rows are replaced, the raw JSON is cached for
                    // offline use and "News_Important" is stamped for onResume's time check.
                    // Otherwise the previous rows stay.
                    if (news_Lists0 != null && news_Lists0.size() > 0) {
                        news_Lists = news_Lists0;
                        NewsController.setNewsJson(getActivity(), "news_yuanyou_json", reult1);
                        news_adapter = new NewsAdapter(getActivity(), news_Lists);
                        news_world.setAdapter(news_adapter);
                        Utils.setTimeUnix(getActivity(), "News_Important");
                        flag_news_icon = NewsController.getNewsIcon(getActivity());
                        news_world.setVisibility(View.VISIBLE);
                    } else {
                        Utils.initToast(getActivity(), "请求数据失败！");
                    }
                    // Hidden after both success and failure, ending the pending state set by
                    // onResume.
                    fl_fragmen.setVisibility(View.GONE);
                    break;
                case 1://下拉刷新
                    String reult3 = msg.obj.toString();
                    List<News_List> news_Lists3 = JsonUtil.getNewsList(reult3);
                    if (news_Lists3 != null && news_Lists3.size() > 0) {
                        news_Lists = news_Lists3;
                        NewsController.setNewsJson(getActivity(), "news_yuanyou_json", reult3);
                        news_adapter = new NewsAdapter(getActivity(), news_Lists);
                        news_world.setAdapter(news_adapter);
                        Utils.setTimeUnix(getActivity(), "News_Important");
                        flag_news_icon = NewsController.getNewsIcon(getActivity());
                        Utils.initToast(getActivity(), "数据更新成功！");
                    } else {
                        Utils.initToast(getActivity(), "请求数据失败！");
                    }
                    // Runs after every refresh reply and re-enables load-more, which code 2
                    // disables when no more data remains.
                    news_world.setPullLoadEnable(true);
                    news_world.removeFooterView(DensityUtil.dip2px(getActivity(), 60f));
                    news_world.stopRefresh();
                    break;
                case 2:
                    String result4 = msg.obj.toString();
                    List<News_List> news_Lists_more = JsonUtil.getNewsList(result4);
                    if (news_Lists_more != null) {
                        if (news_Lists_more.size() > 0) {
                            // Extends the same list object the adapter holds and asks it to redraw
                            // rather than building a new adapter.
                            news_Lists.addAll(news_Lists_more);
                            news_adapter.setNews_Lists(news_Lists);
                            news_adapter.notifyDataSetChanged();
                        } else {
                            Utils.initToast(getActivity(), "没有更多数据！");//全部被 刷完了
                            news_world.setPullLoadEnable(false);// 设置ListView是否可以加载更多
                            news_world.removeFooterView(1);//去除foot
                        }
                    } else {
                        Utils.initToast(getActivity(), "没有更多数据！");//全部被 刷完了
                    }
                    // Stops the load-more state after every outcome, including a failed parse.
                    news_world.stopLoadMore();
                    break;
            }
        }
    };
}
