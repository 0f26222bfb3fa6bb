/*
 * Runs one GET request on its own thread and reports the outcome to a Handler. The constructor
 * stores the query pairs, the Handler, a result code and the base URL. run() builds the query
 * string, sets headers from UrlUtil, executes the call and posts a single Message. That Message's
 * what is the caller's type on HTTP 200 and -1 on any other status or exception, and its obj is
 * the body text or the default "null" string.
 */
package com.example.tiantiangoldservice.util.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 发送带参数的GET请求，并把返回内容通过Handler发回
 * 
 *
 */
public class HttpGetThread3 extends Thread{
	
	private List<NameValuePair> params;
	private Handler handler;
	private Message msg;
	private int type;
	private String url;
	private HttpGet get;
	private HttpClient client;
	/**
	 * Stays the literal text "null" unless a 200 response body is read, so every failure Message
	 * carries that string as obj.
	 */
	private String result = "null";
	
	
	public HttpGetThread3(List<NameValuePair> params,
			Handler handler,int type,String url) {
		super();
		this.handler = handler;
		this.params = params;
		this.type = type;
		this.url = url;
		msg = new Message();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		StringBuffer sb = new StringBuffer();
		// Joins the pairs as name=value with "&" between them and none after the last; for [a=1,
		// b=2] this gives "a=1&b=2", and an empty list gives "", so the URL ends in "?". Values
		// are appended exactly as given.
		for(int i = 0; i < params.size(); i ++){
			sb.append(params.get(i).getName() + "=" + params.get(i).getValue());
			if(i < params.size() -1){
				sb.append("&");
			}
		}
		
		url = url + "?" + sb.toString();
		
		get = new HttpGet(url);
		// 不记录查询参数
		Log.e("test", "login url---->" + url.substring(0, url.indexOf("?")));
		client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 30000);
		client.getParams().setParameter("http.socket.timeout", 30000);
		try {
			
			//设置Http头
			get.setHeader("User-Agent", UrlUtil.UserAgent);
			get.setHeader("Source", UrlUtil.user_Source);
			get.setHeader("Connstr", UrlUtil.Connstr);
			get.setHeader("Accept", UrlUtil.Accept);
			
			//执行
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				result = EntityUtils.toString(response.getEntity());
				
				Log.e("test", "login result-->" +result);
				
				msg.what = type;
			}else{
				msg.what = -1;
			}
			msg.obj = result;
			handler.sendMessage(msg);
		} catch (Exception e1) {
			msg.what = -1;
			msg.obj = result;
			handler.sendMessage(msg);
			e1.printStackTrace();
		}finally{
			// Runs on both the success and the exception path, so the client's connections are
			// released after the message has been sent.
			client.getConnectionManager().shutdown();
		}
		
		
	}
}
