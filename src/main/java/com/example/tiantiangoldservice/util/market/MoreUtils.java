/*
 * Reads a code type's price multiplier from its saved code-type file; a missing value gives 1, so
 * dividing raw prices by the result leaves them unchanged.
 */
package com.example.tiantiangoldservice.util.market;

import android.content.Context;

import com.example.tiantiangoldservice.tcponn.utils.M_codeTypeUtils;

import java.util.Map;

public class MoreUtils {

	/**
	 * 代码类型文件里保存的价格倍数，没有保存时为 1
	 */
	public static double getPriceunit(Context context, Short codeType) {
		Map<String, Object> map = M_codeTypeUtils.getM_codeTypeMap(M_codeTypeUtils
				.getM_codeTypeInfo(context, M_codeTypeUtils.codeTypeShortToString(codeType)));
		Object priceunit = map.get("priceunit");
		return priceunit == null ? 1 : Double.parseDouble(priceunit.toString());
	}
}
