/*
 * Checks parsing and formatting helpers on fixed inputs, none of which needs the network. They
 * cover the JSON list parsers, trading-session arithmetic in minutes of the day, date labels, the
 * JSON round trip of time-share series, and the account field validators.
 */
package com.example.tiantiangoldservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.entity.market.topentity.ZhuTuiTimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.util.market.BasicUtils;
import com.example.tiantiangoldservice.util.my.Validator;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

	@Test
	public void listsTellAFailedParseFromAnEmptyOne() {
		// Text that is not a JSON array gives null, while an empty array gives an empty list, so
		// callers can tell a failed download from no data.
		assertNull(JsonUtil.getNewsList(""));
		assertNull(JsonUtil.getFlashList("<html>error</html>"));
		assertNull(JsonUtil.getFlasNews("not json"));
		assertEquals(0, JsonUtil.getImportantList("[]").size());
		// Only the entry with Finance_Importance 3 is kept; the one with 1 is dropped.
		List<Calendar_News> important = JsonUtil.getImportanceCalendarList("[{\"Finance_Title\":\"a\",\"Finance_Importance\":3},"
				+ "{\"Finance_Title\":\"b\",\"Finance_Importance\":1}]");
		assertEquals(1, important.size());
		assertEquals("a", important.get(0).getFinance_Title());
		assertEquals("AU1", JsonUtil.getNewsList("[{\"Art_Code\":\"AU1\",\"Art_Title\":\"t\"}]").get(0).getArt_Code());
	}

	@Test
	public void sessionAndDayRules() {
		String gold = "20:00-24:00,00:00-02:30,09:00-11:30,13:30-15:30";
		// Each HH:MM bound becomes minutes since midnight, e.g. 20:00 is 1200 and 02:30 is 150;
		// 24:00 is 1440, not 0.
		assertEquals(Arrays.asList("1200", "1440", "0", "150", "540", "690", "810", "930"), BasicUtils.getString(gold));
		// Trading minutes are the sum of the ranges: 240 + 150 + 150 + 120 = 660; opening is the
		// first start, 1200, and closing the last end, 930.
		assertEquals(660, BasicUtils.getkaishouTimes(gold));
		assertEquals(1200, BasicUtils.getkaipanTimes(gold));
		assertEquals(930, BasicUtils.getshoupanTimes(gold));
		assertEquals(1380, BasicUtils.getkaishouTimes("06:00-24:00,00:00-05:00"));
		// A single range that crosses midnight wraps: 1440 - 360 + 240 = 1320.
		assertEquals(1320, BasicUtils.getkaishouTimes("06:00-04:00"));
		// Milliseconds past one day wrap to the time of day: 1590 minutes gives 02:30.
		assertEquals("02:30", BasicUtils.calculatTime((1440 + 150) * 60 * 1000));
		// Seconds to whole minutes, truncated: 3675 / 60 = 61.25 gives 61.
		assertEquals(61, BasicUtils.getZhuTuiTime("3675"));
		// getWeek follows LocalDate numbering, Monday 1 to Sunday 7.
		assertEquals(String.valueOf(LocalDate.now().getDayOfWeek().getValue()), WhatDayUtil.getWeek());
		assertEquals("12月05日", WhatDayUtil.getMouth("2026-12-05 08:00:00"));
	}

	@Test
	public void seriesRoundTripAndAnEmptyRealtime() {
		// An empty JSON object gives an empty map, not null.
		assertTrue(EntityToJson.getRealMap("{}").isEmpty());

		TimeShare share = new TimeShare();
		share.setM_lNewPrice(28210);
		share.setM_lTotal(7);
		// The same JSON is read back both as trend points and as the other series type, so both
		// readers use the same field names.
		String json = EntityToJson.TimeShareToJson(Arrays.asList(share)).toString();
		assertEquals(28210, EntityToJson.getTimeShares(json).get(0).getM_lNewPrice(), 0);
		ZhuTuiTimeShareTrendaPackage zhu = EntityToJson.getZhuShares(json).get(0);
		assertEquals(7, zhu.getM_lTotal(), 0);
	}

	@Test
	public void accountFormats() {
		// Eleven digits starting with 13 pass; a 12 prefix or ten digits fail.
		assertTrue(Validator.isMobile("13912345678"));
		assertFalse(Validator.isMobile("12912345678"));
		assertFalse(Validator.isMobile("1391234567"));
		assertTrue(Validator.isUsername("gold_fan8"));
		// A two-character name and one of Chinese characters are both rejected.
		assertFalse(Validator.isUsername("ab"));
		assertFalse(Validator.isUsername("金色用户"));
	}
}
