package com.selnotor.businessrun.entity;

public class Department {
	
	// 部门id
	public String m_department_id;

	// 用户id
	public String  m_user_id;
	
	// 部门名称
	public String department_name;

	

	/**
	 * @return the m_department_id
	 */
	public String getM_department_id() {
		return m_department_id;
	}

	/**
	 * @param m_department_id the m_department_id to set
	 */
	public void setM_department_id(String m_department_id) {
		this.m_department_id = m_department_id;
	}

	/**
	 * @return the m_user_id
	 */
	public String getM_user_id() {
		return m_user_id;
	}

	/**
	 * @param m_user_id the m_user_id to set
	 */
	public void setM_user_id(String m_user_id) {
		this.m_user_id = m_user_id;
	}

	/**
	 * @return the department_name
	 */
	public String getDepartment_name() {
		return department_name;
	}

	/**
	 * @param department_name the department_name to set
	 */
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

}
