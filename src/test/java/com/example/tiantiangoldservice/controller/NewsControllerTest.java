package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.information.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsControllerTest {

	@Test
	public void categoryListPagesNewestFirstToAnEmptyLastPage() throws Exception {
		List<News_List> p1 = JsonUtil.getNewsList(Reply.get(2, h -> NewsController.getNewsList(43, 1, 20, h, 2)));
		List<News_List> p2 = JsonUtil.getNewsList(Reply.get(2, h -> NewsController.getNewsList(43, 2, 20, h, 2)));
		assertEquals(20, p1.size());
		assertEquals(20, p2.size());
		Set<String> codes = new HashSet<String>();
		for (News_List n : p1) {
			codes.add(n.getArt_Code());
		}
		assertFalse(codes.contains(p2.get(0).getArt_Code()));
		assertTrue(p1.get(19).getArt_ShowTime().compareTo(p2.get(0).getArt_ShowTime()) >= 0);
		// 另一分类是另一份列表
		List<News_List> other = JsonUtil.getNewsList(Reply.get(0, h -> NewsController.getNewsList(44, 1, 20, h, 0)));
		assertFalse(codes.contains(other.get(0).getArt_Code()));
		// 最后一页之后是空列表，不是 null
		assertEquals(0, JsonUtil.getNewsList(Reply.get(2, h -> NewsController.getNewsList(43, 3, 20, h, 2))).size());
	}

	@Test
	public void importantListHasReferCodesAndAShortLastPage() throws Exception {
		List<Important_News> p1 = JsonUtil.getImportantList(Reply.get(0, h -> NewsController.getImportantList(1, 1, 20, h, 0)));
		assertEquals(20, p1.size());
		for (Important_News n : p1) {
			assertFalse(n.getNews_ReferUrl().isEmpty());
		}
		int last = JsonUtil.getImportantList(Reply.get(2, h -> NewsController.getImportantList(1, 3, 20, h, 2))).size();
		assertTrue(last > 0 && last < 20);
	}
}
