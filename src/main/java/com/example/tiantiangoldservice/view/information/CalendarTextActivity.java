/*
 * Shows a web page in a WebView. The page URL comes from the launching intent's "FinanceUrl"
 * extra, and "&type=0" is appended before each load, with JavaScript enabled. A custom action bar
 * is inflated through SetActionBarController before the content view; it shows a fixed title,
 * hides its right icon, and closes the screen from its left icon. When offline, a toast appears
 * along with an error panel that retries the load on tap. The loading frame is hidden once the
 * page finishes or reports an error.
 */
package com.example.tiantiangoldservice.view.information;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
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

@SuppressLint("SetJavaScriptEnabled")
public class CalendarTextActivity extends Activity implements View.OnClickListener{

	private ActionBar actionBar;
	private ImageView iv_actionbar_left,iv_actionbar_regiht;
	private TextView tv_actionbar_content;
	private WebView wv_calendar_webview;
	private RelativeLayout rel_jiazai_erro;
	/**
	 * url is used exactly as received, with "&type=0" concatenated to it. A base such as "…?id=5"
	 * therefore becomes "…?id=5&type=0".
	 */
	private String url,tiltle;
	/**
	 * Loading overlay that covers the WebView until one of the client callbacks hides it.
	 */
	private FrameLayout fl_fragmen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		SetActionBarController sac = new SetActionBarController();
		// The custom bar is installed before setContentView, and initActionBar runs afterwards, so
		// the bar's views exist when they are looked up.
		sac.setActionbar(LayoutInflater.from(this).inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		setContentView(R.layout.activity_calendar_text);
		initActionBar();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CalendarTextActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CalendarTextActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		Intent intent = getIntent();
		url = intent.getStringExtra("FinanceUrl");
		tiltle = intent.getStringExtra("tiltle");
		wv_calendar_webview = (WebView) findViewById(R.id.wv_calendar_webview);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		rel_jiazai_erro = (RelativeLayout) findViewById(R.id.rel_jiazai_erro);
		// Set before the first loadUrl so scripts run on the initial page. The class-level
		// SuppressLint covers this call.
		wv_calendar_webview.getSettings().setJavaScriptEnabled(true);
		if(NetworkUtil.isNetworkConnected(CalendarTextActivity.this)){
			wv_calendar_webview.loadUrl(url+"&type=0");
			rel_jiazai_erro.setVisibility(View.GONE);
		}else{
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			rel_jiazai_erro.setVisibility(View.VISIBLE);
		}
		// Both callbacks hide the loading frame, so it clears whether the page succeeds or fails.
		// Only the error callback also shows a toast.
		wv_calendar_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				fl_fragmen.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Utils.initToast(CalendarTextActivity.this, "加载失败！");
				fl_fragmen.setVisibility(View.GONE);
			}
		});
		// The retry repeats the same connectivity check and load but does not show the loading
		// frame again.
		rel_jiazai_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected(CalendarTextActivity.this)) {
					wv_calendar_webview.loadUrl(url+"&type=0");
					rel_jiazai_erro.setVisibility(View.GONE);
				} else {
					Toast.makeText(CalendarTextActivity.this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
					rel_jiazai_erro.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (ImageView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_regiht.setOnClickListener(this);
		// The right icon still gets the listener, but it is hidden, and onClick has no case for
		// it.
		iv_actionbar_regiht.setVisibility(View.GONE);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
		tv_actionbar_content.setText("日历正文");
	}

	@Override
	public void onClick(View v) {
		// Only the left icon is handled. Any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		}
	}

}
