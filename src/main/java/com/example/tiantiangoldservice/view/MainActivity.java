/*
 * Hosts the app's four bottom tabs and ties a background service to this activity's lifetime.
 * onCreate starts the service named by ConstUtils.SERVICE, saves the screen width to preferences
 * and builds a FragmentTabHost from the parallel arrays cla, tabtag and tabtext; onDestroy stops
 * the same service. Back presses use a two-press exit: the first press shows a toast and sets a
 * flag that a Timer clears after two seconds, and only a second press within that window finishes
 * the activity.
 */
package com.example.tiantiangoldservice.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.util.SharedPreferencesUtils;
import com.example.tiantiangoldservice.view.information.FlashFragmentWhole;
import com.example.tiantiangoldservice.view.information.InformationFragment;
import com.example.tiantiangoldservice.view.market.MarketFragment;
import com.example.tiantiangoldservice.view.my.MyFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

/**
 * 主界面
 * 
 *
 */
public class MainActivity extends FragmentActivity {
	/**
	 * cla is matched to tabtag and tabtext by index, so all three arrays must keep the same length
	 * and order; the assert in onCreate only compares tabtag with tabtext.
	 */
	@SuppressWarnings("rawtypes")
	public static Class[] cla = { MarketFragment.class,FlashFragmentWhole.class,
			InformationFragment.class, MyFragment.class};
	private LayoutInflater inflater;
	private String tabtag[] = new String[] { "market", "live", "information","me" };
	private String tabtext[] = new String[] { "行情", "快讯","新闻", "我的" };
	private FragmentTabHost ftabhost;
	/**
	 * Static, so its value is shared across activity instances. The Timer thread resets it, not
	 * the UI thread.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// setPackage limits the action intent to this app's own package, which Android requires
		// before a service can be started from an implicit action.
		Intent intent = new Intent(ConstUtils.SERVICE).setPackage(getPackageName());
		startService(intent);

		Assert.assertEquals(tabtag.length, tabtext.length);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		Intent intent = new Intent(ConstUtils.SERVICE).setPackage(getPackageName());
		stopService(intent);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Stores the width under "screenWidth" in the "screen" preferences, where other screens
		// can read it.
		SharedPreferencesUtils.putValue(getApplicationContext(), "screen",
				"screenWidth", screenWidth);

		inflater = LayoutInflater.from(this);

		ftabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		ftabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Passing null removes the divider lines drawn between tab indicators.
		ftabhost.getTabWidget().setDividerDrawable(null);
		// Tab i gets tag tabtag[i], the indicator view built for index i and fragment class
		// cla[i], so the order here is the on-screen order.
		for (int i = 0; i < tabtext.length; i++) {
			View view = getTabView(i);
			ftabhost.addTab(ftabhost.newTabSpec(tabtag[i]).setIndicator(view),
					cla[i], null);
		}
	}

	private View getTabView(int id) {
		@SuppressWarnings("deprecation")
		View view = inflater.inflate(R.layout.activity_tabview, null);
		TextView tabtext = (TextView) view.findViewById(R.id.tvtext);
		ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);

		tabtext.setText(this.tabtext[id]);
		tabtext.setTextSize(12);

		// Each index picks its own icon selector; an index above 3 would get a label with no icon.
		if (id == 0) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_market);
		}
		if (id == 1) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_flash);
		}
		if (id == 2) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_news);
		}
		if (id == 3) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_my);
		}
		return view;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		if (!isExit) {
			// The first press sets the flag, shows the toast and schedules a reset after 2000 ms
			// on a new Timer, so a second press more than two seconds later is treated as a first
			// press again.
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

}
