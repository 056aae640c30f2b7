package com.selnotor.businessrun.oa.clocking.Clander;

import java.util.Calendar;

/**
 * 日历计算：闰年、每月天数、某天是星期几
 */
public class SpecialCalendar {

	// 判断是否为闰年
	public boolean isLeapYear(int year) {
		if (year % 100 == 0 && year % 400 == 0) {
			return true;
		} else if (year % 100 != 0 && year % 4 == 0) {
			return true;
		}
		return false;
	}

	// 得到某月有多少天数
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		int daysOfMonth = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear) {
				daysOfMonth = 29;
			} else {
				daysOfMonth = 28;
			}
			break;
		}
		return daysOfMonth;
	}

	/**
	 * 指定某年某月某日是星期几：1 为星期一 …… 7 为星期日。month 从 1 开始。
	 */
	public int getWeekdayOfMonth(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1 为星期日
		if (dayOfWeek == Calendar.SUNDAY) {
			return 7;
		}
		return dayOfWeek - 1;
	}

}
