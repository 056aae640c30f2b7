/*
 * Holds one pending check-in row as plain strings, filled field by field through setters and read
 * back through getters. No value is parsed or checked here, so callers must handle a null or empty
 * gps themselves.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

/**
 * 签到信息：本地表 m_SeeCheckin 的一行（签到后尚未签退的客户拜访）。
 * unique_id 是签到时生成的 UUID，time 是签到时间 "yyyy-MM-dd HH:mm:ss"，
 * address 是定位时间加地址，gps 是客户的办公地址坐标（可能为空）。
 */
public class SeeCheckin_info {
	/**
	 * Fields are package-private, so other classes in this package can read or write them directly
	 * as well as through the accessors.
	 */
	String unique_id;
	String client_id;
	String client_name;
	String address;
	String time;
	String gps;
	public String getUnique_id() {
		return unique_id;
	}
	public void setUnique_id(String unique_id) {
		this.unique_id = unique_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	@Override
	public String toString() {
		// Joins every field into one line and prints a null field as the text null, which makes it
		// usable for logging a row.
		return "SeeCheckin_info [unique_id=" + unique_id + ", client_id="
				+ client_id + ", client_name=" + client_name + ", address="
				+ address + ", time=" + time + ", gps=" + gps + "]";
	}

}
