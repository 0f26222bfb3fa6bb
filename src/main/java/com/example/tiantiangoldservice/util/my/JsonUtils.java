/*
 * Turns server response strings into app objects. fastjson maps whole JSON documents onto UserInfo
 * and ApiResult, while org.json reads single named fields for the feedback code, the token and
 * version data. The org.json methods catch JSONException and return null or an empty token, so
 * callers must check what they get back.
 */
package com.example.tiantiangoldservice.util.my;

import com.alibaba.fastjson.JSON;
import com.example.tiantiangoldservice.entity.my.ApiResult;
import com.example.tiantiangoldservice.entity.my.Opinion;
import com.example.tiantiangoldservice.entity.my.UserInfo;
import com.example.tiantiangoldservice.entity.my.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析的AIPI类
 * 
 *
 */
public class JsonUtils {
	/**
	 * 获取登陆成功后的用户数据
	 * @param result
	 * @return
	 */
	public static UserInfo getUserInfo(String result){
		UserInfo u = null;
		
		if(result != null){
			// Turns each backslash-escaped quote into a plain quote before parsing, so {\"id\":1}
			// becomes {"id":1}.
			String json = result.replace("\\\"", "\"");
			u = JSON.parseObject(json, UserInfo.class);
		}
		return u;
	}
	
	/**
	 * 获取各种请求的返回值
	 * @param result
	 * @return
	 */
	public static ApiResult getApiResult(String result){
		ApiResult api = null;
		
		if(result != null){
			api = JSON.parseObject(result, ApiResult.class);
		}
		return api;
	}
	
	/**
	 * 获取意见反馈请求的返回值
	 * @param result
	 * @return
	 */
	public static Opinion getOpinionCode(String result){
		Opinion opinioncode = null;
		// A null or empty string skips parsing and returns null. A body without an integer "res"
		// also returns null, because the Opinion is created only after that read succeeds.
		if(result != null && !"".equals(result)){
			try {
				JSONObject obj = new JSONObject(result);
				int code = obj.getInt("res");
				opinioncode = new Opinion();
				opinioncode.setCode(code);
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return opinioncode;
	}
	
	/**
	 * 获取用户的token
	 * @param result
	 * @return
	 */
	public  static  String getToken ( String result) {
		String token= "" ;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// The token is read only when "code" is 200; any other code, or a parse error, returns
			// the empty string.
			if(jsonObject.getInt("code") == 200){
				token = jsonObject.getString("token");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return token;
	}
	
	public static Version getVersion(String result){
		Version version = null;
		try {
			JSONObject jsonObject =  new JSONObject(result);
			version = new Version();
			version.setVersion_code(jsonObject.getInt("version_code"));
			version.setVersion_name(jsonObject.getString("version_name"));
			version.setVersion_features(jsonObject.getString("version_features"));
			version.setApk_size(jsonObject.getString("apk_size_show"));
			version.setApk_time(jsonObject.getString("apk_time"));
			version.setApk_url(jsonObject.getString("apk_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Resetting to null means a half-filled Version is never returned when a later field
			// is missing.
			version = null;
		}
		return version;
		
	}
	
	

}
