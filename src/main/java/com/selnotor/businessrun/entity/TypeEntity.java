/*
 * Reply envelope fields: type, resp_code, msg, and resp_data holding a RespData, each read and
 * written through plain getters and setters.
 */
package com.selnotor.businessrun.entity;

public class TypeEntity {
	public String type;

	public String resp_code;

	public String msg;
	
	/**
	 * Stays null until setResp_data assigns it.
	 */
	public RespData resp_data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResp_code() {
		return resp_code;
	}

	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public RespData getResp_data() {
		return resp_data;
	}

	public void setResp_data(RespData resp_data) {
		this.resp_data = resp_data;
	}

	
	
	
}
