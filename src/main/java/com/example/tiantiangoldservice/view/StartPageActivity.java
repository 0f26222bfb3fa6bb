/*
 * Splash screen that downloads one text file per code before moving on. onCreate starts HttpThread
 * and a service when a network is present; otherwise it shows an error panel whose icon retries
 * the same steps. HttpThread fetches each code's file with getString, tries a backup URL when the
 * first result is empty, and saves each text through M_codeTypeUtils. If every code loads, it
 * keeps the splash up for at least 3000 ms in total and then opens GuideActivity or MainActivity,
 * depending on AboutController's first-start check. If any code fails, it clears the shared flag
 * and finishes, and onDestroy reads that flag to show a server-error toast.
 */
package com.example.tiantiangoldservice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.AboutController;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.tcponn.utils.UrlUtils;
import com.example.tiantiangoldservice.util.information.HttpUtils;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartPageActivity extends Activity implements View.OnClickListener {

	private TextView tv_jiazai_icon;
	private LinearLayout lin_jiazai_err;
	/**
	 * The same list object is handed to each HttpThread. Its order is the download order, so a
	 * failure on one code means the later codes are never fetched.
	 */
	private List<String> code_type = new ArrayList<String>();
	/**
	 * Starts true and is set to false only by HttpThread, on a worker thread, when a code has no
	 * content at either URL. onDestroy reads it afterwards.
	 */
	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		initView();
		// Each code is used twice: once as a file name, code plus ".txt", under both base URLs,
		// and once as the key its text is saved under.
		code_type.add("5900");
		code_type.add("5b00");
		code_type.add("5400");
		code_type.add("5700");
		code_type.add("8100");
		
		// The download and the service start only together. When offline, neither runs and the
		// error panel's icon becomes the only way to retry.
		if (NetworkUtil.isNetworkConnected(this)) {

			new HttpThread(this,code_type).start();
			// setPackage limits the action's resolution to this app's own package.
			Intent intent = new Intent(ConstUtils.SERVICE).setPackage(getPackageName());
			startService(intent);
		} else {
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jiazai_icon:
			// The retry repeats onCreate's steps exactly. Each tap while connected starts another
			// HttpThread and calls startService again.
			if (NetworkUtil.isNetworkConnected(this)) {
				lin_jiazai_err.setVisibility(View.GONE);
				new HttpThread(this,code_type).start();
				Intent intent = new Intent(ConstUtils.SERVICE).setPackage(getPackageName());
				startService(intent);

			} else {
				Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Waits a fixed 3000 ms and then routes exactly as HttpThread's success path does. An
	 * interrupt skips the first-start check and goes straight to MainActivity.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				Intent intent = new Intent();
				// The installed version code is passed as a string. A true result means
				// GuideActivity is shown instead of MainActivity.
				if(AboutController.getAppIsOneStart(StartPageActivity.this, AboutController.getAppVersionCode(StartPageActivity.this)+"")){
					intent.setClass(StartPageActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				}else{
					intent.setClass(StartPageActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setClass(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("StartPageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartPageActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// HttpThread's failure path calls finish, so the server-error toast appears as the screen
		// closes.
		if(!flag){
			Toast.makeText(this, "服务器异常！！！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reads the whole response as GBK and joins lines with no separator. Returns an empty string,
	 * never null, when there is no stream or a read error cuts it short.
	 */
	public static String getString(String url) {
		InputStream is = HttpUtils.getInputStream(url);
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		if (is != null) {
			String data = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "GBK"));
				while ((data = reader.readLine()) != null) {
					sb.append(data);
				}
			} catch (IOException e) {
				// Dropping the partial text makes HttpThread treat a broken read the same as a
				// missing file, so it moves on to the backup URL.
				sb.setLength(0);
				e.printStackTrace();
			}
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	class HttpThread extends Thread{
		
		Context context;
		List<String> code_type;
		private HttpClient client;
		private HttpGet get;
		/**
		 * time1 and time2 bracket the downloads plus the fixed pause, and their difference decides
		 * how much longer the splash stays up.
		 */
		private long time1,time2;
		
		public HttpThread(Context context,List<String> code_type){
			this.context = context;
			this.code_type = code_type;
		}
		
		public void run(){
			// Taken before any request, so the slow downloads count toward the 3000 ms minimum
			// rather than adding to it.
			time1 = new Date().getTime();
				client = new DefaultHttpClient();
				for(int i = 0; i < code_type.size(); i++){
					String result = getString(UrlUtils.INIT_CODETYPE＿URL+code_type.get(i)+".txt");
					if(result==null || "".equals(result)){
						// primary source empty: try the backup URL
						String result1 = getString(UrlUtils.INIT_CODETYPE＿URL1+code_type.get(i)+".txt");
						if(result1==null || "".equals(result1)){
							// Stops at the first code that fails at both URLs. Codes saved before
							// it stay saved, and the later ones are skipped.
							flag = false;
							break;
						}else{
							M_codeTypeUtils.saveM_codeTypeInfo(context, code_type.get(i), result1);
						}
					}else{
						M_codeTypeUtils.saveM_codeTypeInfo(context, code_type.get(i), result);
					}
				}
				
				try {
					// This pause counts toward the elapsed time. For example, 2500 ms of downloads
					// plus this 1000 ms gives 3500, which takes the else branch and routes at
					// once.
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				
				if(flag){
					time2 = new Date().getTime();
					// Sleeps for the remainder up to 3000 ms. For example, 400 ms of downloads plus
					// the 1000 ms pause gives 1400, then another 1600 ms sleep, 3000 ms in all.
					if(time2 - time1 < 3000){
						try {
							Thread.sleep(3000 - (time2-time1));
							Intent intent = new Intent();
							if(AboutController.getAppIsOneStart(StartPageActivity.this, AboutController.getAppVersionCode(StartPageActivity.this)+"")){
								intent.setClass(StartPageActivity.this, GuideActivity.class);
								startActivity(intent);
								finish();
							}else{
								intent.setClass(StartPageActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
							
						} catch (InterruptedException e) {
							e.printStackTrace();
							Intent intent = new Intent();
							intent.setClass(StartPageActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}else{
						Intent intent = new Intent();
						if(AboutController.getAppIsOneStart(StartPageActivity.this, AboutController.getAppVersionCode(StartPageActivity.this)+"")){
							intent.setClass(StartPageActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						}else{
							intent.setClass(StartPageActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}else{
					// On failure no other screen is opened, and onDestroy then shows the
					// server-error toast because flag is false.
					finish();
				}
			}
	}
	
}
