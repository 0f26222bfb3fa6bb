/*
 * Holds one important news item. Important_Adapter shows its show time, reformatted from
 * yyyy-MM-dd HH:mm:ss to MM-dd HH:mm, beside the title, and News_ReferUrl holds the article code.
 */
package com.example.tiantiangoldservice.entity.information;

/**
 * 重要新闻列表的一条：标题、时间和正文的地址
 */
public class Important_News {
	private String News_Title;// 标题
	private String News_ShowTime;// 时间 yyyy-MM-dd HH:mm:ss
	private String News_ReferUrl;// 正文代码

	public String getNews_Title() {
		return News_Title;
	}

	public void setNews_Title(String News_Title) {
		this.News_Title = News_Title;
	}

	public String getNews_ShowTime() {
		return News_ShowTime;
	}

	public void setNews_ShowTime(String News_ShowTime) {
		this.News_ShowTime = News_ShowTime;
	}

	public String getNews_ReferUrl() {
		return News_ReferUrl;
	}

	public void setNews_ReferUrl(String News_ReferUrl) {
		this.News_ReferUrl = News_ReferUrl;
	}

}
