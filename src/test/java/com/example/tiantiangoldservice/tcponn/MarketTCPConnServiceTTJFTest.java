/*
 * Drives the market quote service end to end over broadcasts, and checks its reply parser on
 * hand-built bytes. The controller builds each request as a byte packet, which is sent through the
 * service. Every broadcast the service emits on ACTION is collected in arrival order into got.
 * await walks that list with the shared cursor seen, so within one test each broadcast is matched
 * at most once across calls. Realtime replies are decoded with MarketUtil, while the parse test
 * feeds split and joined buffers straight into the static parser.
 */
package com.example.tiantiangoldservice.tcponn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.tiantiangoldservice.entity.market.topentity.MyRealTime2;
import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.MCodeByte;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.tcponn.view.MarketTCPConnServiceTTJF;
import com.example.tiantiangoldservice.util.market.BasicUtils;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.view.information.Screens;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 行情服务对着替代的行情服务器（stubs/server/quote_server.py） */
@RunWith(RobolectricTestRunner.class)
public class MarketTCPConnServiceTTJFTest {
	/**
	 * The receiver is filtered on this action, and send passes the same action with every request.
	 */
	private static final String ACTION = ConstUtils.BORDCAS_MARKET_FRAGMENT;
	private final List<Intent> got = new ArrayList<Intent>();
	/**
	 * Index into got of the next broadcast await will examine; it only grows, so a reply consumed
	 * by one await is never returned by a later one.
	 */
	private int seen;
	private Context context;
	@Rule
	public final Screens.QuoteService service = new Screens.QuoteService();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Registered before each test so no reply sent during the test is missed; the receiver
		// only appends, and all matching is left to await.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(ACTION));
	}

	@Test
	public void realtimeForTwoInstrumentsReadsBothPrices() throws Exception {
		// One instrument from each of two code-type lists, so a single realtime request carries
		// two entries and the reply must hold two.
		List<CodeEntity> codes = Arrays.asList(MarketUtil.getCodeList(context, "5400").get(0),
				MarketUtil.getCodeList(context, "8100").get(1));
		Intent reply = await(real(codes, 0x0201), 0x0201);
		Map<String, Object> map = MarketUtil.getMyRealtimeMap(reply.getStringExtra("date"));
		assertEquals(2, ((List<?>) map.get("dates")).size());
		// Joins the decoded realtime map with the requested instruments; index 0 is the first
		// instrument of codes and index 1 the second.
		List<MyRealTime2> list = MarketUtil.savaMyRealtime(MarketUtil.getMyRealRimes(codes, context), map);
		// assertNear allows 20%, so the new prices may move, while the previous close is compared
		// exactly in raw units.
		assertNear(2648.50, list.get(0).getM_lNewPrice());
		assertEquals(264850, list.get(0).getM_lPreClose1(), 0);
		// The new price comes back scaled and the previous close raw: 10842 raw against about
		// 1.0842, a factor of 10000.
		assertNear(1.0842, list.get(1).getM_lNewPrice());
		assertEquals(10842, list.get(1).getM_lPreClose1(), 0);
	}

	@Test
	public void timeShareHasOnePointPerSessionMinuteAndTheFieldsMarketFragmentReads() throws Exception {
		CodeEntity eurusd = MarketUtil.getCodeList(context, "8100").get(1);
		// The realtime reply supplies m_nSecond, used below to work out how many minutes of the
		// session have passed.
		Intent real = await(real(Arrays.asList(eurusd), 0x0201), 0x0201);
		// Trend request for the same instrument; the reply must echo this code type in
		// m_cCodeType.
		String date = await(Tcp_Conn_Controller.TrendPackage((short) -32512, "EURUSD"), 0x0301).getStringExtra("date");
		JSONObject object = new JSONObject(date);
		assertEquals("EURUSD", object.getString("m_cCode"));
		// Short.decode accepts decimal or hex text, so either form of the code type passes.
		assertEquals(-32512, (short) Short.decode(object.getString("m_cCodeType")));
		int hislen = Integer.parseInt(object.getString("m_nHisLen"));
		List<TimeShareTrendaPackage> points = EntityToJson.getTimeShares(date);
		assertEquals(hislen, points.size());
		int second = time2(real).getM_nSecond();
		// Expected point count: the seconds become whole minutes (3675 gives 61), plus one for the
		// opening minute, capped at the 1380-minute session of 06:00-24:00 and 00:00-05:00.
		int minutes = Math.min(BasicUtils.getZhuTuiTime(second + "") + 1, BasicUtils.getkaishouTimes("06:00-24:00,00:00-05:00"));
		// The trend reply is fetched after the realtime reply that gave the seconds, so it may
		// hold one more minute.
		assertTrue(hislen + " points, " + minutes + " minutes", hislen == minutes || hislen == minutes + 1);
		for (TimeShareTrendaPackage p : points) {
			assertNear(10842, p.getM_lNewPrice());// 未除价格倍数
		}
	}

	@Test
	public void subscriptionGetsPushedQuotes() throws Exception {
		// 伦敦金 05:00 到 06:00 休市，这时用美原油
		List<CodeEntity> open = Arrays.asList(LocalTime.now().getHour() == 5 ? MarketUtil.getCodeList(context, "5700").get(0)
				: MarketUtil.getCodeList(context, "5400").get(0));
		await(real(open, 0x0201), 0x0201);// 已连上并登录
		// Sent directly rather than through await, so the two replies of this type can be
		// collected one after another below.
		send(real(open, 0x0A01));
		// The first reply of this type answers the subscription and the next is a push; a larger
		// total shows the server kept sending after the answer.
		RealTime2 answer = time2(await(null, 0x0A01));
		RealTime2 push = time2(await(null, 0x0A01));
		assertTrue(push.getM_lTotal() > answer.getM_lTotal());
	}

	@Test
	public void parseWaitsForTheRestOfAReplyAndSkipsUnknownTypes() {
		// Room for two packets: a 28-byte header with a 4-byte body, then a 28-byte header with a
		// 36-byte realtime body.
		ByteBuffer b = ByteBuffer.allocate(28 + 4 + 28 + 36).order(ByteOrder.LITTLE_ENDIAN);
		// A type the parser does not handle, with a single int as body; it must be consumed
		// without producing a reply.
		header(b, 0x7F01, 4, 0).putInt(7);
		// Realtime body: 2-byte code type, 6-byte zero-padded code, then seven ints; the checks
		// below read the fourth as the new price and the seventh as the seconds.
		header(b, 0x0201, 36, 1).putShort((short) 21504).put(new byte[] { 'X', 'A', 'U', 0, 0, 0 });
		for (int v : new int[] { 264000, 266000, 263000, 265000, 264850, 900, 600 }) {
			b.putInt(v);
		}
		byte[] bytes = b.array();
		List<Intent> replies = new ArrayList<Intent>();
		// Ten bytes short, the second packet is incomplete: parse consumes only the first 32 bytes
		// (28 header plus 4 body), skips that packet, and leaves the rest for the next read.
		assertEquals(32, MarketTCPConnServiceTTJF.parse(bytes, bytes.length - 10, replies));
		assertEquals(0, replies.size());
		byte[] rest = Arrays.copyOfRange(bytes, 32, bytes.length);
		// The remainder starts at a packet boundary and is whole, so all of it is consumed and
		// exactly one reply is produced.
		assertEquals(rest.length, MarketTCPConnServiceTTJF.parse(rest, rest.length, replies));
		assertEquals(1, replies.size());
		assertEquals(0x0201, replies.get(0).getShortExtra("m_nType", (short) 0));
		Map<String, Object> map = MarketUtil.getMyRealtimeMap(replies.get(0).getStringExtra("date"));
		assertEquals("XAU", ((List<RealDate>) map.get("dates")).get(0).getM_cCode());
		assertEquals(265000, ((List<RealTime2>) map.get("time2s")).get(0).getM_lNewPrice());
		assertEquals(600, ((List<RealTime2>) map.get("time2s")).get(0).getM_nSecond());
		// 两个回复在一次读到的字节里
		replies.clear();
		// With both packets in one buffer the whole buffer is consumed, and still only the
		// realtime packet yields a reply.
		assertEquals(bytes.length, MarketTCPConnServiceTTJF.parse(bytes, bytes.length, replies));
		assertEquals(1, replies.size());
	}

	/**
	 * Writes a 28-byte header: the head marker, a length of 20 plus the body (the header bytes
	 * after the length field, 2+14+2+2, are counted), the type, 14 zero bytes, the entry count and
	 * a zero short. Returns the buffer so the body can be chained on.
	 */
	private static ByteBuffer header(ByteBuffer b, int type, int body, int size) {
		return b.put(Tcp_Conn_Controller.HEAD).putInt(20 + body).putShort((short) type).put(new byte[14])
				.putShort((short) size).putShort((short) 0);
	}

	/**
	 * Builds a request of the given type with one code entry per instrument, in list order.
	 */
	private static byte[] real(List<CodeEntity> codes, int type) {
		List<MCodeByte> bytes = new ArrayList<MCodeByte>();
		for (CodeEntity code : codes) {
			bytes.add(Tcp_Conn_Controller.codeByte(code.getM_code_type(), code.getCode()));
		}
		return Tcp_Conn_Controller.realPackage(bytes, (short) type);
	}

	/**
	 * Decodes a reply and returns the first entry of its time2s list.
	 */
	private static RealTime2 time2(Intent reply) {
		return ((List<RealTime2>) MarketUtil.getMyRealtimeMap(reply.getStringExtra("date")).get("time2s")).get(0);
	}

	private static void assertNear(double expected, double actual) {
		assertTrue(actual + " near " + expected, Math.abs(actual - expected) < expected * 0.2);
	}

	private void send(byte[] bytes) {
		Tcp_Conn_Controller.send(context, ACTION, bytes);
	}

	/** 发出 request（可为 null），等下一个 m_nType 为 type 的广播；登录回复到了就像界面那样再请求一次 */
	private Intent await(final byte[] request, final int type) throws Exception {
		// With request null nothing is sent; only broadcasts already received, or still to come,
		// are searched.
		if (request != null) {
			send(request);
		}
		final Intent[] found = new Intent[1];
		// found is a one-element array so the lambda can store the match.
		Screens.waitUntil(() -> {
			// Broadcasts of other types are passed over for good, and the loop stops at the first
			// match, so later broadcasts stay for the next await.
			while (found[0] == null && seen < got.size()) {
				Intent intent = got.get(seen++);
				short t = intent.getShortExtra("m_nType", (short) 0);
				// Type 1 is checked before type, so a login reply is never returned, even when
				// type is 1.
				if (t == 1 && request != null) {
					send(request);
				} else if (t == type) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
