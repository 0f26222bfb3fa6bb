/*
 * One minute of an intraday trend with price and volume held as doubles, so whole-number values
 * read in without loss.
 */
package com.example.tiantiangoldservice.entity.market.topentity;

/**
 * 分时的一点，与 TimeShare 同名的属性从同一 JSON 读出
 */
public class ZhuTuiTimeShareTrendaPackage {
	private double m_lNewPrice;
	private double m_lTotal;

	public double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public double getM_lTotal() {
		return m_lTotal;
	}

	public void setM_lTotal(double m_lTotal) {
		this.m_lTotal = m_lTotal;
	}

}
