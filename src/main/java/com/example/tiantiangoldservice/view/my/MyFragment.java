/*
 * Shows the member profile and settings screen: the login header, cache size, version check and
 * links to the feedback, agreement and live room screens. The layout is inflated once and kept in
 * view, so later onCreateView calls only detach it from its old parent and return it. Cache size
 * is shown when set_handler first runs voc_runnable, is then refreshed by that repeating runnable,
 * and is recomputed after a clear. A version check posts its reply to handler as message 0 and
 * keeps the parsed result in app_version. Later taps then compare against that result without
 * going online.
 */
package com.example.tiantiangoldservice.view.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.AboutController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.Version;
import com.example.tiantiangoldservice.util.App;
import com.example.tiantiangoldservice.util.ToastUtil;
import com.example.tiantiangoldservice.util.information.AsyncBitmapLoader;
import com.example.tiantiangoldservice.util.information.ImageCallBack;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.my.CircularImage;
import com.example.tiantiangoldservice.util.my.FileSizeUtils;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.example.tiantiangoldservice.view.market.LiveActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.io.File;

/*********
 *
 * 会员个人信息
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MyFragment extends Fragment implements View.OnClickListener{

	// Holds the inflated layout across onCreateView calls. It is null only before the first call,
	// so every view lookup in initView runs once.
	private View view;					//view界面

	private int font_size;			
	private int font_size1;			
	private Intent intent;

	private TextView tv_font_value;
	private TextView tv_cache_value;
	private TextView tv_check_version_value;

	private CheckBox cb_push;
	private LinearLayout ll_push;
	private LinearLayout ll_font_size;
	private LinearLayout ll_weixin;
	private LinearLayout ll_bottom_bg;


	private TextView tv_weixin;
	private TextView tv_feedback;
	private TextView tv_reviewRecord;
	private TextView tv_myCollection;

	private AsyncBitmapLoader asyn;

	// Stays null until handler parses a server reply into a non-null Version. Until then, every
	// tap on the version row goes to the network.
	private Version app_version;
	private TextView tv_cache_icon;
	private CheckBox cb_ishave_icon;
	private CheckBox cb_isnight;
	private TextView tv_font_icon;
	private TextView tv_check_version_icon;

	// Filled in pixels from the default display by getmyinfo, once, when the layout is first
	// inflated.
	private int screenWidth,screenHeight;//屏幕宽度与高度

	private PopupWindow popupWindow;
	private TextView tv_font_size_finish;

	private TextView tv_xieyi;

	private TextView tv_zhibo;
	//有关登陆的页面

	private TextView tv_unlogin_tips;
	private CircularImage user_icon;

	private LinearLayout ll_login;



	@Override
	public void onResume() {
		// The login header is read again on every resume, so a name or avatar changed on the login
		// or account screens shows up when the user comes back here.
		super.onResume();	
		//统计页面
		MobclickAgent.onPageStart("AboutFragment"); 
		handler.sendEmptyMessage(4);
		initUserInfo();
	}

	public void onPause() {
		super.onPause();
		//统计页面
		MobclickAgent.onPageEnd("AboutFragment");
	};

	@Override
	public void onDestroy() {
		// voc_runnable reposts itself, so without this removal the main-thread handler would keep
		// running it, and keep this fragment referenced, after destroy.
		set_handler.removeCallbacks(voc_runnable);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A View can have only one parent, so a reused layout must be removed from the previous
		// container before it is returned, or adding it again would throw IllegalStateException.
		if(view==null){
			//设置布局资源
			view=inflater.inflate(R.layout.me_fragment, null);
			//获取父布局
			ViewGroup parent=(ViewGroup) view.getParent();
			//在父布局中删除该布局
			if(parent!=null){
				parent.removeView(view);
			}
			//获取屏幕宽度与高度
			getmyinfo();
			//初始化布局
			initView();
	
			//获取当前登陆的用户信息
			initUserInfo();
		}else{
			
			//获取父布局
			ViewGroup parent=(ViewGroup) view.getParent();
			//在父布局中删除该布局
			if(parent!=null){
				parent.removeView(view);
			}
		}
		return view;
	}
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);  
	};

	/**
	 *
	 * 获取用户的屏幕长与宽
	 *
	 */
	private void getmyinfo() {
		// Needs an attached activity; it is called from onCreateView, where getActivity() is set.
		WindowManager wm=getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	// Applies one fixed colour scheme to the rows: an arrow on the right of six text rows, white
	// row backgrounds with divider lines, and set text colours. It reads fields bound in initView,
	// so it must run only after those lookups, as the last step of initView does.
	private void isNight(){
		Drawable drawable = getResources().getDrawable(R.drawable.about1);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());	
		// The one Drawable instance, with the bounds set above, is shared by all six rows.
		tv_cache_icon.setCompoundDrawables(null, null, drawable, null);
		tv_font_icon.setCompoundDrawables(null, null, drawable, null);
		tv_weixin.setCompoundDrawables(null, null, drawable, null);
		tv_check_version_icon.setCompoundDrawables(null, null, drawable, null);
		tv_feedback.setCompoundDrawables(null, null, drawable, null);
		tv_xieyi.setCompoundDrawables(null, null, drawable, null);
		ll_bottom_bg.setBackgroundColor(getResources().getColor(R.color.background5));
		// Uses the same red that initView gives the login area, so the header and the avatar
		// background match.
		ll_login.setBackgroundColor(Color.parseColor("#B22727"));
		user_icon.setBackgroundColor(Color.parseColor("#B22727"));
		ll_push.setBackgroundColor(getResources().getColor(R.color.white));
		ll_font_size.setBackgroundColor(getResources().getColor(R.color.white));
		ll_weixin.setBackgroundColor(getResources().getColor(R.color.white));

		//设置线
		ll_push.setDividerDrawable(getResources().getDrawable(R.drawable.about_text_set_line));
		ll_font_size.setDividerDrawable(getResources().getDrawable(R.drawable.about_text_set_line));
		ll_weixin.setDividerDrawable(getResources().getDrawable(R.drawable.about_text_set_line));
		//文字颜色
		cb_push.setTextColor(getResources().getColor(R.color.text_main_watch));//设置提醒
		tv_cache_icon.setTextColor(getResources().getColor(R.color.text_main_watch));//清除缓存

		tv_font_icon.setTextColor(getResources().getColor(R.color.text_main_watch));
		cb_ishave_icon.setTextColor(getResources().getColor(R.color.text_main_watch));//显示已收藏
		cb_isnight.setTextColor(getResources().getColor(R.color.text_main_watch));//夜间模式	
		tv_weixin.setTextColor(getResources().getColor(R.color.text_main_watch));//关注微信公众号
		tv_check_version_icon.setTextColor(getResources().getColor(R.color.text_main_watch));//检查更新

		tv_myCollection.setTextColor(getResources().getColor(R.color.text_main_watch));//我的收藏
		tv_reviewRecord.setTextColor(getResources().getColor(R.color.text_main_watch));//评论记录

		tv_xieyi.setTextColor(getResources().getColor(R.color.text_main_watch));//服务协议
		tv_cache_value.setTextColor(getResources().getColor(R.color.text_background2));
		tv_font_value.setTextColor(getResources().getColor(R.color.text_background2));
		tv_check_version_value.setTextColor(getResources().getColor(R.color.text_background2));
		tv_feedback.setTextColor(getResources().getColor(R.color.text_main_watch));
	}

	/**
	 * 初始化布局
	 *
	 */
	private void initView() {
		//登陆
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		ll_login.setOnClickListener(this);
		ll_login.setBackgroundColor(Color.parseColor("#B22727"));

		// Must exist before initUserInfo, which loads the avatar through it.
		asyn=new AsyncBitmapLoader(getActivity());

		ll_bottom_bg=(LinearLayout) view.findViewById(R.id.ll_bottom_bg);

		ll_push=(LinearLayout) view.findViewById(R.id.ll_push);//设置提醒
		ll_font_size=(LinearLayout) view.findViewById(R.id.ll_font_size);//字体大小
		ll_weixin=(LinearLayout) view.findViewById(R.id.ll_weixin);//微信公众号

		//登陆  	
		user_icon=(CircularImage) view.findViewById(R.id.user_icon_about);
		tv_unlogin_tips=(TextView) view.findViewById(R.id.tv_unlogin_tips);


		//微信公众号
		tv_weixin=(TextView) view.findViewById(R.id.tv_weixin);
		tv_weixin.setOnClickListener(this);

		//我的收藏与评论记录
		tv_reviewRecord=(TextView) view.findViewById(R.id.tv_reviewRecord);
		tv_reviewRecord.setOnClickListener(this);
		tv_myCollection=(TextView) view.findViewById(R.id.tv_myCollection);
		tv_myCollection.setOnClickListener(this);

		//字体大小
		tv_font_icon=(TextView) view.findViewById(R.id.tv_font_icon);
		tv_font_icon.setOnClickListener(this);
		tv_font_value=(TextView) view.findViewById(R.id.tv_font_value);


		//清除缓存
		tv_cache_icon=(TextView) view.findViewById(R.id.tv_cache_icon);
		tv_cache_icon.setOnClickListener(this);
		tv_cache_value=(TextView) view.findViewById(R.id.tv_cache_value_new);

		//检查更新
		tv_check_version_icon=(TextView) view.findViewById(R.id.tv_check_version_icon);
		tv_check_version_icon.setOnClickListener(this);
		tv_check_version_value=(TextView) view.findViewById(R.id.tv_check_version_value_new);


		//用户协议
		tv_xieyi=(TextView) view.findViewById(R.id.tv_xieyi);

		//意见反馈
		tv_feedback=(TextView) view.findViewById(R.id.tv_feedback);
		
		//直播间的样式
		tv_zhibo=(TextView) view.findViewById(R.id.tv_zhibo);
		
		
		tv_xieyi.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_zhibo.setOnClickListener(this);

		//开关 
		cb_push=(CheckBox) view.findViewById(R.id.cb_push);//推送开关

		cb_ishave_icon=(CheckBox) view.findViewById(R.id.cb_ishave_icon);
		cb_isnight=(CheckBox) view.findViewById(R.id.cb_isnight);//夜间模式

		// The cache size is read 10 ms after setup. After that, voc_runnable reposts itself every
		// hour, so this one call starts a repeating refresh on the main thread until onDestroy.
		set_handler.postDelayed(voc_runnable, 10);	
        
		// The night-mode box is reset to unchecked each time the layout is first built.
		cb_isnight.setChecked(false);
		
		 
		//当前版本
		if(!"".equals(AboutController.getAppVersion(App.getAppContext()))){
			tv_check_version_value.setText("当前版本："+AboutController.getAppVersion(App.getAppContext()));
		}
		isNight();
	}

	//获取头像及名字
	private void initUserInfo() {
		// When logged in, it shows the nickname and requests the avatar from its address. A bitmap
		// returned at once is set here, and the callback sets one that arrives later if it is
		// non-null. When logged out, it shows the login prompt and the bundled default icon.
		Bitmap bitmap;
		//判断是否已经登陆
		if(IndexController.isUserLogin(getActivity())){
			String username=IndexController.getUserInfo(getActivity()).getNickname();
			String usericon=IndexController.getUserInfo(getActivity()).getAvatar();
			IndexController.getUserInfo(getActivity()).getMobile();
			if(username!=null){
				tv_unlogin_tips.setText(username);
			}
			if(usericon!=null){
				//有头像
				ImageCallBack callBack=new ImageCallBack() {
					@Override
					public void imageLoader(ImageView iamgeview, Bitmap bitmap) {
						if (bitmap!=null) {
							iamgeview.setImageBitmap(bitmap);
						}

					}
				};
				bitmap = asyn.loaderBitmap(user_icon, usericon, callBack, 1);	
				if(bitmap!=null){
					user_icon.setImageBitmap(bitmap);
					user_icon.setImageAlpha(255);
				}
			}
		}else{
			tv_unlogin_tips.setText("登录");
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.user_icon);
			user_icon.setImageBitmap(bitmap);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login://登陆
			// A logged-in user goes to account management, and others go to login with request
			// code 1. Either way the header is refreshed by onResume when this screen returns.
			if(IndexController.isUserLogin(getActivity())){
				intent = new Intent(getActivity(),AccountManagementActivity.class);
				startActivity(intent);
			}else{
				 intent = new Intent(getActivity(), LoginActivity.class); 
				 int requestCode=1;
	             startActivityForResult(intent, requestCode);//发送请求 
			}
			break;
		case R.id.tv_zhibo://直播间
			Intent liveIntent = new Intent(getActivity(),LiveActivity.class);
			startActivity(liveIntent);
			break;
		case R.id.tv_feedback://意见反馈
			intent = new Intent(getActivity(),OpinionActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_cache_icon://清除缓存
			// The folder name "iamge" must match the spelling used below, in voc_runnable and in
			// AsyncBitmapLoader. Otherwise the size shown would come from another folder.
			String path = getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge/";
			//删除文件
			File filepath = new File(path);
			FileSizeUtils.DeleteFile(filepath);	

			//修改缓存文字
			double iamge_cache_value2 = FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge", 3);//缓存
			// The success toast appears only when the folder measures exactly 0.0 after deletion.
			// The label is updated either way.
			if(iamge_cache_value2==0.0){
				Utils.initToast(getActivity(), "缓存清理成功！");
			}
			tv_cache_value.setText("当前缓存："+iamge_cache_value2+"M");
			break;
		case R.id.tv_check_version_icon://版本更新
			//联网,获取最在版本号，下载路径，更新内容！
			if(app_version==null){
				//判断网络
				if(NetworkUtil.isNetworkConnected(getActivity())){
					AboutController.getVersion(handler, 0);
				}else{
					ToastUtil.showToast(getActivity(), "没有网络连接，请稍后再试！");
				}

			}else{
				if(app_version.getVersion_code()>AboutController.getAppVersionCode(getActivity())){//如有新版本
					Intent intent_update=new Intent();
					// Passing the Version object as an extra requires it to be Serializable or
					// Parcelable.
					intent_update.putExtra("app_version", app_version);
					intent_update.setClass(getActivity(), UpdateVersionActivity.class);
					getActivity().startActivity(intent_update);
				}else{
					ToastUtil.showToast(getActivity(), "您当期已经是最新版本了!");
				}
			}

			break;
		case R.id.tv_xieyi://服务协议
			intent = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 开始计时
	 */
	final Handler set_handler = new Handler();
	// Runs on the main thread, measures the image cache folder and writes the size label, then
	// schedules itself again.
	Runnable voc_runnable = new Runnable() {

		@Override
		public void run() {
			Log.e("test", "执行一次");
			// handler自带方法实现定时器
			if (tv_cache_value != null) {
				double iamge_cache_value2 = FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge", 3);//缓存
				tv_cache_value.setText("当前缓存："+iamge_cache_value2+"M");
			}
			// 1000 * 60 * 60 = 3,600,000 ms, so the next run is one hour later.
			set_handler.postDelayed(this, 1000 * 60 * 60);
		};
	};

	//获取最新安装软件的版本号以及更新内容
	private Handler handler = new Handler() {
		// Only message 0, the version reply, has a case; any other code passes through without
		// effect.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 已离开界面（Fragment 已分离）时不再处理
				if(getActivity()==null){
					break;
				}
				String result = msg.obj.toString();
				// A reply that does not parse leaves app_version null, so the next tap asks the
				// server again instead of reusing a failed result.
				app_version = JsonUtils.getVersion(result);
				if(app_version!=null){
					if(app_version.getVersion_code()>AboutController.getAppVersionCode(getActivity())){//如有新版本
						Intent intent_update=new Intent();
						intent_update.putExtra("app_version", app_version);
						intent_update.setClass(getActivity(), UpdateVersionActivity.class);
						getActivity().startActivity(intent_update);
					}else{
						ToastUtil.showToast(getActivity(), "您当期已经是最新版本了!");
					}
				}else{
					ToastUtil.showToast(getActivity(), "暂无数据，请稍后再试");
				}
				break;           				
			}
		};
	};
	
	
}
