/*
 * Formats and parses date strings with SimpleDateFormat patterns kept as constants, creating a new
 * formatter on each call. Date2String, String2Date and getDate fall back to the current time when
 * parsing fails, so callers always get a date. dayForWeek throws instead. dateFormat chains
 * String2Date and Date2String to build a 年月日 date and drops the year when it is the current one.
 */
package com.welnorex.bangwa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final String DATE_LONG = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_LONG1 = "yyyy-M-d HH:m:s";
	public static final String DATE_LONG2 = "yyyy.MM.dd HH:mm:ss";
	public static final String DATE_LONG3 = "yyyy.MM.dd HH:mm:ss";
	public static final String DATE_LONG4 = "yyyy-MM-dd-HH-mm-ss";
	public static final String DATE_LONG5 = "MM-dd HH:mm";
	public static final String DATE_LONG6 = "yyyy-MM-dd HH:mm";
	public static final String DATE_SHORT = "yyyy-MM-dd";
	public static final String DATE_SHORT1 = "yyyy-M-d";
	public static final String DATE_SHORT2 = "yyyy.MM.dd";
	public static final String DATE_SHORT3 = "yyyy MM dd";
	public static final String DATE_SHORT4 = "yyyy年MM月dd日";
	public static final String DATE_SHORT5 = "yyyy年MM月dd日(EEEE)";
	public static final String DATE_SHORT6 = "yy-MM-dd";
	public static final String DATE_SHORT7 = "yyyy-M-d EEEE";

	/**
	 * Parses fromDate with the fromType pattern and rewrites it with toType. Unparseable input is
	 * replaced by the current time, so the result is always a formatted string.
	 */
	public static String Date2String(String fromType, String toType, String fromDate) {
		Date tempDate = null;
		try {
			SimpleDateFormat sdfFrom = new SimpleDateFormat(fromType);
			tempDate = sdfFrom.parse(fromDate);
		} catch (Exception e) {
			e.printStackTrace();
			tempDate = new Date();
		}
		SimpleDateFormat sdfTo = new SimpleDateFormat(toType);
		return sdfTo.format(tempDate);
	}

	public static String Date2String(Date fromDate, String toType) {
		SimpleDateFormat sdfFrom = new SimpleDateFormat(toType);
		return sdfFrom.format(fromDate);
	}

	public static String nowDate() {
		// DATE_LONG4 joins all its fields with dashes, so the result holds no spaces or colons.
		return new SimpleDateFormat(DATE_LONG4).format(Calendar.getInstance().getTime());
	}

	public static String nowDate(String format) {
		return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
	}

	/**
	 * Catches any exception, not only ParseException, and falls back to the current time.
	 */
	public static Date String2Date(String fromType, String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat(fromType);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
			date = Calendar.getInstance().getTime();
		}
		return date;
	}

	public static String String2typeStr(String source, String fromType, String toType) {
		Date date = String2Date(fromType, source);
		return Date2String(date, toType);
	}

	public static String dateFormat(String date) {
		// Input longer than 11 characters keeps its first 10, which is the date part of a
		// DATE_LONG value; shorter input is used whole.
		int length = date.length();
		String s;
		if (length > 11) {
			s = date.substring(0, 10);
		} else {
			s = date;
		}
		// The current year is the first four characters of today's yyyy-MM-dd string.
		String thisYear = Date2String(Calendar.getInstance().getTime(), DATE_SHORT).substring(0, 4);

		// DATE_SHORT1 accepts one- or two-digit month and day, and the output always pads them to
		// two digits.
		String ret = String2typeStr(s, DATE_SHORT1, DATE_SHORT4);
		if (ret.startsWith(thisYear)) {
			// Dropping five characters removes the four-digit year and 年, so a date in the current
			// year comes back as MM月dd日.
			ret = ret.substring(5);
		}
		return ret;
	}

	public static Date getDate(String timeText) {
		return getDate(DATE_LONG, timeText);
	}

	public static Date getDate(String type, String timeText) {
		SimpleDateFormat sf = new SimpleDateFormat(type);
		Date date;
		try {
			// Only ParseException is caught here; it is replaced by the current time.
			date = sf.parse(timeText);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	public static long getDateMillisecond() {

		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}

	/**
	 * time is in epoch milliseconds, and fromType is the pattern used for the output.
	 */
	public static String getMillisecondDate(String fromType, long time) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(fromType);
		date.setTime(time);
		return sdf.format(date);
	}

	// Monday = 1 ... Sunday = 7
	public static int dayForWeek(String pTime) throws Exception {
		// Parse errors go to the caller instead of falling back to the current time.
		SimpleDateFormat format = new SimpleDateFormat(DATE_SHORT);
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		// Calendar counts Sunday as 1 through Saturday as 7. Sunday becomes 7 and every other day
		// drops by one, so Monday's 2 gives 1.
		return c.get(Calendar.DAY_OF_WEEK) == 1 ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
	}

}
