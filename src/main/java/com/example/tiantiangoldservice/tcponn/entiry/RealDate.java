/*
 * Holds one instrument's identity from a real-time reply; parse reads the type from the record's
 * first 2 bytes and the next 6 bytes as the code, with trailing zeros removed.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

/**
 * 实时包中一个品种的代码
 */
public class RealDate {
    private short m_cCodeType;
    private String m_cCode;

    public short getM_cCodeType() {
        return m_cCodeType;
    }

    public void setM_cCodeType(short m_cCodeType) {
        this.m_cCodeType = m_cCodeType;
    }

    public String getM_cCode() {
        return m_cCode;
    }

    public void setM_cCode(String m_cCode) {
        this.m_cCode = m_cCode;
    }

}
