/*
 * Holds six String values, such as a name, avatar, content and date, with paired getters and
 * setters and no logic or checks; every field starts null.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

public class Comment_info {
	/**
	 * Fields have package access, so classes in this package can read or write them without the
	 * setters.
	 */
	String real_name;
	String avatar;
	String discuss_content;
	String add_date;
	String oa_discuss;
	String m_user_id;
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getOa_discuss() {
		return oa_discuss;
	}
	public void setOa_discuss(String oa_discuss) {
		this.oa_discuss = oa_discuss;
	}
	public String getM_user_id() {
		return m_user_id;
	}
	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}
	public String getDiscuss_content() {
		return discuss_content;
	}
	public void setDiscuss_content(String discuss_content) {
		this.discuss_content = discuss_content;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

}
