/*
 * Converts lists of market entities to JSON and back. Each write method turns every element into
 * JSON with fastjson's JSON.toJSON, which goes through the element's getters, and gathers them in
 * a fastjson JSONArray stored under a fixed key in an org.json JSONObject. Each read method takes
 * the value under the same key as text and has fastjson parse it into typed objects. The keys pair
 * up as dates and time2s, trendaPackages, and timeShares, so writers and readers must spell them
 * the same way.
 */
package com.example.tiantiangoldservice.tcponn.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.tiantiangoldservice.entity.market.topentity.ZhuTuiTimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShare;
import com.example.tiantiangoldservice.tcponn.entiry.TimeShareTrendaPackage;
import com.example.tiantiangoldservice.tcponn.entiry.TrendaPackage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityToJson {
    //实时包转JSON字符串
    public static String realPackageJSON(Map<String, Object> map) {
        // Expects both "dates" and "time2s" to map to non-null lists, since an absent key leaves
        // the list null and size() throws NullPointerException. Empty lists give empty arrays.
        List<RealDate> dates = (List<RealDate>) map.get("dates");
        List<RealTime2> time2s = (List<RealTime2>) map.get("time2s");
        JSONObject object = new JSONObject();
        JSONArray dates_array = new JSONArray();
        for (int i = 0; i < dates.size(); i++) {
            RealDate date = dates.get(i);
            dates_array.add(JSON.toJSON(date));
        }
        JSONArray time_array = new JSONArray();
        for (int i = 0; i < time2s.size(); i++) {
            RealTime2 time2 = time2s.get(i);
            time_array.add(JSON.toJSON(time2));
        }
        try {
            object.put("dates", dates_array);
            object.put("time2s", time_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Reverses realPackageJSON. Both lists are parsed before either is put, so if "time2s" is
     * missing the JSONException skips both puts and the map comes back empty rather than half
     * filled.
     */
    public static Map<String, Object> getRealMap(String result) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(result);
            // Only org.json's JSONException is caught, so errors fastjson raises while parsing the
            // array text pass to the caller.
            List<RealDate> dates = JSON.parseArray(object.getString("dates"), RealDate.class);
            List<RealTime2> time2s = JSON.parseArray(object.getString("time2s"), RealTime2.class);
            map.put("dates", dates);
            map.put("time2s", time2s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    //走势包转JSON字符串
    public static String trendaPackageJson(List<TrendaPackage> trendaPackages) {
        JSONObject object = new JSONObject();
        JSONArray dates_array = new JSONArray();
        for (int i = 0; i < trendaPackages.size(); i++) {
            TrendaPackage date = trendaPackages.get(i);
            dates_array.add(JSON.toJSON(date));
        }
        try {
            object.put("trendaPackages", dates_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    //分时包转JSON对象
    public static JSONObject TimeShareToJson(List<TimeShare> timeShares) {
        // Unlike the other writers, this returns the JSONObject itself rather than its text.
        JSONObject object = new JSONObject();
        JSONArray dates_array = new JSONArray();
        for (int i = 0; i < timeShares.size(); i++) {
            TimeShare date = timeShares.get(i);
            dates_array.add(JSON.toJSON(date));
        }
        try {
            object.put("timeShares", dates_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    //走势包JSON转集合
    public static List<TrendaPackage> getTrendaPackages(String result){
        // Returns null when the text is not valid JSON or has no "trendaPackages" key, and an
        // empty list for an empty array.
        List<TrendaPackage>trendaPackages=null;
        try {
            JSONObject object=new JSONObject(result);
            trendaPackages= JSON.parseArray(object.getString("trendaPackages"),TrendaPackage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  trendaPackages;
    }
    //分时包JSON转集合
    public static List<TimeShareTrendaPackage> getTimeShares(String result){
        // Reads the "timeShares" key that TimeShareToJson writes into TimeShareTrendaPackage,
        // whose property names match TimeShare's, and returns null on any org.json failure.
        List<TimeShareTrendaPackage>trendaPackages=null;
        try {
            JSONObject object=new JSONObject(result);
            trendaPackages= JSON.parseArray(object.getString("timeShares"),TimeShareTrendaPackage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  trendaPackages;
    }
    //分时包JSON转ZhuTuiTimeShareTrendaPackage集合
    public static List<ZhuTuiTimeShareTrendaPackage> getZhuShares(String result){
        // Parses the same "timeShares" array as getTimeShares, but into
        // ZhuTuiTimeShareTrendaPackage, with the same null result on failure.
        List<ZhuTuiTimeShareTrendaPackage>shareTrendaPackages=null;
        try {
            JSONObject object=new JSONObject(result);
            shareTrendaPackages= JSON.parseArray(object.getString("timeShares"),ZhuTuiTimeShareTrendaPackage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  shareTrendaPackages;
    }
}
