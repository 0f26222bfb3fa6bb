/*
 * Holds one calendar event: its time, title, importance and detail address. CalendarAdapter parses
 * the time with a literal T and shows it as HH:mm. It also draws one star per importance point and
 * passes the address to CalendarTextActivity on a click.
 */
package com.example.tiantiangoldservice.entity.information;

/**
 * 财经日历的一个事件
 */
public class Calendar_News {
	private String Finance_Time;// 时间 yyyy-MM-ddTHH:mm:ss
	private String Finance_Title;// 事件
	/**
	 * An int defaults to 0 when never set, which the adapter shows as no stars.
	 */
	private int Finance_Importance;// 重要程度 1..3
	private String Finance_Url;// 详细页地址

	public String getFinance_Time() {
		return Finance_Time;
	}

	public void setFinance_Time(String Finance_Time) {
		this.Finance_Time = Finance_Time;
	}

	public String getFinance_Title() {
		return Finance_Title;
	}

	public void setFinance_Title(String Finance_Title) {
		this.Finance_Title = Finance_Title;
	}

	public int getFinance_Importance() {
		return Finance_Importance;
	}

	public void setFinance_Importance(int Finance_Importance) {
		this.Finance_Importance = Finance_Importance;
	}

	public String getFinance_Url() {
		return Finance_Url;
	}

	public void setFinance_Url(String Finance_Url) {
		this.Finance_Url = Finance_Url;
	}

}
