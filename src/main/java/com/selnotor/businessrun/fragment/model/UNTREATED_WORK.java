/*
 * Work item parsed from a list reply. Only getTimeStr computes anything: it turns the stored
 * timestamp into a short label, chosen by whether the item is from today or from another day.
 */
package com.selnotor.businessrun.fragment.model;

import com.selnotor.businessrun.util.CalendarUtil;

/**
 * 未处理工作（000024 列表中的一项），由Gson按字段名解析。
 * type："11" 通知，"12" 任务，"13" 流程；status："0" 未处理，"1" 已处理；
 * object_id 为对应通知/任务的id；time 为时间，如 "2016-05-03 09:30:00"。
 */
public class UNTREATED_WORK {
	private String type;
	private String status;
	private String title;
	private String object_id;
	private String time;

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getObject_id() {
		return object_id;
	}

	/**
	 * 列表右侧显示的时间：今天的只显示 "HH:mm"，其它日期显示 "yyyy-MM-dd"
	 */
	public String getTimeStr() {
		if (time == null) {
			return "";
		}
		String curDate = CalendarUtil.getCurDateTime("yyyy-MM-dd");
		// The length of at least 16 makes substring(11, 16) safe; a today value of the form
		// yyyy-MM-dd 09:30:00 yields 09:30.
		if (time.length() >= 16 && time.startsWith(curDate)) {
			return time.substring(11, 16);
		}
		// Covers other days, and today's values shorter than 16 characters: the first 10
		// characters, the date part, are kept.
		if (time.length() >= 10) {
			return time.substring(0, 10);
		}
		return time;
	}
}
