/*
 * Every 200 ms the run polls for the next started activity and builds it in place of the current
 * one. It creates MarketTCPConnServiceTTJF once, as soon as any service start is seen. On the
 * guide it jumps to the last page and clicks the page image that has a listener. On the main
 * screen it moves the tab indicators into the TabWidget, then captures each of four tabs for 6 s
 * and returns. If the main screen is not reached within 30 s of wall-clock time, it fails with an
 * AssertionError.
 */
package com.example.tiantiangoldservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.tcponn.view.MarketTCPConnServiceTTJF;
import com.example.tiantiangoldservice.view.GuideActivity;
import com.example.tiantiangoldservice.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host: builds StartPageActivity, creates the quote service when
 * the app starts it, follows each activity the app starts (the guide's last page is tapped as a user
 * would), lets the looper run, saves each screen as target/screens/*.png and prints its visible text.
 * Not a test (the test run skips it): mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
	/**
	 * Numbers the screenshots, so file names sort in capture order, e.g. 03-GuideActivity.png.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		Activity current = Robolectric.buildActivity(com.example.tiantiangoldservice.view.StartPageActivity.class).setup().get();
		show(current, 500);
		boolean service = false;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			// Only checks that some service start was requested, not which one.
			if (!service && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
				Robolectric.buildService(MarketTCPConnServiceTTJF.class).create();
				service = true;
			}
			// Each started intent is read once; after current is replaced, earlier activities are
			// no longer polled.
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				// The intent must name an explicit component, since its class name is loaded
				// directly.
				current = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
				show(current, 1500);
				if (current instanceof GuideActivity) {
					ViewPager pager = (ViewPager) current.findViewById(R.id.vp_guide);
					// false jumps straight to the page with no scroll animation.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
					show(current, 500);
					// Only pages the ViewPager currently holds as children are searched.
					for (int i = 0; i < pager.getChildCount(); i++) {
						View image = pager.getChildAt(i).findViewById(R.id.iv_goods);
						if (image.hasOnClickListeners()) {// 最后一页
							image.performClick();
						}
					}
				}
				if (current instanceof MainActivity) {
					FragmentTabHost tabs = (FragmentTabHost) current.findViewById(android.R.id.tabhost);
					// Robolectric's TabHost shadow adds each tab's indicator to the TabHost itself; put them in
					// the TabWidget, where Android puts them, so the screenshots show the tab bar.
					while (tabs.getChildCount() > 1) {
						View indicator = tabs.getChildAt(1);
						tabs.removeView(indicator);
						tabs.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
					}
					for (int tab = 0; tab < 4; tab++) {
						tabs.setCurrentTab(tab);
						// Both are set so the highlighted indicator matches the shown tab.
						tabs.getTabWidget().setCurrentTab(tab);
						show(current, 6000);
					}
					return;
				}
			}
			idle(200);
		}
		throw new AssertionError("the app did not reach the main screen");
	}

	/** Lets the app work for a while, then saves the screen and prints its text. */
	private void show(Activity activity, long millis) throws Exception {
		// Idling first lets pending work finish before the screen is drawn.
		idle(millis);
		View root = activity.getWindow().getDecorView();
		// 1080×1920 px is 360×640 dp at the xxhdpi scale of 3 set in @Config.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// GONE and INVISIBLE views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives other threads time to post work, and the idle after the loop runs
			// whatever was posted during the last sleep.
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
