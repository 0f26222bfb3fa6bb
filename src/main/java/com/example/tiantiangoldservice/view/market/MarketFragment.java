/*
 * Runs the market home screen: a paged grid of quote cells for the user's codes, an intraday chart
 * with a price label for the selected code, and a news list below with three tabs for important
 * news, a live feed and a financial calendar. Quote and trend requests are byte packages built by
 * Tcp_Conn_Controller and broadcast to a service action; the data comes back as broadcasts to
 * broadcastReceiver, which switches on m_nType, merges it into the static myRealTime2s list and
 * redraws the pager and TimesView. News and calendar requests go through NewsController and
 * CalendarController, and their results reach handler as Messages whose what value names the
 * request. Views are built once and cached across onCreateView calls, and onResume reloads the
 * codes, rebuilds the cells and sends the quote requests. codes, myRealTime2s and timesPosition
 * are shared by the receiver, the grid click handlers and onClick, and they have to stay
 * index-aligned.
 */
package com.example.tiantiangoldservice.view.market;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.information.CalendarAdapter;
import com.example.tiantiangoldservice.adapter.information.Important_Adapter;
import com.example.tiantiangoldservice.adapter.information.WatchingAdapter;
import com.example.tiantiangoldservice.adapter.market.HomeTopAdapter;
import com.example.tiantiangoldservice.controller.information.CalendarController;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.entity.market.RightEntity;
import com.example.tiantiangoldservice.entity.market.topentity.MyRealTime2;
import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.MCodeByte;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.entiry.TrendaPackage;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.DataByteUtil;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.DoubleUtil;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.util.market.BasicUtils;
import com.example.tiantiangoldservice.util.market.DensityUtil;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.util.market.MoreUtils;
import com.example.tiantiangoldservice.view.information.NewsNewTextActivity;
import com.example.tiantiangoldservice.view.information.XListView;
import com.example.tiantiangoldservice.view.information.XListView.IXListViewListener;
import com.example.tiantiangoldservice.view.information.XListView.OnXScrollListener;
import com.example.tiantiangoldservice.view.market.bill.zidingyiview.TimesView;
import com.example.tiantiangoldservice.view.market.moreactivity.DetailsActivity;
import com.example.tiantiangoldservice.view.market.moreactivity.MoreActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情首页
 */
@SuppressLint("ShowToast")
public class MarketFragment extends Fragment implements OnClickListener {
	private TimesView tv_times;
	private TextView tv_more;
	private RadioButton rb;
	private RadioButton rb2;
	private RadioGroup rg;
	private RadioGroup rg2;
	private LayoutInflater mInflater;
	/**
	 * Weekday labels from Monday to Sunday. The radio button built for index i gets id i + 1, so
	 * checked ids run from 1 to 7 and can be compared directly with dayOfWeek.
	 */
	public static String[] tabTitle = { "周一", "周二", "周三", "周四", "周五", "周六",
			"周日" };
	/**
	 * Today's weekday number as parsed by getDateTime. It picks the radio child at dayOfWeek - 1,
	 * so it has to lie between 1 and 7, or getChildAt returns null and the performClick call
	 * throws.
	 */
	private int dayOfWeek;
	/**
	 * Weekday read again by dorgreset whenever the header calendar tab is clicked. It stays 0
	 * until then, and the rg2 listener ignores date taps while it differs from dayOfWeek.
	 */
	private int dayOfWeek2;
	private Button tv_important, tv_shidian, tv_rili, refresh_btn;
	private Button tv_important2, tv_shidian2, tv_rili2;
	private ImageView iv_zuihou;
	private GridView gv_home, gv_home_grid2, gv_home_grid3;
	private HomeTopAdapter homeTopAdapter, homeTopAdapter1, homeTopAdapter2;
	/**
	 * 界面底层的ViewPager，放ViewPagerItem的页面
	 */
	private ViewPager mViewPager;
	/**
	 * 首次进入界面，到停止状态的ViewPager中间的状态值
	 */
	private int currentItem;
	/**
	 * 小圆点控制器对象链表
	 */
	private ArrayList<View> dots;

	private LinearLayout linearLayout_three_buttons, linearLayout_time;
	private LinearLayout linearLayout_three_buttons2;
	private TextView tv_zuihou, tv_price;
	private View view, view_line, view1, view2, view3, view_line2;
	private View important_view_line, important_view_line2;

	private XListView xListView_market;
	// ViewPager适配器
	private ViewPagerAdapter adapter;
	private List<RightEntity> listentity = new ArrayList<RightEntity>();
	private List<TimeShare> listtimeShares = new ArrayList<TimeShare>();

	private List<News_List> news_Lists;
	private List<Important_News> important_News_Lists;
	private List<Calendar_News> calendars;
	private List<Calendar_News> calendar_list;

	private CalendarAdapter adapter_calendar;
	private WatchingAdapter news_adapter;
	private Important_Adapter imp_Adapter;

	private LinearLayout lin_jiazai_err;
	private FrameLayout fl_fragmen;
	private TextView tv_jiazai_icon;
	private TextView btn_live;

	private final int SUCCESS = 0;
	private List<TimeShareTrendaPackage> timeShareTrendaPackages;
	private List<TrendaPackage> trendaPackages;
	private List<String> str;

	/**
	 * Set by getTopValues and cleared by the receiver's 0x0201 case once that case has appended a
	 * blank-named cell, so each quote request adds at most one such cell.
	 */
	private boolean isGetTopValues = false;

	private int oldPosition = 0;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Static, so the cell list outlives any single fragment instance. Every receiver case, every
	 * grid click and showViewPager read or replace it, and savaMyRealtime and getMyRealRimes
	 * assign a new result to it.
	 */
	private static List<MyRealTime2> myRealTime2s = new ArrayList<MyRealTime2>();
	/**
	 * The list the grid adapters are constructed with. showViewPager clears and refills this same
	 * list from myRealTime2s rather than creating a new one, so adapters built earlier see the new
	 * contents after notifyDataSetChanged.
	 */
	private static List<MyRealTime2> myRealTimeList = new ArrayList<MyRealTime2>();
	/**
	 * Index into codes and myRealTime2s of the code whose chart is shown. Grid clicks set it, with
	 * an offset of 3 or 6 on the later pages, and the receiver, getHistory callers and onClick
	 * read it.
	 */
	private int timesPosition = 0;
	private List<CodeEntity> codes;
	/**
	 * Open/close time string for each cell, rebuilt by the 0x0201 case in the same order as
	 * myRealTime2s and indexed by timesPosition when the chart is drawn.
	 */
	public List<String> open_close_time = new ArrayList<String>();
	/**
	 * Latest price for each cell, rebuilt by the 0x0201 case and aligned with myRealTime2s. The
	 * chart code checks that it is non-empty before drawing.
	 */
	public List<Double> m_lNewPrice = new ArrayList<Double>();
	/**
	 * Selected news tab: 0 is important news, 1 is the live feed and 2 is the calendar. Load-more,
	 * refresh, resume and list item clicks all branch on it.
	 */
	private int flag = 0;
	/**
	 * False until doResume has run once on the live tab, so the first resume on that tab does not
	 * refetch. An article click resets it for the same reason.
	 */
	private boolean flag_w = false;
	/**
	 * Same role as flag_w, for the calendar tab.
	 */
	private boolean flag_c = false;
	private int type_Important = 1;
	private int type_Watching = 47;
	private String calendarType = "";

	// 右边新闻显示
	private int list_item_position;
	// 日历
	private String time_nyr;
	private String time_week;
	private String time_week2;

	/**
	 * The short TimeCount started by the 0x0A01 case. Its onTick sets this field back to null.
	 */
	private TimeCount count;
	/**
	 * Handles every broadcast sent to BORDCAS_MARKET_FRAGMENT. The m_nType extra picks the case: a
	 * login callback re-sends the quote requests, 0x0301 draws the trend of the selected code,
	 * 0x0A01 merges pushed quotes, and 0x0201 merges a full quote snapshot and rebuilds the
	 * parallel lists. The three fields below carry state from one broadcast to the next.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// Last cell visited by the 0x0201 loop. The 0x0301 case reads it when it sets the price
		// label.
		private MyRealTime2 myRealTime2;
		// Code type of the most recent trend reply. The 0x0A01 case reads it to choose the price
		// format, and before any trend reply it is null, so that case falls back to
		// getpriceFormat.
		private String codetype;
		// Previous close for each cell. Only the 0x0201 case fills it, so trend data that arrives
		// before a quote snapshot is dropped by the checks that test this list.
		private List<Double> m_lPreClose1;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, which matches no case, so the broadcast is ignored.
			short m_nType = intent.getShortExtra("m_nType", (short) 0x0000);

			switch (m_nType) {
			case 0x0001:// 通讯登录时回调
				if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					// Taken together, the two comparisons mean timesPosition < codes.size(); a
					// stale index past the end skips the re-request.
					if (timesPosition != codes.size()
							&& timesPosition <= codes.size()) {
						if (codes != null && codes.size() > 0) {
							// 同 onResume，先重建格子再请求
							myRealTime2s = MarketUtil.getMyRealRimes(codes, getActivity());
							// getTopValues sets isGetTopValues, so its 0x0201 reply appends one
							// blank-named cell. getMainData asks for the 0x0A01 pushes.
							getTopValues();
							getMainData();
						}
					}
				}
				break;
			case 0x0301:// 获取分时走势趋势
				String datefenshi = intent.getStringExtra("date"); // 分时走势
				try {
					JSONObject jsonObject = new JSONObject(datefenshi);
					String code = jsonObject.getString("m_cCode");
					codetype = jsonObject.getString("m_cCodeType");
					String hislen = jsonObject.getString("m_nHisLen");
					// Divisor for this code type, looked up through MoreUtils.getPriceunit. Every
					// raw price in the reply and the previous close are divided by it before they
					// are drawn.
					double pinzhongbeishu = MoreUtils.getPriceunit(
							getActivity(), Short.decode(codetype));
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						// The two branches run the same steps; this one rounds each price to four
						// decimals with getDoubleToStringFour, and the other uses
						// getDoubleToString.
						if ("-32512".equals(codetype)) {
							if (datefenshi != null && !"".equals(datefenshi)) {
								// Stops when the selected index is no longer inside codes. The
								// early return also skips hiding fl_fragmen at the end of the
								// case.
								if (timesPosition == codes.size()
										|| timesPosition > codes.size()) {
									return;
								}
								String codeString = codes.get(timesPosition)
										.getCode();
								// Only a reply for the code currently selected is drawn, so a
								// reply for a code that was selected earlier is dropped.
								if (code.equals(codeString)) {
									timeShareTrendaPackages = EntityToJson
											.getTimeShares(datefenshi);
									// A new list for every reply, so the chart only ever gets the
									// points of this reply.
									listtimeShares = new ArrayList<TimeShare>();
									try {
										// At least two points are needed; a reply with one point
										// or none leaves the chart as it was.
										if (timeShareTrendaPackages.size() > 1) {
											for (int i = 0; i < timeShareTrendaPackages.size(); i++) {
												TimeShareTrendaPackage myTrendaPackage = timeShareTrendaPackages
														.get(i);
												double m_lTotal = myTrendaPackage
														.getM_lTotal();
												// Raw price divided by the unit, formatted and
												// parsed back to a double to round it. For example,
												// raw 2345600 with a unit of 1000 gives 2345.6.
												// Inside this loop m_lNewPrice is a local double
												// that hides the field list.
												double m_lNewPrice = Double
														.parseDouble(DoubleUtil.getDoubleToStringFour(myTrendaPackage
																.getM_lNewPrice()
																/ pinzhongbeishu));
												if ("".equals(m_lNewPrice)
														|| "".equals(m_lTotal)
														|| "".equals(timesPosition)) {
													return;
												}
												// Returns before any point is added if no 0x0201
												// snapshot has filled the previous-close list yet.
												if (null == m_lPreClose1
														|| m_lPreClose1.size() == 0) {
													return;
												}
												// Gap filling. After point 120, a zero price repeats
												// the previous point. For example, a zero at i = 130
												// takes listtimeShares[129], which always exists
												// because each earlier iteration added one point.
												if (i > 120
														&& m_lNewPrice == 0.0) {
													m_lNewPrice = listtimeShares
															.get(i - 1)
															.getM_lNewPrice();
												}
												// Any zero still left, including every zero in the
												// first 121 points, becomes the previous close
												// divided by the unit.
												if (m_lNewPrice == 0.0) {
													m_lNewPrice = m_lPreClose1
															.get(timesPosition)
															/ pinzhongbeishu; // 昨天收盘
												}
												TimeShare timeShare = new TimeShare();
												timeShare.setM_lTotal(m_lTotal);
												timeShare
														.setM_lNewPrice(m_lNewPrice);
												listtimeShares.add(timeShare);
											}
											// From here on m_lNewPrice again means the field list
											// of latest prices, because the loop's local variable
											// is out of scope.
											if (open_close_time.size() <= 0) {
												return;
											}
											if (open_close_time == null) {
												return;
											}
											if (null == m_lPreClose1
													|| m_lPreClose1.size() <= 0) {
												return;
											}
											if (m_lNewPrice == null
													|| m_lNewPrice.size() <= 0) {
												return;
											}
											// Hands TimesView the points together with the
											// selected cell's open/close time, its raw previous
											// close, the history length string, the unit and the
											// code type.
											tv_times.setTimesList(
													listtimeShares,
													open_close_time
															.get(timesPosition),
													m_lPreClose1
															.get(timesPosition),
													hislen, pinzhongbeishu,
													codetype);
											// The price label shows the selected cell's latest
											// price from the quote list, not the last chart point.
											// It uses four decimals for code type -32512 and
											// getpriceFormat otherwise.
											if (null != myRealTime2
													.getM_lNewPrice()
													&& null != m_lNewPrice
													&& m_lNewPrice.size() > 0) {
												if ("-32512".equals(codetype)) {
													String price = DoubleUtil
															.getDoubleToStringFour(m_lNewPrice
																	.get(timesPosition));
													tv_price.setText("价格：" + price);
												} else {
													String price = BasicUtils
															.getpriceFormat(m_lNewPrice
																	.get(timesPosition));
													tv_price.setText("价格：" + price);
												}
											}
										}
									} catch (NumberFormatException e) {
										// A parse failure shows a toast and leaves the chart
										// untouched, because setTimesList has not run yet.
										Toast.makeText(App.getAppContext(),
												"数据转化异常！",
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							}
						} else {
							// Same steps as the branch above; only the rounding of each point
							// differs.
							if (datefenshi != null && !"".equals(datefenshi)) {
								if (timesPosition == codes.size()
										|| timesPosition > codes.size()) {
									return;
								}
								String codeString = codes.get(timesPosition)
										.getCode();
								if (code.equals(codeString)) {
									timeShareTrendaPackages = EntityToJson
											.getTimeShares(datefenshi);
									listtimeShares = new ArrayList<TimeShare>();
									try {
										if (timeShareTrendaPackages.size() > 1) {
											for (int i = 0; i < timeShareTrendaPackages
													.size(); i++) {
												TimeShareTrendaPackage myTrendaPackage = timeShareTrendaPackages
														.get(i);
												double m_lTotal = myTrendaPackage
														.getM_lTotal();
												double m_lNewPrice = Double
														.parseDouble(DoubleUtil
																.getDoubleToString(myTrendaPackage
																		.getM_lNewPrice()
																		/ pinzhongbeishu));
												if ("".equals(m_lNewPrice)
														|| "".equals(m_lTotal)
														|| "".equals(timesPosition)) {
													return;
												}
												if (null == m_lPreClose1
														|| m_lPreClose1.size() == 0) {
													return;
												}
												if (i > 120
														&& m_lNewPrice == 0.0) {
													m_lNewPrice = listtimeShares
															.get(i - 1)
															.getM_lNewPrice();
												}
												if (m_lNewPrice == 0.0) {
													m_lNewPrice = m_lPreClose1
															.get(timesPosition)
															/ pinzhongbeishu;
												}
												TimeShare timeShare = new TimeShare();
												timeShare.setM_lTotal(m_lTotal);
												timeShare
														.setM_lNewPrice(m_lNewPrice);
												listtimeShares.add(timeShare);
											}
											if (open_close_time.size() <= 0) {
												return;
											}
											if (open_close_time == null) {
												return;
											}
											if (null == m_lPreClose1
													|| m_lPreClose1.size() <= 0) {
												return;
											}
											if (m_lNewPrice == null
													|| m_lNewPrice.size() <= 0) {
												return;
											}
											tv_times.setTimesList(
													listtimeShares,
													open_close_time
															.get(timesPosition),
													m_lPreClose1
															.get(timesPosition),
													hislen, pinzhongbeishu,
													codetype);
											if (null != myRealTime2
													.getM_lNewPrice()
													&& null != m_lNewPrice
													&& m_lNewPrice.size() > 0) {
												if ("-32512".equals(codetype)) {
													String price = DoubleUtil
															.getDoubleToStringFour(m_lNewPrice
																	.get(timesPosition));
													tv_price.setText("价格：" + price);
												} else {
													String price = BasicUtils
															.getpriceFormat(m_lNewPrice
																	.get(timesPosition));
													tv_price.setText("价格：" + price);
												}
											}
										}
									} catch (NumberFormatException e) {
										Toast.makeText(App.getAppContext(),
												"数据转化异常！",
												Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}

							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Hides the loading layer that grid clicks show. This line is reached only when no
				// return above has fired.
				fl_fragmen.setVisibility(View.GONE);
				break;
			case 0x0A01:// 实时行情推送-new
				String date = intent.getStringExtra("date"); // 获取到主数据
				// Each adapter receives myRealTime2s as it stands before savaMyRealtime assigns
				// the merged result to the field.
				if (homeTopAdapter != null) {
					homeTopAdapter.setoldTypeEntities(myRealTime2s);
				}
				if (homeTopAdapter1 != null) {
					homeTopAdapter1.setoldTypeEntities(myRealTime2s);
				}
				if (homeTopAdapter2 != null) {
					homeTopAdapter2.setoldTypeEntities(myRealTime2s);
				}
				if (date != null && !"".equals(date)) {
					// The push is merged only once the first cell has a price, which the 0x0201
					// snapshot supplies. Pushes that arrive before the snapshot only update the
					// adapters.
					if (myRealTime2s != null && myRealTime2s.size() > 0
							&& myRealTime2s.get(0).getM_lNewPrice() != null) {
						// getMyRealtimeMap parses the pushed data, savaMyRealtime merges it into
						// the cells, and the result replaces the field before the pager is
						// refreshed.
						myRealTime2s = MarketUtil.savaMyRealtime(myRealTime2s,
								MarketUtil.getMyRealtimeMap(date));
						showViewPager();
						// A 400 ms timer whose onTick hands the merged list to every adapter and
						// notifies it. onFinish does nothing.
						count = new TimeCount(400, 400);
						count.start();
					}
					// Taken together, the checks mean timesPosition < myRealTime2s.size().
					if (timesPosition != myRealTime2s.size()
							&& timesPosition <= myRealTime2s.size()) {
						final MyRealTime2 info = myRealTime2s
								.get(timesPosition);
						if (info != null && info.getM_lNewPrice() != null) {
							// codetype comes from the last trend reply, so the format follows the
							// code type of the chart that was last drawn.
							if ("-32512".equals(codetype)) {
								String price = BasicUtils
										.getpriceFormatfour(info
												.getM_lNewPrice());
								tv_price.setText("价格：" + price);
							} else {
								String price = BasicUtils
										.getpriceFormat(info.getM_lNewPrice());
								tv_price.setText("价格：" + price);
							}
						}

						// Number of chart points currently drawn; if it is zero, no minute
						// comparison is made.
						int size = listtimeShares.size();
						if (size != 0) {
							if (timesPosition < open_close_time.size()) {
								int times = BasicUtils
										.getkaipanTimes(open_close_time
												.get(timesPosition));
								// Minutes converted to milliseconds. If getkaipanTimes returns 30
								// and 100 points are drawn, firsttime is 130 × 60 × 1000 =
								// 7,800,000.
								int firsttime = (times + size) * 60 * 1000;
								BasicUtils.calculatTime(firsttime);
								String ddString = myRealTime2s.get(
										timesPosition).getM_nSecond();
								if (ddString != null && !"".equals(ddString)) {
									// The pushed time converted the same way. When the chart's end
									// time has reached or passed the pushed time, the trend is
									// requested again so the chart gains the new minute.
									int secondtime = (times + BasicUtils
											.getZhuTuiTime(ddString)) * 60 * 1000;
									BasicUtils.calculatTime(secondtime);
									if (firsttime <= secondtime) {
										getHistory(codes.get(timesPosition));
									}
								}
							}
						}
					}
				} else {
					// An empty push appends a blank-named cell, which the grid clicks treat as a
					// link to MoreActivity, and then requests the selected trend. Every empty push
					// adds another such cell.
					MyRealTime2 myRealTime = new MyRealTime2();
					myRealTime.setName("");
					myRealTime2s.add(myRealTime);
					showViewPager();
					getHistory(codes.get(timesPosition));
				}
				break;
			case 0x0201:// 实时行情推送
				String date1 = intent.getStringExtra("date"); // 获取到主数据
				if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
					if (date1 != null && !"".equals(date1)) {
						// Merges the snapshot into the cells, then rebuilds the three parallel
						// lists so that each index matches myRealTime2s.
						myRealTime2s = MarketUtil.savaMyRealtime(myRealTime2s,
								MarketUtil.getMyRealtimeMap(date1));
						open_close_time = new ArrayList<String>();
						m_lPreClose1 = new ArrayList<Double>();

						m_lNewPrice = new ArrayList<Double>();
						for (int i = 0; i < myRealTime2s.size(); i++) {
							myRealTime2 = myRealTime2s.get(i);
							open_close_time.add(myRealTime2.getOpen_close_time());
							m_lPreClose1.add(myRealTime2.getM_lPreClose1());
							m_lNewPrice.add(myRealTime2.getM_lNewPrice());
						}
						// After a getTopValues request, one blank-named cell is appended when
						// there is room below MarketUtil.MAX_CODES. Clearing the flag first keeps
						// later snapshots from adding more.
						if (myRealTime2s.size() < MarketUtil.MAX_CODES && isGetTopValues) {
							isGetTopValues = false;
							MyRealTime2 myRealTime = new MyRealTime2();
							myRealTime.setName("");
							myRealTime2s.add(myRealTime);
						}
						showViewPager();
						if (homeTopAdapter != null) {
							homeTopAdapter.setoldTypeEntities(myRealTime2s);
						}
						if (homeTopAdapter1 != null) {
							homeTopAdapter1.setoldTypeEntities(myRealTime2s);
						}
						if (homeTopAdapter2 != null) {
							homeTopAdapter2.setoldTypeEntities(myRealTime2s);
						}
						// An index at or past codes.size() stops here, before getHistory would
						// read past the end.
						if (timesPosition == codes.size()
								|| timesPosition > codes.size()) {
							return;
						}
						// Requests the trend of the selected code; the 0x0301 case draws it.
						getHistory(codes.get(timesPosition));
						Log.i("Test_conn", "getHistory标准分时接口");
					} else {
						// An empty snapshot adds a blank-named cell, refreshes the pager, asks for
						// the selected trend and hides the loading layer.
						MyRealTime2 myRealTime2 = new MyRealTime2();
						myRealTime2.setName("");
						myRealTime2s.add(myRealTime2);
						showViewPager();
						getHistory(codes.get(timesPosition));
						fl_fragmen.setVisibility(View.GONE);
					}
				} else {
					// Offline: hides the loading layer and shows the error row, whose
					// tv_jiazai_icon retries through onClick.
					fl_fragmen.setVisibility(View.GONE);
					lin_jiazai_err.setVisibility(View.VISIBLE);
				}
				fl_fragmen.setVisibility(View.GONE);
				break;
			}
		}

	};
	/** 重大事件附言 **/
	private CalendarFragment calendarfragment;
	private WatchingFragment watchingfragment;
	private ImportantFragment importantfragment;

	private int calendar_size = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registers the receiver for the same action that every request puts into its "action"
		// extra, then wires the three grid pages. onDestroy unregisters it.
		super.onActivityCreated(savedInstanceState);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstUtils.BORDCAS_MARKET_FRAGMENT);
		getActivity().registerReceiver(broadcastReceiver, filter);
		iv_zuihou.setOnClickListener(this);
		gv_home.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while BasicUtils.isFastDoubleClick reports a double click.
				if (!BasicUtils.isFastDoubleClick()) {
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						if (myRealTime2s != null && myRealTime2s.size() > 0) {
							MyRealTime2 info = myRealTime2s.get(position);
							// A blank-named cell opens MoreActivity and passes calendar_size as a
							// string. Any other cell becomes the selection, its trend is
							// requested, and the loading layer is shown until the 0x0301 case
							// hides it.
							if (info.getName().equals("") || info.getName() == null) {
								Intent intent = new Intent(getActivity(), MoreActivity.class);
								intent.putExtra("calendar_size", calendar_size+"");
								startActivity(intent);
							} else {
								timesPosition = position;
								getHistory(codes.get(timesPosition));
								fl_fragmen.setVisibility(View.VISIBLE);
							}
						} else {
							fl_fragmen.setVisibility(View.GONE);
							lin_jiazai_err.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});
		// The second page starts at cell 3, so a tap at grid position 1 selects cell 4. The check
		// that follows requires position + 3 < myRealTime2s.size().
		gv_home_grid2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!BasicUtils.isFastDoubleClick()) {
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						if (myRealTime2s != null && myRealTime2s.size() > 0) {
							if (position + 3 != myRealTime2s.size()
									&& position + 3 <= myRealTime2s.size()) {
								MyRealTime2 info = myRealTime2s
										.get(position + 3);
								if (info.getName().equals("") || info.getName() == null) {
									Intent intent = new Intent(getActivity(), MoreActivity.class);
									intent.putExtra("calendar_size", calendar_size+"");
									startActivity(intent);
								} else {
									timesPosition = position + 3;
									getHistory(codes.get(timesPosition));
									fl_fragmen.setVisibility(View.VISIBLE);
								}
							}
						} else {
							fl_fragmen.setVisibility(View.GONE);
							lin_jiazai_err.setVisibility(View.VISIBLE);
						}
					}

				}

			}
		});
		// The third page starts at cell 6, so grid position 2 maps to cell 8.
		gv_home_grid3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!BasicUtils.isFastDoubleClick()) {
					if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
						if (myRealTime2s != null && myRealTime2s.size() > 0) {
							if (position + 6 != myRealTime2s.size()
									&& position + 6 <= myRealTime2s.size()) {
								MyRealTime2 info = myRealTime2s
										.get(position + 6);
								if (info.getName().equals("") || info.getName() == null) {
									Intent intent = new Intent(getActivity(), MoreActivity.class);
									intent.putExtra("calendar_size", calendar_size+"");
									startActivity(intent);
								} else {
									timesPosition = position + 6;
									getHistory(codes.get(timesPosition));
									fl_fragmen.setVisibility(View.VISIBLE);
								}
							}
						} else {
							fl_fragmen.setVisibility(View.GONE);
							lin_jiazai_err.setVisibility(View.VISIBLE);
						}
					}

				}

			}
		});

		// rg2 is null until HeadView2 is built, so getDateTime runs before initView. This order
		// matters because the HeadView2 constructor reads dayOfWeek.
		if (rg2 == null) {
			getDateTime();
		}

		// initView runs only once, because xListView_market stays set after the first build.
		if (xListView_market == null) {
			initView();
		}

		// Loads the list for the tab that was selected; flag is 0 on the first run.
		if (flag == 0) {
			getImportantListData();
		} else if (flag == 1) {
			getWatchingListData();
		} else if (flag == 2) {
			getCalendarListData();
		}
		/** 获取重大信息（重要数据）  */
		getDetailsCalendarListData();
		
	}

	//日历（重大事件）
	private void getDetailsCalendarListData(){
		// The reply arrives as handler case 8, which stores the number of events in calendar_size
		// for the MoreActivity and DetailsActivity extras.
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			CalendarController.getList(time_nyr, calendarType, handler, 8);
		} else {
			Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
		}
	}
	
	/**
	 * Sets time_nyr to today as yyyy-MM-dd and parses today's weekday number from
	 * WhatDayUtil.getWeek. A non-numeric weekday string makes parseInt throw.
	 */
	private void getDateTime() {
		// 当前时间
		time_nyr = WhatDayUtil.getDate("yyyy-MM-dd");
		time_week = WhatDayUtil.getWeek();
		dayOfWeek = Integer.parseInt(time_week);
	}

	/**
	 * Builds seven day buttons in rg with 16 sp text and clicks today's button before the listener
	 * is attached, so the initial selection does not trigger a fetch.
	 */
	private void initView2() {
		rg = (RadioGroup) getView().findViewById(R.id.rg_nav_content);
		mInflater = LayoutInflater.from(App.getAppContext());
		rg.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) mInflater.inflate(
					R.layout.market_radiogroup_item, null);
			rb.setId(i + 1);
			rb.setText(tabTitle[i]);
			rb.setTextSize(16);
			rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg.addView(rb);
		}
		((RadioButton) rg.getChildAt(dayOfWeek - 1)).performClick();
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Calendar c = Calendar.getInstance();
				// Moves today by the distance between the tapped button and today. With dayOfWeek
				// 3 and checkedId 5, the date moves two days ahead.
				c.add(Calendar.DATE, checkedId - dayOfWeek);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				time_nyr = sdf.format(c.getTime());
				getCalendarListData();
			}
		});
	}

	/**
	 * Binds the top tab bar and list, adds the two header views, and wires scrolling, paging, item
	 * clicks and tab buttons. The chart and price views come from the cached root view, so init
	 * must have run first.
	 */
	private void initView() {
		linearLayout_three_buttons = (LinearLayout) getView().findViewById(
				R.id.linearLayout_three_buttons);
		important_view_line = getView().findViewById(R.id.important_view_line);
		view_line = getView().findViewById(R.id.view_line);
		tv_important = (Button) getView().findViewById(R.id.tv_important); // 重要
		tv_shidian = (Button) getView().findViewById(R.id.tv_shidian); // 实时
																			// 市场快讯
		tv_rili = (Button) getView().findViewById(R.id.tv_rili); // 日历
		btn_live = (TextView) getView().findViewById(R.id.btn_live); // 直播
		btn_live.setOnClickListener(this);

		refresh_btn = (Button) getView().findViewById(R.id.refresh_btn); // 刷新
		refresh_btn.setOnClickListener(this);

		xListView_market = (XListView) getView().findViewById(
				R.id.xListView_market);

		// HeadView2 sets its outer fields such as tv_important2 and linearLayout_time in its
		// constructor, so setTabSelection and the list loaders can be called only after this line.
		xListView_market.addHeaderView(new HeadView(getActivity()));
		xListView_market.addHeaderView(new HeadView2(getActivity()));
		// Pulling down does nothing; refresh_btn reloads instead, and pulling up loads the next
		// page.
		xListView_market.setPullLoadEnable(true);
		xListView_market.setPullRefreshEnable(false);
		xListView_market.setOnScrollListener(new OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				list_item_position = firstVisibleItem;
				// The top copy of the tab bar appears once the second header has scrolled to the
				// top, and hides again when the user scrolls back.
				if (firstVisibleItem >= 2) {
					linearLayout_three_buttons.setVisibility(View.VISIBLE);
				} else {
					linearLayout_three_buttons.setVisibility(View.GONE);
				}
			}
		});
		xListView_market.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (flag == 0) {
					if (important_News_Lists != null) {
						if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
							// Page number = size / 20 + 1 for full lists: 40 items request page 3.
							// A list under 20 items requests size / 20 + 2, so 15 items request
							// page 2. The reply arrives as handler case 2.
							if (important_News_Lists.size() >= 20) {
								NewsController.getImportantList(
										type_Important, important_News_Lists
												.size() / 20 + 1, 20, handler,
										2);
							} else {
								NewsController.getImportantList(
										type_Important, important_News_Lists
												.size() / 20 + 2, 20, handler,
										2);
							}
						} else {
							Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
							xListView_market.stopLoadMore();
						}
					}
				} else if (flag == 1) {
					if (news_Lists != null) {
						if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
							if (news_Lists.size() >= 20) {
								// Same page arithmetic for the live feed; the reply arrives as
								// handler case 5.
								NewsController.getNewsList(type_Watching,
										news_Lists.size() / 20 + 1, 20,
										handler, 5);
							} else {
								NewsController.getNewsList(type_Watching,
										news_Lists.size() / 20 + 2, 20,
										handler, 5);
							}
						} else {
							Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
							xListView_market.stopLoadMore();
						}
					}
				} else if (flag == 2) {
					// The calendar has no paging, so load-more ends at once.
					Utils.initToast(App.getAppContext(), "没有更多数据！");
					xListView_market.stopLoadMore();
				}
			}
		});
		xListView_market.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Data rows start at list position 3, so position 3 maps to list index 0 and
				// positions up to 2 are ignored.
				if (position > 2) {
					if (flag == 0) {// 重要
						if (important_News_Lists != null
								&& important_News_Lists.size() > 0) {
							// Important items open the article by News_ReferUrl; items without a
							// URL do nothing.
							String url = important_News_Lists.get(
									position - 3).getNews_ReferUrl();
							if (url != null && !"".equals(url)) {
								Intent intent = new Intent();
								intent.putExtra(
										"News_ReferUrl",
										important_News_Lists.get(
												position - 3)
												.getNews_ReferUrl());
								intent.setClass(getActivity(),
										NewsNewTextActivity.class);
								getActivity().startActivity(intent);
							}
						}
						// flag ==1 实时
					} else if (flag == 1) {
						if (news_Lists != null && news_Lists.size() > 0) {
							String url = news_Lists.get(position - 3)
									.getArt_Code();
							if (url != null && !"".equals(url)) {
								Intent intent = new Intent();
								// Live items pass their art code under the same extra key,
								// together with the item itself.
								intent.putExtra("News_ReferUrl", news_Lists.get(position-3).getArt_Code());
								intent.putExtra("news_list", news_Lists.get(position-3) );
								intent.setClass(getActivity(), NewsNewTextActivity.class);
								getActivity().startActivity(intent);
								// Cleared so the resume that follows the article does not refetch
								// the live list.
								flag_w = false;
							}
						}
					}
				}
			}
		});
		tv_important.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-enables load-more, which the other tabs switch off, and sets flag after the
				// request has started; the handler reply arrives later on the main thread.
				xListView_market.setPullLoadEnable(true);
				xListView_market.removeFooterView(0);
				setTabSelection(0);
				getImportantListData();
				flag = 0;
			}
		});
		tv_shidian.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(1);
				getWatchingListData();
				flag = 1;
			}
		});
		tv_rili.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the click to the header's calendar button, so the date-row reset in
				// dorgreset runs from both bars.
				tv_rili2.performClick();// 同列表里的日历
			}
		});

		// top
		tv_times = (TimesView) view.findViewById(R.id.tv_times);
		// Hint shown instead of the chart when the user has no codes; the text comes from an HTML
		// string resource.
		tv_zuihou = (TextView) view.findViewById(R.id.tv_zuihou);
		String exchange = getResources().getString(R.string.exchange_txt_hint);
		tv_zuihou.setText(Html.fromHtml(exchange));
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_times.setOnClickListener(this);
		tv_zuihou.setOnClickListener(this);
		// The important tab is styled as selected from the start, matching flag = 0.
		setTabSelection(0);
	}

	/**
	 * Online, requests page 1 with 20 items as handler case 0. Offline, shows the JSON that cases
	 * 0 and 1 saved under news_important_json; if nothing was saved, the list keeps its current
	 * adapter.
	 */
	private void getImportantListData() {
		linearLayout_time.setVisibility(View.GONE);
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			NewsController.getImportantList(type_Important, 1, 20, handler, 0);
		} else {
			Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			String result1 = NewsController.getFNewsJson(App.getAppContext(),
					"news_important_json");

			important_News_Lists = JsonUtil.getImportantList(result1);
			if (important_News_Lists != null && important_News_Lists.size() > 0) {
				imp_Adapter = new Important_Adapter(App.getAppContext(),
						important_News_Lists);
				xListView_market.setAdapter(imp_Adapter);
			}
		}
	}

	/**
	 * Online, requests page 1 of the live feed as handler case 3. Offline, it falls back to the
	 * JSON saved under news_zxcj_json.
	 */
	private void getWatchingListData() {
		linearLayout_time.setVisibility(View.GONE);
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			NewsController
					.getNewsList(type_Watching, 1, 20, handler, 3);
		} else {
			Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
			String result1 = NewsController.getFNewsJson(App.getAppContext(),
					"news_zxcj_json");
			news_Lists = JsonUtil.getNewsList(result1);
			if (news_Lists != null && news_Lists.size() > 0) {
				news_adapter = new WatchingAdapter(App.getAppContext(),
						news_Lists);
				xListView_market.setAdapter(news_adapter);
			}
		}
	}

	/**
	 * Shows the date row and requests the calendar for time_nyr as handler case 6, falling back
	 * offline to the JSON saved under Calendar_cjrl_json.
	 */
	private void getCalendarListData() {
		linearLayout_time.setVisibility(View.VISIBLE);
		if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
			CalendarController.getList(time_nyr, calendarType, handler, 6);
		} else {
			Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			String result = CalendarController.getCalendarJson(
					App.getAppContext(), "Calendar_cjrl_json");
			calendars = JsonUtil.getCalendarList(result);
			if (calendars != null && calendars.size() > 0) {
				adapter_calendar = new CalendarAdapter(App.getAppContext(),
						calendars);
				xListView_market.setAdapter(adapter_calendar);
			}
		}
	}

	/**
	 * On resume, refetches the live or calendar tab only from the second resume on that tab
	 * onward, only when online, and only when Utils.getTimeUnix approves the key with 10. Cases 3
	 * and 6 stamp those keys through setTimeUnix.
	 */
	private void doResume() {
		if (flag == 1) {
			if (flag_w && NetworkUtil.isNetworkConnected(App.getAppContext())) {
				// This local flag hides the tab field of the same name inside the block.
				boolean flag = Utils.getTimeUnix(App.getAppContext(),
						"news_zxcj", 10);
				if (flag) {
					if (news_Lists != null) {
						NewsController
								.getNewsList(type_Watching, 1, 20, handler, 3);
					}
				}
			}
			flag_w = true;
		} else if (flag == 2) {
			if (flag_c && NetworkUtil.isNetworkConnected(App.getAppContext())) {
				boolean flag = Utils.getTimeUnix(App.getAppContext(),
						"calendar_cjrl", 10);
				if (flag) {
					if (calendars != null) {
						if (calendars != null) {
							CalendarController.getList(time_nyr, calendarType, handler, 6);
						}
					}
				}
			}
			flag_c = true;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that onActivityCreated registered on the same activity.
		Log.i("Test", "我走了==" + "onDestroy方法");
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onResume() {
		Log.i("Test", "我走了==" + "onResume方法");
		super.onResume();
		// MobclickAgent page tracking starts here and ends in onPause.
		MobclickAgent.onPageStart("MarketFragment");
		// Codes and cells are reloaded on every resume, so the grid always starts from
		// MarketUtil's current code list.
		codes = MarketUtil.getDefaultCode(getActivity());
		myRealTime2s = MarketUtil.getMyRealRimes(codes, getActivity());

		if (homeTopAdapter != null) {
			homeTopAdapter.setoldTypeEntities(myRealTime2s);
		}
		if (homeTopAdapter1 != null) {
			homeTopAdapter1.setoldTypeEntities(myRealTime2s);
		}
		if (homeTopAdapter2 != null) {
			homeTopAdapter2.setoldTypeEntities(myRealTime2s);
		}
		// With codes, the chart and price are shown and both quote requests go out. Without codes,
		// the hint and iv_zuihou, which opens MoreActivity, replace the chart.
		if (codes != null && codes.size() > 0) {
			getTopValues();
			getMainData();
			tv_times.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			tv_zuihou.setVisibility(View.GONE);
			iv_zuihou.setVisibility(View.GONE);
		} else {
			tv_zuihou.setVisibility(View.VISIBLE);
			tv_times.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			iv_zuihou.setVisibility(View.VISIBLE);
		}
		showViewPager();
		// Runs the timed refetch for the selected tab.
		doResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MarketFragment");
	}

	private void doResumeView() {
		// Repeats the list-loading tail of onActivityCreated without re-registering the receiver
		// or rewiring the grids; doRefresh uses it.
		if (rg2 == null) {
			getDateTime();
		}
		if (xListView_market == null) {
			initView();
		}
		if (flag == 0) {
			getImportantListData();
		} else if (flag == 1) {
			getWatchingListData();
		} else if (flag == 2) {
			getCalendarListData();
		}
	}

	/**
	 * 获取实时数据
	 */
	public void getTopValues() {
		// Marks this request so its 0x0201 reply appends one blank-named cell, then packs every
		// code into a 0x0201 request.
		isGetTopValues = true;
		List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();
		for (int i = 0; i < codes.size(); i++) {
			MCodeByte codeByte = new MCodeByte();
			CodeEntity codeEntity = codes.get(i);
			// Each code's bytes are copied into a fixed six-byte array and its type is converted
			// to bytes; both fields go into MCodeByte.
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(codeEntity
					.getCode().getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte(codeEntity
					.getM_code_type());
			mCodeBytes.add(codeByte);
		}
		// Sent to the service action rather than delivered directly. The "action" extra names this
		// fragment's receiver action, and "type" 1 and "bytes_package" carry the packet.
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		byte[] mybyte = Tcp_Conn_Controller.realPackage(mCodeBytes,
				(short) 0x0201);
		intent.putExtra("action", ConstUtils.BORDCAS_MARKET_FRAGMENT);
		intent.putExtra("bytes_package", mybyte);
		getActivity().sendBroadcast(intent);

	}

	/**
	 * Builds a trend request for one code with Tcp_Conn_Controller.TrendPackage and broadcasts it
	 * the same way as getTopValues. The 0x0301 case draws only a reply whose code matches
	 * codes[timesPosition].
	 */
	public void getHistory(CodeEntity codeEntity) {
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		byte[] mybyte = Tcp_Conn_Controller.TrendPackage(
				codeEntity.getM_code_type(), codeEntity.getCode());
		intent.putExtra("action", ConstUtils.BORDCAS_MARKET_FRAGMENT);
		intent.putExtra("bytes_package", mybyte);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Same packing as getTopValues but with type 0x0A01, which the receiver's push case handles,
	 * and without setting isGetTopValues.
	 */
	public void getMainData() {
		List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();
		for (int i = 0; i < codes.size(); i++) {
			MCodeByte codeByte = new MCodeByte();
			CodeEntity codeEntity = codes.get(i);
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(codeEntity
					.getCode().getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte(codeEntity
					.getM_code_type());
			mCodeBytes.add(codeByte);
		}
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		byte[] mybyte2 = Tcp_Conn_Controller.realPackage(mCodeBytes,
				(short) 0x0A01);
		intent.putExtra("action", ConstUtils.BORDCAS_MARKET_FRAGMENT);
		intent.putExtra("bytes_package", mybyte2);
		getActivity().sendBroadcast(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the root view once and keeps it in a field. A kept view may still be attached
		// to the previous container, so it is detached before being returned; init runs only the
		// first time, while mViewPager is null.
		Log.i("Test", "===我走了===" + "onCreateView方法");
		if (view == null) {
			view = inflater.inflate(R.layout.market_fragment, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		if (mViewPager == null) {
			init();
		}
		return view;
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// Binds the title row, loading layer and error row, the three page dots and the three grid
		// pages. Every page inflates the same viewpager_item1 layout, so each has its own gv_home
		// grid.
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		tv_more.setOnClickListener(this);
		fl_fragmen = (FrameLayout) view.findViewById(R.id.fl_fragmen);
		lin_jiazai_err = (LinearLayout) view.findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) view.findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);

		// 点的list,添加点
		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.dot_1));
		dots.add(view.findViewById(R.id.dot_2));
		dots.add(view.findViewById(R.id.dot_3));

		LayoutInflater lf = LayoutInflater.from(App.getAppContext());
		view1 = lf.inflate(R.layout.viewpager_item1, null);
		view2 = lf.inflate(R.layout.viewpager_item1, null);
		view3 = lf.inflate(R.layout.viewpager_item1, null);

		mViewPager = (ViewPager) view.findViewById(R.id.vp);
		gv_home = (GridView) view1.findViewById(R.id.gv_home);
		iv_zuihou = (ImageView) view1.findViewById(R.id.iv_zuihou);
		gv_home_grid2 = (GridView) view2.findViewById(R.id.gv_home);
		gv_home_grid3 = (GridView) view3.findViewById(R.id.gv_home);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 点滑动变色
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
				dots.get(position).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void showViewPager() {
		// Chooses the number of pages from the number of cells at three per page: up to 3 cells
		// give one page, 4 to 6 give two, and 7 to 9 give three. With 10 or more cells no branch
		// adds a page, so viewList stays empty.
		viewList.clear();
		myRealTimeList.clear();
		myRealTimeList.addAll(myRealTime2s);
		if (myRealTimeList.size() < 4) {
			viewList.add(view1);
			if (homeTopAdapter != null) {
				homeTopAdapter.notifyDataSetChanged();
			} else {
				// The first call, when no adapter exists yet, reloads codes and cells from
				// MarketUtil before the page-1 adapter is built on myRealTimeList.
				codes = MarketUtil.getDefaultCode(getActivity());
				myRealTime2s = MarketUtil.getMyRealRimes(codes, getActivity());
				myRealTimeList.clear();
				myRealTimeList.addAll(myRealTime2s);
				homeTopAdapter = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 1);
				gv_home.setAdapter(homeTopAdapter);
			}
		
			// With a single page, the dots for pages 2 and 3 are hidden.
			dots.get(1).setVisibility(View.GONE);
			dots.get(2).setVisibility(View.GONE);
		}else if (myRealTimeList.size() < 7 && myRealTimeList.size() > 3) {
			viewList.add(view1);
			if (homeTopAdapter != null) {
				homeTopAdapter.notifyDataSetChanged();
			} else {
				homeTopAdapter = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 1);
				gv_home.setAdapter(homeTopAdapter);
			}

			viewList.add(view2);
			if (homeTopAdapter1 != null) {
				homeTopAdapter1.notifyDataSetChanged();
			} else {
				// The last constructor argument is the page number, 1 to 3, matching the grid the
				// adapter is set on.
				homeTopAdapter1 = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 2);
				gv_home_grid2.setAdapter(homeTopAdapter1);
			}
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.GONE);
		} else if (myRealTimeList.size() > 6 && myRealTimeList.size() < 10) {
			viewList.add(view1);
			if (homeTopAdapter != null) {
				homeTopAdapter.notifyDataSetChanged();
			} else {
				homeTopAdapter = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 1);
				gv_home.setAdapter(homeTopAdapter);
			}

			viewList.add(view2);
			if (homeTopAdapter1 != null) {
				homeTopAdapter1.notifyDataSetChanged();
			} else {
				homeTopAdapter1 = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 2);
				gv_home_grid2.setAdapter(homeTopAdapter1);
			}

			viewList.add(view3);
			if (homeTopAdapter2 != null) {
				homeTopAdapter2.notifyDataSetChanged();
			} else {
				homeTopAdapter2 = new HomeTopAdapter(App.getAppContext(),
						myRealTimeList, 3);
				gv_home_grid3.setAdapter(homeTopAdapter2);
			}
			dots.get(1).setVisibility(View.VISIBLE);
			dots.get(2).setVisibility(View.VISIBLE);
		}
		// The first call creates the pager adapter; later calls hand it the refilled viewList and
		// notify it so the page count can change.
		if (adapter == null) {
			adapter = new ViewPagerAdapter(viewList);
			mViewPager.setAdapter(adapter);
		} else {
			adapter.setMoreView(viewList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示重要，1表示实时，2表示日历
	 */
	private void setTabSelection(int index) {
		// Resets both tab bars, then colours the chosen tab in both the top bar and the header
		// bar. The divider lines are hidden only for the live tab, and the important-only lines
		// appear only for tab 0.
		clearSelection();
		switch (index) {
		case 0:
			view_line2.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			important_view_line.setVisibility(View.VISIBLE);
			important_view_line2.setVisibility(View.VISIBLE);
			tv_important.setTextColor(Color.parseColor("#fd7006"));
			tv_important.setBackgroundColor(Color.parseColor("#ffffff"));
			xListView_market.setBackgroundColor(Color.parseColor("#ffffff"));

			tv_important2.setTextColor(Color.parseColor("#fd7006"));
			tv_important2.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			view_line2.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			important_view_line.setVisibility(View.GONE);
			important_view_line2.setVisibility(View.GONE);
			tv_shidian.setTextColor(Color.parseColor("#fd7006"));
			tv_shidian.setBackgroundColor(Color.parseColor("#ffffff"));
			xListView_market.setBackgroundColor(Color.parseColor("#f4f4f4"));

			tv_shidian2.setTextColor(Color.parseColor("#fd7006"));
			tv_shidian2.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			view_line2.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			important_view_line.setVisibility(View.GONE);
			important_view_line2.setVisibility(View.GONE);
			tv_rili.setTextColor(Color.parseColor("#fd7006"));
			tv_rili.setBackgroundColor(Color.parseColor("#ffffff"));
			xListView_market.setBackgroundColor(Color.parseColor("#f4f4f4"));

			tv_rili2.setTextColor(Color.parseColor("#fd7006"));
			tv_rili2.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		}
	}

	private void clearSelection() {
		// Gives all six tab buttons, three in the top bar and three in the header, the unselected
		// colours and resets the list background to white.
		tv_important.setTextColor(Color.parseColor("#333333"));
		tv_important.setBackgroundColor(Color.parseColor("#f4f4f4"));
		tv_shidian.setTextColor(Color.parseColor("#333333"));
		tv_shidian.setBackgroundColor(Color.parseColor("#f4f4f4"));
		tv_rili.setTextColor(Color.parseColor("#333333"));
		tv_rili.setBackgroundColor(Color.parseColor("#f4f4f4"));
        xListView_market.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_important2.setTextColor(Color.parseColor("#333333"));
		tv_important2.setBackgroundColor(Color.parseColor("#f4f4f4"));
		tv_shidian2.setTextColor(Color.parseColor("#333333"));
		tv_shidian2.setBackgroundColor(Color.parseColor("#f4f4f4"));
		tv_rili2.setTextColor(Color.parseColor("#333333"));
		tv_rili2.setBackgroundColor(Color.parseColor("#f4f4f4"));
	}

	// ViewPager适配器
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * showViewPager always passes the same viewList field, both to the constructor and to
		 * setMoreView, so this list and the outer viewList are one object.
		 */
		List<View> myViewList;

		public ViewPagerAdapter(List<View> vList) {
			this.myViewList = vList;
		}

		public void setMoreView(List<View> list) {
			this.myViewList = list;
		}

		@Override
		public int getCount() {
			return myViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
			// notifyDataSetChanged, so a change in page count shows up.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Attaches the page taken from the outer viewList and returns it as the key;
			// isViewFromObject then matches the page by identity.
			view.addView(viewList.get(position));
			return myViewList.get(position);
		}
	}

	// 头部一
	private class HeadView extends RelativeLayout {
		/**
		 * The first list header; it only inflates activity_market_listview_head1 into itself.
		 */
		private Context mContext;

		public HeadView(Context context) {
			super(context);
			mContext = context;
			inflate(context, R.layout.activity_market_listview_head1, this);
	   }
	}

	// 头部二
	private class HeadView2 extends RelativeLayout {
		/**
		 * The second list header inflates the tab bar and date row and stores its views in the
		 * outer fields, so it has to be built after getDateTime has set dayOfWeek.
		 */
		private Context mContext;

		public HeadView2(Context context) {
			super(context);
			mContext = context;
			inflate(context, R.layout.activity_market_listview_head2, this);

			linearLayout_three_buttons2 = (LinearLayout) findViewById(R.id.linearLayout_three_buttons);
			linearLayout_time = (LinearLayout) findViewById(R.id.linearLayout_time);
			important_view_line2 = findViewById(R.id.important_view_line);
			view_line2 = findViewById(R.id.view_line);
			tv_important2 = (Button) findViewById(R.id.tv_important); // 重要
			tv_shidian2 = (Button) findViewById(R.id.tv_shidian); // 实时 市场快讯
			tv_rili2 = (Button) findViewById(R.id.tv_rili); // 日历
			rg2 = (RadioGroup) findViewById(R.id.rg_nav_content);
			mInflater = LayoutInflater.from(App.getAppContext());
			rg2.removeAllViews();
			for (int i = 0; i < tabTitle.length; i++) {
				rb2 = (RadioButton) mInflater.inflate(
						R.layout.market_radiogroup_item, null);
				rb2.setId(i + 1);
				rb2.setText(tabTitle[i]);
				rb2.setTextSize(14);
				rb2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT));
				rg2.addView(rb2);
				// Today's button is labelled "今天" instead of its weekday name.
				if (dayOfWeek - 1 == i) {
					rb2.setText("今天");
				}
			}
			((RadioButton) rg2.getChildAt(dayOfWeek - 1)).performClick();
			rg2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Acts only after dorgreset has confirmed that the stored weekday is still
					// today; until the calendar tab has been clicked once, dayOfWeek2 is 0 and
					// taps on days are ignored.
					if (dayOfWeek2 == dayOfWeek) {
						Calendar c = Calendar.getInstance();
						c.add(Calendar.DATE, checkedId - dayOfWeek);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						time_nyr = sdf.format(c.getTime());
						getCalendarListData();
					}

				}
			});
			tv_important2.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing footer index 0 and re-enabling load-more undoes the changes that
					// the live and calendar tabs make to the footer.
					xListView_market.setPullLoadEnable(true);
					xListView_market.removeFooterView(0);
					setTabSelection(0);
					getImportantListData();
					flag = 0;
				}
			});
			tv_shidian2.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabSelection(1);
					getWatchingListData();
					flag = 1;
				}
			});
			tv_rili2.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks for a date change before the fetch, so time_nyr and the day buttons
					// are current when getCalendarListData runs.
					dorgreset();
					setTabSelection(2);
					getCalendarListData();
					flag = 2;
				}
			});
		}

		// 日期变化后重建星期选项
		protected void dorgreset() {
			// Rebuilds the day buttons only when the weekday has changed since getDateTime. The
			// performClick below fires the rg2 listener while dayOfWeek2 still differs from
			// dayOfWeek, so it does not fetch; getDateTime then brings dayOfWeek and time_nyr up
			// to today.
			time_week2 = WhatDayUtil.getWeek();
			dayOfWeek2 = Integer.parseInt(time_week2);
			if (dayOfWeek2 != dayOfWeek) {
				rg2.removeAllViews();
				for (int i = 0; i < tabTitle.length; i++) {
					rb2 = (RadioButton) mInflater.inflate(
							R.layout.market_radiogroup_item, null);
					rb2.setId(i + 1);
					rb2.setText(tabTitle[i]);
					rb2.setTextSize(14);
					rb2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
					rg2.addView(rb2);
					if (dayOfWeek2 - 1 == i) {
						rb2.setText("今天");
					}
				}
				((RadioButton) rg2.getChildAt(dayOfWeek2 - 1)).performClick();
				getDateTime();
			}
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_times:
			// Opens DetailsActivity for the selected cell. Offline, it only warns and still
			// continues; it returns when the selected cell lacks a max, min or open price.
			if (!BasicUtils.isFastDoubleClick()) {
				if (!NetworkUtil.isNetworkConnected(App.getAppContext())) {
					Toast.makeText(App.getAppContext(), "请检查网络！！",
							Toast.LENGTH_SHORT).show();
				}
				if (codes == null || codes.equals("")) {
					return;
				}
				if (myRealTime2s != null && myRealTime2s.size() > 0) {
					if (timesPosition != myRealTime2s.size()
							&& timesPosition <= myRealTime2s.size()) {
						if (myRealTime2s.get(timesPosition).getM_lMaxPrice() == null
								|| myRealTime2s.get(timesPosition)
										.getM_lMinPrice() == null
								|| myRealTime2s.get(timesPosition).getM_lOpen() == null) {
							return;
						}
						Intent intent2 = new Intent(getActivity(),
								DetailsActivity.class);
						intent2.putExtra("code", myRealTime2s.get(timesPosition)
								.getCode());
						intent2.putExtra("code_type", myRealTime2s.get(
								timesPosition).getM_codeType());
						intent2.putExtra("name", myRealTime2s.get(timesPosition)
								.getName());
						// preclose is the raw previous close divided by the cell's price-unit
						// string. For example, 2345600 with a unit of "1000" gives 2345.6; the raw
						// value is also sent under m_lPreClose1.
						intent2.putExtra("preclose", myRealTime2s.get(
								timesPosition).getM_lPreClose1()
								/ Double.parseDouble(myRealTime2s.get(
										timesPosition).getPriceunit()));
						intent2.putExtra("open_close_time", myRealTime2s.get(
								timesPosition).getOpen_close_time());
						intent2.putExtra("m_lPreClose1", myRealTime2s.get(
								timesPosition).getM_lPreClose1());
						intent2.putExtra("m_lNewPrice", myRealTime2s.get(
								timesPosition).getM_lNewPrice());
						intent2.putExtra("index", "200");
						intent2.putExtra("calendar_size", calendar_size+"");
						startActivity(intent2);
					}
				}
			}

			break;
			
		case R.id.tv_zuihou:
			Toast.makeText(App.getAppContext(), "请点击上方按钮！！", Toast.LENGTH_SHORT)
					.show();
			break;
			
		case R.id.tv_jiazai_icon:// 加载失败
			// Retry from the error row: when cells exist, the loading layer is shown again and the
			// selected trend is requested.
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				if (myRealTime2s != null && myRealTime2s.size() > 0) {
					fl_fragmen.setVisibility(View.VISIBLE);
					lin_jiazai_err.setVisibility(View.GONE);
					getHistory(codes.get(timesPosition));
				} else {
					lin_jiazai_err.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(App.getAppContext(), "请检查当前网络连接！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_more:
			if (!BasicUtils.isFastDoubleClick()) {
				Intent intent = new Intent(getActivity(), MoreActivity.class);
				intent.putExtra("calendar_size", calendar_size+"");
				startActivity(intent);
			}
			break;
		case R.id.btn_live:
			Intent intent4 = new Intent(getActivity(), LiveActivity.class);
			startActivity(intent4);
			break;
		case R.id.refresh_btn:
			doRefresh();
			break;
		case R.id.iv_zuihou:// 加载失败-点击自选
			// Uses BasicUtils.addFastDoubleClick, where the other buttons use isFastDoubleClick.
			if (!BasicUtils.addFastDoubleClick()) {
				Intent intent3 = new Intent(getActivity(), MoreActivity.class);
				intent3.putExtra("calendar_size", calendar_size+"");
				startActivity(intent3);
			}

			break;
		}
	}

	private void doRefresh() {
		// Reloads page 1 of the current tab with a separate handler case: 1 for important news and
		// 4 for the live feed, so the reply shows "数据更新成功！".
		if (flag == 0) {
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				NewsController.getImportantList(type_Important, 1, 20, handler,
						1);
			} else {
				Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			}
		} else if (flag == 1) {
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				NewsController.getNewsList(type_Watching, 1, 20, handler, 4);
			} else {
				Utils.initToast(App.getAppContext(), "请检查当前网络连接！");
			}
		} else if (flag == 2) {
			if (NetworkUtil.isNetworkConnected(App.getAppContext())) {
				// doResumeView already requests the calendar as case 6, and this call requests it
				// again as case 7, so both replies reach the handler.
				doResumeView();
				CalendarController.getList(time_nyr, calendarType, handler, 7);
				xListView_market.setPullLoadEnable(false);
			} else {
				Utils.initToast(App.getAppContext(), "请检查您的网络连接！");
			}
		}
	}
	
	/**
	 * Receives every news and calendar reply on the main thread. msg.what is the last argument
	 * passed to the controller call, and msg.obj holds the JSON text.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// First page of important news. A non-empty result is saved as the offline copy
				// and replaces the adapter.
				String result0 = msg.obj.toString();
				important_News_Lists = JsonUtil.getImportantList(result0);
				if (important_News_Lists != null
						&& important_News_Lists.size() > 0) {
					NewsController.setNewsJson(App.getAppContext(),
							"news_important_json", result0);
					imp_Adapter = new Important_Adapter(App.getAppContext(),
							important_News_Lists);
					xListView_market.setAdapter(imp_Adapter);
					// When the user had scrolled at all, the list is put back at position 2 so the
					// new adapter does not jump to the top.
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				break;

			// Same as case 0 plus a success toast, after which load-more is switched back on.
			case 1:
				String result1 = msg.obj.toString();
				important_News_Lists = JsonUtil.getImportantList(result1);
				if (important_News_Lists != null
						&& important_News_Lists.size() > 0) {
					NewsController.setNewsJson(App.getAppContext(),
							"news_important_json", result1);
					imp_Adapter = new Important_Adapter(App.getAppContext(),
							important_News_Lists);
					xListView_market.setAdapter(imp_Adapter);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.initToast(App.getAppContext(), "数据更新成功！");
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				xListView_market.setPullLoadEnable(true);
				xListView_market.removeFooterView(DensityUtil.dip2px(getActivity(), 60));
				break;

			case 2:// 加载更多
				// A full page of 20 is appended and more pages are allowed. A shorter page is
				// appended too, but it ends paging and removes the footer. A null parse result
				// only shows a toast.
				String result2 = msg.obj.toString();
				List<Important_News> important_list2 = JsonUtil
						.getImportantList(result2);
				if (important_list2 != null) {// 有数据
					if (important_list2.size() >= 20) {
						important_News_Lists.addAll(important_list2);
						imp_Adapter.setNews_Lists(important_News_Lists);
						imp_Adapter.notifyDataSetChanged();
					} else {
						important_News_Lists.addAll(important_list2);
						imp_Adapter.setNews_Lists(important_News_Lists);
						imp_Adapter.notifyDataSetChanged();
						Utils.initToast(App.getAppContext(), "没有更多数据！");
						xListView_market.setPullLoadEnable(false);
						xListView_market.removeFooterView(1);
					}
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				xListView_market.stopLoadMore();
				break;

			case 3:// 有数据
				// First page of the live feed. It stamps news_zxcj so doResume can judge when to
				// refetch, and load-more is switched off after it.
				String result3 = msg.obj.toString();
				news_Lists = JsonUtil.getNewsList(result3);
				if (news_Lists != null && news_Lists.size() > 0) {
					NewsController.setNewsJson(App.getAppContext(),
							"news_zxcj_json", result3);
					news_adapter = new WatchingAdapter(App.getAppContext(),
							news_Lists);
					xListView_market.setAdapter(news_adapter);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.setTimeUnix(App.getAppContext(), "news_zxcj");
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				xListView_market.setPullLoadEnable(false);
				xListView_market.removeFooterView(1);
				break;

			case 4:// 有数据 --- 点击实时刷新
				// Live refresh from refresh_btn: same as case 3 plus a success toast.
				String result4 = msg.obj.toString();
				news_Lists = JsonUtil.getNewsList(result4);
				if (news_Lists != null && news_Lists.size() > 0) {
					NewsController.setNewsJson(App.getAppContext(),
							"news_zxcj_json", result4);
					news_adapter = new WatchingAdapter(App.getAppContext(),
							news_Lists);
					xListView_market.setAdapter(news_adapter);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.setTimeUnix(App.getAppContext(), "news_zxcj");
					Utils.initToast(App.getAppContext(), "数据更新成功！");
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				xListView_market.setPullLoadEnable(false);
				xListView_market.removeFooterView(1);
				xListView_market.removeFooterView(DensityUtil.dip2px(getActivity(), 60));
				break;

			case 5:// 实时加载更多
				// Live load-more appends any non-empty page; an empty page ends paging. Unlike
				// case 2, there is no size-20 threshold.
				String result5 = msg.obj.toString();
				List<News_List> news_Lists1 = JsonUtil.getNewsList(result5);
				if (news_Lists1 != null) {// 请求到数据
					if (news_Lists1.size() > 0) {
						news_Lists.addAll(news_Lists1);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					} else {
						Utils.initToast(App.getAppContext(), "没有更多数据！");
						xListView_market.setPullLoadEnable(false);
						xListView_market.removeFooterView(1);
					}
				} else {
					Utils.initToast(App.getAppContext(), "请求数据失败！");
				}
				xListView_market.stopLoadMore();
				break;

			case 6:// 财经日历
				// The calendar adapter is replaced even when the parse result is empty, so the
				// previous day's rows disappear. Only a non-empty result is saved and
				// time-stamped.
				String result6 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result6);
				if (calendars != null && calendars.size() > 0) {
					adapter_calendar = new CalendarAdapter(App.getAppContext(),
							calendars);
					xListView_market.setAdapter(adapter_calendar);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.setTimeUnix(App.getAppContext(), "calendar_cjrl");
					CalendarController.setCalendarJson(App.getAppContext(),
							"Calendar_cjrl_json", result6);
				} else {
					adapter_calendar = new CalendarAdapter(App.getAppContext(),
							calendars);
					xListView_market.setAdapter(adapter_calendar);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.initToast(App.getAppContext(), "暂无财经日历数据！");
				}
				xListView_market.setPullLoadEnable(false);
				xListView_market.removeFooterView(1);
				break;

			case 7:// 财经日历-刷新
				// Calendar refresh: same as case 6 with a success toast, and the saved copy is
				// written before the adapter is replaced.
				String result7 = msg.obj.toString();
				calendars = JsonUtil.getCalendarList(result7);
				if (calendars != null && calendars.size() > 0) {
					CalendarController.setCalendarJson(App.getAppContext(),
							"Calendar_cjrl_json", result7);
					adapter_calendar = new CalendarAdapter(App.getAppContext(),
							calendars);
					xListView_market.setAdapter(adapter_calendar);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.initToast(App.getAppContext(), "数据更新成功！");
					Utils.setTimeUnix(App.getAppContext(), "calendar_cjrl");
				} else {
					adapter_calendar = new CalendarAdapter(App.getAppContext(),
							calendars);
					xListView_market.setAdapter(adapter_calendar);
					if (list_item_position >= 1) {
						xListView_market.setSelection(2);
					}
					Utils.initToast(App.getAppContext(), "暂无财经日历数据！");
				}
				xListView_market.setPullLoadEnable(false);
				xListView_market.removeFooterView(1);
				break;

			case 8://重大事件（附言）
				// Only the number of events is kept; it is forwarded as calendar_size in the
				// extras of the screens this fragment opens.
				String result8 = msg.obj.toString();
				calendar_list = JsonUtil.getImportanceCalendarList(result8);
				if(calendar_list!=null){
					calendar_size = calendar_list.size();
				}
				break;
				
			}
		}

	};

	private TextView tv_title_name;

	/**
	 * Short countdown that the 0x0A01 case uses to refresh the grid adapters from onTick rather
	 * than inside the receiver.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Drops the fragment's reference to this timer without cancelling it, then hands the
			// current cells to every adapter and notifies it.
			count = null;
			if (homeTopAdapter != null) {
				homeTopAdapter.setoldTypeEntities(myRealTime2s);
				homeTopAdapter.notifyDataSetChanged();
			}
			if (homeTopAdapter1 != null) {
				homeTopAdapter1.setoldTypeEntities(myRealTime2s);
				homeTopAdapter1.notifyDataSetChanged();
			}
			if (homeTopAdapter2 != null) {
				homeTopAdapter2.setoldTypeEntities(myRealTime2s);
				homeTopAdapter2.notifyDataSetChanged();
			}
		}
	}
}
