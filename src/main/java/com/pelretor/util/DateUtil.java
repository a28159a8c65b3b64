/*
 * Converts between Date values and text in the fixed PATTERN layout, creating a new
 * SimpleDateFormat on every call so no formatter instance is shared.
 */
package com.pelretor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String PATTERN = "yyyy/MM/dd HH:mm:ss";

	public static String dateToString(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		return format.format(date);
	}
	
	public static Date stringToDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
}
