/*
 * Fixed binary record for the struct library, with fields packed in @StructField order, 36 bytes
 * in all. It matches TeachPack's first ten fields and its closing code-type and code pair, but
 * leaves out the 12 bytes TeachPack inserts between them.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

import struct.StructClass;
import struct.StructField;

@StructClass
public class TrendPack {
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
    public byte[] m_cCodeType2 = new byte[2];
    @StructField(order = 11)
    public byte[] m_cCode2 = new byte[6];
}
