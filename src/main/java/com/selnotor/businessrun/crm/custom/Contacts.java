/*
 * Holds one phone number string, set and read through its accessors.
 */
package com.selnotor.businessrun.crm.custom;

/**
 * 从手机通讯录选中的联系人的一个号码，供 Phonebook_number 列出选择。
 */
public class Contacts {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
