/*
 * Converts a date into a Monday-first weekday number, Monday 1 through Sunday 7.
 */
package com.selnotor.businessrun.oa.clocking.Clander;

import java.util.Calendar;

/**
 * 日历计算：某天是星期几
 */
public class SpecialCalendar {

	/**
	 * 指定某年某月某日是星期几：1 为星期一 …… 7 为星期日。month 从 1 开始。
	 */
	public int getWeekdayOfMonth(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1 为星期日
		// Calendar gives Sunday 1 and Monday 2; Sunday becomes 7 and the rest drop by one.
		if (dayOfWeek == Calendar.SUNDAY) {
			return 7;
		}
		return dayOfWeek - 1;
	}

}
