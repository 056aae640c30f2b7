/*
 * Lists the sales opportunities at one sales stage for a given year, month and member, ten per
 * page, through SalesAnalysisModel. The filters come from intent extras. Every request asks for
 * page 1 except load-more, which asks for the next page recorded from the last reply. The model
 * answers through onModelMessage with "040114", passing the paging info, and the adapter is then
 * given the model's mSalesOpportunityDatas list. Tapping a leaf node opens that opportunity's
 * details.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesAnalysisModel;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityNode;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class AnalysisSalesOpportunityByStepNameActivity extends BaseActivity
		implements View.OnClickListener, XXListView.IXListViewListener {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private SalesOpportunityAdapter<SalesOpportunityNode> mAdapter = null;
	private SalesAnalysisModel Model;
	/**
	 * page_info holds the paging state from the last reply. It is null until the first reply, and
	 * a next page of 0 means nothing more to load.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	private String yearStr = null;
	private String monthStr = null;
	private String memberIDStr = null;
	private String stepNameStr= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		Model = new SalesAnalysisModel(this);
		getSalesAnalysisByStepName();
		initView();
	}

	private void getSalesAnalysisByStepName() {
		// Reads all four filters from the current intent, then requests page 1 with a page size of
		// 10.
		yearStr = getIntent().getStringExtra("year");
		monthStr = getIntent().getStringExtra("month");
		memberIDStr = getIntent().getStringExtra("member_id");
		stepNameStr = getIntent().getStringExtra("step_name");
		Model.getSalesAnalysisByStepName(yearStr, monthStr, stepNameStr, memberIDStr, 1, 10);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the re-read filters come from the new intent instead of the one that
		// started the activity.
		setIntent(intent);
		getSalesAnalysisByStepName();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads page 1 (a later page would be appended to the list
		// twice).
		Model.getSalesAnalysisByStepName(yearStr, monthStr, stepNameStr, memberIDStr, 1, 10);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The title shows the stage name taken from the intent.
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, stepNameStr,
				null, -1, new TitleBarView.OnTitleBarClickListener() {
					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							finish();
							break;
						}
					}
				});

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
				// Only leaf nodes open details, using the node's sell_chance_id.
				if (node.isLeaf()) {
					SalesOpportunityDetailsActivity.getSalesOpportunityDetails(AnalysisSalesOpportunityByStepNameActivity.this,((SalesOpportunityNode)node).getSell_chance_id());
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onRefresh(int id) {
		Model.getSalesAnalysisByStepName(yearStr, monthStr, stepNameStr, memberIDStr, 1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		// Load-more requests a page only when a previous reply reported a next page; otherwise no
		// request is made.
		if (page_info != null && page_info.getNextPage() > 0) {
			Model.getSalesAnalysisByStepName(yearStr, monthStr, stepNameStr, memberIDStr,
					page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040114")) {
			mListView.stop();
			// Each reply replaces page_info, and loading more is enabled only when its next page
			// is non-zero.
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			if (page_info.getNextPage() == 0) {
				mListView.setHaveMore(false);
			} else {
				mListView.setHaveMore(true);
			}
			// The adapter is handed the model's whole list rather than just this reply's page.
			mAdapter.setData(Model.mSalesOpportunityDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
}
