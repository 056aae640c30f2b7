/*
 * Holds one row of plain string data: a department_name, a real_name, m_user_id and avatar, and
 * the time, point, address and excuse of a record. Every getter returns the stored field, or null
 * if it was never set, and every setter overwrites it without checks.
 */
package com.selnotor.businessrun.oa.clocking.bean;

public class Statistics_info {

	String department_name;

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	/**
	 * These seven fields are declared apart from department_name but use the same unchecked
	 * get/set pattern.
	 */
	String real_name;
	String m_user_id;
	String avatar;
	String time;
	String point;
	String address;
	String excuse;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExcuse() {
		return excuse;
	}

	public void setExcuse(String excuse) {
		this.excuse = excuse;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getM_user_id() {
		return m_user_id;
	}

	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
