/*
 * Describes a fixed binary record for the struct library: @StructClass marks the class, and each
 * @StructField order gives the field's position, so the fields pack back to back from order 0 to
 * 16, 48 bytes in all. Multi-byte fields are raw byte arrays, so whoever fills or reads them
 * chooses the byte order.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TeachPack {
    /**
     * Each array length is part of the layout, so resizing one shifts every later field.
     */
    @StructField(order = 0)
    public byte[] m_head = new byte[4];
    @StructField(order = 1)
    public byte[] m_length = new byte[4];
    @StructField(order = 2)
    public byte[] m_nType = new byte[2];
    @StructField(order = 3)
    public byte m_nIndex;
    @StructField(order = 4)
    public byte m_No;
    @StructField(order = 5)
    public byte[] m_lKey = new byte[4];
    @StructField(order = 6)
    public byte[] m_cCodeType = new byte[2];
    @StructField(order = 7)
    public byte[] m_cCode = new byte[6];
    @StructField(order = 8)
    public byte[] m_nSize = new byte[2];
    @StructField(order = 9)
    public byte[] m_nOption = new byte[2];
    @StructField(order = 10)
    public byte[] m_nPeriodNum = new byte[2];
    @StructField(order = 11)
    public byte[] m_nSize2 = new byte[2];
    @StructField(order = 12)
    public byte[] m_lBeginPosition = new byte[4];
    @StructField(order = 13)
    public byte[] m_nDay = new byte[2];
    @StructField(order = 14)
    public byte[] m_cPeriod = new byte[2];
    @StructField(order = 15)
    public byte[] m_cCodeType2 = new byte[2];
    @StructField(order = 16)
    public byte[] m_cCode2 = new byte[6];


}
