/*
 * Holds one sales opportunity row as listed, with the customer name stored as a flat field. Only
 * the id, stage, name, price and customer name have getters.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

public class SALES_OPPORTUNITY
{
	private String sell_chance_id; 	// 销售机会id       
	private String m_company_id; 	// 所属企业id        
	private String clientele_id; 	// 客户id            
	private String clientele_name;	// 客户名称          
	private String chance_name; 	// 销售机会名字        
	private String step_name; 		// 销售阶段           
	private String reserve_price; 	// 预计销售金额
	private String reserve_complete_date; // 预计销售日期
	
	private String del_reason; 		// 删除原因           
	private String is_del; 			// 是否删除             
	private String m_user_id; 		// 添加者员工id        
	private String remark;			// 备注           
	
	public String getSell_chance_id()
	{
		return sell_chance_id;
	}
	public String getStep_name()
	{
		return step_name;
	}
		
	public String getChance_name()
	{
		return chance_name;
	}
	public String getReserve_price()
	{
		return reserve_price;
	}
	/**
	 * Read directly from this object, unlike CUSTOM_SALES_OPPORTUNITY, which reaches through a
	 * nested customer object.
	 */
	public String getClientele_name()
	{
		return clientele_name;
	}
}
