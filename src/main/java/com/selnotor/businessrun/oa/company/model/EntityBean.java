/*
 * Holds one picked person or department for a selection, keyed by a prefixed id string, and turns
 * that id back into its numeric part and a department flag when requests are built.
 */
package com.selnotor.businessrun.oa.company.model;

/**
 * 选择的人员或部门：id 为 "u_" + 用户编号 或 "d_" + 部门编号
 */
public class EntityBean {

	private String id;
	private String name;
	private String avatar;
	private boolean selType;

	public EntityBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 去掉 "u_"/"d_" 前缀后的数字编号
	 */
	public int getIdNumber() {
		if (id == null)
			return 0;
		String num = id;
		// Only one prefix is stripped: "u_12" gives 12, and "12" also gives 12; a null id, or a
		// remainder that does not parse such as "d_x", gives 0.
		if (num.startsWith("u_") || num.startsWith("d_"))
			num = num.substring(2);
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否是部门 */
	public boolean isDepartment() {
		return id != null && id.startsWith("d_");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isSelType() {
		return selType;
	}

	public void setSelType(boolean selType) {
		this.selType = selType;
	}
}
