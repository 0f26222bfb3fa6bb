/*
 * Holds one watched instrument's cell and its latest quote, read by HomeTopAdapter. An empty name
 * marks the add cell and a null m_lNewPrice or m_lPreClose1 shows "--". An m_codeType of -32512
 * switches the price to DoubleUtil.getDoubleToStringFour.
 */
package com.example.tiantiangoldservice.entity.market.topentity;

/**
 * 自选品种的格子：名称、代码类型、交易时间和实时价格；价格未到时为 null
 */
public class MyRealTime2 {
	private String name;
	private String code;
	private short m_codeType;
	private String open_close_time;
	/**
	 * Parsed with Double.parseDouble and used to divide only m_lPreClose1; m_lNewPrice is shown
	 * without dividing.
	 */
	private String priceunit;// 价格倍数
	private Double m_lNewPrice;// 最新价
	private Double m_lOpen;// 开盘
	private Double m_lMaxPrice;// 最高
	private Double m_lMinPrice;// 最低
	/**
	 * A boxed Double, so null can mean no value yet; HomeTopAdapter checks it before dividing by
	 * priceunit.
	 */
	private Double m_lPreClose1;// 昨收，未除价格倍数
	private String m_nSecond;// 最新报价的分钟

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

	public short getM_codeType() {
		return m_codeType;
	}

	public void setM_codeType(short m_codeType) {
		this.m_codeType = m_codeType;
	}

	public String getOpen_close_time() {
		return open_close_time;
	}

	public void setOpen_close_time(String open_close_time) {
		this.open_close_time = open_close_time;
	}

	public String getPriceunit() {
		return priceunit;
	}

	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}

	public Double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(Double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public Double getM_lOpen() {
		return m_lOpen;
	}

	public void setM_lOpen(Double m_lOpen) {
		this.m_lOpen = m_lOpen;
	}

	public Double getM_lMaxPrice() {
		return m_lMaxPrice;
	}

	public void setM_lMaxPrice(Double m_lMaxPrice) {
		this.m_lMaxPrice = m_lMaxPrice;
	}

	public Double getM_lMinPrice() {
		return m_lMinPrice;
	}

	public void setM_lMinPrice(Double m_lMinPrice) {
		this.m_lMinPrice = m_lMinPrice;
	}

	public Double getM_lPreClose1() {
		return m_lPreClose1;
	}

	public void setM_lPreClose1(Double m_lPreClose1) {
		this.m_lPreClose1 = m_lPreClose1;
	}

	public String getM_nSecond() {
		return m_nSecond;
	}

	public void setM_nSecond(String m_nSecond) {
		this.m_nSecond = m_nSecond;
	}

}
