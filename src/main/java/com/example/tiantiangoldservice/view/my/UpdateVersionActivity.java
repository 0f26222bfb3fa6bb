/*
 * Shows the Version passed in the "app_version" extra in four text views. The download button
 * sends its apk URL in an ACTION_VIEW intent, so whichever installed app handles that URL opens
 * it, and the back arrow finishes the screen.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.entity.my.Version;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现新版本：显示版本信息，点下载用浏览器打开安装包地址
 */
public class UpdateVersionActivity extends Activity implements OnClickListener {
	private Version app_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("版本更新");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);

		// The extra must be present: the lines below call its getters directly.
		app_version = (Version) getIntent().getSerializableExtra("app_version");
		((TextView) findViewById(R.id.tv_version_name)).setText("最新版本：" + app_version.getVersion_name());
		((TextView) findViewById(R.id.tv_apk_size)).setText("安装包大小：" + app_version.getApk_size());
		((TextView) findViewById(R.id.tv_apk_time)).setText("发布时间：" + app_version.getApk_time());
		((TextView) findViewById(R.id.tv_version_features)).setText("更新内容：\n" + app_version.getVersion_features());
		findViewById(R.id.btn_update).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdateVersionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateVersionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:// 下载安装包
			// If no installed app handles the URL, startActivity throws ActivityNotFoundException.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_version.getApk_url())));
			break;
		case R.id.iv_actionbar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
