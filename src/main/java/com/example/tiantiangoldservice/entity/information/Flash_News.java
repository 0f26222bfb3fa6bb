/*
 * Holds one news article: code, title, HTML body, source, show time, visit count and image
 * address, all kept as strings. Numeric values, such as the show time in milliseconds and the
 * visit count, must be parsed by whatever displays them. Any field stays null until its setter is
 * called.
 */
package com.example.tiantiangoldservice.entity.information;

/**
 * 新闻正文
 */
public class Flash_News {
	private String Art_Code;// 代码
	private String Art_Title;// 标题
	private String Art_Content;// 正文 HTML
	private String Art_Media_Name;// 来源
	/**
	 * Kept as text, so a caller can check the value for null or empty before parsing it as a long.
	 */
	private String Art_ShowTime;// 发布时间，毫秒
	private String Art_VisitCount;// 阅读数
	private String Art_OriginalTitle;// 图片地址，没有图片时为空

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

	public String getArt_Content() {
		return Art_Content;
	}

	public void setArt_Content(String Art_Content) {
		this.Art_Content = Art_Content;
	}

	public String getArt_Media_Name() {
		return Art_Media_Name;
	}

	public void setArt_Media_Name(String Art_Media_Name) {
		this.Art_Media_Name = Art_Media_Name;
	}

	public String getArt_ShowTime() {
		return Art_ShowTime;
	}

	public void setArt_ShowTime(String Art_ShowTime) {
		this.Art_ShowTime = Art_ShowTime;
	}

	public String getArt_VisitCount() {
		return Art_VisitCount;
	}

	public void setArt_VisitCount(String Art_VisitCount) {
		this.Art_VisitCount = Art_VisitCount;
	}

	public String getArt_OriginalTitle() {
		return Art_OriginalTitle;
	}

	public void setArt_OriginalTitle(String Art_OriginalTitle) {
		this.Art_OriginalTitle = Art_OriginalTitle;
	}

}
