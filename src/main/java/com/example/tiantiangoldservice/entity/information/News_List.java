/*
 * Holds one news list item and implements Parcelable, so it can be put in an Intent and rebuilt on
 * the article screen. writeToParcel writes the seven string fields in a fixed order. CREATOR reads
 * them back in the same order into a new instance through the setters. Every field is a String, so
 * a mismatch between the two orders would not fail; it would move values into the wrong fields.
 */
package com.example.tiantiangoldservice.entity.information;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻列表的一条，放进 Intent 传给正文界面
 */
public class News_List implements Parcelable {
	private String Art_Code;// 代码
	private String Art_Title;// 标题
	private String Art_ShowTime;// 时间 yyyy-MM-dd HH:mm:ss
	/**
	 * Several images are joined with |, so a reader splits on that character; "a|b" gives two
	 * addresses.
	 */
	private String Art_Image;// 图片地址，多张用 | 分开，没有时为空
	private String Art_Media_Name;// 来源
	private String Art_VisitCount;// 阅读数
	private String Art_Docu_Reader;// 导读

	public String getArt_Code() {
		return Art_Code;
	}

	public void setArt_Code(String Art_Code) {
		this.Art_Code = Art_Code;
	}

	public String getArt_Title() {
		return Art_Title;
	}

	public void setArt_Title(String Art_Title) {
		this.Art_Title = Art_Title;
	}

	public String getArt_ShowTime() {
		return Art_ShowTime;
	}

	public void setArt_ShowTime(String Art_ShowTime) {
		this.Art_ShowTime = Art_ShowTime;
	}

	public String getArt_Image() {
		return Art_Image;
	}

	public void setArt_Image(String Art_Image) {
		this.Art_Image = Art_Image;
	}

	public String getArt_Media_Name() {
		return Art_Media_Name;
	}

	public void setArt_Media_Name(String Art_Media_Name) {
		this.Art_Media_Name = Art_Media_Name;
	}

	public String getArt_VisitCount() {
		return Art_VisitCount;
	}

	public void setArt_VisitCount(String Art_VisitCount) {
		this.Art_VisitCount = Art_VisitCount;
	}

	public String getArt_Docu_Reader() {
		return Art_Docu_Reader;
	}

	public void setArt_Docu_Reader(String Art_Docu_Reader) {
		this.Art_Docu_Reader = Art_Docu_Reader;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// This order must match the reads in createFromParcel. A new field has to go in the same
		// place in both.
		parcel.writeString(Art_Code);
		parcel.writeString(Art_Title);
		parcel.writeString(Art_ShowTime);
		parcel.writeString(Art_Image);
		parcel.writeString(Art_Media_Name);
		parcel.writeString(Art_VisitCount);
		parcel.writeString(Art_Docu_Reader);
	}

	/**
	 * Android looks for this public static field named CREATOR to rebuild the object from a
	 * parcel.
	 */
	public static final Parcelable.Creator<News_List> CREATOR = new Parcelable.Creator<News_List>() {

		@Override
		public News_List createFromParcel(Parcel source) {
			News_List news = new News_List();
			news.setArt_Code(source.readString());
			news.setArt_Title(source.readString());
			news.setArt_ShowTime(source.readString());
			news.setArt_Image(source.readString());
			news.setArt_Media_Name(source.readString());
			news.setArt_VisitCount(source.readString());
			news.setArt_Docu_Reader(source.readString());
			return news;
		}

		@Override
		public News_List[] newArray(int size) {
			// Returns an array of nulls that Parcel fills when reading arrays of this type.
			return new News_List[size];
		}
	};
}
