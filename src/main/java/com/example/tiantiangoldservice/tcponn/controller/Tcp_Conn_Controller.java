/*
 * Builds the little-endian request packets that the market service writes to its socket, and hands
 * them to that service by broadcast. Every packet starts with the HEAD mark, then a 4-byte length
 * at offset 4, then the request type at offset 8. setLength must run last, once the array has its
 * final size. send puts the bytes and the reply action into an Intent; MarketTCPConnServiceTTJF's
 * receiver picks it up, records the action under the packet's type and writes the bytes.
 */
package com.example.tiantiangoldservice.tcponn.controller;

import android.content.Context;
import android.content.Intent;

import com.example.tiantiangoldservice.tcponn.entiry.MCodeByte;
import com.example.tiantiangoldservice.tcponn.entiry.TrendPack;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.DataByteUtil;

import java.util.List;

import struct.JavaStruct;

/**
 * 行情请求包：TrendPack 的包头（到 m_nOption 为止的 28 字节），后面每个品种一个 8 字节的代码
 */
public class Tcp_Conn_Controller {
    /** 包头标志 */
    public static final byte[] HEAD = { 'Q', 'T', 'C', 'P' };
    /** 包头长度 */
    public static final int HEAD_SIZE = 28;

    /**
     * 实时（0x0201）或实时推送（0x0A01）请求，codes 至少一个
     */
    public static byte[] realPackage(List<MCodeByte> codes, short type) {
        // The first code fills both the header code fields and the trailing m_cCodeType2/m_cCode2
        // pair, so the packed header already carries one code entry.
        TrendPack pack = header(type, codes.get(0).m_cCodeType2, codes.get(0).m_cCode2, codes.size());
        byte[] first = JavaStruct.pack(pack);
        // Only the codes after the first are appended, 8 bytes each; for example, three codes add
        // 16 bytes after the packed header.
        byte[] bytes = new byte[first.length + 8 * (codes.size() - 1)];
        System.arraycopy(first, 0, bytes, 0, first.length);
        for (int i = 1; i < codes.size(); i++) {
            System.arraycopy(JavaStruct.pack(codes.get(i)), 0, bytes, first.length + 8 * (i - 1), 8);
        }
        setLength(bytes);
        return bytes;
    }

    /**
     * 一个品种当天的分时走势（0x0301）请求
     */
    public static byte[] TrendPackage(short codeType, String code) {
        // The header's size is 1, and byteArrayAssign pads the code with zeros or cuts it to 6
        // bytes.
        byte[] bytes = JavaStruct.pack(header((short) 0x0301, DataByteUtil.shortToByte(codeType),
                DataByteUtil.byteArrayAssign(code.getBytes(), new byte[6]), 1));
        setLength(bytes);
        return bytes;
    }

    /**
     * 一个品种的 8 字节代码
     */
    public static MCodeByte codeByte(short codeType, String code) {
        MCodeByte codeByte = new MCodeByte();
        codeByte.m_cCodeType2 = DataByteUtil.shortToByte(codeType);
        codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(code.getBytes(), new byte[6]);
        return codeByte;
    }

    /**
     * 把请求包广播给行情服务，回复以 action 广播回来
     */
    public static void send(Context context, String action, byte[] bytes) {
        Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
        // The service's receiver ignores any broadcast whose type is not 1.
        intent.putExtra("type", 1);
        intent.putExtra("action", action);
        intent.putExtra("bytes_package", bytes);
        context.sendBroadcast(intent);
    }

    /**
     * 登录（0x0001）请求
     */
    public static byte[] loginPackage() {
        byte[] bytes = new byte[HEAD_SIZE];
        System.arraycopy(HEAD, 0, bytes, 0, 4);
        // Only the mark and the type at offset 8 are set; the other bytes of the 28 stay zero.
        System.arraycopy(DataByteUtil.shortToByte((short) 0x0001), 0, bytes, 8, 2);
        setLength(bytes);
        return bytes;
    }

    private static TrendPack header(short type, byte[] codeType, byte[] code, int size) {
        TrendPack pack = new TrendPack();
        // Cloned so that a packet never shares the public, mutable HEAD array.
        pack.m_head = HEAD.clone();
        pack.m_nType = DataByteUtil.shortToByte(type);
        pack.m_cCodeType = codeType;
        pack.m_cCode = code;
        pack.m_nSize = DataByteUtil.shortToByte((short) size);
        pack.m_cCodeType2 = codeType;
        pack.m_cCode2 = code;
        return pack;
    }

    /** m_length：m_length 之后的字节数 */
    private static void setLength(byte[] bytes) {
        // The length leaves out the 4-byte mark and the length field itself, so a 28-byte login
        // packet stores 20.
        System.arraycopy(DataByteUtil.intToByte(bytes.length - 8), 0, bytes, 4, 4);
    }
}
