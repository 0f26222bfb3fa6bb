/*
 * Sends feedback through OpinionActivity and checks the toast after each send and the list of
 * accepted entries: an empty box, a normal entry that is listed and clears the box, a
 * 501-character entry that is refused, then repeated entries until the hourly limit.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.my.Screens.toast;
import static com.example.tiantiangoldservice.view.my.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 意见反馈 against the feedback server, which decodes the base64 text and limits entries per hour.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

	@Test
	public void sendFeedbackAndListAccepted() throws Exception {
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		ListView list = (ListView) opinion.findViewById(R.id.opinion_listview);
		// No view holds focus: hiding the keyboard needs none.
		assertEquals("请输入反馈内容！", toast(opinion, R.id.send));

		type(opinion, R.id.opinion_editText, "行情很准，希望增加提醒");
		assertEquals("意见反馈成功！", toast(opinion, R.id.send));
		assertEquals("", ((TextView) opinion.findViewById(R.id.opinion_editText)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mtext);
		assertEquals("行情很准，希望增加提醒", row.getText().toString());

		// new String(new char[501]) is 501 NUL characters; replacing each gives a 501-character
		// entry that must be refused.
		type(opinion, R.id.opinion_editText, new String(new char[501]).replace('\0', '长'));
		assertEquals("意见反馈失败！", toast(opinion, R.id.send));

		// The server takes a few entries an hour: send until it refuses.
		String said;
		do {
			type(opinion, R.id.opinion_editText, "再提一条意见");
			said = toast(opinion, R.id.send);
		} while ("意见反馈成功！".equals(said) && list.getAdapter().getCount() < 6);
		assertEquals("提交次数过多，请一小时候再次提交！", said);
		assertTrue(list.getAdapter().getCount() <= 5);
	}
}
