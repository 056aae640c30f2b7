/*
 * Lists the sales opportunities the user may view, paging through SalesOpportunityModel, and opens
 * an opportunity's details when a leaf row is tapped. Page 1 is requested on create, on restart
 * and on pull-to-refresh, and the next page on load-more. Each reply arrives in onModelMessage,
 * which stores the paging info, toggles load-more and rebinds the adapter to
 * Model.mSalesOpportunityDatas.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityNode;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class ICanCheckSalesOpportunityActivity extends BaseActivity implements View.OnClickListener, XXListView.IXListViewListener {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private SalesOpportunityModel Model;
	private SalesOpportunityAdapter<SalesOpportunityNode> mAdapter = null;
	/*先声明分页对象*/
	private PAGE_DATA.PAGE_INFO page_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		Model = new SalesOpportunityModel(this);
		Model.getICanCheckSalesOpportunityList(1, 10);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return, this reloads page 1: the model resets its list only for page 1, so a
		// later page would be appended twice.
		Model.getICanCheckSalesOpportunityList(1, 10);
	}

	private void initView() {
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "我可以查看的销售机会", null, -1, new TitleBarView.OnTitleBarClickListener() {

			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					finish();
					break;
				default:
					break;
				}
			}
		});

		try {
			mAdapter = new SalesOpportunityAdapter<SalesOpportunityNode>(ICanCheckSalesOpportunityActivity.this, mListView, new ArrayList<SalesOpportunityNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				// Leaf rows are SalesOpportunityNode instances whose sell_chance_id selects the
				// details screen.
				if (node.isLeaf()) {
					/*跳转到销售机会详情*/
					SalesOpportunityDetailsActivity.getSalesOpportunityDetails(ICanCheckSalesOpportunityActivity.this, ((SalesOpportunityNode) node).getSell_chance_id());
					return;
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh(int id) {
		Model.getICanCheckSalesOpportunityList(1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		// Requires a reply to have arrived first; a next page of 0 or less means nothing remains.
		if (page_info != null && page_info.getNextPage() > 0) {
			Model.getICanCheckSalesOpportunityList(page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040105")/*我能查看的销售机会列表*/) {
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			// Load-more stays enabled only while the reply reports a non-zero next page.
			if (page_info.getNextPage() == 0) {
				mListView.setHaveMore(false);
			} else {
				mListView.setHaveMore(true);
			}
			// The adapter is always rebound to the model's whole list, not just the page that
			// arrived.
			mAdapter.setData(Model.mSalesOpportunityDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
}
