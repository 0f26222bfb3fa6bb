package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.tiantiangoldservice.controller.information.CalendarController;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.util.information.HttpUtils;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CalendarControllerTest {

	@Test
	public void todaysEventsWithTheirDetailPages() throws Exception {
		String today = WhatDayUtil.getDate("yyyy-MM-dd");
		List<Calendar_News> events = JsonUtil.getCalendarList(Reply.get(6, h -> CalendarController.getList(today, "", h, 6)));
		assertFalse(events.isEmpty());
		for (Calendar_News e : events) {
			assertTrue(e.getFinance_Time().startsWith(today + "T"));
			assertTrue(e.getFinance_Importance() >= 1 && e.getFinance_Importance() <= 3);
		}
		Calendar_News first = events.get(0);
		Scanner page = new Scanner(HttpUtils.getInputStream(first.getFinance_Url() + "&type=0"), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains(first.getFinance_Title()));
		page.close();
	}
}
