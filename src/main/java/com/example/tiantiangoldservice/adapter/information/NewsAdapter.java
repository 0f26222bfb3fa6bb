/*
 * Binds a list of News_List records to list-view rows and picks one of two row layouts per record.
 * An empty image string gets a text-only row, and any other value gets a row with an icon. getView
 * builds the row through initView1 or initView2, which store the child views in a Tag1 or Tag2
 * holder on the row root. It then fills in the title, source and time, and for icon rows asks the
 * shared AsyncBitmapLoader for the first image. Titles pass through StringFilter, which turns
 * full-width punctuation into ASCII.
 */
package com.example.tiantiangoldservice.adapter.information;

import android.content.Context;
import android.graphics.Bitmap;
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

public class NewsAdapter extends BaseAdapter {
	/**
	 * Backing data. It may be null, in which case getCount reports zero rows.
	 */
	private List<News_List> news_Lists;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * One loader is made per adapter in the constructor and is shared by every image row this
	 * adapter binds.
	 */
	private AsyncBitmapLoader asyn;

	/**
	 * Only swaps the reference and sends no change notification, so callers must still tell the
	 * list view to redraw.
	 */
	public void setNews_Lists(List<News_List> news_Lists) {
		this.news_Lists = news_Lists;
	}

	public NewsAdapter(Context context, List<News_List> news_Lists) {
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
		// Returns the position itself, boxed as an Integer, not the News_List stored at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Throws if news_Lists is null or the position is outside its size.
		News_List news_List = news_Lists.get(position);
		View view;
		String imageUrl = news_List.getArt_Image();

		// An empty image string selects the text-only layout. Any other value, including several
		// pipe-joined URLs, selects the icon layout.
		if ("".equals(imageUrl)) {
			view = initView1(convertView);
			Tag1 tag1 = (Tag1) view.getTag();
			tag1.tv_news_listview2_title.setText(StringFilter(news_List
					.getArt_Title()));
			// An empty media name shows a fixed default source label, and any other value is shown
			// as given.
			if (news_List != null && "".equals(news_List.getArt_Media_Name())) {
				tag1.tv_news_listview2_visitcount.setText("中金网");
			} else {
				tag1.tv_news_listview2_visitcount.setText(news_List
						.getArt_Media_Name());
			}
			// The font size is read from NewsController on every bind, so a changed setting
			// reaches each row the next time it is bound.
			tag1.tv_news_listview2_title.setTextSize(NewsController
					.getNewListFontSize(context));
			// The show time is parsed with a full year-to-seconds pattern and shown as month-day
			// hour:minute, so year and seconds are dropped.
			tag1.tv_news_listview2_date.setText(WhatDayUtil.getDateString2(
					"MM-dd HH:mm",
					WhatDayUtil.getDate2("yyyy-MM-dd HH:mm:ss",
							news_List.getArt_ShowTime())));

		} else {
			view = initView2(convertView);
			Tag2 tag2 = (Tag2) view.getTag();
			final String imageUrls = news_Lists.get(position).getArt_Image();
			// Several URLs are joined with '|'. The split escapes the pipe because split takes a
			// regex, and only the first URL is shown: "a.jpg|b.jpg" loads a.jpg.
			if (imageUrls.contains("|")) {
				String[] imageUrlsArray = imageUrls.split("\\|");
				// A non-null return value is set on the icon right below. The callback sets any
				// non-null bitmap that the loader later hands it.
				Bitmap bitmap = asyn.loaderBitmap(
						tag2.iv_news_listview1_icon1, imageUrlsArray[0],
						new ImageCallBack() {

							@Override
							public void imageLoader(ImageView imageView,
									Bitmap bitmap) {
								if (bitmap != null) {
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
								if (bitmap != null) {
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
			tag2.tv_news_listview_title.setTextSize(NewsController
					.getNewListFontSize(context));
			if (news_List != null && "".equals(news_List.getArt_Media_Name())) {
				tag2.tv_news_listview1_visitcount.setText("中金网");
			} else {
				tag2.tv_news_listview1_visitcount.setText(news_List
						.getArt_Media_Name());
			}

			tag2.tv_news_listview1_date.setText(WhatDayUtil.getDateString2(
					"MM-dd HH:mm",
					WhatDayUtil.getDate2("yyyy-MM-dd HH:mm:ss",
							news_List.getArt_ShowTime())));
		}
		return view;
	}

	/**
	 * 有图片数据(每一行带一个图标)
	 */
	private View initView2(View convertView) {
		Tag2 tag2 = new Tag2();
		// Inflates a new row without a parent on every call, and the returned root replaces the
		// passed convertView.
		convertView = inflater.inflate(R.layout.activity_news_listview, null);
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
		 * 来源
		 */
		tag2.tv_news_listview1_visitcount = (TextView) convertView
				.findViewById(R.id.tv_news_listview1_visitcount);
		/**
		 * 日期
		 */
		tag2.tv_news_listview1_date = (TextView) convertView
				.findViewById(R.id.tv_news_listview1_date);
		// getView reads this tag back and casts it to Tag2, so the tag must be set before the row
		// is returned.
		convertView.setTag(tag2);
		return convertView;
	}

	private View initView1(View convertView) {
		Tag1 tag1 = new Tag1();
		convertView = inflater.inflate(R.layout.activity_news_listview2, null);
		/**
		 * 标题
		 */
		tag1.tv_news_listview2_title = (TextView) convertView
				.findViewById(R.id.tv_news_listview2_title);
		/**
		 * 来源
		 */
		tag1.tv_news_listview2_visitcount = (TextView) convertView
				.findViewById(R.id.tv_news_listview2_visitcount);
		/**
		 * 日期
		 */
		tag1.tv_news_listview2_date = (TextView) convertView
				.findViewById(R.id.tv_news_listview2_date);
		convertView.setTag(tag1);
		return convertView;
	}

	/**
	 * Holds the title, source and time views of a text-only row.
	 */
	class Tag1 {
		TextView tv_news_listview2_title;
		TextView tv_news_listview2_visitcount;
		TextView tv_news_listview2_date;
	}

	/**
	 * Holds the icon row's views: the same three text roles as Tag1, plus the icon.
	 */
	class Tag2 {
		ImageView iv_news_listview1_icon1;
		TextView tv_news_listview_title;
		TextView tv_news_listview1_visitcount;
		TextView tv_news_listview1_date;
	}


	/**
	 * Maps full-width brackets, punctuation and angle quotes to ASCII, deletes 『 and 』, then
	 * trims. For example, "【A】B：C『D』 " becomes "[A]B:CD". A null input throws at the first
	 * replaceAll.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":")
				.replaceAll("，", ",").replaceAll("；",";")
				.replaceAll("？","?").replaceAll("《","<")
				.replaceAll("》",">").replaceAll("（","(")
				.replaceAll("）",")");
		String regEx = "[『』]"; // 清除掉这些特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Trimming runs last, so whitespace uncovered by the deletions is also removed from both
		// ends.
		return m.replaceAll("").trim();

	}
}
