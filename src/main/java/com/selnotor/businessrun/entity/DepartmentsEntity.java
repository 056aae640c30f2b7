/*
 * Department record that serves both as an editable list row and as an item of
 * PostContentEntity.departments. Line's own fields are transient, so only department_id,
 * department_name and is_del appear when it is serialized.
 */
package com.selnotor.businessrun.entity;

import com.selnotor.businessrun.edittextinlistviewadapter.Line;

/**
 * 部门（070103 的 departments 项），getText/setText 对应 department_name，
 * 列表中编辑的部门名称直接改到 department_name 上。
 */
public class DepartmentsEntity extends Line {

	public String department_id;
	public String department_name;
	public int is_del;

	public DepartmentsEntity() {
	}

	/**
	 * Overrides Line's text, so the inherited text field stays unused for departments.
	 */
	@Override
	public String getText() {
		return department_name;
	}

	@Override
	public void setText(String text) {
		this.department_name = text;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public int getIs_del() {
		return is_del;
	}

	public void setIs_del(int is_del) {
		this.is_del = is_del;
	}
}
