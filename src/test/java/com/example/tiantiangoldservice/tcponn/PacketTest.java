/*
 * Checks the byte layout of request packets as the controller builds them. Each has a 28-byte
 * header holding the marker, a length that leaves out the first 8 bytes, the type at offset 8 and
 * the entry count at 24, followed by 8-byte entries of a short code type and a 6-byte code.
 */
package com.example.tiantiangoldservice.tcponn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.utils.DataByteUtil;

import java.util.Arrays;

import org.junit.Test;

public class PacketTest {

	@Test
	public void trendRequestFollowsTrendPackLayout() {
		byte[] bytes = Tcp_Conn_Controller.TrendPackage((short) -32512, "USDX");
		// A 28-byte header plus one 8-byte entry; the length field reads 28 because the first 8
		// bytes are not counted.
		assertEquals(36, bytes.length);
		assertEquals("QTCP", new String(bytes, 0, 4));
		assertEquals(28, DataByteUtil.byteToInt(bytes, 4));
		assertEquals(0x0301, DataByteUtil.byteToShort(bytes, 8));
		// The trend request carries the code type and code inside the header at offsets 16 and 18,
		// and again in its single entry at 28 and 30.
		assertEquals(-32512, DataByteUtil.byteToShort(bytes, 16));
		assertEquals("USDX", DataByteUtil.byteToCode(bytes, 18, 6));
		assertEquals(1, DataByteUtil.byteToShort(bytes, 24));
		assertEquals(-32512, DataByteUtil.byteToShort(bytes, 28));
		assertEquals("USDX", DataByteUtil.byteToCode(bytes, 30, 6));
	}

	@Test
	public void realtimeRequestHasOneEntryPerInstrument() {
		byte[] bytes = Tcp_Conn_Controller.realPackage(Arrays.asList(Tcp_Conn_Controller.codeByte((short) 22784, "AUTD"),
				Tcp_Conn_Controller.codeByte((short) 21504, "XAU"), Tcp_Conn_Controller.codeByte((short) 22272, "CL")), (short) 0x0A01);
		assertEquals(28 + 3 * 8, bytes.length);
		assertEquals(bytes.length - 8, DataByteUtil.byteToInt(bytes, 4));
		assertEquals(0x0A01, DataByteUtil.byteToShort(bytes, 8));
		assertEquals(3, DataByteUtil.byteToShort(bytes, 24));
		assertEquals("AUTD", DataByteUtil.byteToCode(bytes, 30, 6));
		assertEquals(21504, DataByteUtil.byteToShort(bytes, 36));
		assertEquals("XAU", DataByteUtil.byteToCode(bytes, 38, 6));
		// Codes shorter than six bytes are padded with zeros.
		assertArrayEquals(new byte[] { 'C', 'L', 0, 0, 0, 0 }, Arrays.copyOfRange(bytes, 46, 52));
	}
}
