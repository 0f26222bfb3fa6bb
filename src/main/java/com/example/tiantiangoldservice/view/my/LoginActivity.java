/*
 * Signs a user in with account and password and keeps the session through IndexController. dologin
 * checks the fields and the network, shows the fl_fragmen overlay and sends userLogin2 with the
 * handler. The handler's what-0 branch parses the reply and stores the user info, the login flag
 * and the account name. It then either requests a token, answered with what 1, or closes the
 * screen. Every failure path hides the overlay and restores the enabled button background that
 * onClick swapped out. initView reads the saved account name back to prefill the field, and links
 * open FindPasswordActivity and RegisterActivity.
 */
package com.example.tiantiangoldservice.view.my;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.ApiResult;
import com.example.tiantiangoldservice.entity.my.UserInfo;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.util.ToastUtil;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.example.tiantiangoldservice.util.my.Validator;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements View.OnClickListener {
	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_content, tv_forgot;
	private TextView title_mtext;
	private ActionBar actionBar;
	private ClearEditText editText_account, editText_password;
	private TextView forgot_password;
	private Button login_btn;
	private ApiResult apiResult;
	private UserInfo userInfo;
	private TextView tv_userlogin_err;
	private FrameLayout fl_fragmen;
	/**
	 * Account text captured when the request is sent; this is what gets saved on success, even if
	 * the field is edited afterwards.
	 */
	String account_data;

	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 登录
				String result = msg.obj.toString();
				if (result != null && !"".equals(result)) {
					apiResult = JsonUtils.getApiResult(result);
					// State 1 carries the user data as JSON in descr; -3 means the account is
					// disabled; any other state is shown as a wrong account or password.
					if (apiResult.getState() == 1) {
						userInfo = JsonUtils.getUserInfo(apiResult.getDescr());
						if (userInfo != null) {
							IndexController.setUserInfo(LoginActivity.this,
									userInfo);
							IndexController
									.setUserLogin(LoginActivity.this, true);
							// Saved under userInfo/account so initView prefills the account field
							// on the next visit.
							SharedPreferencesUtils.putStringValue(
									LoginActivity.this, "userInfo", "account",
									account_data);
							// With a mobile number the screen stays open until the what-1 token
							// reply arrives; without one it closes here.
							if (userInfo.getMobile() != null
									&& !userInfo.getMobile().isEmpty()) {
								// 拿融云token
								IndexController.getRongToken(
										userInfo.getMobiledes(),
										userInfo.getNickname(),
										userInfo.getAvatar(), handler, 1);

							} else {
								AppManager.getInstance().killActivity(
										LoginActivity.this);
								ToastUtil.showToast(getApplicationContext(),
										"账号登录成功");
							}

						} else {
							fl_fragmen.setVisibility(View.GONE);
							ToastUtil.showToast(getApplicationContext(),
									"输入的账号或密码有误");
							login_btn.setBackground(getResources().getDrawable(
									R.drawable.circle_bg_btn_enable));
						}
					} else if (apiResult.getState() == -3) {
						fl_fragmen.setVisibility(View.GONE);
						login_btn.setBackground(getResources().getDrawable(
								R.drawable.circle_bg_btn_enable));
						ToastUtil.showToast(getApplicationContext(), "帐号已被禁用！");
					} else {
						fl_fragmen.setVisibility(View.GONE);
						ToastUtil.showToast(getApplicationContext(), "输入的账号或密码有误");
						login_btn.setBackground(getResources().getDrawable(
								R.drawable.circle_bg_btn_enable));
					}
				} else {
					// An empty reply only hides the overlay and restores the button, with no
					// message.
					fl_fragmen.setVisibility(View.GONE);
					login_btn.setBackground(getResources().getDrawable(
							R.drawable.circle_bg_btn_enable));
				}
				break;
			case 1:// 融云token
				String reult1 = msg.obj.toString();
				// The screen closes and reports success even when the token reply is empty; in
				// that case no token is stored.
				if (reult1 != null && !"".equals(reult1)) {
					String token = JsonUtils.getToken(reult1);
					IndexController.setUserToken(LoginActivity.this, token);
				}
				AppManager.getInstance().killActivity(LoginActivity.this);
				ToastUtil.showToast(getApplicationContext(), "账号登录成功");
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppManager.getInstance().addActivity(this);
		initActionBar();
		initView();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
		// initView runs on every resume, so the overlay is hidden again, the account field is
		// reset to the saved account when one exists, and another pair of text watchers is
		// attached.
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	private void initView() {
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		forgot_password = (TextView) findViewById(R.id.forgot_password);// 找回密码
		forgot_password.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.login_btn);// 登录
		login_btn.setOnClickListener(this);
		tv_userlogin_err = (TextView) findViewById(R.id.tv_userlogin_err);// 错误提示
		tv_forgot = (TextView) findViewById(R.id.tv_forgot);

		SpannableStringBuilder sb = new SpannableStringBuilder("注: 忘记账号密码，请联系客服");
		ForegroundColorSpan f1 = new ForegroundColorSpan(
				Color.parseColor("#E64505"));
		ForegroundColorSpan f2 = new ForegroundColorSpan(
				Color.parseColor("#6a6a6a"));
		sb.setSpan(f1, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The text has 15 characters: span 0 to 3 covers the three-character prefix and span 3 to
		// 15 the remaining twelve, each in its own color.
		sb.setSpan(f2, 3, 15, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_forgot.setText(sb);

		editText_account = (ClearEditText) findViewById(R.id.editText_account);// 输入账号
		editText_password = (ClearEditText) findViewById(R.id.editText_password);// 输入密码
		String account_this = SharedPreferencesUtils.getStringValue(this,
				"userInfo", "account", "");
		// Nothing is filled in when no account was saved; otherwise the cursor is placed at the
		// end of the filled text.
		if (account_this != null && !account_this.equals("")) {
			editText_account.setText(account_this);
			editText_account.setSelection(account_this.length());
		}

		editText_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String str_account = s.toString().trim();
				// Hides the error text once the account passes Validator.isUsername; nothing in
				// this file makes it visible.
				if (Validator.isUsername(str_account)) {
					tv_userlogin_err.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		editText_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Password edits recheck the account field, not the password.
				String str_account = editText_account.getText().toString()
						.trim();
				if (Validator.isUsername(str_account)) {
					tv_userlogin_err.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	@SuppressLint("NewApi")
	private void dologin() {
		// Both fields are checked after trimming, so input of only spaces counts as empty.
		if ("".equals(editText_account.getText().toString().trim())
				|| "".equals(editText_password.getText().toString().trim())) {
			login_btn.setBackground(getResources().getDrawable(
					R.drawable.circle_bg_btn_enable));
			ToastUtil.showToast(getApplicationContext(), "请输入用户名或密码！");
		} else {
			// The request is sent only while the error text is hidden.
			if (View.GONE == tv_userlogin_err.getVisibility()) {
				if (NetworkUtil.isNetworkConnected(this)) {
					fl_fragmen.setVisibility(View.VISIBLE);
					account_data = editText_account.getText().toString().trim();
					// The password is trimmed too, so leading or trailing spaces are never sent.
					IndexController.userLogin2(account_data, editText_password
							.getText().toString().trim(), handler, 0);
				} else {
					Utils.initToast(this, "请检查您的网络连接");
					fl_fragmen.setVisibility(View.GONE);
					login_btn.setBackground(getResources().getDrawable(
							R.drawable.circle_bg_btn_enable));
				}
			}
		}
	}

	private void initActionBar() {
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.login_exit_actionbar, null), actionBar);
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("登录");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		// The register link is configured but hidden, so its click case only runs if the view is
		// made visible.
		title_mtext.setVisibility(View.GONE);
		title_mtext.setText("注册");
		title_mtext.setTextColor(getResources().getColor(R.color.register));
		title_mtext.setOnClickListener(this);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The disabled background marks a request in progress; every failure path in dologin
			// and the handler puts the enabled one back.
			login_btn.setBackground(getResources().getDrawable(
					R.drawable.circle_bg_btn_disable));
			/**
			 * 将软键盘隐藏
			 */
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the decor view's window token, so the keyboard is hidden whichever field has
			// focus.
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);

			dologin();

			break;
		case R.id.title_mtext:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);

			break;
		case R.id.forgot_password:// 找回密码
			Intent intent_password = new Intent();
			intent_password.setClass(this, FindPasswordActivity.class);
			startActivity(intent_password);
			break;
		case R.id.iv_actionbar_left:
			// The back arrow hands this activity to AppManager.killActivity, the same call
			// onDestroy and the handler make.
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}
	}
}
