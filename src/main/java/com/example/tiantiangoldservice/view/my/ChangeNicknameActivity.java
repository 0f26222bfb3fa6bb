/*
 * Lets the user change the nickname. dochangenickname checks the input locally, shows a spinner
 * and sends the request through IndexController with tag 0. The handler parses the JSON reply into
 * ApiResult: state 1 closes the screen after a toast, -2 reports an invalid or empty nickname, and
 * any other state shows the server's descr. The spinner is hidden after every reply. The activity
 * registers with AppManager on create and removes itself on destroy.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.tiantiangoldservice.entity.my.UserInfo;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改昵称界面
 * 
 */
public class ChangeNicknameActivity extends Activity implements OnClickListener{
	private ApiResult apiResult;
	private UserInfo userInfo;
	private EditText editText_nickname;// 输入昵称
	private Button change_nickname_btn;// 修改昵称
	// 进度条图标
	private FrameLayout fl_fragmen;
	// 标题bar
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	// 注册
	private TextView title_mtext;
	// 汉堡图标
	private ImageView iv_actionbar_left;

	/**
	 * The handler is built as a field on the main thread, so handleMessage runs there and can
	 * update the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 修改昵称
			case 0:
				// 返回成功状态 提示消息
				String result = msg.obj.toString();
				if (result != null) {

					apiResult = JsonUtils.getApiResult(result);
					// Only state 1 closes the screen. For every other state the user stays on the
					// screen to try again.
					if (apiResult.getState() == 1) {

						Utils.initToast(ChangeNicknameActivity.this,
								"昵称修改成功！");
						AppManager.getInstance().killActivity(
								ChangeNicknameActivity.this);
					} else if (apiResult.getState() == -2) {
						Utils.initToast(ChangeNicknameActivity.this,
								"昵称包含非法字符或为空！");
					} else {
						Toast.makeText(ChangeNicknameActivity.this,
								apiResult.getDescr(), Toast.LENGTH_LONG).show();
					}
				}
				// This runs for every reply, including a null result, so the spinner never stays
				// visible after a response.
				fl_fragmen.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname);
		AppManager.getInstance().addActivity(this);
		// 初始化标题
		initActionBar();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangeNicknameActivity"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangeNicknameActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The activity removes itself from AppManager before the framework teardown in
		// super.onDestroy.
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	private void initView() {
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		fl_fragmen.setVisibility(View.GONE);
		editText_nickname = (EditText) findViewById(R.id.editText_nickname);
		change_nickname_btn = (Button) findViewById(R.id.change_nickname_btn);
		change_nickname_btn.setOnClickListener(this);
	}

	private void dochangenickname() {
		// Spaces around the text are trimmed before any check: "  ab  " becomes "ab", whose length
		// of 2 is then rejected.
		String nickname = editText_nickname.getText().toString().trim();
		// The uid is read before the checks, so it is fetched even when the input is rejected.
		int userID = IndexController.getUserInfo(this).getUid();
		if (NetworkUtil.isNetworkConnected(ChangeNicknameActivity.this)) {
			// The checks run in order: network first, then emptiness, then length, and each
			// failure shows its own toast.
			if (!nickname.isEmpty()) {
				// The accepted length is 3 to 12 characters inclusive, counted by String.length.
				// For example, "abc" is sent and a 13-character name is refused.
				if (nickname.length() > 2 && nickname.length() < 13) {
					fl_fragmen.setVisibility(View.VISIBLE);
					// The request carries tag 0, which the handler's single case expects.
					IndexController.ChangeNickname(userID, nickname, handler, 0);
				} else {
					Utils.initToast(ChangeNicknameActivity.this,
							"昵称长度请控制在3-12个字符之间！");
				}
			} else {
				Utils.initToast(ChangeNicknameActivity.this, "昵称不能为空！");
			}
		} else {
			Utils.initToast(ChangeNicknameActivity.this, "请检查您的网络连接");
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
		tv_actionbar_content.setText("修改昵称");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		// 汉堡图标
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button starts validation and the left action-bar icon closes the screen. Other ids
		// do nothing.
		case R.id.change_nickname_btn:
			dochangenickname();
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		default:
			break;
		}

	}
}
