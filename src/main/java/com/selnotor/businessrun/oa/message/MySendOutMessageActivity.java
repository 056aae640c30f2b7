/*
 * Shows a paged list of the notices the user has sent, loaded through MessageModel in pages of 10,
 * and opens a notice's details on tap. Pull-to-refresh and onRestart ask for page 1, while pull-up
 * asks for the next page number reported by the last reply. Each reply in onModelMessage stores
 * that paging info and replaces the adapter's data with the model's list.
 */
package com.selnotor.businessrun.oa.message;

import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.message.model.MessageModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

/**
 * @description 已发送的通知
 */
public class MySendOutMessageActivity extends BaseActivity implements XXListView.IXListViewListener {
	private TitleBarView mTitleBarView; // 头部
	private XXListView mListView;

	private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;

	private MessageModel Model;
	
	/**
	 * Paging info from the last list reply. It stays null until the first reply arrives, and while
	 * it is null onLoadMore does nothing.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	
	/**
	 * Read from the launching intent's isPermission extra; false when the extra is absent.
	 */
	private boolean isPermission =false;// 是否有发送权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);

		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		//判断是否有权限发送
		isPermission =this.getIntent().getBooleanExtra("isPermission", false);
		
		Model = new MessageModel(this);
		Model.getMySendOutMessageList(1, 10);
		
		initView();
	}
	
	@Override
	protected void onRestart() {
			super.onRestart();
			// On return, page 1 is fetched again so changes show up (the model appends any later
			// page, so reloading that one would repeat its rows).
			Model.getMySendOutMessageList(1, 10);
			
	}

	private void initView() {
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "已发送的通知",
				null, -1, new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							MySendOutMessageActivity.this.finish();
							break;

						}
					}
				});
		// The right icon stays only for users with the send permission or whose is_admin is "1".
		// checkLeftAndRightLvView runs afterwards so the layout matches.
		if(!isPermission&&!"1".equals(Data.getInstance().getAccount_info().getIs_admin())){
			mTitleBarView.getRightImageView().setVisibility(View.GONE);
		}
		mTitleBarView.checkLeftAndRightLvView();

		try {
			mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(
					MySendOutMessageActivity.this, mListView, new ArrayList<CircleTextIconNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					// The leaf's tag must be a String; it is handed to
					// MessageDetailsActivity.getMessageDetails as the notice to open.
					MessageDetailsActivity.getMessageDetails(MySendOutMessageActivity.this, (String)node.getTag());
				}
			}
		});
		
		mListView.setPullForRefreshAndLoad(this);
	}
	
	@Override
	public void onRefresh(int id) {
		Model.getMySendOutMessageList(1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		// A next page of 0 means no page is left. For example, once page 3 reports next page 0,
		// further pulls send nothing.
		if(page_info!=null&&page_info.getNextPage()>0){
			Model.getMySendOutMessageList(page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if(interface_number.equals("010106")){// 我发送的通知记录
			// Stops the refresh or load indicator before the data is swapped in.
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO)obj;
			 if(page_info.getNextPage()==0){
		    		mListView.setHaveMore(false);
		    	}else{
		    		mListView.setHaveMore(true);
		    	}
			mAdapter.setData(Model.mMySendOutMessageListDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	

}
