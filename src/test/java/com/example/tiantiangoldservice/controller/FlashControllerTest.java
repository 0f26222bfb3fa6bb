package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.tiantiangoldservice.controller.information.FlashController;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.FlashList;
import com.example.tiantiangoldservice.entity.information.Flash_News;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.information.HttpUtils;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FlashControllerTest {

	@Test
	public void flashBeforeNowThenBeforeTheLastItemWithDayLabels() throws Exception {
		String now = WhatDayUtil.getDate("yyyy-MM-dd HH:mm:ss");
		List<FlashList> list = JsonUtil.getFlashList(Reply.get(0, h -> FlashController.getList(now, 20, "市场播报", h, 0)));
		assertEquals(20, list.size());
		String last = list.get(19).getUpdateTime();
		List<FlashList> more = JsonUtil.getFlashList(Reply.get(2, h -> FlashController.getList(last, 20, "市场播报", h, 2)));
		assertTrue(more.size() > 0);
		list.addAll(more);
		String before = now;
		Set<String> days = new HashSet<String>();
		for (FlashList f : list) {
			assertTrue(f.getUpdateTime().compareTo(before) < 0);
			before = f.getUpdateTime();
			days.add(before.substring(0, 10));
		}
		Map<String, Boolean> map = FlashController.getListDayOne(list);
		assertTrue(map.get("0"));
		int labels = 0;
		for (Boolean b : map.values()) {
			labels += b ? 1 : 0;
		}
		assertTrue(days.size() > 1);
		assertEquals(days.size(), labels);
	}

	@Test
	public void articleByCodeWithTimeAndImage() throws Exception {
		News_List item = null;
		for (News_List n : JsonUtil.getNewsList(Reply.get(0, h -> NewsController.getNewsList(45, 1, 20, h, 0)))) {
			if (item == null && !n.getArt_Image().isEmpty()) {
				item = n;
			}
		}
		String code = item.getArt_Code();
		Flash_News news = JsonUtil.getFlasNews(Reply.get(0, h -> FlashController.getFlashNewText(code, h, 0)));
		assertEquals(code, news.getArt_Code());
		assertEquals(item.getArt_Title(), news.getArt_Title());
		assertEquals(item.getArt_ShowTime(), WhatDayUtil.getDateString("yyyy-MM-dd HH:mm:ss", Long.parseLong(news.getArt_ShowTime())));
		assertEquals(item.getArt_Image().split("\\|")[0], news.getArt_OriginalTitle());
		InputStream png = HttpUtils.getInputStream(news.getArt_OriginalTitle());
		assertEquals(0x89, png.read());
		assertEquals('P', png.read());
		png.close();
	}

	@Test
	public void failedRequestHandsEmptyTextWithTheCallersWhat() throws Exception {
		String result = Reply.get(7, h -> FlashController.getFlashNewText("no-such-code", h, 7));
		assertEquals("", result);
		assertNull(JsonUtil.getFlasNews(result));
	}
}
