/*
 * Parses a date string with a given pattern into epoch milliseconds.
 */
package com.dorvotix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期格式转换
 */
public class DateStyleADC {

	// 按格式把日期字符串转为毫秒数
	public static long stringToLong(String date, String pattern) throws ParseException {
		// Uses the default locale and time zone. A string that does not match the pattern throws
		// ParseException.
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}
}
