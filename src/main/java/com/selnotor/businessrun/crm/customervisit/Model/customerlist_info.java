/*
 * Holds one visit-record row as fifteen String fields, each with a getter and setter and no logic;
 * the record list screen fills one from each JSON row and keys its image map by the instance.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

/**
 * No equals or hashCode is declared, so a HashMap keyed by these objects matches by identity: two
 * rows with identical fields still get separate image lists, and adding value-based equality would
 * merge them.
 */
public class customerlist_info {
	String type;
	String user_name;
	String user_icon;
	/**
	 * Sent as the follow_log_id extra when a row is tapped, so it must be set before the row is
	 * shown.
	 */
	String follow_log_id;
	String clientele_name;
	String clientele_id;
	String add_date;
	String remark;
	String address;
	String time;
	String address_gps;
	/**
	 * Counts are kept as the raw strings from the JSON, e.g. "3", not parsed to numbers;
	 * viewed_user_num is passed on as the looknum extra.
	 */
	String discuss_num;
	String viewed_user_num;
	String m_company_id;
	String is_del;
	
	
	public String getViewed_user_num() {
		return viewed_user_num;
	}
	public void setViewed_user_num(String viewed_user_num) {
		this.viewed_user_num = viewed_user_num;
	}
	public String getUser_icon() {
		return user_icon;
	}
	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getFollow_log_id() {
		return follow_log_id;
	}
	public void setFollow_log_id(String follow_log_id) {
		this.follow_log_id = follow_log_id;
	}
	public String getClientele_id() {
		return clientele_id;
	}
	public void setClientele_id(String clientele_id) {
		this.clientele_id = clientele_id;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAddress_gps() {
		return address_gps;
	}
	public void setAddress_gps(String address_gps) {
		this.address_gps = address_gps;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getM_company_id() {
		return m_company_id;
	}
	public void setM_company_id(String m_company_id) {
		this.m_company_id = m_company_id;
	}
	public String getIs_del() {
		return is_del;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDiscuss_num() {
		return discuss_num;
	}
	public void setDiscuss_num(String discuss_num) {
		this.discuss_num = discuss_num;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getClientele_name() {
		return clientele_name;
	}
	public void setClientele_name(String clientele_name) {
		this.clientele_name = clientele_name;
	}

}
