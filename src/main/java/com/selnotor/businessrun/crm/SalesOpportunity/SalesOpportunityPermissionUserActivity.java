/*
 * Sets up the shared department-or-person permission screen for sales opportunities, which
 * controls who may see customer information, customer visits and sales opportunities. The base
 * activity drives the UI and calls the modeSendRequest hooks, and this subclass forwards each one
 * to a SalesOpportunityPermissionModel. The loaded user list is read back from the model's
 * mSalesOpportunityCheckPermissionUser field.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.os.Bundle;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityPermissionModel;
import com.selnotor.businessrun.crm.util.PermissDepartOrPersonSetActivity;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;

import java.util.List;

public class SalesOpportunityPermissionUserActivity extends PermissDepartOrPersonSetActivity
{
	private SalesOpportunityPermissionModel Model;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The model must exist before the first hook runs, because every override below
		// dereferences Model; the user list is requested as soon as the screen is created.
		Model = new SalesOpportunityPermissionModel(this);
		modeSendRequestGetPermissionUserList();
	}

	
	@Override
	public void initTitleBar()
	{
		super.initTitleBar();
		mTitleBarView.setTitle("允许谁看客户信息、客户拜访、销售机会");
	}
	
	
	@Override
	public int getContentViewLayoutID()
	{
		return R.layout.activity_sales_opportunity_permissionuser;
	}
	
	@Override
	public void modeSendRequestGetPermissionUserList()
	{
		Model.getSalesOpportunityCheckPermissionUserList();
	}

	@Override
	public List<PermissionsNode> getPermissionUserNodeListData()
	{
		// Returns the model's own field, so the result is whatever the most recent list response
		// stored there.
		return Model.mSalesOpportunityCheckPermissionUser;
	}

	@Override
	public void modeSendRequestDeletePermissionUser(String m_user_id)
	{
		Model.deleteSalesOpportunityCheckPermissionUser(m_user_id);
	}

	@Override
	public void modeSendRequestAddAndEditPermission(String is_all,String[] departOrPersons,int[] m_user_ids)
	{
		Model.addAndEditSalesOpportunityCheckPermission(is_all, departOrPersons, m_user_ids);
	}
	
	@Override
	public String getAddAndEditPermissionInterfaceNumberString()
	{
		// The three codes returned by these getters are distinct, one each for add/edit, delete
		// and list, so the base class can tell which operation a response belongs to.
		return "041201";
	}
	
	@Override
	public String getDeletePermissionUserInterfaceNumberString()
	{
		return "041202";
	}

	@Override
	public String getPermissionUserListInterfaceNumberString()
	{
		return "041203";
	}
}
