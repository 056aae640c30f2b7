/*
 * Row data for the date-range pickers built in CalendarUtil. It extends Node and keeps Node's
 * title equal to name through both the constructor and setName. index, year and month describe the
 * period the row stands for.
 */
package com.selnotor.businessrun.util;

import com.app.widget.XXTreeListView.Node;

/**
 * 一个可选的日期段（某天、某周、某月或某年），作为列表的一行显示 name
 */
public class CalendarBean extends Node {

	/** 显示的名称 */
	private String name;
	/** 年内序号：日为一年中的第几天，周为一年中的第几周，月为月份（都从 1 开始）；按月周时为该月的第几周 */
	private int index;
	/**
	 * Year of the period as a string; for week options it is the week-based year.
	 */
	private String year;
	/**
	 * Month 1-12, or 0 for whole-year options.
	 */
	private int month;

	public CalendarBean() {
		super();
	}

	public CalendarBean(int id, String name, int index, String year, int month) {
		super();
		setId(id);
		// The title mirrors name so that the list row shows it.
		setTitle(name);
		this.name = name;
		this.index = index;
		this.year = year;
		this.month = month;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		setTitle(name);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
