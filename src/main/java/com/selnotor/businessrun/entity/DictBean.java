/*
 * Dictionary entry holding an id, name, type, owning company and discount, all as strings, with
 * accessors and nothing more.
 */
package com.selnotor.businessrun.entity;

/**
 * 数据字典项（m_dict 表）
 */
public class DictBean {

	public String dict_id;
	public String dict_name;
	public String dict_type;
	public String company_id;
	/**
	 * Stored as text; a caller that computes with the discount has to parse it first.
	 */
	public String discount;

	public DictBean() {
	}

	public String getDict_id() {
		return dict_id;
	}

	public void setDict_id(String dict_id) {
		this.dict_id = dict_id;
	}

	public String getDict_name() {
		return dict_name;
	}

	public void setDict_name(String dict_name) {
		this.dict_name = dict_name;
	}

	public String getDict_type() {
		return dict_type;
	}

	public void setDict_type(String dict_type) {
		this.dict_type = dict_type;
	}

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
