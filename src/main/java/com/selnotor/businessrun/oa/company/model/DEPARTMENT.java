/*
 * One department as a mutable bean with its ids, name, path and two counts. clone() gives a
 * field-for-field copy, so a list of copies can be changed without touching the originals.
 * getIdNumber turns the text id into a number, and level and path are one field under two names.
 */
package com.selnotor.businessrun.oa.company.model;

/**
 * 部门（070104 的 departments 项）
 */
public class DEPARTMENT implements Cloneable {

	private String companyId;
	private String departmentId;
	private String departmentName;
	/** 部门路径（接口的 path） */
	private String level;
	private String parentId;
	private int subCount;
	private String checkAttendance;
	private String souce;
	private String attendance_config_id;
	private int sub_select_quote;

	public DEPARTMENT() {
	}

	@Override
	public Object clone() {
		// Because the class implements Cloneable, super.clone does not throw here; the copy shares
		// the same immutable Strings and holds its own copies of the two ints.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 去掉前缀后的数字编号
	 */
	public int getIdNumber() {
		if (departmentId == null)
			return 0;
		// Strips a leading "d_" and parses the rest, so "d_12" and "12" both give 12; a null id,
		// text such as "d_x" or a number too large for an int gives 0.
		String num = departmentId.startsWith("d_") ? departmentId.substring(2) : departmentId;
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/** 与 getLevel 相同（数据库里叫 path） */
	public String getPath() {
		return level;
	}

	/**
	 * Writes the same field as setLevel, so whichever of the two is called last wins.
	 */
	public void setPath(String path) {
		this.level = path;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getSubCount() {
		return subCount;
	}

	public void setSubCount(int subCount) {
		this.subCount = subCount;
	}

	public String getCheckAttendance() {
		return checkAttendance;
	}

	public void setCheckAttendance(String checkAttendance) {
		this.checkAttendance = checkAttendance;
	}

	public String getSouce() {
		return souce;
	}

	public void setSouce(String souce) {
		this.souce = souce;
	}

	public String getAttendance_config_id() {
		return attendance_config_id;
	}

	public void setAttendance_config_id(String attendance_config_id) {
		this.attendance_config_id = attendance_config_id;
	}

	public int getSub_select_quote() {
		return sub_select_quote;
	}

	public void setSub_select_quote(int sub_select_quote) {
		this.sub_select_quote = sub_select_quote;
	}
}
