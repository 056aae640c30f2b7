/*
 * Plain data holder for one company member. LoginActivity fills it from the user_info object of
 * the login reply with GsonUtil.jsonToObject and stores it as the current account in Data. The
 * fields are public and named after the JSON keys, so the getters and setters reach the same state
 * a second way. The phone of the stored account is later sent as token_phone by PostContentEntity
 * and ForgetPwdActivity.
 */
package com.selnotor.businessrun.entity;

/**
 * 公司成员（登录用户、通讯录成员），字段名与接口 JSON 的键一致
 */
public class CompanyPerson {

	public String phone;
	/**
	 * Member id kept as text, like m_department_id, while m_company_id below is an int, so
	 * comparing these ids across types needs a conversion.
	 */
	public String m_user_id;
	public String real_name;
	public String avatar;
	public String status;
	/**
	 * Kept as a String, as are status and can_edit, so any check on it must compare text and not a
	 * boolean.
	 */
	public String is_admin;
	public String pinyin;
	public String department_name;
	public String position;
	public String m_department_id;
	/**
	 * The only numeric id here; a reply without this key leaves it at 0, because the object starts
	 * from the no-argument constructor.
	 */
	public int m_company_id;
	public String m_company_name;
	public String sex;
	public String work_code;
	public String email;
	public String address;
	public String birthday;
	public String native_place;
	public String identity_card;
	public String marriage_status;
	public String son_status;
	public String nation;
	public String can_edit;

	/** 本地收藏的所有者（m_collect 表），不是接口字段 */
	public transient int mm_user_id;

	/**
	 * Needed for reflective creation; the field defaults (null and 0) then stand for any key that
	 * is absent from the JSON.
	 */
	public CompanyPerson() {
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getM_user_id() {
		return m_user_id;
	}

	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_admin() {
		return is_admin;
	}

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getM_department_id() {
		return m_department_id;
	}

	public void setM_department_id(String m_department_id) {
		this.m_department_id = m_department_id;
	}

	public int getM_company_id() {
		return m_company_id;
	}

	public void setM_company_id(int m_company_id) {
		this.m_company_id = m_company_id;
	}

	public String getM_company_name() {
		return m_company_name;
	}

	public void setM_company_name(String m_company_name) {
		this.m_company_name = m_company_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getWork_code() {
		return work_code;
	}

	public void setWork_code(String work_code) {
		this.work_code = work_code;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNative_place() {
		return native_place;
	}

	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}

	public String getIdentity_card() {
		return identity_card;
	}

	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}

	public String getMarriage_status() {
		return marriage_status;
	}

	public void setMarriage_status(String marriage_status) {
		this.marriage_status = marriage_status;
	}

	public String getSon_status() {
		return son_status;
	}

	public void setSon_status(String son_status) {
		this.son_status = son_status;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getCan_edit() {
		return can_edit;
	}

	public void setCan_edit(String can_edit) {
		this.can_edit = can_edit;
	}

	/**
	 * Gson does not fill transient fields, so this reads 0 until setMm_user_id is called.
	 */
	public int getMm_user_id() {
		return mm_user_id;
	}

	public void setMm_user_id(int mm_user_id) {
		this.mm_user_id = mm_user_id;
	}
}
