/*
 * Drives the article page end to end: firstArticle asks for a page of the news list, picks the
 * first item that has an image, and fetches that item's full text through FlashController. The
 * tests then open NewsNewTextActivity with the item's code in the "News_ReferUrl" extra and
 * compare what the page shows with the fetched entity. Both requests reply through one shared
 * handler that copies msg.obj into reply[0], so reply[0] must be cleared between requests or the
 * second wait returns at once. A third test checks the shape of a failed getFlashNewText reply.
 */
package com.example.tiantiangoldservice.view.information;

import static com.example.tiantiangoldservice.view.information.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.controller.information.FlashController;
import com.example.tiantiangoldservice.controller.information.NewsController;
import com.example.tiantiangoldservice.entity.information.Flash_News;
import com.example.tiantiangoldservice.entity.information.News_List;
import com.example.tiantiangoldservice.util.information.JsonUtil;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsNewTextActivityTest {
	/**
	 * One-slot box the handler writes into; a final array lets the lambda set it, and null means
	 * no reply has arrived yet.
	 */
	private final String[] reply = new String[1];
	/**
	 * Its messages are handled only when the main looper is idled, which waitUntil does on every
	 * round.
	 */
	private final Handler handler = new Handler(msg -> {
		reply[0] = msg.obj.toString();
		return true;
	});

	/** 列表里第一条带图片的新闻，按代码取到的正文 */
	private Flash_News firstArticle() throws Exception {
		NewsController.getNewsList(43, 1, 20, handler, 0);
		waitUntil(() -> reply[0] != null);
		String code = null;
		for (News_List item : JsonUtil.getNewsList(reply[0])) {
			// Keeps the first code whose image is non-empty, and later items leave code unchanged;
			// if no item has an image, code stays null and the text request is made with null.
			code = code == null && !"".equals(item.getArt_Image()) ? item.getArt_Code() : code;
		}
		// Clears the slot so the next wait sees the text reply and not the list reply still
		// sitting there.
		reply[0] = null;
		FlashController.getFlashNewText(code, handler, 0);
		waitUntil(() -> reply[0] != null);
		return JsonUtil.getFlasNews(reply[0]);
	}

	private static NewsNewTextActivity open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsNewTextActivity.class)
				.putExtra("News_ReferUrl", code);
		// setup() runs create, start and resume, so the page has already begun its own request
		// when this returns.
		return Robolectric.buildActivity(NewsNewTextActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheArticleFetchedByItsCode() throws Exception {
		Flash_News art = firstArticle();
		NewsNewTextActivity a = open(art.getArt_Code());
		final WebView wv = (WebView) a.findViewById(R.id.webview);
		// The page loads the body with loadDataWithBaseURL only after its own reply is handled,
		// hence the wait.
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains(art.getArt_Content()));
		// The loading overlay stays until the web client reports the page finished, so calling
		// onPageFinished by hand must hide it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.fl_fragmen).getVisibility());
		shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
		assertEquals(View.GONE, a.findViewById(R.id.fl_fragmen).getVisibility());
		assertEquals("新闻正文", text(a, R.id.tv_actionbar_content));
		assertEquals(art.getArt_Title(), text(a, R.id.tv_datailed_title));
		// An empty media name is shown as 中金网 instead of a blank source.
		assertEquals("".equals(art.getArt_Media_Name()) ? "中金网" : art.getArt_Media_Name(),
				text(a, R.id.tv_news_source));
		// ShowTime is a numeric string, parsed with Long.parseLong and formatted as yyyy-MM-dd
		// HH:mm the same way the page does.
		assertEquals(WhatDayUtil.getDateString("yyyy-MM-dd HH:mm", Long.parseLong(art.getArt_ShowTime())),
				text(a, R.id.tv_datailed_date));
		assertTrue(text(a, R.id.tv_datailed_yuedu).startsWith("阅读  "));
		// 有图片地址时下载并显示
		assertTrue(art.getArt_OriginalTitle().length() > 0);
		final ImageView icon = (ImageView) a.findViewById(R.id.news_text_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		waitUntil(() -> icon.getDrawable() != null);
	}

	@Test
	public void offlineShowsTheRetryPanelWhichLoadsWhenBackOnline() throws Exception {
		Flash_News art = firstArticle();
		// Going offline before the page is built makes its first connectivity check fail, so it
		// shows the retry panel instead of requesting.
		setOnline(false);
		NewsNewTextActivity a = open(art.getArt_Code());
		final View retry = a.findViewById(R.id.rel_jiazai_erro);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// A click while still offline must leave the panel up.
		retry.performClick();
		assertEquals(View.VISIBLE, retry.getVisibility());
		setOnline(true);
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		final WebView wv = (WebView) a.findViewById(R.id.webview);
		// Right after the online click nothing is loaded yet; the body appears only once the
		// request's reply is handled.
		assertNull(shadowOf(wv).getLastLoadDataWithBaseURL());
		waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		assertTrue(text(a, R.id.tv_datailed_yuedu).startsWith("阅读  "));
	}

	@Test
	public void failedRequestHandsEmptyTextWithTheCallersWhat() throws Exception {
		final Message[] got = new Message[1];
		// Message.obtain(msg) copies the message because the looper recycles the original after
		// the handler returns; the lambda returns true because the copy is never null.
		FlashController.getFlashNewText("no-such-code", new Handler(msg -> (got[0] = Message.obtain(msg)) != null), 7);
		waitUntil(() -> got[0] != null);
		// The caller's what (7) comes back unchanged and obj is the empty string, which is how
		// screens recognise a failed request.
		assertEquals(7, got[0].what);
		assertEquals("", got[0].obj);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
