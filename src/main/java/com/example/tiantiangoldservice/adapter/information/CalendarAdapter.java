/*
 * Binds a list of Calendar_News events into rows built from calendar_listview_item, one row per
 * list element. getView reuses recycled rows through a ViewHolder stored as the row tag. It cuts
 * the event time down to hours and minutes, draws one star per importance point and colors
 * high-importance stars differently. Each row's click listener starts CalendarTextActivity with
 * the event's detail address and title as extras. The list given to the constructor is kept by
 * reference, so later changes to it show when the list view redraws.
 */
package com.example.tiantiangoldservice.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.view.information.CalendarTextActivity;

import java.util.List;

/**
 * 财经日历：每行时间、事件和重要程度，点击打开事件的详细页
 */
public class CalendarAdapter extends BaseAdapter {
	private List<Calendar_News> calendars;
	private Context context;
	private LayoutInflater inflater;

	public CalendarAdapter(Context context, List<Calendar_News> calendars) {
		this.context = context;
		this.calendars = calendars;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return calendars == null ? 0 : calendars.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with the parent and false takes layout parameters from the parent without
		// attaching the row. The holder saved as the tag lets recycled rows skip the three
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calendar_listview_item, parent, false);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_calendar_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_calendar_title);
			holder.tv_importance = (TextView) convertView.findViewById(R.id.tv_calendar_importance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's event. Every call sets
		// a new listener, so a recycled row always opens the event it currently shows.
		final Calendar_News calendar = calendars.get(position);
		// 时间 yyyy-MM-ddTHH:mm:ss 只显示 HH:mm
		holder.tv_time.setText(WhatDayUtil.getDateString2("HH:mm", WhatDayUtil.getDate2(
				"yyyy-MM-dd'T'HH:mm:ss", calendar.getFinance_Time())));
		holder.tv_title.setText(calendar.getFinance_Title());
		// 重要程度几颗星，重要的用橙色
		TextView tv_importance = holder.tv_importance;
		StringBuilder stars = new StringBuilder();
		// Importance 3 gives "★★★". Zero or a negative value leaves the text empty, which also
		// clears stars left over from a recycled row.
		for (int i = 0; i < calendar.getFinance_Importance(); i++) {
			stars.append("★");
		}
		tv_importance.setText(stars);
		// Events at or above JsonUtil.IMPORTANCE_HIGH get R.color.register and all others get
		// R.color.text_background2. Both branches set a color, so a recycled row never keeps the
		// previous event's color.
		tv_importance.setTextColor(context.getResources().getColor(
				calendar.getFinance_Importance() >= JsonUtil.IMPORTANCE_HIGH ? R.color.register
						: R.color.text_background2));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 列表用的是 Application 的 Context，要开新任务
				Intent intent = new Intent(context, CalendarTextActivity.class);
				// The extra keys "FinanceUrl" and "tiltle" are the names CalendarTextActivity
				// receives, so renaming either here changes what it gets.
				intent.putExtra("FinanceUrl", calendar.getFinance_Url());
				intent.putExtra("tiltle", calendar.getFinance_Title());
				// Starting an activity from a context that is not an Activity without this flag
				// throws an AndroidRuntimeException.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 一行的时间、事件和重要程度 */
	class ViewHolder {
		TextView tv_time, tv_title, tv_importance;
	}
}
