/*
 * Turns information-API JSON into entity lists with fastjson. Every list getter goes through
 * parseList, so they all follow the same failure rule, and getImportanceCalendarList filters the
 * calendar list further.
 */
package com.example.tiantiangoldservice.util.information;

import com.alibaba.fastjson.JSON;
import com.example.tiantiangoldservice.entity.information.Calendar_News;
import com.example.tiantiangoldservice.entity.information.FlashList;
import com.example.tiantiangoldservice.entity.information.Flash_News;
import com.example.tiantiangoldservice.entity.information.Important_News;
import com.example.tiantiangoldservice.entity.information.News_List;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯接口的 JSON 解析：列表是对象的数组。读不出时返回 null，读出但没有条目时返回空列表
 */
public class JsonUtil {
	/** 重要程度达到它的日历事件算重大事件 */
	public static final int IMPORTANCE_HIGH = 3;

	public static List<News_List> getNewsList(String result) {
		return parseList(result, News_List.class);
	}

	public static List<Important_News> getImportantList(String result) {
		return parseList(result, Important_News.class);
	}

	public static List<Calendar_News> getCalendarList(String result) {
		return parseList(result, Calendar_News.class);
	}

	/**
	 * 当天的重大事件
	 */
	public static List<Calendar_News> getImportanceCalendarList(String result) {
		List<Calendar_News> calendars = getCalendarList(result);
		// A parse failure stays null instead of becoming an empty list, so callers can tell bad
		// input apart from a day with no events.
		if (calendars == null) {
			return null;
		}
		List<Calendar_News> list = new ArrayList<Calendar_News>();
		for (Calendar_News calendar : calendars) {
			// For example, an event of importance 2 is dropped, while importance 3 and 4 are kept.
			if (calendar.getFinance_Importance() >= IMPORTANCE_HIGH) {
				list.add(calendar);
			}
		}
		return list;
	}

	public static List<FlashList> getFlashList(String result) {
		return parseList(result, FlashList.class);
	}

	/**
	 * 新闻正文
	 */
	public static Flash_News getFlasNews(String result) {
		try {
			return JSON.parseObject(result, Flash_News.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static <T> List<T> parseList(String result, Class<T> clazz) {
		try {
			return JSON.parseArray(result, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
