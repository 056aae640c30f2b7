/*
 * Holds the full detail of one sales opportunity. This includes whether the user may edit it, its
 * list of follow-up people and whether the customer's profile may be shown. getFollowPersonString
 * turns the follow-up people into one display line.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import com.selnotor.businessrun.oa.util.USER;

import java.util.List;

public class SALES_OPPORTUNITY_DETAILS
{
	private String sell_chance_id; 	// 销售机会id           
	private String m_company_id; 	// 所属企业id            
	private String clientele_id; 	// 客户id                
	private String chance_name; 	// 销售机会名字            
	private String step_name; 		// 销售阶段               
	private String reserve_price; 	// 预计销售金额
	private String reserve_complete_date; // 预计销售日期
	
	private String del_reason; 		// 删除原因               
	private String is_del; 			// 是否删除             
	private String m_user_id; 		// 添加者员工id           
	private String remark;			// 备注
	
	private String clientele_name;	// 客户名称
	private boolean can_edit; 		// 是否有编辑权
	private List<USER> followperson; 	// 销售机会跟进人
	/**
	 * 1 means the customer profile may be viewed, 0 means it may not.
	 */
	private int is_show_client_info; 		// 是否可以查看客户资料(1:是;0:否)
	
	
	public String getClientele_id()
	{
		return clientele_id;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	public String getClientele_name()
	{
		return clientele_name;
	}
	
	public String getChance_name()
	{
		return chance_name;
	}
	public String getReserve_price()
	{
		return reserve_price;
	}
	
	public String getReserve_complete_date()
	{
		return reserve_complete_date;
	}
	
	/**
	 * Joins the real names with "、". An empty list gives "无". followperson must be set before this
	 * is called, since size() is used on it.
	 */
	public String getFollowPersonString() 
	{
		String str ="";
		if (followperson.size() > 0)
		{
			for (int i=0; i<followperson.size(); i++)
			{
				str = str + "、"+followperson.get(i).getReal_name();
			}
			// Each name was added with a leading separator, so dropping the first character
			// removes the extra one. For example, "、A、B" becomes "A、B".
			str = str.substring(1, str.length());
		} else
		{
			str = "无";
		}
		return str;
	}
	
	public String getStep_name()
	{
		return step_name;
	}
	
	public boolean isCan_edit()
	{
		return can_edit;
	}

	public String getSell_chance_id()
	{
		return sell_chance_id;
	}

	public List<USER> getFollowperson()
	{
		return followperson;
	}

	public void setFollowperson(List<USER> followperson)
	{
		this.followperson = followperson;
	}
	public int getIs_show_client_info()
	{
		return is_show_client_info;
	}
}
