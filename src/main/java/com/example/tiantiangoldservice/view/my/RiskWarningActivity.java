/*
 * Shows the fixed risk-warning layout under the shared action bar; the back arrow closes it, and
 * MobclickAgent page tracking starts in onResume and ends in onPause.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.umeng.analytics.MobclickAgent;

/**
 * 风险提示
 */
public class RiskWarningActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_warning);
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("风险提示");
		// This is the only click listener registered, which is why onClick finishes without
		// checking the view id.
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RiskWarningActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RiskWarningActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// 只有返回键
		finish();
	}
}
