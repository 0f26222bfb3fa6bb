/*
 * Plain holder for the signed-in user's profile with getters and setters only. Mobile and
 * Mobiledes sit side by side, so code that shows or sends a number must choose the plain one or
 * the encrypted one.
 */
package com.example.tiantiangoldservice.entity.my;

/**
 * 登录用户的信息
 */
public class UserInfo {
	private int Uid;
	private String Nickname;
	private String Avatar;// 头像地址
	private String Mobile;
	private String Mobiledes;// 加密的手机号

	public int getUid() {
		return Uid;
	}

	public void setUid(int Uid) {
		this.Uid = Uid;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String Nickname) {
		this.Nickname = Nickname;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String Avatar) {
		this.Avatar = Avatar;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getMobiledes() {
		return Mobiledes;
	}

	public void setMobiledes(String Mobiledes) {
		this.Mobiledes = Mobiledes;
	}

}
