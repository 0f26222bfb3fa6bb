/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * and types that code back before moving on. getCode checks the number and the network, then sends
 * the request through IndexController with the handler as callback. It also starts a 60-second
 * TimeCount, and while that timer is non-null, further requests are blocked. The handler keeps the
 * code from a successful reply in msm_code, which donextstep compares with the typed code before
 * starting ResetPasswordActivity for a result. onActivityResult and onDestroy cancel the
 * countdown.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.ApiResult;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.example.tiantiangoldservice.util.my.Validator;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordActivity extends Activity implements View.OnClickListener {
	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_content;
	private TextView title_mtext;
	private ActionBar actionBar;
	private EditText phone_number, verification_code;
	private TextView text_yanzheng;
	private Button next_step_btn;
	/**
	 * Non-null while a countdown runs; getCode ignores taps until onFinish or onActivityResult
	 * sets it back to null.
	 */
	private TimeCount count = null;
	private ApiResult apiResult;
	/**
	 * Filled from the descr of a state-1 reply and null until one arrives, so no typed code can
	 * match before then.
	 */
	private String msm_code = null;
	private String mobile = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取验证码
				String result = msg.obj.toString();
				if (result != null) {
					// Replies with what 0 come from the getMsmCode call; any state other than 1
					// leaves msm_code unchanged.
					apiResult = JsonUtils.getApiResult(result);
					if (apiResult.getState() == 1) {
						msm_code = apiResult.getDescr();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		AppManager.getInstance().addActivity(this);
		initActionBar();
		initView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindPasswordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindPasswordActivity");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		if (count != null) {
			// Stopping the timer keeps its callbacks from writing to text_yanzheng after the
			// activity is destroyed.
			count.cancel();
		}
		super.onDestroy();
		AppManager.getInstance().killActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the screen started in donextstep resets the countdown and clears the
		// typed code, so a new code can be requested at once.
		if (resultCode == 1) {
			if (count != null) {
				count.cancel();
			}
			count = null;
			text_yanzheng.setText("获取验证码");
			verification_code.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		text_yanzheng = (TextView) findViewById(R.id.text_yanzheng);
		text_yanzheng.setOnClickListener(this);
		phone_number = (EditText) findViewById(R.id.phone_number);// 输入手机号
		phone_number.setInputType(InputType.TYPE_CLASS_PHONE);// 输入类型为手机
		verification_code = (EditText) findViewById(R.id.verification_code);// 输入验证码
		verification_code.setInputType(InputType.TYPE_CLASS_PHONE);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);// 下一步按钮
		next_step_btn.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		mobile = phone_number.getText().toString().trim();
		// While a countdown is running the tap does nothing and shows no message.
		if (count == null) {
			if (Validator.isMobile(mobile)) {
				if (NetworkUtil.isNetworkConnected(this)) {
					IndexController.getMsmCode(this.mobile, handler, 0);
					// The countdown starts as soon as the request is sent, without waiting for the
					// reply.
					count = new TimeCount(60000, 1000);
					count.start();
					text_yanzheng.setText("60秒后重发");
				} else {
					Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 下一步
	 */
	private void donextstep() {
		String code = verification_code.getText().toString().trim();
		// The phone field is read again here, and this value, not the one used for the request, is
		// passed to the next screen.
		String mobile_text = phone_number.getText().toString().trim();
		if (mobile_text.length() <= 0 || !Validator.isMobile(mobile_text)) {
			Toast.makeText(FindPasswordActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
		} else {
			// code comes from trim() so it is never null; while msm_code is still null, equals
			// returns false and the error toast shows.
			if (code != null && code.equals(msm_code)) {
				Intent intent = new Intent();
				intent.setClass(this, ResetPasswordActivity.class);
				intent.putExtra("mobile", mobile_text);
				intent.putExtra("msm_code", code);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "请输入正确的短信验证码！", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void initActionBar() {
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("找回密码");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_yanzheng:
			getCode();
			break;
		case R.id.next_step_btn:
			donextstep();
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing count lets getCode send a new request.
			count = null;
			FindPasswordActivity.this.text_yanzheng.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59400 ms left shows as 59.
			FindPasswordActivity.this.text_yanzheng.setText(millisUntilFinished
					/ 1000 + "秒后重发");
		}

	}
}
