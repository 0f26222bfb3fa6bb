/*
 * Holds one row of the more-types list: name, code, code type, latest price, previous close and
 * whether it is in the user's picks. The prices are primitive doubles, so an unset price reads as
 * 0, not null. This differs from MyRealTime2, where null marks a missing price.
 */
package com.example.tiantiangoldservice.entity.market;

/**
 * 更多品种列表的一行
 */
public class MoreTypeEntity {
	private String name;
	private String code;
	private short m_code_type;
	private double m_lNewPrice;// 最新价
	private double preclose;// 昨收
	/**
	 * Only 1 means added; 0, the default, and any other value mean not added.
	 */
	private int isAdd;// 1 已加入自选

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public short getM_code_type() {
		return m_code_type;
	}

	public void setM_code_type(short m_code_type) {
		this.m_code_type = m_code_type;
	}

	public double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public double getPreclose() {
		return preclose;
	}

	public void setPreclose(double preclose) {
		this.preclose = preclose;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

}
