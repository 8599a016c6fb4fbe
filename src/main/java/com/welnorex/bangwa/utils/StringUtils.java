/*
 * Null-tolerant string checks, regex validators for mobile numbers, email and integers, and
 * two-decimal money formatting.
 */
package com.welnorex.bangwa.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Matches eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Allows an optional leading minus and then digits only, with no length limit. A match can
	 * therefore still exceed the int or long range.
	 */
	private static final Pattern NUM = Pattern.compile("^-?\\d+$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Blank also covers whitespace-only text, while empty means only null or length 0.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmailStr(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 是否整数 */
	public static boolean isNum(String str) {
		return str != null && NUM.matcher(str).matches();
	}

	/** 金额文本保留两位小数："12.5" 为 "12.50"；不是数字的文本原样返回 */
	public static String decimal(String str) {
		if (isBlank(str)) {
			return str;
		}
		try {
			// BigDecimal keeps the exact value of the text, and DecimalFormat rounds half-even by
			// default. So "2.345" gives "2.34" and "2.355" gives "2.36".
			return new DecimalFormat("0.00").format(new BigDecimal(str.trim()));
		} catch (NumberFormatException e) {
			return str;
		}
	}

	/** 金额保留两位小数：12.5 为 "12.50" */
	public static String decimals(double value) {
		// Also rounds half-even: 12.125 is exact as a double and gives "12.12".
		return new DecimalFormat("0.00").format(value);
	}
}
