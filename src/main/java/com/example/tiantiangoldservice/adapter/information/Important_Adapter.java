/*
 * Shows important news rows, each with a show time and a title, from a list of Important_News. The
 * list can be swapped with setNews_Lists, after which the caller calls notifyDataSetChanged and
 * getView reads the new list. Rows are recycled through a ViewHolder stored as the view tag. Every
 * binding overwrites both text fields, so no stale text from a recycled row remains.
 */
package com.example.tiantiangoldservice.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import java.util.List;

/**
 * 重要新闻列表：每行时间和标题
 */
public class Important_Adapter extends BaseAdapter {
	private List<Important_News> news_Lists;
	private LayoutInflater inflater;

	public Important_Adapter(Context context, List<Important_News> news_Lists) {
		this.news_Lists = news_Lists;
		inflater = LayoutInflater.from(context);
	}

	/** 换成新的列表，调用者再 notifyDataSetChanged() */
	public void setNews_Lists(List<Important_News> news_Lists) {
		this.news_Lists = news_Lists;
	}

	@Override
	public int getCount() {
		// A null list, as after setNews_Lists(null), counts as empty.
		return news_Lists == null ? 0 : news_Lists.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.important_listview_item, parent, false);
			holder = new ViewHolder();
			holder.tv_important_time = (TextView) convertView.findViewById(R.id.tv_important_time);
			holder.tv_important_title = (TextView) convertView.findViewById(R.id.tv_important_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position comes from the list view and is below getCount, so it stays inside the
		// current list.
		Important_News news = news_Lists.get(position);
		// 时间 yyyy-MM-dd HH:mm:ss 显示为 MM-dd HH:mm
		holder.tv_important_time.setText(WhatDayUtil.getDateString2("MM-dd HH:mm", WhatDayUtil.getDate2(
				"yyyy-MM-dd HH:mm:ss", news.getNews_ShowTime())));
		holder.tv_important_title.setText(news.getNews_Title());
		return convertView;
	}

	/** 一行的时间和标题 */
	class ViewHolder {
		TextView tv_important_time, tv_important_title;
	}
}
