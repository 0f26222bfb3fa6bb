/*
 * Shows the live room page in a WebView with JavaScript on. load() checks the network first: when
 * connected it loads the page and hides the error layout; otherwise it shows a toast and that
 * layout, and tapping the layout calls load() again. fl_fragmen covers the page until the
 * WebViewClient reports it finished or failed. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package com.example.tiantiangoldservice.view.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播间
 */
@SuppressLint("SetJavaScriptEnabled")
public class LiveActivity extends Activity implements View.OnClickListener {
	/** 直播间页面 */
	public static final String LIVE_URL = "http://live.newsportal.example/live/room.html";

	private WebView wv_live;
	private FrameLayout fl_fragmen;
	private RelativeLayout rel_jiazai_erro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom action bar is set before setContentView, and its title and back button are
		// looked up afterwards.
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		setContentView(R.layout.activity_live);
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("直播间");
		((ImageView) findViewById(R.id.iv_actionbar_left)).setOnClickListener(this);
		wv_live = (WebView) findViewById(R.id.wv_live);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		rel_jiazai_erro = (RelativeLayout) findViewById(R.id.rel_jiazai_erro);
		rel_jiazai_erro.setOnClickListener(this);
		wv_live.getSettings().setJavaScriptEnabled(true);
		wv_live.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the overlay once loading ends; an error does the same after a toast.
				fl_fragmen.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.initToast(LiveActivity.this, "加载失败！");
				fl_fragmen.setVisibility(View.GONE);
			}
		});
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, so each visit is recorded once.
		MobclickAgent.onPageStart("LiveActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LiveActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 有网络时加载直播间，没有时显示重试
	 */
	private void load() {
		// Checked once per attempt; a network that drops later is reported only through
		// onReceivedError.
		if (NetworkUtil.isNetworkConnected(this)) {
			wv_live.loadUrl(LIVE_URL);
			rel_jiazai_erro.setVisibility(View.GONE);
		} else {
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			rel_jiazai_erro.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.rel_jiazai_erro:
			// A retry from the error layout repeats the network check.
			load();
			break;
		}
	}
}
