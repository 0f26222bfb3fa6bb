/*
 * Keeps one socket to the quote server open and relays packets in both directions. A background
 * thread runs connect in a loop: it logs in, reads replies and splits them with parse, then closes
 * the socket and retries after RECONNECT_DELAY for as long as running is true. Screens send
 * requests through the broadcast receiver, which records the reply action for each request type in
 * actions and queues the write on the single sender thread. Both that thread and connect's login
 * write through the synchronized send. out and socket are shared by all three threads, and close
 * clears them.
 */
package com.example.tiantiangoldservice.tcponn.view;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.tcponn.utils.DataByteUtil;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.tcponn.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情服务：连着行情服务器，把界面广播来的请求包发出去，把回复转成 JSON 广播给请求的界面。
 * 回复的包头与请求相同（28 字节），后面：
 * 0x0201、0x0A01 每个品种 36 字节：代码类型 2、代码 6、开盘、最高、最低、最新、昨收、成交量、距开盘秒数各 4；
 * 0x0301 每分钟 8 字节：价格 4、成交量 4（包头里是品种的代码类型和代码）
 */
public class MarketTCPConnServiceTTJF extends Service {
    /** 断线后隔多久重连（毫秒） */
    private static final int RECONNECT_DELAY = 2000;
    /** 实时包里一个品种的字节数 */
    private static final int REAL_SIZE = 36;
    /** 每个请求类型最后由哪个广播请求 */
    private final Map<Short, String> actions = new ConcurrentHashMap<Short, String>();
    /**
     * Posts every reply broadcast to the main thread, in the order parse produced them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so queued requests reach the socket in the order they were received.
     */
    private ExecutorService sender;
    private Thread thread;
    /**
     * Read by the receiver, the reconnect loop and the read loop; onDestroy clears it first so
     * that none of them starts new work.
     */
    private volatile boolean running;
    private volatile Socket socket;
    private volatile OutputStream out;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("type", 0) != 1 || !running) {// 停止后仍在排队的广播不再发送
                return;
            }
            final byte[] bytes = intent.getByteArrayExtra("bytes_package");
            // The request type sits at offset 8. The action is recorded before the write is
            // queued, so it is known when the reply arrives; a later request of the same type
            // replaces it.
            actions.put(DataByteUtil.byteToShort(bytes, 8), intent.getStringExtra("action"));
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    send(bytes);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        sender = Executors.newSingleThreadExecutor();
        registerReceiver(receiver, new IntentFilter(ConstUtils.BORDCAST_SERVICE_ACTION));
        // The loop ends when running turns false or the thread is interrupted during the wait;
        // each connect call returns only after it has closed the socket.
        thread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    connect();
                    try {
                        Thread.sleep(RECONNECT_DELAY);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void onDestroy() {
        // running turns false before the socket is closed, so the IOException that the blocked
        // read then throws is not printed; the interrupt afterwards wakes the reconnect sleep.
        running = false;
        unregisterReceiver(receiver);
        // shutdownNow drops writes that are still queued.
        sender.shutdownNow();
        close();
        thread.interrupt();
        super.onDestroy();
    }

    /** 连接、登录，然后一直读到断线 */
    private void connect() {
        try {
            socket = new Socket();
            // A failed or timed-out connect throws IOException, and the loop tries again after
            // RECONNECT_DELAY.
            socket.connect(new InetSocketAddress(UrlUtils.TCP_HOST, UrlUtils.TCP_PORT), 5000);
            out = socket.getOutputStream();
            // Login is sent on every new connection; its reply makes broadcast notify every screen
            // that has made a request.
            send(Tcp_Conn_Controller.loginPackage());
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[8192];
            int len = 0;
            int n;
            // Each read appends after the leftover bytes of an unfinished packet; read returns -1
            // when the server closes the connection, which ends the loop.
            while (running && (n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                List<Intent> replies = new ArrayList<Intent>();
                int used = parse(buf, len, replies);
                // Moves the unfinished packet to the start; for example, with 100 bytes held and
                // 60 used, the last 40 end up at index 0.
                System.arraycopy(buf, used, buf, 0, len - used);
                len -= used;
                // Without growing, the next read would ask for zero bytes, get 0 back and end the
                // connection, so the buffer doubles, for example from 8192 to 16384.
                if (len == buf.length) {// 一个包比缓冲大
                    buf = Arrays.copyOf(buf, buf.length * 2);
                }
                for (Intent reply : replies) {
                    broadcast(reply);
                }
            }
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        }
        // Reached both at end of stream and after an IOException, so the socket is closed before
        // the next attempt.
        close();
    }

    /**
     * Synchronized because the connect thread and the sender thread both write; out is read once
     * into a local so that a concurrent close cannot set it to null in the middle of a write.
     */
    private synchronized void send(byte[] bytes) {
        OutputStream o = out;
        if (o == null) {// 还没连上：登录后会通知界面重新请求
            return;
        }
        try {
            o.write(bytes);
            o.flush();
        } catch (IOException e) {
            // Closing the socket makes the blocked read fail, so connect returns and the loop
            // reconnects.
            close();
        }
    }

    private void close() {
        // out is cleared first so that sends starting after this skip the write instead of using a
        // closing stream.
        out = null;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 登录回复发给所有请求过的界面，其他回复发给请求这个类型的界面 */
    private void broadcast(Intent reply) {
        short type = reply.getShortExtra("m_nType", (short) 0);
        List<String> to = new ArrayList<String>();
        if (type == 0x0001) {
            // The HashSet removes duplicate actions, so a screen that requested several types gets
            // the login reply only once.
            to.addAll(new HashSet<String>(actions.values()));
        } else if (actions.containsKey(type)) {
            to.add(actions.get(type));
        }
        for (String action : to) {
            // Copied for each target so every posted broadcast has its own action while keeping
            // the parsed extras.
            final Intent intent = new Intent(reply).setAction(action);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * 取出 buf 前 len 个字节里完整的回复，转成带 m_nType 和 date 的 Intent 放进 replies（不认识的类型跳过）；
     * 返回用掉的字节数，余下的是还没收完的包
     */
    public static int parse(byte[] buf, int len, List<Intent> replies) {
        int pos = 0;
        // Needs the first 8 bytes to read the length, then the whole packet; for example, a length
        // of 1940 needs 1948 bytes from pos.
        while (len - pos >= 8 && len - pos >= 8 + DataByteUtil.byteToInt(buf, pos + 4)) {
            int end = pos + 8 + DataByteUtil.byteToInt(buf, pos + 4);
            short type = DataByteUtil.byteToShort(buf, pos + 8);
            // The number of instruments or minutes, read from offset 24 of the header.
            int size = DataByteUtil.byteToShort(buf, pos + 24);
            int body = pos + Tcp_Conn_Controller.HEAD_SIZE;
            Intent intent = new Intent().putExtra("m_nType", type);
            if (type == 0x0001) {
                replies.add(intent);
            } else if (type == 0x0201 || type == 0x0A01) {
                List<RealDate> dates = new ArrayList<RealDate>();
                List<RealTime2> time2s = new ArrayList<RealTime2>();
                for (int i = 0; i < size; i++) {
                    // Each instrument takes REAL_SIZE bytes: the type at p, the code at p+2, then
                    // seven 4-byte ints from p+8 to p+32.
                    int p = body + i * REAL_SIZE;
                    RealDate date = new RealDate();
                    date.setM_cCodeType(DataByteUtil.byteToShort(buf, p));
                    date.setM_cCode(DataByteUtil.byteToCode(buf, p + 2, 6));
                    dates.add(date);
                    RealTime2 time2 = new RealTime2();
                    time2.setM_lOpen(DataByteUtil.byteToInt(buf, p + 8));
                    time2.setM_lMaxPrice(DataByteUtil.byteToInt(buf, p + 12));
                    time2.setM_lMinPrice(DataByteUtil.byteToInt(buf, p + 16));
                    time2.setM_lNewPrice(DataByteUtil.byteToInt(buf, p + 20));
                    time2.setM_lPreClose1(DataByteUtil.byteToInt(buf, p + 24));
                    time2.setM_lTotal(DataByteUtil.byteToInt(buf, p + 28));
                    time2.setM_nSecond(DataByteUtil.byteToInt(buf, p + 32));
                    time2s.add(time2);
                }
                // dates and time2s are filled in step, so index i in each list describes the same
                // instrument.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dates", dates);
                map.put("time2s", time2s);
                replies.add(intent.putExtra("date", EntityToJson.realPackageJSON(map)));
            } else if (type == 0x0301) {
                List<TimeShare> timeShares = new ArrayList<TimeShare>();
                for (int i = 0; i < size; i++) {
                    TimeShare timeShare = new TimeShare();
                    // Each minute takes 8 bytes, price first and then volume.
                    timeShare.setM_lNewPrice(DataByteUtil.byteToInt(buf, body + i * 8));
                    timeShare.setM_lTotal(DataByteUtil.byteToInt(buf, body + i * 8 + 4));
                    timeShares.add(timeShare);
                }
                JSONObject object = EntityToJson.TimeShareToJson(timeShares);
                try {
                    // For a trend reply the code comes from the header, bytes 16 to 23, because
                    // the body holds only prices and volumes.
                    object.put("m_cCode", DataByteUtil.byteToCode(buf, pos + 18, 6));
                    object.put("m_cCodeType", String.valueOf(DataByteUtil.byteToShort(buf, pos + 16)));
                    // m_nHisLen is the minute count taken from the header.
                    object.put("m_nHisLen", size);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                replies.add(intent.putExtra("date", object.toString()));
            }
            // A packet of unknown type still moves pos past its full length, so it does not stall
            // the rest of the stream.
            pos = end;
        }
        // Everything before pos was complete packets; connect moves the remaining bytes to the
        // start of the buffer.
        return pos;
    }
}
