/*
 * Builds a Date for the current day, shifted by addDay days, with the hour, minute and second set;
 * main prints the current time when it falls between today's 00:00:00 and 23:59:59.
 */
package com.garlator.webutil;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static Date getUniqueTime(int hour, int minute, int second, int addDay, int... mseconds) {
		Calendar cal = Calendar.getInstance();
		if (addDay != 0) {
			cal.add(Calendar.DAY_OF_MONTH, addDay);
		}
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		// The millisecond is set only when exactly one extra value is given; otherwise the current
		// millisecond stays. For example, getUniqueTime(23, 59, 59, 1) gives tomorrow at 23:59:59
		// plus the current millisecond.
		if (mseconds.length == 1) {
			cal.set(Calendar.MILLISECOND, mseconds[0]);
		}
		return cal.getTime();
	}

	public static void main(String[] args) {
		Date start = TimeUtil.getUniqueTime(0, 0, 0, 0);
		Date end = TimeUtil.getUniqueTime(23, 59, 59, 0);
		Date now = new Date();
		if (now.getTime() > start.getTime() && now.getTime() < end.getTime()) {
			System.out.println("time in day");
			System.out.println("now:" + now);
			System.out.println("start:" + start);
			System.out.println("end:" + end);

		}
	}
}
