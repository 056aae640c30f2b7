/*
 * Holds one follow-up (order-tracking) record shown in a sales opportunity's list. It carries the
 * record's text, author, date, comment count and image paths.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;

import java.util.ArrayList;
import java.util.List;

public class FOLLOW_UP_RECORD
{
	private String follow_log_id; 	// 跟单记录ID                       
	private String sell_chance_id; 	//所属销售机会ID                 
	private String m_company_id; 	// 所属企业ID                       
	private String address; 		//拜访地址                          
	private String address_gps; 	//拜访地址gps                      
	private String remark; 			// 拜访记录                               
	private List<String> images; 	// 拜访图片                        
	private String discuss_num; 	// 评论数量                          
	private String is_del; 			// 是否删除(0:未删除；1:已删除)   
	private String add_date; 		// 添加日期
	private String m_user_id; 		// 添加员工id                       
	
	
	/**
	 * Converts the stored image strings into imginfo objects on each call through
	 * imginfo.StringListToImgInfoList.
	 */
	public ArrayList<imginfo> getImages() 
	{	
		return imginfo.StringListToImgInfoList(images);
	}

	public String getFollow_log_id()
	{
		return follow_log_id;
	}

	public String getAdd_date()
	{
		return add_date;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getM_user_id()
	{
		return m_user_id;
	}
	
	public String getDiscuss_num()
	{
		return discuss_num;
	}
}
