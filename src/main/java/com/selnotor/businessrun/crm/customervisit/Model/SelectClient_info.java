/*
 * Holds a client id and client name as two Strings with plain getters and setters; both start null
 * and nothing checks them.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

/*
 	* 获取拜访的客户信息
 	*/
public class SelectClient_info {
	String clientele_id;
	String clientele_name;
	public String getClientele_id() {
		return clientele_id;
	}
	public void setClientele_id(String clientele_id) {
		this.clientele_id = clientele_id;
	}
	public String getClientele_name() {
		return clientele_name;
	}
	public void setClientele_name(String clientele_name) {
		this.clientele_name = clientele_name;
	}

}
