/*
 * Shows first-run guide images in a ViewPager and then moves on to MainActivity. onCreate stores
 * the current version code with a false flag through AboutController before building the pager.
 * The adapter inflates one image page per drawable and writes default indicator settings to
 * preferences each time it builds a page. Only the last image is clickable, and clicking it leaves
 * the guide. Analytics page tracking is paired across onResume and onPause.
 */
package com.example.tiantiangoldservice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.AboutController;
import com.example.tiantiangoldservice.util.App;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("unused")
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private SharedPreferences.Editor biaoshi_shezhi_editor;

	/**
	 * The page count comes from this array, so adding a drawable adds a guide page and moves the
	 * click-to-continue onto the new last image.
	 */
	private int[] images = {R.drawable.guide1, R.drawable.guide2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// 保存当前版本号
		String appVersionCode = String.valueOf(AboutController
				.getAppVersionCode(GuideActivity.this));
		AboutController.setAppIsOneStart(GuideActivity.this, appVersionCode,
				false);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new ViewPagerAdapter());

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Every page creation writes the same fixed values to these keys in "zhibiao_Set",
			// replacing whatever was stored there before. commit() writes synchronously on the UI
			// thread.
			SharedPreferences mySheZhiSharedPreferences = App.getAppContext()
					.getSharedPreferences("zhibiao_Set", Context.MODE_PRIVATE);
			biaoshi_shezhi_editor = mySheZhiSharedPreferences.edit();
			biaoshi_shezhi_editor.putInt("shezhi_ma_1", 2);
			biaoshi_shezhi_editor.putInt("shezhi_ma_2", 3);
			biaoshi_shezhi_editor.putInt("shezhi_ma_3", 4);
			biaoshi_shezhi_editor.putInt("shezhi_boll_1", 5);
			biaoshi_shezhi_editor.putInt("shezhi_boll_2", 2);
			biaoshi_shezhi_editor.putInt("shezhi_macd_1", 12);
			biaoshi_shezhi_editor.putInt("shezhi_macd_2", 26);
			biaoshi_shezhi_editor.putInt("shezhi_macd_3", 9);
			biaoshi_shezhi_editor.putInt("shezhi_kdj_1", 9);
			biaoshi_shezhi_editor.putInt("shezhi_kdj_2", 3);
			biaoshi_shezhi_editor.putInt("shezhi_kdj_3", 3);
			biaoshi_shezhi_editor.putInt("shezhi_rsi_1", 12);
			biaoshi_shezhi_editor.putInt("shezhi_rsi_2", 6);
			biaoshi_shezhi_editor.putInt("shezhi_bias", 6);
			biaoshi_shezhi_editor.putInt("shezhi_cci", 14);
			biaoshi_shezhi_editor.commit();

			final View view = LinearLayout.inflate(GuideActivity.this,
					R.layout.activity_guide_list_item, null);

			assert view != null;
			ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);

			iv_goods.setImageResource(images[position]);
			// instantiateItem returns this view itself as the page object, so isViewFromObject
			// matches it by equality and destroyItem can remove it directly.
			container.addView(view, 0);
			// With two images, only position 1 gets the listener. finish() takes the guide off the
			// back stack, so Back from MainActivity does not return here.
			if (position == images.length - 1) {
				iv_goods.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuideActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
			return view;
		}
	}

}
