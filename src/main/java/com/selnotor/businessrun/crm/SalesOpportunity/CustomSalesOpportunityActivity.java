/*
 * Narrows the inherited sales-opportunity list screen to the opportunities of one client, whose id
 * and name come from the launching intent. It disables the parent's analysis view and right text,
 * and turns off pull-to-refresh and load-more. The list is filled when onModelMessage receives
 * "040112".
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityNode;

import java.util.ArrayList;

public class CustomSalesOpportunityActivity extends SalesOpportunityActivity {
	private String clientele_id;
	private String clientele_name;

	public void getIntentInfo() {
		clientele_id = getIntent().getStringExtra("clientele_id");
		clientele_name = getIntent().getStringExtra("clientele_name");
	}

	@Override
	public void getListData() {
		getIntentInfo();
		// No request is made for a null or empty client id, so the list stays empty.
		if (clientele_id != null && !"".equals(clientele_id))
			Model.getICreateSalesOpportunityByClientIdList(clientele_id);
	}

	@Override
	public void onRightImageViewClick() {
		Intent intent = new Intent(this, AddSalesOpportunityActivity.class);
		// Opens the add screen with status 0 and the current client already filled in.
		intent.putExtra("status", 0);
		intent.putExtra("clientele_id", clientele_id);
		intent.putExtra("clientele_name", clientele_name);
		startActivity(intent);
	}

	@Override
	public void setRightAdminTextView() {
		Lv_analysis.setVisibility(View.GONE);
		this.getTitleBarView().getRightTextView().setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initListView() {
		// If the adapter constructor throws, mAdapter keeps whatever value it had before the next
		// line uses it.
		try {
			mAdapter = new SalesOpportunityAdapter<SalesOpportunityNode>(this,
					mListView, new ArrayList<SalesOpportunityNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				// Only leaf nodes open the details screen; a tap on any other node does nothing
				// here.
				if (node.isLeaf()) {
					SalesOpportunityDetailsActivity
							.getSalesOpportunityDetails(
									CustomSalesOpportunityActivity.this,
									((SalesOpportunityNode) node)
											.getSell_chance_id());
				}

			}
		});
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040112")) {
			// Replaces the adapter's whole data set with the model's list, rather than appending
			// to it.
			mAdapter.setData(Model.mSalesOpportunityDatas);
			mAdapter.notifyDataSetChanged();
		}
	}

}
