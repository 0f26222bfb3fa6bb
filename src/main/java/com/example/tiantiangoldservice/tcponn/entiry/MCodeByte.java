/*
 * JavaStruct packs the fields in their order, so realPackage can append each extra instrument as
 * exactly these 8 bytes.
 */
package com.example.tiantiangoldservice.tcponn.entiry;

import struct.StructClass;
import struct.StructField;

/**
 * One 8-byte code entry of a request: the code type, then the code padded to 6 bytes. Its layout
 * matches the last two fields of TrendPack.
 */
@StructClass
public class MCodeByte {
    @StructField(order = 0)
    public byte[] m_cCodeType2 = new byte[2];
    @StructField(order = 1)
    public byte[] m_cCode2 = new byte[6];
}
