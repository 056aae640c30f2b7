package com.selnotor.businessrun.util;

/**
 * 全局定义
 */
public class GlobelDefines {

	/**
	 * 工作汇报类型名称，下标为 work_report_type - 1（1为日报，2为周报，3为月报）
	 */
	public static final String[] REPORT_TYPE_STR = { "日报", "周报", "月报" };

}
