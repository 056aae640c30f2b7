/*
 * Date helpers for report pickers and month grids. The option builders each return three
 * CalendarBean rows (previous, current, next) with ids 0-2 in list order. Week math goes through
 * getWeekCalendar and getWeekStart, so every week starts on Monday and week 1 is the week
 * containing January 1. The month-grid methods instead assume Sunday-first rows of seven cells.
 * Every format uses the CHINA locale.
 */
package com.selnotor.businessrun.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具。
 * 工作汇报的日期段：选项依次为上一个、当前、下一个（默认选第 2 个，即当前）；
 * 日、周的序号是一年中的第几天、第几周（选项里从 1 开始，提交和显示时从 0 开始），月的序号是月份（1-12）。
 * 周从星期一开始。
 */
public class CalendarUtil {

	/**
	 * 当前时间按格式输出，例如 "yyyy-MM-dd"
	 */
	public static String getCurDateTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 从 date（yyyy-MM-dd，可以带时间）到今天的天数，date 在今天之前时为正数
	 */
	public static int daysBetween(String date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Keeps only the date part: a value shaped like "yyyy-MM-dd HH:mm" is cut to its first ten
		// characters.
		String day = date.length() > 10 ? date.substring(0, 10) : date;
		Calendar from = Calendar.getInstance();
		from.setTime(sdf.parse(day));
		Calendar today = Calendar.getInstance();
		// Formatting and parsing today's date truncates it to midnight, so both ends are whole
		// days.
		today.setTime(sdf.parse(sdf.format(new Date())));
		long diff = today.getTimeInMillis() - from.getTimeInMillis();
		// Rounding absorbs daylight-saving shifts: a 23-hour day gives 0.958, which rounds to 1.
		return (int) Math.round(diff / (1000.0 * 3600 * 24));
	}

	private static Calendar getWeekCalendar() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// A minimum of one day means week 1 is whichever week contains January 1.
		c.setMinimalDaysInFirstWeek(1);
		return c;
	}

	/**
	 * 今年第 dayIndex 天（从 0 开始）的日期，例如 "3月5日"
	 */
	public static String getParamDayOfYear(int dayIndex) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_YEAR, 1);
		// Adding to day 1 rolls into the next year when dayIndex reaches the year's length.
		c.add(Calendar.DAY_OF_YEAR, dayIndex);
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(c.getTime());
	}

	/**
	 * 今年第 weekIndex 周（从 0 开始）的起止日期，例如 "3月7日-3月13日"
	 */
	public static String getParamWeekOfYear(int weekIndex) {
		Calendar c = getWeekStart(Calendar.getInstance().get(Calendar.YEAR), weekIndex);
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.CHINA);
		String start = sdf.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, 6);
		return start + "-" + sdf.format(c.getTime());
	}

	/**
	 * 第 month 月（1-12），例如 "5月"
	 */
	public static String getParamMonthOfYear(int month) {
		return month + "月";
	}

	/**
	 * year 年第 weekIndex 周（从 0 开始）：getMonth() 为这周星期一所在的月份，getIndex() 为该月的第几周（从 1 开始）
	 */
	public static CalendarBean getParamOfWeek(int year, int weekIndex) {
		Calendar c = getWeekStart(year, weekIndex);
		CalendarBean bean = new CalendarBean();
		bean.setYear(Integer.toString(c.get(Calendar.YEAR)));
		bean.setMonth(c.get(Calendar.MONTH) + 1);
		// The Monday's day of month gives the week number: days 1-7 give 1, 8-14 give 2, and day
		// 15 gives 14/7+1 = 3.
		bean.setIndex((c.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日", Locale.CHINA);
		Calendar end = (Calendar) c.clone();
		end.add(Calendar.DAY_OF_YEAR, 6);
		bean.setName(sdf.format(c.getTime()) + "-" + sdf.format(end.getTime()));
		return bean;
	}

	/**
	 * year 年第 weekIndex 周（从 0 开始）的星期一
	 */
	private static Calendar getWeekStart(int year, int weekIndex) {
		Calendar c = getWeekCalendar();
		c.clear();
		// setWeekDate counts weeks from 1, so the 0-based index is shifted. Week 1 can begin in
		// the previous December, and the returned Monday then lies in the previous year.
		c.setWeekDate(year, weekIndex + 1, Calendar.MONDAY);
		return c;
	}

	/**
	 * 日报可选的日期：昨天、今天、明天
	 */
	public static List<CalendarBean> getDayOption(String pattern) {
		List<CalendarBean> list = new ArrayList<CalendarBean>();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		for (int i = -1; i <= 1; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, i);
			list.add(new CalendarBean(list.size(), sdf.format(c.getTime()), c.get(Calendar.DAY_OF_YEAR),
					Integer.toString(c.get(Calendar.YEAR)), c.get(Calendar.MONTH) + 1));
		}
		return list;
	}

	/**
	 * 周报可选的周：上周、本周、下周，名称为起止日期
	 */
	public static List<CalendarBean> getWeekOption(String pattern) {
		List<CalendarBean> list = new ArrayList<CalendarBean>();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		for (int i = -1; i <= 1; i++) {
			Calendar c = getWeekCalendar();
			// Whole-week steps. getWeekYear is read instead of YEAR because late-December days can
			// belong to week 1 of the next week-year.
			c.add(Calendar.WEEK_OF_YEAR, i);
			int weekYear = c.getWeekYear();
			int week = c.get(Calendar.WEEK_OF_YEAR);
			// Converts the 1-based week back to the 0-based index that getWeekStart expects.
			Calendar start = getWeekStart(weekYear, week - 1);
			Calendar end = (Calendar) start.clone();
			end.add(Calendar.DAY_OF_YEAR, 6);
			String name = sdf.format(start.getTime()) + "-" + sdf.format(end.getTime());
			// index is the 1-based week number, and month is the month of the week's Monday.
			list.add(new CalendarBean(list.size(), name, week, Integer.toString(weekYear),
					start.get(Calendar.MONTH) + 1));
		}
		return list;
	}

	/**
	 * 月报可选的月份：上月、本月、下月
	 */
	public static List<CalendarBean> getMonthOption(String pattern) {
		List<CalendarBean> list = new ArrayList<CalendarBean>();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		for (int i = -1; i <= 1; i++) {
			Calendar c = Calendar.getInstance();
			// Setting day 1 before adding months stops a 31st from overflowing into the month
			// after the target.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, i);
			int month = c.get(Calendar.MONTH) + 1;
			list.add(new CalendarBean(list.size(), sdf.format(c.getTime()), month,
					Integer.toString(c.get(Calendar.YEAR)), month));
		}
		return list;
	}

	/**
	 * 可选的年份：去年、今年、明年
	 */
	public static List<CalendarBean> getYearOption() {
		List<CalendarBean> list = new ArrayList<CalendarBean>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = -1; i <= 1; i++) {
			String y = Integer.toString(year + i);
			// Year rows use 0 for month because they cover a whole year.
			list.add(new CalendarBean(list.size(), y, year + i, y, 0));
		}
		return list;
	}

	/**
	 * 某年某月（month 从 1 开始，可以超过 12）在星期日开头的月历中占几行
	 */
	public static int getCurMonthWeekCount(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The calendar is lenient, so month 13 becomes January of the next year.
		c.set(year, month - 1, 1);
		int firstDay = c.get(Calendar.DAY_OF_WEEK) - 1; // 星期日为 0
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Ceiling of the cells divided by 7. A month that starts on Wednesday (3) with 31 days
		// gives 40/7 = 5 rows; one that starts on Saturday (6) gives 43/7 = 6.
		return (firstDay + days + 6) / 7;
	}

	/**
	 * 日期在它所在月份的月历（星期日开头，每行 7 格）中的格子位置（从 0 开始）
	 */
	public static int getParamWeekCountOfYear(String date, String pattern) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
			int day = c.get(Calendar.DAY_OF_MONTH);
			c.set(Calendar.DAY_OF_MONTH, 1);
			int firstDay = c.get(Calendar.DAY_OF_WEEK) - 1;
			// If the month starts on Wednesday (3), day 10 maps to cell 3+9 = 12, which is row 1,
			// column 5.
			return firstDay + day - 1;
		} catch (ParseException e) {
			e.printStackTrace();
			// Returns -1 when date does not match pattern.
			return -1;
		}
	}
}
