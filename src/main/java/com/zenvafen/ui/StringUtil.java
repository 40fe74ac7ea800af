/*
 * Converts between strings and numbers, and between seconds-based timestamps and formatted dates.
 * Number parsing falls back to zero and date parsing falls back to an empty string instead of
 * throwing.
 */
package com.zenvafen.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

/********************************************************
 *StringUtil
 *class note:
 *字符串转换
 *********************************************************/

public class StringUtil {

	/**
	 * Null or unparseable input, such as "abc", returns 0 because the exception is swallowed.
	 */
	public static float string2Float(String str) {
		float value = 0;
		try {
			value = Float.valueOf(str);
		} catch (Exception ex) {
		}
		return value;
	}

	public static Double string2Double(String str) {
		Double value = 0.0;
		try {
			value = Double.valueOf(str);
		} catch (Exception ex) {
		}
		return value;

	}

	public static String float2String(float value) {
		String str = "";
		try {
			str = String.valueOf(value);
		} catch (Exception ex) {
		}
		return str;
	}

	public static String double2String(double value) {
		String str = "";
		try {
			str = String.valueOf(value);
		} catch (Exception ex) {
		}
		return str;
	}

	/*
	 * 将时间戳转换为时间/秒为单位
	 */
	public static String timeStamp2Date(String timestampString, String formats) {
		if (formats == null || formats.isEmpty()) {
			formats = "yyyy-MM-dd HH:mm:ss";
		}
		if (timestampString == null || timestampString.isEmpty() || timestampString.equals("null"))
			return "";
		// Appending "000" multiplies the seconds by 1000 as text, so "12" becomes 12000
		// milliseconds. Non-numeric input throws NumberFormatException, which is not caught here.
		Long timestamp = Long.valueOf(timestampString + "000");
		String date = new SimpleDateFormat(formats)
				.format(new Date(timestamp));
		return date;
	}

	// 将日期字符串转换为秒级时间戳
	public static String date2TimeStamp(String date_str, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// getTime is in milliseconds, so integer division by 1000 drops the sub-second part.
			// Parsing uses the default time zone.
			return String.valueOf(sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String timeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Round-trips the current time through both converters and prints each step.
	 */
	public static void main(String[] args) {
		String a = timeStamp();
		System.out.println("timeStamp=" + a);
		System.out.println(System.currentTimeMillis());

		String date = StringUtil.timeStamp2Date(a, "yyyy-MM-dd HH:mm:ss");
		System.out.println("date=" + date);

		String ds = StringUtil.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");
		System.out.println(ds);
	}
}
