/*
 * Binds News_List records to rows of a watching list using two row layouts. An empty image string
 * gives a text-only row, and anything else gives a row whose icon is loaded from the first URL
 * through the shared AsyncBitmapLoader. Each row shows the filtered title, the filtered
 * Art_Docu_Reader text in a brand field, and the show time with the year kept. initView1 and
 * initView2 inflate a new layout and store a Tag1 or Tag2 holder that getView reads back.
 * StringFilter folds punctuation the same way as NewsAdapter's.
 */
package com.example.tiantiangoldservice.adapter.information;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.information.AsyncBitmapLoader;
import com.example.tiantiangoldservice.util.information.ImageCallBack;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WatchingAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<News_List> news_Lists;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * A single loader, built in the constructor, serves every image row.
	 */
	private AsyncBitmapLoader asyn;

	/**
	 * Only replaces the reference. The list view still has to be told about the change before it
	 * redraws.
	 */
	public void setNews_Lists(List<News_List> news_Lists) {
		this.news_Lists = news_Lists;
	}

	public WatchingAdapter(Context context, List<News_List> news_Lists) {
		super();
		this.context = context;
		this.news_Lists = news_Lists;
		inflater = LayoutInflater.from(context);
		asyn = new AsyncBitmapLoader(context);
	}

	@Override
	public int getCount() {
		return news_Lists == null ? 0 : news_Lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws if the list is null or the position is outside its size.
		News_List news_List = news_Lists.get(position);
		View view;
		// Writes the position and its image string at error level under the tag "test", once for
		// every row bound.
		Log.e("test", "position " + position);
		String imageUrl = news_List.getArt_Image();
		Log.e("test", "imageUrl " + imageUrl);
		// An empty string gives the text-only layout, and any other value, pipe-joined or not,
		// gives the icon layout.
		if ("".equals(imageUrl)) {

			view = initView1(convertView);
			Tag1 tag1 = (Tag1) view.getTag();
			tag1.tv_news_listview2_title.setText(StringFilter(news_List
					.getArt_Title()));
			tag1.tv_news_listview2_title.setTextSize(NewsController
					.getNewListFontSize(context));
			// Art_Docu_Reader also goes through StringFilter, so a null value throws there.
			tag1.tv_watching_listview_title2.setText(StringFilter(news_List
					.getArt_Docu_Reader()));
			// Keeps the year: the full year-to-seconds pattern is shown as year-month-day
			// hour:minute, dropping only the seconds.
			tag1.tv_news_listview2_date.setText(WhatDayUtil.getDateString2(
					"yyyy-MM-dd HH:mm",
					WhatDayUtil.getDate2("yyyy-MM-dd HH:mm:ss",
							news_List.getArt_ShowTime())));
		} else {
			view = initView2(convertView);
			Tag2 tag2 = (Tag2) view.getTag();
			final String imageUrls = news_Lists.get(position).getArt_Image();

			// The split escapes '|' because split takes a regex, and only element 0 is loaded:
			// "x.png|y.png" shows x.png.
			if (imageUrls.contains("|")) {
				String[] imageUrlsArray = imageUrls.split("\\|");
				// A bitmap returned right away is set below. The callback sets any non-null bitmap
				// that the loader passes it later.
				Bitmap bitmap = asyn.loaderBitmap(
						tag2.iv_news_listview1_icon1, imageUrlsArray[0],
						new ImageCallBack() {

							@Override
							public void imageLoader(ImageView imageView,
									Bitmap bitmap) {
								if(bitmap != null){
									imageView.setImageBitmap(bitmap);
								}
							}
						}, 1);
				if (bitmap != null) {
					tag2.iv_news_listview1_icon1.setImageBitmap(bitmap);
				}
			} else {
				Bitmap bitmap = asyn.loaderBitmap(
						tag2.iv_news_listview1_icon1, imageUrls,
						new ImageCallBack() {

							@Override
							public void imageLoader(ImageView imageView,
									Bitmap bitmap) {
								if(bitmap != null){
									imageView.setImageBitmap(bitmap);
								}

							}
						}, 1);
				if (bitmap != null) {
					tag2.iv_news_listview1_icon1.setImageBitmap(bitmap);
				}
			}

			tag2.tv_news_listview_title.setText(StringFilter(news_List
					.getArt_Title()));
			tag2.tv_watching_listview_title.setText(StringFilter(news_List
					.getArt_Docu_Reader()));
			tag2.tv_news_listview_title.setTextSize(NewsController
					.getNewListFontSize(context));
			tag2.tv_news_listview1_date.setText(WhatDayUtil.getDateString2(
					"yyyy-MM-dd HH:mm",
					WhatDayUtil.getDate2("yyyy-MM-dd HH:mm:ss",
							news_List.getArt_ShowTime())));
		}
		return view;
	}

	/**
	 * 有图片数据
	 */
	private View initView2(View convertView) {
		Tag2 tag2 = new Tag2();
		// Inflates without a parent on each call, so the returned root, not the convertView that
		// was passed in, carries the holder.
		convertView = inflater.inflate(R.layout.activity_watching_listview,
				null);
		/**
		 * 图标
		 */
		tag2.iv_news_listview1_icon1 = (ImageView) convertView
				.findViewById(R.id.iv_news_listview1_icon1);

		/**
		 * 标题
		 */
		tag2.tv_news_listview_title = (TextView) convertView
				.findViewById(R.id.tv_news_listview_title);

		/**
		 * 日期
		 */
		tag2.tv_news_listview1_date = (TextView) convertView
				.findViewById(R.id.tv_news_listview1_date);
		/**
		 * 品牌
		 */
		tag2.tv_watching_listview_title = (TextView) convertView
				.findViewById(R.id.tv_watching_listview_title);
		// getView casts this tag to Tag2, so every root built here must carry it.
		convertView.setTag(tag2);

		return convertView;
	}

	/**
	 * 没有图片数据
	 */
	private View initView1(View convertView) {
		Tag1 tag1 = new Tag1();
		// Here the title uses the id tv_news_listview_title, the same id name as the icon layout,
		// while the date and brand ids belong to this layout.
		convertView = inflater.inflate(R.layout.activity_watching_listview2,
				null);
		/**
		 * 标题
		 */
		tag1.tv_news_listview2_title = (TextView) convertView
				.findViewById(R.id.tv_news_listview_title);

		/**
		 * 日期
		 */
		tag1.tv_news_listview2_date = (TextView) convertView
				.findViewById(R.id.tv_news_listview2_date);
		/**
		 * 品牌
		 */
		tag1.tv_watching_listview_title2 = (TextView) convertView
				.findViewById(R.id.tv_watching_listview_title2);

		convertView.setTag(tag1);
		return convertView;
	}

	/**
	 * Holds the title, date and brand views of a text-only row.
	 */
	class Tag1 {
		TextView tv_news_listview2_title;
		TextView tv_news_listview2_date;
		TextView tv_watching_listview_title2;

	}

	/**
	 * Holds the icon row's views: the same text roles as Tag1, plus the icon.
	 */
	class Tag2 {
		ImageView iv_news_listview1_icon1;
		TextView tv_news_listview_title;
		TextView tv_news_listview1_date;
		TextView tv_watching_listview_title;
	}

	/**
	 * @Description: (过滤特殊字符)
	 * @param str
	 * @return String
	 */

	public static String StringFilter(String str) throws PatternSyntaxException {

		// Full-width characters are replaced one by one with their ASCII forms. For example,
		// "（A《B》）？" becomes "(A<B>)?".
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":")
				.replaceAll("，", ",").replaceAll("；",";")
				.replaceAll("？","?").replaceAll("《","<")
				.replaceAll("》",">").replaceAll("（","(")
				.replaceAll("）",")");
		// This character class deletes every 『 and 』, and trim then strips any whitespace left at
		// either end.
		String regEx = "[『』]"; // 清除掉这些特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();

	}


}
