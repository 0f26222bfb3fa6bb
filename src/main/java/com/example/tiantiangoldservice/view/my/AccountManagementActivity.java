/*
 * Account management screen: it shows the signed-in user's nickname and avatar, and links to the
 * nickname, phone-binding and password screens. The activity registers itself with AppManager in
 * onCreate, and its exit paths close it through AppManager.killActivity. initView reads the user
 * info from IndexController and loads the avatar through AsyncBitmapLoader, either at once or
 * through a callback. Logging out clears the login flag with IndexController.setUserLogin before
 * the screen closes.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.information.AsyncBitmapLoader;
import com.example.tiantiangoldservice.util.information.ImageCallBack;
import com.example.tiantiangoldservice.util.my.CircularImage;
import com.umeng.analytics.MobclickAgent;

public class AccountManagementActivity extends Activity implements
		OnClickListener {
	// 标题bar
	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	// 注册
	private TextView title_mtext;
	// 汉堡图标
	private ImageView iv_actionbar_left;
	
	private LinearLayout ll_bottom_bg;
	// 绑定手机
	private TextView tv_bindphone_icon;
	private LinearLayout ll_bindphone;
	private TextView tv_bindphone_value;
	private TextView tv_update_psd;
	// 修改昵称
	private TextView tv_nickname_icon;
	private TextView tv_nickname_value;
	private RelativeLayout rl_nickname;
	// 修改头像
	private TextView tv_myimage_icon;
	private CircularImage headImage;
	private RelativeLayout rl_myimage;
	// 退出账号
	private Button exit_account;
	private String phone;
	private Intent intent;
	
	Bitmap bitmap;
	private String state;
	
	private Uri photoUri;
	private Uri uritempFile;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_management);
		// Registering with AppManager lets the later killActivity calls close this screen through
		// the same manager.
		AppManager.getInstance().addActivity(this);
		// 初始化标题
		initActionBar();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AccountManagementActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AccountManagementActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		tv_bindphone_icon = (TextView) findViewById(R.id.tv_bindphone_icon);
		tv_bindphone_icon.setOnClickListener(this);
		tv_bindphone_value = (TextView) findViewById(R.id.tv_bindphone_value);
		tv_update_psd = (TextView) findViewById(R.id.tv_update_psd);
		// 修改登录密码
		tv_update_psd.setOnClickListener(this);

		tv_nickname_icon = (TextView) findViewById(R.id.tv_nickname_icon);
		tv_nickname_icon.setOnClickListener(this);
		tv_nickname_value = (TextView) findViewById(R.id.tv_nickname_value);

		tv_myimage_icon = (TextView) findViewById(R.id.tv_myimage_icon);

		exit_account = (Button) findViewById(R.id.exit_account);
		exit_account.setOnClickListener(this);

		ll_bottom_bg = (LinearLayout) findViewById(R.id.ll_bottom_bg);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_myimage = (RelativeLayout) findViewById(R.id.layout_myimage);
		ll_bindphone = (LinearLayout) findViewById(R.id.ll_bindphone);

		state = Environment.getExternalStorageState(); // 获取内存卡状态

		// 头像
		headImage = (CircularImage) findViewById(R.id.user_icon_account);

		// The nickname and the avatar URL come from two separate getUserInfo calls on the
		// application context.
		String nickname = IndexController.getUserInfo(getApplicationContext())
				.getNickname();
		String avatar = IndexController.getUserInfo(getApplicationContext())
				.getAvatar();
		// 昵称
		tv_nickname_value.setText(nickname);
		// 线程加载图片
		AsyncBitmapLoader asyn = new AsyncBitmapLoader(this);
		// loaderBitmap can hand back a bitmap at once. The callback covers an image that arrives
		// later, and it sets the image on the passed view only when the bitmap is non-null. The
		// trailing 1 is passed through as given.
		bitmap = asyn.loaderBitmap(headImage, avatar, new ImageCallBack() {
			@Override
			public void imageLoader(ImageView iv, Bitmap bitmap) {
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}, 1);
		// A bitmap returned immediately is shown here without waiting for the callback. The two
		// null checks skip this step when there is nothing to show or no view to show it in.
		if (bitmap != null) {
			if (headImage != null) {
				headImage.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_account:
			// The stored login flag is cleared first, so screens that read it afterwards see the
			// user as logged out. The screen is then closed.
			IndexController.setUserLogin(this, false);
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.tv_nickname_icon:
			// These three rows start their own screens, and this activity stays in the stack
			// underneath them.
			startActivity(new Intent(this, ChangeNicknameActivity.class));
			break;
		case R.id.tv_bindphone_icon:
			startActivity(new Intent(this, BindingMobilePhoneActivity.class));
			break;
		case R.id.tv_update_psd:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;

		default:
			break;
		}
	}

	private void initActionBar() {
		// 标题
		actionBar = getActionBar();
		SetActionBarController setActionBarController = new SetActionBarController();
		View view = LayoutInflater.from(this).inflate(
				R.layout.login_exit_actionbar, null);
		setActionBarController.setActionbar(view, actionBar);
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("账号管理");
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		// The title_mtext view is hidden on this screen, yet its text, colour and listener are
		// still set on the shared action-bar layout.
		title_mtext.setVisibility(View.GONE);
		title_mtext.setText("注册");
		title_mtext.setTextColor(getResources().getColor(R.color.register));
		title_mtext.setOnClickListener(this);
		// 汉堡图标
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		// This left icon closes the screen through AppManager, in the iv_actionbar_left case of
		// onClick.
		iv_actionbar_left.setOnClickListener(this);
	}

}
