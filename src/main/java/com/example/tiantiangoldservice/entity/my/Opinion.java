/*
 * Plain holder for the single numeric code that a feedback submission returns.
 */
package com.example.tiantiangoldservice.entity.my;

/**
 * 意见反馈请求的返回码
 */
public class Opinion {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
