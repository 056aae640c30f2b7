/*
 * Wraps the data node of a reply as a CompanyPerson.
 */
package com.selnotor.businessrun.entity;

public class RespData {
	public CompanyPerson data;

	public CompanyPerson getData() {
		return data;
	}

	public void setData(CompanyPerson data) {
		this.data = data;
	}
	
	
}
