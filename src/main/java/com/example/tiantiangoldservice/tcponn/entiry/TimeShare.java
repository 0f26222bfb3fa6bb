/*
 * Plain holder for one price and one total as doubles, which EntityToJson.TimeShareToJson
 * serializes through these getters.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

public class TimeShare {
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
