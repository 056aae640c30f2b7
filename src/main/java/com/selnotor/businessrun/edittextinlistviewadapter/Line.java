/*
 * Holds the typed text and focus flag of one editable list row; subclasses can override getText
 * and setText so the row edits one of their own fields instead of the inherited one.
 */
package com.selnotor.businessrun.edittextinlistviewadapter;

/**
 * 列表中单行编辑框的数据：记录该行输入的文字和是否持有焦点。
 * 子类（客户等级、客户状态、标签选项、部门、自定义表单字段）可以把 getText/setText
 * 映射到自己的字段上。两个字段都是 transient，子类被 Gson 序列化上传时不会多出这两个键。
 */
public class Line {

	private transient String text;
	private transient boolean focus;

	public Line() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
