/*
 * Converts between Date and text and shifts dates by calendar fields, all through static methods.
 * Formatting and parsing build a new SimpleDateFormat on every call, because that class holds
 * mutable state and must not be shared across threads. Every shifting method goes through add,
 * which uses a Calendar in the default time zone and locale.
 */
package com.garlator.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化与日期计算
 */
public class DateFormater {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 按格式把日期转为字符串，日期为空时返回空 */
	public static String dateToString(String pattern, Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 按 yyyy-MM-dd HH:mm:ss 把日期转为字符串 */
	public static String dateToString(Date date) {
		return dateToString(DEFAULT_PATTERN, date);
	}

	/** 按格式把字符串转为日期，字符串为空或格式不符时返回空 */
	public static Date stringToDate(String pattern, String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			// The parser is lenient by default, so an out-of-range field rolls over instead of
			// failing. parse also stops after the longest matching prefix and ignores any trailing
			// text.
			return new SimpleDateFormat(pattern).parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static Date add(Date date, int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add carries overflow into larger fields, and a negative amount moves backwards.
		// For example, adding 1 month to the 31st of a 30-day month gives that month's 30th day.
		cal.add(field, amount);
		return cal.getTime();
	}

	/** 日期加若干分钟 */
	public static Date addMinute(int minute, Date date) {
		return add(date, Calendar.MINUTE, minute);
	}

	/** 日期加若干月 */
	public static Date addMonth(int month, Date date) {
		return add(date, Calendar.MONTH, month);
	}

	/** 当前日期加若干月 */
	public static Date addMonth(int month) {
		return addMonth(month, new Date());
	}

	/** 下次更新日期：起始日期加若干天 */
	public static Date getNextUpdateDate(Date startDate, Integer days) {
		// days is unboxed for the call, so a null value throws NullPointerException.
		return add(startDate, Calendar.DATE, days);
	}

	/** 若干天之前的日期 */
	public static Date getPreviousDate(Date date, int days) {
		return add(date, Calendar.DATE, -days);
	}

	/** 当前年月（长度6，yyyyMM）或年月日（长度8，yyyyMMdd）的数字 */
	public static int getYearMonth(int length) {
		// Any length other than 6 gives the 8-digit day form, so a length of 4 also yields
		// yyyyMMdd.
		String pattern = length == 6 ? "yyyyMM" : "yyyyMMdd";
		return Integer.parseInt(dateToString(pattern, new Date()));
	}

	/** 两个日期是否同一天 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		// Comparing the yyyyMMdd text compares calendar days in the default time zone and ignores
		// the time of day.
		return dateToString("yyyyMMdd", date1).equals(dateToString("yyyyMMdd", date2));
	}
}
