package com.example.tiantiangoldservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 控制器交给屏幕 Handler 的一条回复：在主线程的 Looper 上等它到来（真的线程做 HTTP）
 */
class Reply extends Handler {
	interface Call {
		void run(Handler handler);
	}

	private boolean got;
	private Message msg;

	private Reply() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message m) {
		msg = Message.obtain(m);
		got = true;
	}

	/** 发出请求，等回复；检查 what 和 msg.obj 不为 null，返回 msg.obj 的文字 */
	static String get(int what, Call call) throws InterruptedException {
		Reply reply = new Reply();
		call.run(reply);
		long end = System.currentTimeMillis() + 20000;
		while (!reply.got && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no reply", reply.msg);
		assertEquals(what, reply.msg.what);
		assertNotNull(reply.msg.obj);
		return reply.msg.obj.toString();
	}
}
