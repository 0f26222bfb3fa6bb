/*
 * Used both to build requests and to parse replies, so each conversion and its reverse must stay
 * mirror images.
 */
package com.example.tiantiangoldservice.tcponn.utils;

/**
 * 行情包的字节转换，多字节数值一律低位在前
 */
public class DataByteUtil {

    public static byte[] shortToByte(short s) {
        // For example, shortToByte((short) 0x0301) gives {0x01, 0x03}.
        return new byte[] { (byte) s, (byte) (s >> 8) };
    }

    public static byte[] intToByte(int i) {
        return new byte[] { (byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24) };
    }

    public static short byteToShort(byte[] b, int offset) {
        // The low byte is masked so that 0xFF reads as 255 rather than -1; the high byte needs no
        // mask because the cast to short keeps only 16 bits.
        return (short) ((b[offset] & 0xff) | (b[offset + 1] << 8));
    }

    public static int byteToInt(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | b[offset + 3] << 24;
    }

    /**
     * 把 src 复制到 dest 的开头，多出的部分舍去，不足的部分保持 0；返回 dest
     */
    public static byte[] byteArrayAssign(byte[] src, byte[] dest) {
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
        return dest;
    }

    /**
     * 去掉末尾补的 0 后的代码文字
     */
    public static String byteToCode(byte[] b, int offset, int length) {
        int end = offset;
        // Stops at the first zero or after length bytes, so a code that fills all 6 bytes needs no
        // terminator.
        while (end < offset + length && b[end] != 0) {
            end++;
        }
        return new String(b, offset, end - offset);
    }
}
