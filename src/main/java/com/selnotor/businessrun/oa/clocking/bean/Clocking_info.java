/*
 * Plain holder for one attendance configuration: a caller fills it through the setters, usually
 * while reading a list reply, and screens read it back through the getters. Every field is a
 * String, so flags, times and counts are kept as text and never parsed or checked here; an unset
 * field reads as null.
 */
package com.selnotor.businessrun.oa.clocking.bean;

/**
 * One attendance configuration as listed by interfaces 010505 and 010510. The weekday fields hold
 * the "start" flag of each day ("0" off, "1" on, "2" own times). attendance_departments holds the
 * department names as one display string, not the id list.
 */
public class Clocking_info {

	/**
	 * Id of the configuration this row describes, kept as text.
	 */
	String attendance_config_id;

	/**
	 * Work times are kept as the text they were set with; nothing here checks their format or that
	 * a begin time comes before its end.
	 */
	String forenoon_begin_time;
	String forenoon_end_time;
	String afternoon_begin_time;
	String afternoon_end_time;

	/**
	 * One flag per weekday, Monday through Sunday; each is stored and read on its own, with no
	 * link between them.
	 */
	String monday;
	String tuesday;
	String wednesday;
	String thursday;
	String friday;
	String saturday;
	String sunday;

	/**
	 * "2" for one shift (two punches), "4" for two shifts (four punches).
	 */
	String print_code_type;
	/**
	 * Site address as display text; this row keeps no coordinates with it.
	 */
	String address;
	String offset;
	String is_all;
	String attendance_departments;

	public String getAttendance_config_id() {
		return attendance_config_id;
	}

	public void setAttendance_config_id(String attendance_config_id) {
		this.attendance_config_id = attendance_config_id;
	}

	public String getForenoon_begin_time() {
		return forenoon_begin_time;
	}

	public void setForenoon_begin_time(String forenoon_begin_time) {
		this.forenoon_begin_time = forenoon_begin_time;
	}

	public String getForenoon_end_time() {
		return forenoon_end_time;
	}

	public void setForenoon_end_time(String forenoon_end_time) {
		this.forenoon_end_time = forenoon_end_time;
	}

	public String getAfternoon_begin_time() {
		return afternoon_begin_time;
	}

	public void setAfternoon_begin_time(String afternoon_begin_time) {
		this.afternoon_begin_time = afternoon_begin_time;
	}

	public String getAfternoon_end_time() {
		return afternoon_end_time;
	}

	public void setAfternoon_end_time(String afternoon_end_time) {
		this.afternoon_end_time = afternoon_end_time;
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

	public String getPrint_code_type() {
		return print_code_type;
	}

	public void setPrint_code_type(String print_code_type) {
		this.print_code_type = print_code_type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Spelled getoffset and setoffset, unlike the getX form of the other accessors; callers must
	 * use these exact names.
	 */
	public String getoffset() {
		return offset;
	}

	public void setoffset(String offset) {
		this.offset = offset;
	}

	public String getIs_all() {
		return is_all;
	}

	public void setIs_all(String is_all) {
		this.is_all = is_all;
	}

	/**
	 * Returns the name string as it was set; no department ids can be read from it.
	 */
	public String getAttendance_departments() {
		return attendance_departments;
	}

	public void setAttendance_departments(String attendance_departments) {
		this.attendance_departments = attendance_departments;
	}

}
