/*
 * Shows the "about us" screen: a custom action bar titled "关于我们", the app version line, and rows
 * that react to taps. onCreate sets the layout first, then builds the action bar and binds the
 * views. onResume and onPause bracket the page for MobclickAgent analytics. onClick routes taps by
 * view id: the risk-warning text opens RiskWarningActivity and the left action-bar icon finishes
 * this activity.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.UserController;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements OnClickListener{
	// 标题
	private TextView title_mtext;
	private RelativeLayout rl_contact;
	private TextView my_versionName;
	private RelativeLayout rl_url;

	private TextView tv_risk_warning;
	
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	// 汉堡图标
	private ImageView iv_actionbar_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initActionBar and initView, because both look up their
		// views by id.
		setContentView(R.layout.activity_about_us);
		// 初始化标题
		initActionBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause mark the span when this page is visible, and
		// both use the same page name.
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		my_versionName = (TextView) findViewById(R.id.my_versionName);
		// The version text is the label prefix followed by whatever UserController reports for
		// this context.
		my_versionName.setText("版本：" + UserController.getAppVersionName(this));

		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		rl_contact.setOnClickListener(this);
		
		rl_url = (RelativeLayout) findViewById(R.id.rl_url);
		rl_url.setOnClickListener(this);
		
		tv_risk_warning = (TextView) findViewById(R.id.tv_risk_warning);
		tv_risk_warning.setOnClickListener(this);

	}

	private void initActionBar() {
		// 标题
		actionBar = getActionBar();
		SetActionBarController setActionBarController = new SetActionBarController();
		View view = LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null);
		setActionBarController.setActionbar(view, actionBar);
		// The action bar views are looked up only after setActionbar has attached the inflated
		// custom view, which is why this lookup follows that call.
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("关于我们");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		// 汉堡图标
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Ids without a case fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.tv_risk_warning:
			Intent intentDisclaimer = new Intent();
			intentDisclaimer.setClass(AboutActivity.this, RiskWarningActivity.class);
			startActivity(intentDisclaimer);
			break;
		case R.id.iv_actionbar_left:
			AboutActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
