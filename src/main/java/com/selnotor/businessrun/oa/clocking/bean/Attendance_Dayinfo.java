package com.selnotor.businessrun.oa.clocking.bean;

/**
 * One row of a day or month list: date is the machine form ("yyyy-MM-dd" for a day, "yyyy-MM" for
 * a month), china the display text and week the weekday text. Unset fields read as null.
 */
public class Attendance_Dayinfo {

	String date;
	String week;
	String china;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getChina() {
		return china;
	}

	public void setChina(String china) {
		this.china = china;
	}

}
