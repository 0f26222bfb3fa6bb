/*
 * Formats prices as fixed-decimal text; both methods share scale and differ only in the number of
 * places.
 */
package com.example.tiantiangoldservice.util;

import java.math.BigDecimal;

/**
 * 价格保留小数位，得到的文字可以再用 Double.parseDouble 读回
 */
public class DoubleUtil {

	/** 两位小数，四舍五入 */
	public static String getDoubleToString(double d) {
		return scale(d, 2);
	}

	/** 四位小数，四舍五入 */
	public static String getDoubleToStringFour(double d) {
		return scale(d, 4);
	}

	private static String scale(double d, int n) {
		// Going through Double.toString rounds the shortest decimal text, so 2.675 gives "2.68"
		// rather than "2.67"; toPlainString keeps exponent notation out of the result.
		return new BigDecimal(Double.toString(d)).setScale(n, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
