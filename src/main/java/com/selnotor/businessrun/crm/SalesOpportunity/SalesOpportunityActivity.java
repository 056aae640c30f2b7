/*
 * Shows a pull-to-refresh list of sales opportunities that SalesOpportunityModel fetches page by
 * page, plus a three-button filter bar whose titles, option lists and option adapters are built
 * here and handed to FilterBarActivity through index-based getters. Requests go through the model,
 * and replies come back in onModelMessage. That method rebinds mAdapter to the model's shared
 * mSalesOpportunityDatas list and records the paging state that onLoadMore reads. initView looks
 * up the list view before wiring its adapter, then builds the filter data. The list is fetched
 * again from page 1 on create, on a new intent and on restart.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityNode;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SalesOpportunityActivity extends FilterBarActivity  implements View.OnClickListener,XXListView.IXListViewListener{
	public SalesOpportunityModel Model;
	public XXListView mListView;
	public SalesOpportunityAdapter<SalesOpportunityNode> mAdapter = null;
	public View Lv_analysis;
	/**
	 * Paging state from the last 040104 reply; it stays null until the first reply arrives, which
	 * stops onLoadMore from requesting anything before then.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	
	private List<String> filter_bt_default_title = null;
	private List<SimpleListViewAdapter<Node>> mAdapterList = null;
	private List<ArrayList<Node>> mDataList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model must exist before getListData, which calls it directly; results arrive later
		// through onModelMessage.
		Model = new SalesOpportunityModel(this);
		getListData();
	}

	/**
	 * Titles are read by index through getFilterBtDefaultTitle, so their order must match the
	 * option lists built in intitFilterBarAdapterList.
	 */
	public void createFilterBarDefaultTitle(){
		filter_bt_default_title = new ArrayList<String>();
		filter_bt_default_title.add("成交时间");
		filter_bt_default_title.add("销售阶段");
		filter_bt_default_title.add("最新创建");
	}
	
	
	/**
	 * Builds one option list per filter button, in the same order as the titles; node ids restart
	 * at 0 in each list and equal the row positions.
	 */
	public void intitFilterBarAdapterList(){
		mDataList = new ArrayList<ArrayList<Node>>();
	    ArrayList<Node> TempDataList = new ArrayList<Node>();
		TempDataList.add(new Node(0, null, "全部时间", null, null, null, null));
		TempDataList.add(new Node(1, null, "2016年 全年", null, null, null, null));
		TempDataList.add(new Node(2, null, "2016年 一月", null, null, null, null));
		TempDataList.add(new Node(3, null, "2016年 二月", null, null, null, null));
		mDataList.add(TempDataList);
		
		ArrayList<Node> TempDataList1 = new ArrayList<Node>();
		TempDataList1.add(new Node(0, null, "销售阶段一", null, null, null, null));
		TempDataList1.add(new Node(1, null, "销售阶段二", null, null, null, null));
		TempDataList1.add(new Node(2, null, "销售阶段三", null, null, null, null));
		TempDataList1.add(new Node(3, null, "销售阶段四", null, null, null, null));
		mDataList.add(TempDataList1);
		
		ArrayList<Node> TempDataList2 = new ArrayList<Node>();
		TempDataList2.add(new Node(0, null, "最新创建", null, null, null, null));
		TempDataList2.add(new Node(1, null, "最近更新", null, null, null, null));
		TempDataList2.add(new Node(2, null, "最高金额", null, null, null, null));
		mDataList.add(TempDataList2);
	}
	
	
	
	/**
	 * Titles and option lists are built first because each adapter wraps mDataList.get(i);
	 * getCount() returns 3, so it must stay equal to the number of lists and titles or get(i)
	 * throws.
	 */
	public void intitFilterBarData(){
		createFilterBarDefaultTitle();
		intitFilterBarAdapterList();
		mAdapterList = new ArrayList<SimpleListViewAdapter<Node>>();
		try {
			for (int i = 0; i < getCount(); i++) {
				SimpleListViewAdapter<Node>  TempAdapter = new SimpleListViewAdapter<Node>(this,getListView(),mDataList.get(i)) {
					@Override
					public void convert(Node node,CommonViewHolder holder, int position) {
						ImageView view = (ImageView) holder.getView(R.id.Chevron_Image);
						TextView Title = (TextView) holder.getView(R.id.Title);
						// An option with a chevron drawable has its image sized to wrap content
						// and its title drawn in orangered; every other option uses the default
						// title color.
						if(node.getChevronDrawable()!=null){
	                	    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)view.getLayoutParams(); 
	                	    linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
	                	    linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
	                	    view.setLayoutParams(linearParams);
	                	    Title.setTextColor(SalesOpportunityActivity.this.getResources().getColor(R.color.orangered));
						}else{
							Title.setTextColor(SalesOpportunityActivity.this.getResources().getColor(R.color.title_text_color_default));
						}
					}
				};
				TempAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Only leaf options respond; the row position is passed to the inherited
						// onPopupWindowItemClick.
						if (node.isLeaf()) {
							onPopupWindowItemClick(position);
						}
					}});
				mAdapterList.add(TempAdapter);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	
	
	
	@Override
	public int getContentViewLayoutID() {
		return R.layout.activity_sales_opportunity_test;
	}

	/**
	 * Requests page 1 (the model resets its list only for page 1, so a later page would be
	 * appended twice). The page size is always 10.
	 */
	public void getListData() {
		Model.getICreateSalesOpportunityList(1, 10);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getListData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getListData();
	}

	@Override
	public void initTitleBar() {
		getTitleBarView().initTitleBar(R.drawable.icon_back_left,null,
									   "销售机会",
									   "管理", R.drawable.icon_increase,
									   new TitleBarView.OnTitleBarClickListener() {
											
											@Override
											public void onClick(int position, int id) {
												// The right text view, which is shown only to
												// admins, opens the management screen. Other taps
												// are routed by position: 0 closes this screen and 2
												// opens the add screen.
												if(id==getTitleBarView().getRightTextView().getId()){
													startActivity(new Intent(SalesOpportunityActivity.this,SalesOpportunityManageActivity.class));
												}else{
													switch (position) {
														case 0:
															finish();
															break;
														case 2:
															onRightImageViewClick();
															break;
														default:
															break;
													}
												}
											}
					});
	}

	@Override
	public void initView() {
		super.initView();
		mListView = (XXListView) findViewById(R.id.listView);
		Lv_analysis = findViewById(R.id.Lv_analysis);
		Lv_analysis.setOnClickListener(this);
		// initListView depends on mListView from the lookup above, so it must stay after it; the
		// filter bar data is built last.
		this.setRightAdminTextView();
		this.initListView();
		intitFilterBarData();
	}

	public void onRightImageViewClick() {
		Intent intent = new Intent(this, AddSalesOpportunityActivity.class);  //添加销售机会
		intent.putExtra("status", 0);
		startActivity(intent);
	}

	public void setRightAdminTextView() {
		// The right text view is shown only when account info exists and its is_admin value is
		// exactly the string "1"; a null account hides it.
		if (Data.getInstance().getAccount_info() != null && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
			getTitleBarView().getRightTextView().setVisibility(View.VISIBLE);
		} else {
			getTitleBarView().getRightTextView().setVisibility(View.GONE);
		}
		getTitleBarView().checkLeftAndRightLvView();
	}

	public void initListView() {
		try {
			// The adapter starts empty; rows appear only when onModelMessage passes the model's
			// list through setData.
			mAdapter = new SalesOpportunityAdapter<SalesOpportunityNode>(this, mListView, new ArrayList<SalesOpportunityNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					// A leaf with id 0 is a special entry; every other leaf is cast to
					// SalesOpportunityNode, so those rows must hold that type.
					if (node.getId() == 0) {
						// 我能审核的项目
						startActivity(new Intent(SalesOpportunityActivity.this,ICanCheckSalesOpportunityActivity.class));
					} else {
						// 获得销售机会详情
						SalesOpportunityDetailsActivity.getSalesOpportunityDetails(SalesOpportunityActivity.this,((SalesOpportunityNode) node).getSell_chance_id());
					}
				}
			}
		});
		//设置上拉下啦监听事件 
		mListView.setPullForRefreshAndLoad(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.Lv_analysis:
			startActivity(new Intent(this, SalesAnalysisActivity.class));
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull-down refresh requests page 1 with a page size of 10, the same request getListData
		// makes.
		Model.getICreateSalesOpportunityList(1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		// A next page of 0 means there are no more pages, and a null page_info means no reply has
		// arrived yet; both skip the request. For example, a reply with next page 2 makes this
		// call request page 2 with size 10.
		if (page_info != null && page_info.getNextPage() > 0) {
			Model.getICreateSalesOpportunityList(page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Reply 040104 carries paging info. The loading indicator stops, page_info is stored, and
		// load-more is turned off when the next page is 0 and on otherwise, before the adapter is
		// rebound to the model's shared list.
		if (interface_number.equals("040104")) {
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			if (page_info.getNextPage() == 0) {
				mListView.setHaveMore(false);
			} else {
				mListView.setHaveMore(true);
			}
			mAdapter.setData(Model.mSalesOpportunityDatas);
			mAdapter.notifyDataSetChanged();
		}else if(interface_number.equals("040112")){
			mListView.stop();
			mAdapter.setData(Model.mSalesOpportunityDatas);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getFilterBtDefaultTitle(int index) {
		// index must be 0 to 2, and the titles exist only after intitFilterBarData has run.
		return filter_bt_default_title.get(index);
	}

	@Override
	public SimpleListViewAdapter<Node> getFilterOptionsListViewAdapter(int index) {
		return mAdapterList.get(index);
	}
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public ArrayList<Node> getFilterOptionsListViewAdapterData(int index) {
		return mDataList.get(index);
	}
	
}
