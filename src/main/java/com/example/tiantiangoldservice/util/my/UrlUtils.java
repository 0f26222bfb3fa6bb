/*
 * Picks one of five API hosts at random on each call and keeps path and header constants that
 * repeat the values in UrlUtil. Only getUrl has logic; the rest are fixed strings.
 */
package com.example.tiantiangoldservice.util.my;

import java.util.Random;

/**
 * 一些地址链接的常量
 */
public class UrlUtils {
	
	/**
	 * 随机获取主机名
	 * @return
	 */
	public static String getUrl() { 
		Random r = new Random();
		// nextInt(5) returns 0 to 4, giving each host an equal chance, and 4 falls through to
		// default. The result has scheme and host but no trailing slash, so a path such as
		// User_Regist, which starts with "/", can be appended directly.
		int mark = r.nextInt(5);
		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		switch(mark){
			case 0:{
				sb.append("api.host-one.example");
				break;
			}
			case 1:{
				sb.append("api.host-two.example");
				break;
			}
			case 2:{
				sb.append("api.host-three.example");
				break;
			}
			case 3:{
				sb.append("api.host-four.example");
				break;
			}
			default:{
				sb.append("api.host-five.example");
				break;
				}
		}
		
		return sb.toString();
	}
	
	/**
	 * 用户注册的链接
	 */
	public static final String User_Regist =  "/touguapi/register"  ;
	
	/**
	 * 绑定新手机
	 */
	public static final String Binding_Mobile = "/touguapi/updateusermobile" ; 
	
	
	/**
	 * 重置密码的
	 */
	public static final String Reset_Pwd = "/touguapi/resetuserpassword" ;
	
	
	/**
	 * 用户标识
	 */
	public static final String User_Agent = 	"ExampleClient/1.0";  
	
	/**
	 * webApi标识
	 */
	public static final String UserAgent = "HrAccount_WebApiClient_Global";
	
	
	/**
	 * 网站的标识
	 */
	public static final String Source = 		"newsportal.example";
	
	public static final String user_Source = "TouGuApp123"; 
	
	/**
	 * 请求头Connstr的值
	 */
	public static final String Connstr = "YOUR_CONNSTR";
	
	
	/**
	 * 接受的传输格式
	 */
	public static final String Accept = 	"application/json"; 
	
	/**
	 * 发送的格式
	 */
	public static final String Content_Type = 	"application/x-www-form-urlencoded";
	
	/**
	 * 获取短信验证码
	 */
	public static final String Msm_Code = "/touguapi/sendvalidatecode";
	

}
