package com.example.tiantiangoldservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.tiantiangoldservice.entity.market.topentity.MyRealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.util.market.MoreUtils;
import com.example.tiantiangoldservice.view.information.Screens;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code-type files saved at start, as the app reads them, and the user's chosen instruments.
 */
@RunWith(RobolectricTestRunner.class)
public class ChosenInstrumentsTest {
	private Context context;

	@Before
	public void saveCodeTypes() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Screens.saveCodeTypes();
	}

	@Test
	public void savedCodeTypeParses() {
		Map<String, Object> map = M_codeTypeUtils.getM_codeTypeMap(M_codeTypeUtils.getM_codeTypeInfo(context, "5900"));
		CodeEntity first = ((List<CodeEntity>) map.get("list")).get(0);
		assertEquals("AUTD", first.getCode());
		assertEquals("黄金T+D", first.getName());
		assertEquals(22784, first.getM_code_type());
		assertEquals(10000, MoreUtils.getPriceunit(context, (short) -32512), 0);
		assertEquals(0, ((List<?>) M_codeTypeUtils.getM_codeTypeMap("").get("list")).size());
	}

	@Test
	public void chooseAndRemoveUpToNine() {
		List<CodeEntity> codes = MarketUtil.getDefaultCode(context);
		assertEquals(5, codes.size());
		assertEquals("XAG1", codes.get(1).getCode());
		List<CodeEntity> gold = MarketUtil.getCodeList(context, "5900");
		for (int i = 1; i < 4; i++) {
			assertTrue(MarketUtil.addIndexCode(gold.get(i), context));
		}
		assertTrue(MarketUtil.addIndexCode(MarketUtil.getCodeList(context, "8100").get(1), context));
		assertEquals(9, MarketUtil.getDefaultCode(context).size());
		CodeEntity tenth = MarketUtil.getCodeList(context, "8100").get(2);
		assertFalse(MarketUtil.addIndexCode(tenth, context));
		MarketUtil.deleteIndexCode(gold.get(0), context);
		assertTrue(MarketUtil.addIndexCode(tenth, context));
		List<CodeEntity> chosen = MarketUtil.getDefaultCode(context);
		assertEquals("XAG1", chosen.get(0).getCode());
		assertEquals("USDJPY", chosen.get(8).getCode());
	}

	@Test
	public void realtimeReplyReachesTheCells() {
		List<MyRealTime2> cells = MarketUtil.getMyRealRimes(MarketUtil.getDefaultCode(context), context);
		assertEquals(5, cells.size());
		assertEquals("伦敦金", cells.get(2).getName());
		RealDate date = new RealDate();
		date.setM_cCode("XAU");
		date.setM_cCodeType((short) 21504);
		RealTime2 time2 = new RealTime2();
		time2.setM_lNewPrice(265012);
		time2.setM_lPreClose1(264850);
		time2.setM_nSecond(600);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dates", Arrays.asList(date));
		map.put("time2s", Arrays.asList(time2));
		cells = MarketUtil.savaMyRealtime(cells, MarketUtil.getMyRealtimeMap(EntityToJson.realPackageJSON(map)));
		assertEquals(2650.12, cells.get(2).getM_lNewPrice(), 1e-9);
		assertEquals(264850, cells.get(2).getM_lPreClose1(), 0);
		assertEquals("600", cells.get(2).getM_nSecond());
		assertNull(cells.get(0).getM_lNewPrice());
	}
}
