/*
 * Holds the fixed strings the networking code shares: full endpoint URLs, path fragments that need
 * a host in front of them, and header values. HttpGetThread3 reads its header values from here.
 * Every entry is a public static final constant, so changing one affects every request that reads
 * it.
 */
package com.example.tiantiangoldservice.util.my;

/**
 * 一些链接地址的常量
 * 
 *
 */
public class UrlUtil {
	/**
	 * 登陆的链接
	 */
	public static final String User_Login = "http://accountapi.accounts-one.example/touguapplogin.ashx";
	public static final String User_Login2 = "http://accountapi.accounts-two.example/touguapplogin.ashx";
	/**
	 * These paths start with "/" and carry no host, so a host string must be prepended before they
	 * can be requested.
	 */
	public static final String User_Regist = "/touguapi/register";           //手机注册
	public static final String Msm_Code = "/touguapi/sendvalidatecode" ;   //获取短信验证码
	public static final String Reset_Pwd = "/touguapi/resetuserpassword" ;      //重置密码
	
	 public static final String Http_head = "http://192.168.1.246:8066";  //接口主机名
	
	
	
	public static final String User_Logins = "/TouguApi/Login";     // 登录
	
	public static final String User_Agent = 	"ExampleClient/1.0";    //用户标识
	public static final String Accept = 		"application/json";    //接受的传输格式
	public static final String Content_Type = 	"application/x-www-form-urlencoded";  // 用post是需要设置
	public static final String Source = 		"newsportal.example";
	
	public static final String Binding_Mobile = "/touguapi/updateusermobile" ; //绑定新手机
	public static final String Change_Nickname = "/touguapi/UpdateNickname" ;  //修改昵称
	public static final String User_Infos = "/touguapi/getuserinfo" ; //获取用户的信息
	
	
	public static final String Url_Token ="http://203.0.113.23:8889/RongYunHandler.ashx";  //获取用户的token
	public  static final String NEWS_TEXT_URL  ="http://newsappapi.newsportal.example/detailhandler.ashx"; //资讯文本的链接  
	/**
	 * HttpGetThread3 sends UserAgent, user_Source, Connstr and Accept as its User-Agent, Source,
	 * Connstr and Accept headers. User_Agent and Source above are separate values that it does not
	 * send.
	 */
	public static final String UserAgent = "HrAccount_WebApiClient_Global";
	public static final String user_Source = "TouGuApp123"; 
	public static final String Connstr = "YOUR_CONNSTR";
	
	public static final String Update_Version_Url = "http://hrcms.newsportal.example/AppPreservation/getapp" ;  //更新版本的链接
	public static final String App_Info_Send = "http://zjbpcverapi.newsportal.example/ashx/Addappinfo.ashx" ;  //发送app信息
	public static final String FLASH_URL="http://qapi.newsportal.example:83/LightHandler.ashx";//获取快讯的链接
	public static final String Flash_methed="getlistbefore";
	public static final String CALENDAR_URL="http://cjrlapi.calendarsite.example/FinanceCalendarHandler.ashx";//获取日历的链接
	public static final String Calendar_methed="getlist";
	
	
	public static final String User_Send= "http://yijian.newsportal.example/Handlers/AddFeedback.ashx" ;//发送意见反馈
	
	
}
