/*
 * Plain holder for an account reply with getters and setters only; Descr has to be read together
 * with State, because what Descr contains depends on it.
 */
package com.example.tiantiangoldservice.entity.my;

/**
 * 账户接口的返回：状态和说明
 */
public class ApiResult {
	private int State;// 1 成功
	private String Descr;// 说明，或成功时的数据

	public int getState() {
		return State;
	}

	public void setState(int State) {
		this.State = State;
	}

	public String getDescr() {
		return Descr;
	}

	public void setDescr(String Descr) {
		this.Descr = Descr;
	}

}
