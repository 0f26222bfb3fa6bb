/*
 * Keeps the user's watch list of codes as a JSON array in private SharedPreferences and builds the
 * rows shown for it. getDefaultCode reads the list and add and delete rewrite it. getMyRealRimes
 * makes one MyRealTime2 per code, taking name, session times and price multiplier from the saved
 * code-type file, and savaMyRealtime copies realtime prices onto those rows. Codes are matched by
 * code plus code type throughout.
 */
package com.example.tiantiangoldservice.util.market;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.tiantiangoldservice.entity.market.topentity.MyRealTime2;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.utils.EntityToJson;
import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自选品种：保存在 "index_code" 设置里，最多 9 个
 */
public class MarketUtil {
	public static final int MAX_CODES = 9;
	/** 启动时下载的代码类型 */
	public static final String[] CODE_TYPES = { "5900", "5b00", "5400", "5700", "8100" };
	private static final String PREFS = "index_code";
	private static final String KEY = "codes";

	/**
	 * 用户选的品种，按加入的顺序；还没有选过时，是每个代码类型的第一个品种
	 */
	public static List<CodeEntity> getDefaultCode(Context context) {
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		if (saved != null) {
			// Once anything has been saved, the saved list wins, even when it is empty.
			return JSON.parseArray(saved, CodeEntity.class);
		}
		// Defaults are built fresh on each call and are not saved until an add or a delete writes
		// the list.
		List<CodeEntity> codes = new ArrayList<CodeEntity>();
		for (String codeType : CODE_TYPES) {
			List<CodeEntity> list = getCodeList(context, codeType);
			if (list.size() > 0) {
				codes.add(list.get(0));
			}
		}
		return codes;
	}

	/**
	 * 加入自选，已选满 9 个时不加并返回 false
	 */
	public static boolean addIndexCode(CodeEntity codeEntity, Context context) {
		List<CodeEntity> codes = getDefaultCode(context);
		if (indexOf(codes, codeEntity) >= 0) {
			// A code that is already present counts as success, and nothing is written.
			return true;
		}
		if (codes.size() >= MAX_CODES) {
			return false;
		}
		codes.add(codeEntity);
		save(context, codes);
		return true;
	}

	public static void deleteIndexCode(CodeEntity codeEntity, Context context) {
		List<CodeEntity> codes = getDefaultCode(context);
		int index = indexOf(codes, codeEntity);
		if (index >= 0) {
			codes.remove(index);
		}
		// Saves even when the code was absent, which writes out the defaults list if nothing was
		// saved before.
		save(context, codes);
	}

	/**
	 * 每个品种一个格子，名称、代码类型、交易时间和价格倍数取自保存的代码类型文件
	 */
	public static List<MyRealTime2> getMyRealRimes(List<CodeEntity> codes, Context context) {
		List<MyRealTime2> list = new ArrayList<MyRealTime2>();
		for (CodeEntity code : codes) {
			Map<String, Object> map = M_codeTypeUtils.getM_codeTypeMap(M_codeTypeUtils.getM_codeTypeInfo(
					context, M_codeTypeUtils.codeTypeShortToString(code.getM_code_type())));
			MyRealTime2 realTime = new MyRealTime2();
			realTime.setCode(code.getCode());
			realTime.setM_codeType(code.getM_code_type());
			realTime.setName(code.getName());
			// The name from the code-type file replaces the one passed in; when several entries
			// match, the last one wins.
			for (CodeEntity entity : (List<CodeEntity>) map.get("list")) {
				if (entity.getCode().equals(code.getCode())) {
					realTime.setName(entity.getName());
				}
			}
			realTime.setOpen_close_time((String) map.get("open_close_time"));
			// priceunit stays a string here and is parsed on every price update in savaMyRealtime.
			realTime.setPriceunit((String) map.get("priceunit"));
			list.add(realTime);
		}
		return list;
	}

	/**
	 * 实时包的 JSON 读成 "dates" 和 "time2s" 两个列表，读不出时为空
	 */
	public static Map<String, Object> getMyRealtimeMap(String json) {
		return EntityToJson.getRealMap(json);
	}

	/**
	 * 把实时包里的价格按代码写到格子上：最新、开盘、最高、最低除以价格倍数，昨收保持原值
	 */
	public static List<MyRealTime2> savaMyRealtime(List<MyRealTime2> list, Map<String, Object> map) {
		List<RealDate> dates = (List<RealDate>) map.get("dates");
		List<RealTime2> time2s = (List<RealTime2>) map.get("time2s");
		if (dates == null || time2s == null) {
			return list;
		}
		for (MyRealTime2 realTime : list) {
			// dates and time2s are parallel lists: entry i of dates identifies the code whose
			// prices are entry i of time2s.
			for (int i = 0; i < dates.size() && i < time2s.size(); i++) {
				RealDate date = dates.get(i);
				if (date.getM_cCode().equals(realTime.getCode()) && date.getM_cCodeType() == realTime.getM_codeType()) {
					RealTime2 time2 = time2s.get(i);
					double priceunit = Double.parseDouble(realTime.getPriceunit());
					// With a priceunit of "100", a raw price of 125000 becomes 1250.0.
					realTime.setM_lNewPrice(time2.getM_lNewPrice() / priceunit);
					realTime.setM_lOpen(time2.getM_lOpen() / priceunit);
					realTime.setM_lMaxPrice(time2.getM_lMaxPrice() / priceunit);
					realTime.setM_lMinPrice(time2.getM_lMinPrice() / priceunit);
					realTime.setM_lPreClose1((double) time2.getM_lPreClose1());
					realTime.setM_nSecond(String.valueOf(time2.getM_nSecond()));
				}
			}
		}
		return list;
	}

	/** 保存的代码类型文件里的品种 */
	public static List<CodeEntity> getCodeList(Context context, String codeType) {
		return (List<CodeEntity>) M_codeTypeUtils.getM_codeTypeMap(
				M_codeTypeUtils.getM_codeTypeInfo(context, codeType)).get("list");
	}

	private static int indexOf(List<CodeEntity> codes, CodeEntity codeEntity) {
		// Linear scan that returns -1 when no entry has both the same code and the same code type.
		for (int i = 0; i < codes.size(); i++) {
			if (codes.get(i).getCode().equals(codeEntity.getCode())
					&& codes.get(i).getM_code_type() == codeEntity.getM_code_type()) {
				return i;
			}
		}
		return -1;
	}

	private static void save(Context context, List<CodeEntity> codes) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, JSON.toJSONString(codes)).commit();
	}
}
