/*
 * Shows flash news rows, each with a time and content, and adds a day label above the first item
 * of each new day. The caller works out which positions start a day with
 * FlashController.getListDayOne. It passes that map along with the list, either to the constructor
 * or later to setFlashs followed by notifyDataSetChanged. Rows are recycled through a ViewHolder
 * kept in the view tag, so every binding sets the label's visibility again.
 */
package com.example.tiantiangoldservice.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.information.FlashList;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import java.util.List;
import java.util.Map;

/**
 * 快讯列表：每行时间和内容，新的一天的第一条上面加日期标签
 */
public class FlashListAdapters extends BaseAdapter {
	private List<FlashList> flashs;
	/** FlashController.getListDayOne 标出的新一天的第一条，键是下标 */
	private Map<String, Boolean> map;
	private LayoutInflater inflater;

	public FlashListAdapters(Context context, List<FlashList> flashs, Map<String, Boolean> map) {
		this.flashs = flashs;
		this.map = map;
		inflater = LayoutInflater.from(context);
	}

	/** 换成新的列表和日期标记，调用者再 notifyDataSetChanged() */
	public void setFlashs(List<FlashList> flashs, Map<String, Boolean> map) {
		this.flashs = flashs;
		this.map = map;
	}

	@Override
	public int getCount() {
		return flashs == null ? 0 : flashs.size();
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
			convertView = inflater.inflate(R.layout.flash_listview_item, parent, false);
			holder = new ViewHolder();
			holder.tv_flash_day = (TextView) convertView.findViewById(R.id.tv_flash_day);
			holder.tv_flash_time = (TextView) convertView.findViewById(R.id.tv_flash_time);
			holder.tv_flash_content = (TextView) convertView.findViewById(R.id.tv_flash_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FlashList flash = flashs.get(position);
		TextView tv_flash_day = holder.tv_flash_day;
		// The map is keyed by the position as a string, such as "0". A missing key, a false value
		// or a null map all hide the label. Boolean.TRUE.equals avoids unboxing a null value.
		if (map != null && Boolean.TRUE.equals(map.get(String.valueOf(position)))) {
			tv_flash_day.setText(WhatDayUtil.getMouth(flash.getUpdateTime()));
			tv_flash_day.setVisibility(View.VISIBLE);
		} else {
			// Needed because a recycled row may still show the label of the item it held before.
			tv_flash_day.setVisibility(View.GONE);
		}
		// Only HH:mm is shown here, because the day appears in the label, which
		// WhatDayUtil.getMouth formats from the same UpdateTime.
		holder.tv_flash_time.setText(WhatDayUtil.getDateString2("HH:mm", WhatDayUtil.getDate2(
				"yyyy-MM-dd HH:mm:ss", flash.getUpdateTime())));
		holder.tv_flash_content.setText(flash.getContent());
		return convertView;
	}

	/** 一行的日期标签、时间和内容 */
	class ViewHolder {
		TextView tv_flash_day, tv_flash_time, tv_flash_content;
	}
}
