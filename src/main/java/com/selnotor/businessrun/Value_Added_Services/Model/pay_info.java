package com.selnotor.businessrun.Value_Added_Services.Model;

/**
 * 支付中心绑定信息（070902 的 resp_data）。
 * 未绑定时服务器返回 account 为 null，getString 读出的是字符串 "null"，
 * 界面以 "null" 判断未绑定，所以 account 的初始值也是 "null"。
 */
public class pay_info {
	String account = "null";
	String passwd = "";
	String admin_phone = "";
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getAdmin_phone() {
		return admin_phone;
	}
	public void setAdmin_phone(String admin_phone) {
		this.admin_phone = admin_phone;
	}

}
