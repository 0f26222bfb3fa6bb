/*
 * Binds a mobile number to the current account in two steps: the user requests an SMS code, then
 * submits the number, the code and the login password. Both requests go through IndexController
 * with the shared handler, tagged 0 for the code and 1 for the bind. Their JSON replies are parsed
 * into ApiResult on the main thread. The code the server returns in descr is kept in msm_code and
 * compared locally before any bind is sent. A 60-second TimeCount blocks repeat code requests
 * while count is non-null; onFinish and a failed bind clear it, and onDestroy cancels it.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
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
import com.example.tiantiangoldservice.util.my.Validator;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机界面
 * 
 */
public class BindingMobilePhoneActivity extends Activity implements
		OnClickListener {
	private ApiResult apiResult;
	private FrameLayout fl_fragmen;// 进度条图标
	private EditText binding_phone_number;// 输入手机号
	private EditText binding_yanzheng_code; // 输入验证码
	private EditText login_password; // 输入登录密码
	private Button binding_btn;// 绑定按钮
	private TextView binding_text_yanzheng;// 获取验证码
	// 标题bar
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	// 注册
	private TextView title_mtext;
	// 汉堡图标
	private ImageView iv_actionbar_left;
	/**
	 * msm_code stays null until a code reply with state 1 arrives. Until then
	 * code.equals(msm_code) is false, so dobinding never sends a request.
	 */
	private String moblie = null;
	private String msm_code = null;
	/**
	 * count is non-null only while a countdown runs, and dogetcode treats it as the lock against
	 * repeat requests.
	 */
	private TimeCount count = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindingmobilephone);
		AppManager.getInstance().addActivity(this);
		// 初始化标题
		initActionBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindingMobilePhoneActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindingMobilePhoneActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so its ticks stop updating the label after the activity is
		// destroyed.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
		AppManager.getInstance().killActivity(this);
	}

	private void initView() {
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);

		binding_phone_number = (EditText) findViewById(R.id.binding_phone_number);
		// The phone input type gives the number field, and the code field below, a numeric phone
		// keypad.
		binding_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);

		binding_yanzheng_code = (EditText) findViewById(R.id.binding_yanzheng_code);
		binding_yanzheng_code.setInputType(InputType.TYPE_CLASS_PHONE);
		login_password = (EditText) findViewById(R.id.login_password);

		binding_text_yanzheng = (TextView) findViewById(R.id.binding_text_yanzheng);
		binding_text_yanzheng.setOnClickListener(this);
		binding_btn = (Button) findViewById(R.id.binding_btn);
		binding_btn.setOnClickListener(this);

	}

	private void dogetcode() {
		moblie = binding_phone_number.getText().toString().trim();
		// 如果定时器(倒计时)没在跑就开启
		if (count == null) {
			// 检查手机号
			if (Validator.isMobile(moblie)) {
				// This is reached only when count is null and the number passes
				// Validator.isMobile. While a countdown runs, taps do nothing and show no toast.
				if (NetworkUtil.isNetworkConnected(BindingMobilePhoneActivity.this)) {
					IndexController.getMsmCode(moblie, handler, 0);
					// 开启定时器
					count = new TimeCount(60000, 1000);// 构造CountDownTimer对象
					count.start();
					binding_text_yanzheng.setText("60秒后重发");
				} else {
					Toast.makeText(BindingMobilePhoneActivity.this, "请检查当前网络连接！",
							Toast.LENGTH_LONG).show();
				}
			} else {// 手机号错误
				Toast.makeText(BindingMobilePhoneActivity.this, "请输入正确手机号码",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void dobinding() {
		String phonenumber = binding_phone_number.getText().toString().trim();
		String code = binding_yanzheng_code.getText().toString().trim();
		String login_pwd = login_password.getText().toString().trim();
		// The uid is read before any check, so it is fetched even when a check later fails.
		int uid = IndexController.getUserInfo(this).getUid();
		if (NetworkUtil.isNetworkConnected(BindingMobilePhoneActivity.this)) {
			// The checks run in order: network, then number format, then a code match against
			// msm_code, then a password length over 5. The first failing check shows its toast and
			// stops. Only when all pass is the spinner shown and bindingMoblie sent with tag 1.
			if ((phonenumber.length() > 0) && Validator.isMobile(phonenumber)) {
				// 验证验证码是否正确
				if (code.equals(msm_code)) {
					// 登录密码长度是否至少6位
					if (login_pwd.length() > 5) {
						// 显示进度条
						fl_fragmen.setVisibility(View.VISIBLE);
						// 绑定手机号
						IndexController.bindingMoblie(uid, phonenumber, login_pwd,
								msm_code, handler, 1);

					} else {
						// Trimmed passwords of five characters or fewer stop here: "abc12" fails,
						// while "abc123" would be sent.
						Toast.makeText(BindingMobilePhoneActivity.this,
								"登录密码最少六位！", Toast.LENGTH_LONG).show();
					}
				} else {
					// This runs when the typed code differs from msm_code, including before any
					// code has come back.
					Toast.makeText(BindingMobilePhoneActivity.this,
							"请输入正确的验证码！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(BindingMobilePhoneActivity.this, "请输入正确的手机号码！",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(BindingMobilePhoneActivity.this, "请检查当前网络连接！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The handler is created as a field while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取验证码
			case 0:
				String codeResult = msg.obj.toString();
				if (codeResult != null) {
					apiResult = JsonUtils.getApiResult(codeResult);
					// State 1 means success, and the code itself is read from descr. Any other
					// state leaves msm_code as it was.
					if (apiResult.getState() == 1) {
						msm_code = apiResult.getDescr();
					}
				}
				break;
			// 绑定手机号
			case 1:
				String bindResult = msg.obj.toString();
				if (bindResult != null) {
					apiResult = JsonUtils.getApiResult(bindResult);
					if (apiResult.getState() == 1) {
						Utils.initToast(BindingMobilePhoneActivity.this,
								"手机号绑定成功！");
						// On success the screen closes itself after the toast.
						AppManager.getInstance().killActivity(
								BindingMobilePhoneActivity.this);
					} else {
						Toast.makeText(BindingMobilePhoneActivity.this,
								apiResult.getDescr() + "!", Toast.LENGTH_LONG)
								.show();
						// 绑定失败,重置获取验证码
						if (count != null) {
							count.cancel();
						}
						count = null;
						binding_text_yanzheng.setText("获取验证码");
						binding_yanzheng_code.setText("");
					}
				} else {
					Toast.makeText(BindingMobilePhoneActivity.this,
							"服务器异常！", Toast.LENGTH_LONG).show();
				}
				// 隐藏进度条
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
			dobinding();
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为 总时长（总时间） , 计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing count is what lets dogetcode send a new request.
			count = null;
			binding_text_yanzheng.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时时候触发
			// Integer division drops the remainder: 42,700 ms left shows "42秒后重发".
			binding_text_yanzheng
					.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}

	private void initActionBar() {
		// 标题
		actionBar = getActionBar();
		SetActionBarController setActionBarController = new SetActionBarController();
		View view = LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null);
		setActionBarController.setActionbar(view, actionBar);
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		// The title is set after setActionbar, because the title view comes from the inflated
		// custom bar.
		tv_actionbar_content.setText("绑定手机");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		// 汉堡图标
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

}
