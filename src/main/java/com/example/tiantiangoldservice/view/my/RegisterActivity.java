/*
 * Registers an account by phone. dogetcode asks for an SMS code and starts a 60-second TimeCount,
 * and the code the server returns is kept in msm_code. doregister accepts the form only when the
 * typed code equals msm_code, then calls userRegist. Both replies come back to the one Handler,
 * told apart by what (0 for the code, 1 for registration). count doubles as the "countdown
 * running" flag that blocks repeat code requests.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.tiantiangoldservice.util.my.Validator;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机注册：手机号、短信验证码、登录密码（和绑定手机同一个布局）
 */
public class RegisterActivity extends Activity implements OnClickListener {
	private ApiResult apiResult;
	private FrameLayout fl_fragmen;// 进度条图标
	private EditText phone_number;// 输入手机号
	private EditText yanzheng_code; // 输入验证码
	private EditText password; // 输入登录密码
	private TextView text_yanzheng;// 获取验证码
	private String mobile = null;
	private String msm_code = null;
	/**
	 * Null means no countdown is running; it is set in dogetcode and cleared in
	 * TimeCount.onFinish.
	 */
	private TimeCount count = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindingmobilephone);
		AppManager.getInstance().addActivity(this);
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("注册");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_mtext)).setText("用手机号注册新账号");

		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		phone_number = (EditText) findViewById(R.id.binding_phone_number);
		phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
		yanzheng_code = (EditText) findViewById(R.id.binding_yanzheng_code);
		yanzheng_code.setInputType(InputType.TYPE_CLASS_PHONE);
		password = (EditText) findViewById(R.id.login_password);
		text_yanzheng = (TextView) findViewById(R.id.binding_text_yanzheng);
		text_yanzheng.setOnClickListener(this);
		Button register_btn = (Button) findViewById(R.id.binding_btn);
		register_btn.setText("注册");
		register_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelled so no tick touches the label after the activity is gone.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
		AppManager.getInstance().killActivity(this);
	}

	private void dogetcode() {
		mobile = phone_number.getText().toString().trim();
		// 倒计时没在跑才能再取
		if (count == null) {
			if (!Validator.isMobile(mobile)) {
				Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
			} else if (NetworkUtil.isNetworkConnected(this)) {
				// what 0 routes the reply to case 0 of the handler.
				IndexController.getMsmCode(mobile, handler, 0);
				// 60000 ms with 1000 ms ticks; the label is set at once so it changes before the
				// first tick.
				count = new TimeCount(60000, 1000);
				count.start();
				text_yanzheng.setText("60秒后重发");
			} else {
				Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void doregister() {
		String phonenumber = phone_number.getText().toString().trim();
		String code = yanzheng_code.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		if (!Validator.isMobile(phonenumber)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
		} else if (!code.equals(msm_code)) {
			Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_LONG).show();
		} else if (pwd.length() < 6) {
			Toast.makeText(this, "登录密码最少六位！", Toast.LENGTH_LONG).show();
		} else if (NetworkUtil.isNetworkConnected(this)) {
			fl_fragmen.setVisibility(View.VISIBLE);
			// msm_code is sent here; it equals the typed code at this point.
			IndexController.userRegist(phonenumber, msm_code, pwd, handler, 1);
		} else {
			Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply is parsed before the switch, so msg.obj must not be null.
			apiResult = JsonUtils.getApiResult(msg.obj.toString());
			switch (msg.what) {
			case 0:// 获取验证码
				// A failed code reply leaves msm_code as it was, which may be an earlier code.
				if (apiResult != null && apiResult.getState() == 1) {
					msm_code = apiResult.getDescr();
				}
				break;
			case 1:// 注册
				if (apiResult == null) {
					Toast.makeText(RegisterActivity.this, "服务器异常！", Toast.LENGTH_LONG).show();
				} else if (apiResult.getState() == 1) {
					Utils.initToast(RegisterActivity.this, "注册成功，请登录！");
					AppManager.getInstance().killActivity(RegisterActivity.this);
				} else {
					Toast.makeText(RegisterActivity.this, apiResult.getDescr() + "!", Toast.LENGTH_LONG).show();
					// 注册失败，停下倒计时并像它结束时那样重置获取验证码
					if (count != null) {
						// cancel does not call onFinish, so it is called directly to set count to
						// null and restore the label, allowing a new code request.
						count.cancel();
						count.onFinish();
					}
				}
				// The progress view is hidden for every outcome of a registration reply.
				fl_fragmen.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_text_yanzheng:
			dogetcode();
			break;
		case R.id.binding_btn:
			doregister();
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	/* 获取验证码的倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			count = null;
			text_yanzheng.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division: 42500 ms left shows "42秒后重发".
			text_yanzheng.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}
}
