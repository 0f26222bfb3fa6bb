/*
 * Stores and reads text in the private "M_CodeTypeInfo" preferences file, parses a JSON document
 * into a map of three strings and a list of CodeEntity, and converts code types between their
 * short form and a four-character hex string. The two conversion methods are inverses over the
 * same seventeen values, and both must be kept in step when a value is added.
 */
package com.example.tiantiangoldservice.tcponn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class M_codeTypeUtils {
    public static void saveM_codeTypeInfo(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("M_CodeTypeInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static String getM_codeTypeInfo(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("M_CodeTypeInfo", Context.MODE_PRIVATE);
        // An absent key yields the default passed here rather than null.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Returns null only for null input. Keys are put as they are read, so on a JSONException the
     * map keeps the ones already added and gets an empty "list"; for example, text missing
     * "open_close_time" yields date, priceunit and an empty list. Errors fastjson raises while
     * parsing the list text are not caught.
     */
    public static Map<String, Object> getM_codeTypeMap(String result) {
        Map<String, Object> map = null;
        if (result != null) {
            map = new HashMap<>();
            try {
                JSONObject object = new JSONObject(result);
                map.put("date", object.getString("date"));
                map.put("priceunit", object.getString("priceunit"));
                map.put("open_close_time", object.getString("open_close_time"));
                List<CodeEntity> codeEntities = JSON.parseArray(object.getString("list"), CodeEntity.class);
                map.put("list", codeEntities);
            } catch (JSONException e) {
                e.printStackTrace();
                map.put("list", new ArrayList<CodeEntity>());
            }
        }
        return map;
    }
    /**
     * 根据m_codeType  short获取String
     */
    public static String codeTypeShortToString(short m_codeType) {
        // Each returned string is the short's 16 bits in lowercase hex: 23050 is 0x5a0a, and
        // -32512 read as unsigned is 65536 - 32512 = 33024, or 0x8100. Any other value falls
        // through the switch and returns null.
        String codeType = null;
        switch (m_codeType) {
            case 21504:
                codeType = "5400";
                break;
            case 22272:
                codeType = "5700";
                break;
            case 22784:
                codeType = "5900";
                break;
            case 23040:
                codeType = "5a00";
                break;
            case 23041:
                codeType = "5a01";
                break;
            case 23042:
                codeType = "5a02";
                break;
            case 23043:
                codeType = "5a03";
                break;
            case 23044:
                codeType = "5a04";
                break;
            case 23045:
                codeType = "5a05";
                break;
            case 23046:
                codeType = "5a06";
                break;
            case 23047:
                codeType = "5a07";
                break;
            case 23048:
                codeType = "5a08";
                break;
            case 23049:
                codeType = "5a09";
                break;
            case 23050:
                codeType = "5a0a";
                break;
            case 23051:
                codeType = "5a0b";
                break;
            case 23296:
                codeType = "5b00";
                break;
            case -32512:
                codeType = "8100";
                break;

        }
        return codeType;
    }

    /**
     * 根据m_codeType  String获取short
     */
    public static short codeTypeStringToShort(String m_codeType) {
        // Inverse of codeTypeShortToString. Matching is exact and case-sensitive, so "5A00" or any
        // unlisted string returns 0, and a null argument throws NullPointerException because a
        // switch on a String dereferences it.
        short codeType = 0;
        switch (m_codeType) {
            case "5400":
                codeType = 21504;
                break;
            case "5700":
                codeType = 22272;
                break;
            case "5900":
                codeType = 22784;
                break;
            case "5a00":
                codeType = 23040;
                break;
            case "5a01":
                codeType = 23041;
                break;
            case "5a02":
                codeType = 23042;
                break;
            case "5a03":
                codeType = 23043;
                break;
            case "5a04":
                codeType = 23044;
                break;
            case "5a05":
                codeType = 23045;
                break;
            case "5a06":
                codeType = 23046;
                break;
            case "5a07":
                codeType = 23047;
                break;
            case "5a08":
                codeType = 23048;
                break;
            case "5a09":
                codeType = 23049;
                break;
            case "5a0a":
                codeType = 23050;
                break;
            case "5a0b":
                codeType = 23051;
                break;
            case "5b00":
                codeType = 23296;
                break;
            case "8100":
                // The int literal -32512 fits in a short, and it is how 0x8100 is stored, since
                // 0x8100 exceeds Short.MAX_VALUE.
                codeType = -32512;
                break;

        }
        return codeType;
    }
}
