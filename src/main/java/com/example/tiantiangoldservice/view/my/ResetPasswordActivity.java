/*
 * Sets a new password for the phone number and code passed in by the launching intent. doreset
 * checks the two entries locally and calls IndexController.resetPwd with what 0. The Handler
 * parses the reply, shows the outcome and hides the progress view. On success it sets result 1
 * before handing the activity to AppManager.killActivity.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.ApiResult;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码：找回密码验证过手机号和短信验证码后，输入两次新密码；成功时返回结果 1
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_content;
	private ActionBar actionBar;
	private EditText new_password, confirm_password;
	private Button reset_btn;
	private FrameLayout fl_fragmen;
	private ApiResult apiResult;
	private String mobile = null;
	/**
	 * Both come from intent extras in onCreate and are null if the launcher left them out; they
	 * are passed to resetPwd unchanged.
	 */
	private String msm_code = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 重置密码
				apiResult = JsonUtils.getApiResult(msg.obj.toString());
				if (apiResult == null) {
					Toast.makeText(ResetPasswordActivity.this, "服务器异常！", Toast.LENGTH_LONG).show();
				} else if (apiResult.getState() == 1) {
					Utils.initToast(ResetPasswordActivity.this, "密码重置成功！");
					// The result is set before the activity is closed, so it is still delivered to
					// the caller.
					setResult(1);
					AppManager.getInstance().killActivity(ResetPasswordActivity.this);
				} else {
					Toast.makeText(ResetPasswordActivity.this, apiResult.getDescr() + "!", Toast.LENGTH_LONG).show();
				}
				// Hidden for success, failure and an unparseable reply alike.
				fl_fragmen.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpassword);
		AppManager.getInstance().addActivity(this);
		mobile = getIntent().getStringExtra("mobile");
		msm_code = getIntent().getStringExtra("msm_code");
		initActionBar();
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		new_password = (EditText) findViewById(R.id.new_password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Also runs when the activity ends through the system back button, so AppManager is told
		// either way.
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * 确定：新密码至少6位，两次相同
	 */
	private void doreset() {
		String pwd = new_password.getText().toString().trim();
		// Checked after trim, so "  abc  " counts as 3 characters.
		if (pwd.length() < 6) {
			Toast.makeText(this, "新密码最少六位！", Toast.LENGTH_LONG).show();
		} else if (!pwd.equals(confirm_password.getText().toString().trim())) {
			Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
		} else if (NetworkUtil.isNetworkConnected(this)) {
			fl_fragmen.setVisibility(View.VISIBLE);
			IndexController.resetPwd(mobile, msm_code, pwd, handler, 0);
		} else {
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	private void initActionBar() {
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("重置密码");
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn:
			doreset();
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}
}
