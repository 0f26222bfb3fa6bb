/*
 * Holds one flash item: content, update time and article code. FlashController.getListDayOne
 * groups items by the first ten characters of UpdateTime, and FlashListAdapters shows its HH:mm
 * part next to the content.
 */
package com.example.tiantiangoldservice.entity.information;

/**
 * 快讯列表的一条
 */
public class FlashList {
	private String Content;// 快讯内容
	private String UpdateTime;// 时间 yyyy-MM-dd HH:mm:ss
	private String News_ReferUrl;// 正文代码，没有正文时为空

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String UpdateTime) {
		this.UpdateTime = UpdateTime;
	}

	public String getNews_ReferUrl() {
		return News_ReferUrl;
	}

	public void setNews_ReferUrl(String News_ReferUrl) {
		this.News_ReferUrl = News_ReferUrl;
	}

}
