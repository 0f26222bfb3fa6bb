/*
 * Plain holder that pairs a submitted feedback text with its time, both kept as strings with no
 * parsing or formatting.
 */
package com.example.tiantiangoldservice.entity.my;

/**
 * 提交成功的一条意见
 */
public class Opinionlist {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
