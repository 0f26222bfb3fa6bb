/*
 * Builds the news screen: one title TextView per entry of titles in a strip, and a ViewPager whose
 * child fragments are made by position in the same order. Tapping a title moves the pager, and the
 * pager's page-change callback recolours the titles, which keeps the two in step. getCount returns
 * titles.length, so adding a section needs both a title and a getItem case.
 */
package com.example.tiantiangoldservice.view.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.view.market.CalendarFragment;
import com.example.tiantiangoldservice.view.market.ImportantFragment;
import com.example.tiantiangoldservice.view.market.WatchingFragment;

/**
 * 新闻：上面一排板块标题，下面左右滑动的各个板块
 */
public class InformationFragment extends Fragment {
	/** 板块标题，顺序同 getItem */
	private String[] titles = { "金银", "外汇", "原油", "财经", "重要", "实时", "日历" };
	/**
	 * Sized from titles at construction, so titles must be declared before this field.
	 */
	private TextView[] tv_titles = new TextView[titles.length];
	private ViewPager vp_information;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information, container, false);
		LinearLayout ll_information_title = (LinearLayout) view
				.findViewById(R.id.ll_information_title);
		vp_information = (ViewPager) view.findViewById(R.id.vp_information);
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			// Inflated with the strip as parent but not attached, so its layout params suit the
			// LinearLayout before addView.
			tv_titles[i] = (TextView) inflater.inflate(
					R.layout.information_title_item, ll_information_title, false);
			tv_titles[i].setText(titles[i]);
			// 点标题切到对应板块
			tv_titles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vp_information.setCurrentItem(position);
				}
			});
			ll_information_title.addView(tv_titles[i]);
		}
		// 板块是子 Fragment，由 getChildFragmentManager 管理
		vp_information.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new FlashFragmentThrifty();
				case 1:
					return new FlashFragmentBank();
				case 2:
					return new FlashFragmentOfficial();
				case 3:
					return new FlashFragmentMarket();
				case 4:
					return new ImportantFragment();
				case 5:
					return new WatchingFragment();
				// Position 6, and any larger position, gives the calendar.
				default:
					return new CalendarFragment();
				}
			}

			@Override
			public int getCount() {
				return titles.length;
			}
		});
		vp_information.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTitleSelected(position);
			}
		});
		// The listener fires only on changes, so the first highlight is set here; a new pager
		// starts at 0.
		setTitleSelected(vp_information.getCurrentItem());
		return view;
	}

	/** 当前板块的标题用橙色 */
	private void setTitleSelected(int position) {
		for (int i = 0; i < tv_titles.length; i++) {
			// Recolours every title on each change, so exactly one title is highlighted.
			tv_titles[i].setTextColor(getResources().getColor(
					i == position ? R.color.register : R.color.text_main_watch));
		}
	}
}
