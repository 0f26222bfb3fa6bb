/*
 * Fills one page of the market home grid with up to three cells taken from a shared list of
 * MyRealTime2, with page numbers starting at 1. Each cell shows a name, a price and the percent
 * change against the previous close, colored by direction. Before new prices arrive, the caller
 * can store the current prices with setoldTypeEntities. A later getView compares each cell's price
 * with the stored one and tints the cell background to show a rise or fall.
 */
package com.example.tiantiangoldservice.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.market.topentity.MyRealTime2;
import com.example.tiantiangoldservice.util.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情首页一页的三个格子：第 page 页显示第 3·(page−1) 到 3·page−1 项；名称为 "" 的一项是添加格子
 */
public class HomeTopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyRealTime2> myRealTime2s;
	private int page;
	/** 上一次的价格，价格变了的格子闪一下 */
	private List<Double> oldPrices = new ArrayList<Double>();

	public HomeTopAdapter(Context context, List<MyRealTime2> myRealTime2s, int page) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.myRealTime2s = myRealTime2s;
		this.page = page;
	}

	/**
	 * 记下这些格子现在的价格
	 */
	public void setoldTypeEntities(List<MyRealTime2> list) {
		// A new list replaces the old one instead of clearing it. The stored prices are looked up
		// by the same index as myRealTime2s, so the list passed here must be in the same order for
		// getView to compare matching cells.
		oldPrices = new ArrayList<Double>();
		for (MyRealTime2 realTime : list) {
			oldPrices.add(realTime.getM_lNewPrice());
		}
	}

	@Override
	public int getCount() {
		// With 7 items, page 1 gives min(3, 7) = 3 and page 3 gives 7 − 6 = 1. Page 4 gives −2,
		// which max clamps to 0.
		return Math.max(0, Math.min(3, myRealTime2s.size() - 3 * (page - 1)));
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
			convertView = inflater.inflate(R.layout.home_top_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_home_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_home_price);
			holder.tv_change = (TextView) convertView.findViewById(R.id.tv_home_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView tv_name = holder.tv_name;
		TextView tv_price = holder.tv_price;
		TextView tv_change = holder.tv_change;
		// Positions 0 to 2 on the page map to an index in the full list; for example, page 2,
		// position 1 gives index 4.
		int index = 3 * (page - 1) + position;
		MyRealTime2 realTime = myRealTime2s.get(index);
		// Resetting the background first clears any rise or fall tint left on a recycled cell.
		convertView.setBackgroundColor(color(R.color.my_bg));
		// An empty name marks the add cell, which shows no price and skips every later step.
		if ("".equals(realTime.getName())) {
			tv_name.setText("+ 添加");
			tv_price.setText("");
			tv_change.setText("");
			return convertView;
		}
		tv_name.setText(realTime.getName());
		Double price = realTime.getM_lNewPrice();
		// A cell whose price or previous close has not arrived shows "--" in the neutral color
		// instead of computing a change.
		if (price == null || realTime.getM_lPreClose1() == null) {
			tv_price.setText("--");
			tv_change.setText("--");
			tv_price.setTextColor(color(R.color.text_background8));
			return convertView;
		}
		// When true, the price is formatted with DoubleUtil.getDoubleToStringFour instead of
		// getDoubleToString. The change uses getDoubleToString either way.
		boolean four = realTime.getM_codeType() == -32512;
		// The stored previous close is divided by priceunit, but the new price is used as is. For
		// example, 12000 with priceunit "100" gives 120, and a price of 123 then gives (123 − 120)
		// / 120 · 100 = 2.5%. A null or non-numeric priceunit makes parseDouble throw.
		double preclose = realTime.getM_lPreClose1() / Double.parseDouble(realTime.getPriceunit());
		// A zero previous close yields 0% instead of a division by zero, and so the neutral color.
		double change = preclose == 0 ? 0 : (price - preclose) / preclose * 100;
		int color = color(change > 0 ? R.color.text_background12 : change < 0 ? R.color.text_background11 : R.color.text_background8);
		tv_price.setText(four ? DoubleUtil.getDoubleToStringFour(price) : DoubleUtil.getDoubleToString(price));
		tv_price.setTextColor(color);
		tv_change.setText(DoubleUtil.getDoubleToString(change) + "%");
		tv_change.setTextColor(color);
		// Only a stored, non-null price that differs from the current one tints the cell: a higher
		// price uses bill_text_background14 and a lower one bill_text_background13. An index past
		// the stored list leaves the plain background.
		if (index < oldPrices.size() && oldPrices.get(index) != null && !price.equals(oldPrices.get(index))) {
			convertView.setBackgroundColor(color(price > oldPrices.get(index) ? R.color.bill_text_background14 : R.color.bill_text_background13));
		}
		return convertView;
	}

	private int color(int id) {
		return context.getResources().getColor(id);
	}

	/** 一个格子的名称、价格和涨跌 */
	class ViewHolder {
		TextView tv_name, tv_price, tv_change;
	}
}
