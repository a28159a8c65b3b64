/*
 * Checks that DateUtil writes a Date as yyyy/MM/dd HH:mm:ss, reads that text back to the same
 * instant, and gives null rather than an exception for text in another pattern.
 */
package com.pelretor.util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateUtilTest {

	@Test
	public void stringsAndDatesBothWays() {
		Date d = new GregorianCalendar(2016, Calendar.FEBRUARY, 28, 16, 0, 5).getTime();
		assertEquals("2016/02/28 16:00:05", DateUtil.dateToString(d));
		assertEquals(d, DateUtil.stringToDate("2016/02/28 16:00:05"));
		assertNull(DateUtil.stringToDate("2016-02-28"));
	}
}
