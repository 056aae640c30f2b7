package com.selnotor.businessrun.oa.clocking.bean;

import org.json.JSONArray;

/**
 * The details of one attendance configuration as read from interface 010504. Times and weekday
 * flags are kept as the server sends them; the department, member and special-day lists are kept
 * as the JSON arrays of the reply. Every field reads as null until it is set, which is how the
 * editor tells a loaded configuration (getPoint() != null) from a new one.
 */
public class AttendanceDetails_info {

	String print_code_type;
	String forenoon_begin;
	String forenoon_end;
	String afternoon_begin;
	String afternoon_end;

	String monday;
	String tuesday;
	String wednesday;
	String thursday;
	String friday;
	String saturday;
	String sunday;

	/**
	 * "longitude,latitude" of the attendance site.
	 */
	String point;
	String attendance_address;
	String offset;

	/**
	 * Objects with m_department_id and department_name.
	 */
	JSONArray attendance_departments;
	/**
	 * Objects with m_user_id, real_name and avatar.
	 */
	JSONArray show_attendance_users;
	JSONArray exclude_attendance_users;
	/**
	 * Objects with day ("yyyy-MM-dd") and time1 to time4.
	 */
	JSONArray specialWork;
	/**
	 * Plain "yyyy-MM-dd" strings.
	 */
	JSONArray specialRest;

	public String getPrint_code_type() {
		return print_code_type;
	}

	public void setPrint_code_type(String print_code_type) {
		this.print_code_type = print_code_type;
	}

	public String getForenoon_begin() {
		return forenoon_begin;
	}

	public void setForenoon_begin(String forenoon_begin) {
		this.forenoon_begin = forenoon_begin;
	}

	public String getForenoon_end() {
		return forenoon_end;
	}

	public void setForenoon_end(String forenoon_end) {
		this.forenoon_end = forenoon_end;
	}

	public String getAfternoon_begin() {
		return afternoon_begin;
	}

	public void setAfternoon_begin(String afternoon_begin) {
		this.afternoon_begin = afternoon_begin;
	}

	public String getAfternoon_end() {
		return afternoon_end;
	}

	public void setAfternoon_end(String afternoon_end) {
		this.afternoon_end = afternoon_end;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public void setThursday(String thursday) {
		this.thursday = thursday;
	}

	public String getFriday() {
		return friday;
	}

	public void setFriday(String friday) {
		this.friday = friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAttendance_address() {
		return attendance_address;
	}

	public void setAttendance_address(String attendance_address) {
		this.attendance_address = attendance_address;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public JSONArray getAttendance_departments() {
		return attendance_departments;
	}

	public void setAttendance_departments(JSONArray attendance_departments) {
		this.attendance_departments = attendance_departments;
	}

	public JSONArray getShow_attendance_users() {
		return show_attendance_users;
	}

	public void setShow_attendance_users(JSONArray show_attendance_users) {
		this.show_attendance_users = show_attendance_users;
	}

	public JSONArray getExclude_attendance_users() {
		return exclude_attendance_users;
	}

	public void setExclude_attendance_users(JSONArray exclude_attendance_users) {
		this.exclude_attendance_users = exclude_attendance_users;
	}

	public JSONArray getSpecialWork() {
		return specialWork;
	}

	public void setSpecialWork(JSONArray specialWork) {
		this.specialWork = specialWork;
	}

	public JSONArray getSpecialRest() {
		return specialRest;
	}

	public void setSpecialRest(JSONArray specialRest) {
		this.specialRest = specialRest;
	}

}
