/*
 * Holds the detail view of one follow-up record. Beyond the list fields, it says whether the
 * current user may edit the record. Its remark can be replaced through setRemark.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;

import java.util.ArrayList;
import java.util.List;

public class FOLLOW_UP_RECORD_DETAILS
{
	private String follow_log_id; 	// 跟单记录ID                       
	private String sell_chance_id; 	//所属销售机会ID                 
	private String m_company_id; 	// 所属企业ID                       
	private String address; 		//拜访地址                          
	private String address_gps; 	//拜访地址gps                      
	private String remark; 			// 拜访记录                               
	private List<String> images; 	// 拜访图片
	private String is_del; 			// 是否删除(0:未删除；1:已删除)   
	private String add_date; 		// 添加日期
	private String m_user_id; 		// 添加员工id                       
	/**
	 * Server-supplied flag that says whether the current user may edit this record.
	 */
	private boolean can_edit; 		// 是否有编辑权（有些评论不是自己的） 
	
	
	public ArrayList<imginfo> getImages() 
	{	
		return imginfo.StringListToImgInfoList(images);
	}

	public boolean isCan_edit()
	{
		return can_edit;
	}
	
	public String getAdd_date()
	{
		return add_date;
	}

	public String getM_user_id()
	{
		return m_user_id;
	}

	public String getRemark()
	{
		return remark;
	}

	/**
	 * The only setter, so the remark is the one field that can change after loading.
	 */
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	
	public String getSell_chance_id()
	{
		return sell_chance_id;
	}
}
