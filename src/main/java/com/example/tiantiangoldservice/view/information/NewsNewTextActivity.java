/*
 * Shows the full text of one news article. The launching Intent carries the request URL and an
 * optional list entry. FlashController fetches the article, and the handler parses the reply into
 * flash_News and loads its HTML into the WebView. When that page finishes, the WebViewClient fills
 * the title, source and date views from the same flash_News and hides the loading overlay, so the
 * handler must store flash_News before it starts the page load. With no network, or a reply
 * without an article code, the retry panel rel_jiazai_erro appears, and clicking it repeats the
 * request.
 */
package com.example.tiantiangoldservice.view.information;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.FlashController;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.entity.information.Flash_News;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.information.AsyncBitmapLoader;
import com.example.tiantiangoldservice.util.information.ImageCallBack;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 新闻正文/新闻详细
 */

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class NewsNewTextActivity extends Activity implements View.OnClickListener {

	private WebView webview;
	// Set by each what-0 message in the handler and read afterwards by onPageFinished for the
	// header fields.
	private Flash_News flash_News;
	// Entry passed in the Intent under "news_list"; when absent the handler builds one from the
	// fetched article.
	private News_List news_List;
	private MTextView tv_datailed_title;
	private TextView tv_news_source;
	private TextView tv_datailed_date;
	private TextView tv_datailed_yuedu;
	// Kept so that a click on the retry panel can resend the same request.
	private String News_ReferUrl;// 请求的地址
	// Loading overlay; hidden when the page finishes, when it fails, or when the reply has no
	// article code.
	private FrameLayout fl_fragmen;
	private RelativeLayout rel_jiazai_erro;// 加载失败
	private AsyncBitmapLoader asyn;// 异步图片加载类
	private ImageView news_text_icon;// 详细图片
	private ScrollView sv_news_datailed;
	private ActionBar actionBar;// ActionBar 自定义
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_regiht;
	private ImageView iv_actionbar_left;
	private ImageView iv_newstext_share;

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义ActionBar
		actionBar = getActionBar();
		// The custom bar layout is handed to SetActionBarController first; initActionBar then
		// looks up the bar's title and button views by id.
		new SetActionBarController().setActionbar(
				LayoutInflater.from(this).inflate(
						R.layout.new_text_actionbar_bar, null), actionBar);

		setContentView(R.layout.activity_news_new_text);
		initActionBar();
		// initView must run before getIntents, because the offline branch of getIntents shows
		// rel_jiazai_erro, which initView looks up.
		initView();// 初始化控件
		getIntents();// 获取数据
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsNewTextActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsNewTextActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * 获取传递的数据
	 */
	private void getIntents() {
		Intent intent = getIntent();
		News_ReferUrl = intent.getStringExtra("News_ReferUrl");
		news_List = intent.getParcelableExtra("news_list");
		// The request starts only when a network is present; its last argument 0 matches the only
		// case the handler processes.
		if (NetworkUtil.isNetworkConnected(this)) {
			FlashController.getFlashNewText(News_ReferUrl, handler, 0);
		} else {
			Toast.makeText(this, "请求数据失败！", Toast.LENGTH_SHORT).show();
			rel_jiazai_erro.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		asyn = new AsyncBitmapLoader(this);
		tv_datailed_title = (MTextView) findViewById(R.id.tv_datailed_title);// 新闻标题
		tv_news_source = (TextView) findViewById(R.id.tv_news_source);// 新闻源
		tv_datailed_date = (TextView) findViewById(R.id.tv_datailed_date);// 新闻发布时间
		tv_datailed_yuedu = (TextView) findViewById(R.id.tv_datailed_yuedu);// 阅读数
		webview = (WebView) findViewById(R.id.webview);// 显示新闻正文
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		news_text_icon = (ImageView) findViewById(R.id.news_text_icon);
		sv_news_datailed = (ScrollView) findViewById(R.id.sv_news_datailed);
		// JavaScript is enabled for the article HTML, and SINGLE_COLUMN asks the WebView to lay
		// the content out in one column that fits the view width.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setVerticalScrollBarEnabled(false);// 去掉滚动条
		webview.setVerticalScrollbarOverlay(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setHorizontalScrollbarOverlay(false);
		rel_jiazai_erro = (RelativeLayout) findViewById(R.id.rel_jiazai_erro);
		rel_jiazai_erro.setOnClickListener(this);
		iv_newstext_share = (ImageView) findViewById(R.id.iv_newstext_share);
		iv_newstext_share.setOnClickListener(this);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// flash_News was assigned by the handler before loadDataWithBaseURL, so it
				// describes the article now rendered.
				tv_datailed_title.setMText(flash_News.getArt_Title());
				// An empty media name falls back to a fixed source label; any other value is shown
				// as it is.
				if (flash_News != null
						&& "".equals(flash_News.getArt_Media_Name())) {
					tv_news_source.setText("中金网");
				} else {
					tv_news_source.setText(flash_News.getArt_Media_Name());
				}
				// Art_ShowTime must be a numeric string, since Long.parseLong throws
				// NumberFormatException otherwise; the number is shown as yyyy-MM-dd HH:mm.
				tv_datailed_date.setText(WhatDayUtil.getDateString(
						"yyyy-MM-dd HH:mm", Long.parseLong(flash_News
								.getArt_ShowTime())));
				/**
				 * 获取新闻的字体大小
				 */
				webview.getSettings().setDefaultFontSize(
						NewsController.getNewListFontSize(NewsNewTextActivity.this));
				fl_fragmen.setVisibility(View.GONE);
			}

			// On a load error the overlay and the whole article scroll view are hidden, leaving
			// only the toast; this path does not show the retry panel.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.initToast(NewsNewTextActivity.this, "加载失败！");
				fl_fragmen.setVisibility(View.GONE);
				sv_news_datailed.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (ImageView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_regiht.setOnClickListener(this);
		/**
		 * 不显示新闻分享图标
		 */
		
		iv_actionbar_regiht.setVisibility(View.GONE);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
		tv_actionbar_content.setText("新闻正文");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		// Retry hides the panel only when a request is actually sent; offline it stays visible.
		case R.id.rel_jiazai_erro:// 请求失败
			if (NetworkUtil.isNetworkConnected(this)) {
				FlashController.getFlashNewText(News_ReferUrl, handler, 0);
				rel_jiazai_erro.setVisibility(View.GONE);
			} else {
				Toast.makeText(this, "请求数据失败！", Toast.LENGTH_SHORT).show();
				rel_jiazai_erro.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj must be non-null; its string form is the JSON reply.
				String result = msg.obj.toString();
				flash_News = JsonUtil.getFlasNews(result);
				// An article counts as found only if it parsed and has a non-empty Art_Code;
				// otherwise the overlay is hidden and the retry panel shown.
				if (flash_News != null && flash_News.getArt_Code() != null
						&& !"".equals(flash_News.getArt_Code())) {

					// Finishing this load fires onPageFinished above, which fills the header views
					// and hides the overlay.
					webview.loadDataWithBaseURL(null, Utils.getHtmlContent(
							flash_News.getArt_Content(), "1"), "text/html",
							"UTF-8", null);

					tv_datailed_yuedu.setText("阅读" + "  "
							+ flash_News.getArt_VisitCount());

					// Without an entry from the Intent, one is built from the article with visit
					// count "0", an empty image, and the show time reformatted with seconds as
					// yyyy-MM-dd HH:mm:ss.
					if (news_List == null) {
						news_List = new News_List();
						news_List.setArt_Code(flash_News.getArt_Code());
						news_List.setArt_Title(flash_News.getArt_Title());
						news_List.setArt_VisitCount("0");
						news_List.setArt_ShowTime(WhatDayUtil.getDateString(
								"yyyy-MM-dd HH:mm:ss", Long
										.parseLong(flash_News
												.getArt_ShowTime())));
						news_List.setArt_Image("");
					}
					// Art_OriginalTitle is used as the image source here; an empty value leaves
					// news_text_icon with its layout visibility.
					if (!"".equals(flash_News.getArt_OriginalTitle())) {// 有图片时异步加载
						news_text_icon.setVisibility(View.VISIBLE);
						// A bitmap returned at once is set directly below; the callback also sets
						// any non-null bitmap it receives later.
						Bitmap bitmap = asyn.loaderBitmap(news_text_icon,
								flash_News.getArt_OriginalTitle(),
								new ImageCallBack() {
									@Override
									public void imageLoader(ImageView imageView,
											Bitmap bitmap) {
										if (bitmap != null) {
											imageView.setImageBitmap(bitmap);
										}
									}
								}, 0);
						if (bitmap != null) {
							news_text_icon.setImageBitmap(bitmap);
						}
					}
				} else {
					Toast.makeText(NewsNewTextActivity.this, "请求数据失败！", Toast.LENGTH_SHORT).show();
					fl_fragmen.setVisibility(View.GONE);
					rel_jiazai_erro.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

}
