/*
 * Holds one row of sales analysis: a condition name of the form "name(NN%)" and its total amount
 * as text. Rows sort by the percentage inside the name. The getters that parse the name or amount
 * expect those formats.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

public class SALES_ANALYSIS_TERMS implements Comparable<SALES_ANALYSIS_TERMS>
{
	private String step_name;			// 统计条件
	private String total; 				// 金额
	
	/**
	 * Keeps the digits before the last "." and parses them, so "1234.50" gives 1234. The total
	 * must contain a dot and whole digits before it.
	 */
	public long getTotal()
	{
		return (Long.parseLong(total.substring(0, total.lastIndexOf("."))));
	}

	public void setTotal(String sum)
	{
		this.total = sum;
	}
	
	
	public SALES_ANALYSIS_TERMS(String analysis_Title, String sum)
	{
		this.step_name = analysis_Title;
		this.total = sum;
	}
	
	public String getSumOfMoney()
	{
		return "￥"+total;
	}
	// 统计条件名称(e:正在洽谈(50%) 后面的百分比是根据销售阶段的设置,根据规则截取)
	public String getStep_Name()
	{
		return step_name;
	}
	
	
	/**
	 * Shortens long names to four characters but keeps the percentage part. For example,
	 * "Negotiating(50%)" becomes "Nego...(50%)", while a name of four characters or fewer is
	 * returned whole. The name must contain "(".
	 */
	public String getStep_NameText()
	{
		String temp = new String(step_name.substring(0, step_name.lastIndexOf("(")));
		if (temp.length() > 4)
		{
			return (temp.substring(0, 4) + "..." + step_name.substring(step_name.lastIndexOf("(")));
		} else
		{
			return step_name;
		}
	}
	
	public void setStep_Name(String analysis_Title)
	{
		this.step_name = analysis_Title;
	}
	
	/**
	 * Parses the text between the last "(" and the last "%", so "Negotiating(50%)" gives 50.
	 */
	public int getStepPercent()
	{
		String temp = new String(step_name.substring(step_name.lastIndexOf("(")+1, step_name.lastIndexOf("%")));
		return Integer.parseInt(temp);
	}

	/**
	 * Orders rows by ascending stage percentage. Subtraction is used, and percentages are small
	 * integers.
	 */
	@Override
	public int compareTo(SALES_ANALYSIS_TERMS other)
	{
		return this.getStepPercent() - other.getStepPercent();
	}
}
