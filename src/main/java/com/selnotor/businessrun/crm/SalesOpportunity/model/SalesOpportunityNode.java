/*
 * Holds the display fields of one sales opportunity as a tree-list node. A node is built from a
 * SALES_OPPORTUNITY or CUSTOM_SALES_OPPORTUNITY record, or as a header row with only a title and
 * chevron. The models pass the current list size as id, so ids match list positions.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.Node;

public class SalesOpportunityNode extends Node{
	/**
	 * All five fields are null until set, and they stay null on header rows.
	 */
	private String sell_chance_id=null;
	private String chance_name=null;
	private String clientele_name = null;
	private String reserve_price = null;
	private String step_name = null;
	
	/**
	 * Copies the same five fields as the SALES_OPPORTUNITY constructor, but from the client-scoped
	 * record type.
	 */
	public SalesOpportunityNode(int id, CUSTOM_SALES_OPPORTUNITY custom_sales_opportunity) {
		this.setId(id);
		this.setChance_name(custom_sales_opportunity.getChance_name());
		this.setClientele_name(custom_sales_opportunity.getClientele_name());
		this.setReserve_price(custom_sales_opportunity.getReserve_price());
		this.setStep_name(custom_sales_opportunity.getStep_name());
		this.setSell_chance_id(custom_sales_opportunity.getSell_chance_id());
	}
	
	public SalesOpportunityNode(int id, SALES_OPPORTUNITY sales_opportunity) {
		this.setId(id);
		this.setChance_name(sales_opportunity.getChance_name());
		this.setClientele_name(sales_opportunity.getClientele_name());
		this.setReserve_price(sales_opportunity.getReserve_price());
		this.setStep_name(sales_opportunity.getStep_name());
		this.setSell_chance_id(sales_opportunity.getSell_chance_id());
	}
	
	/**
	 * Header row: only the title and chevron are set, while the client, price, stage and
	 * sell_chance_id fields stay null.
	 */
	public SalesOpportunityNode(int id, String Chance_name,Drawable chevron_arrow) {
		this.setId(id);
		this.setChance_name(Chance_name);
		this.setChevronDrawable(chevron_arrow);
	}
	/**
	 * The Node state goes through super, and then the five opportunity fields are copied one by
	 * one.
	 */
	public SalesOpportunityNode(
			SalesOpportunityNode sales_opportunity) {
		super(sales_opportunity);
		this.setChance_name(sales_opportunity.getChance_name());
		this.setClientele_name(sales_opportunity.getClientele_name());
		this.setReserve_price(sales_opportunity.getReserve_price());
		this.setStep_name(sales_opportunity.getStep_name());
		this.setSell_chance_id(sales_opportunity.getSell_chance_id());
	}
	
	@Override
	public Object clone(){
		// Builds the copy through the copy constructor rather than Object.clone, so the result
		// carries the same five opportunity fields.
		return new SalesOpportunityNode(this);
	}
	public String getChance_name() {
		return chance_name;
	}

	public void setChance_name(String chance_name) {
		this.chance_name = chance_name;
	}
	public String getClientele_name() {
		return clientele_name;
	}

	public void setClientele_name(String clentele_name) {
		this.clientele_name = clentele_name;
	}

	public String getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	public String getStep_name() {
		return step_name;
	}

	public void setStep_name(String step_name) {
		this.step_name = step_name;
	}

	public String getSell_chance_id() {
		return sell_chance_id;
	}

	public void setSell_chance_id(String sell_chance_id) {
		this.sell_chance_id = sell_chance_id;
	}

}
