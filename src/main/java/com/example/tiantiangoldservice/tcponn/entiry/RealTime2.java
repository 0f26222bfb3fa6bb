/*
 * Holds one instrument's quote from a 0x0201 or 0x0A01 reply. MarketTCPConnServiceTTJF.parse fills
 * each field in declared order from a 4-byte little-endian slot at offsets 8 to 32 of the
 * instrument's 36-byte record. Nothing here converts the values, and the list of these is matched
 * by index with the RealDate list.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

/**
 * 实时包中一个品种的报价，按价格倍数放大的整数
 */
public class RealTime2 {
    private int m_lOpen;
    private int m_lMaxPrice;
    private int m_lMinPrice;
    private int m_lNewPrice;
    private int m_lPreClose1;
    private int m_lTotal;// 成交量
    private int m_nSecond;// 最新报价距开盘的秒数

    public int getM_lOpen() {
        return m_lOpen;
    }

    public void setM_lOpen(int m_lOpen) {
        this.m_lOpen = m_lOpen;
    }

    public int getM_lMaxPrice() {
        return m_lMaxPrice;
    }

    public void setM_lMaxPrice(int m_lMaxPrice) {
        this.m_lMaxPrice = m_lMaxPrice;
    }

    public int getM_lMinPrice() {
        return m_lMinPrice;
    }

    public void setM_lMinPrice(int m_lMinPrice) {
        this.m_lMinPrice = m_lMinPrice;
    }

    public int getM_lNewPrice() {
        return m_lNewPrice;
    }

    public void setM_lNewPrice(int m_lNewPrice) {
        this.m_lNewPrice = m_lNewPrice;
    }

    public int getM_lPreClose1() {
        return m_lPreClose1;
    }

    public void setM_lPreClose1(int m_lPreClose1) {
        this.m_lPreClose1 = m_lPreClose1;
    }

    public int getM_lTotal() {
        return m_lTotal;
    }

    public void setM_lTotal(int m_lTotal) {
        this.m_lTotal = m_lTotal;
    }

    public int getM_nSecond() {
        return m_nSecond;
    }

    public void setM_nSecond(int m_nSecond) {
        this.m_nSecond = m_nSecond;
    }

}
