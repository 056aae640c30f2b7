/*
 * Lists the notices received by the account, loaded in pages of 10. onCreate asks MessageModel for
 * the send permission (reply 010109) and for page 1 (reply 010105). Both replies arrive in
 * onModelMessage: 010105 stores the PAGE_INFO used by load-more and redraws the adapter from
 * Model.mIReceiveMessageListDatas. 010109 records isPermission and shows or hides the compose
 * button. Tapping a leaf node with id 0 opens the outbox, and tapping any other leaf opens the
 * details for the message id stored in the node's tag.
 */
package com.selnotor.businessrun.oa.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.DepartOrPersonActivity_select;
import com.selnotor.businessrun.oa.message.model.MessageModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

/**
 * 通知界面
 */
public class MessageActivity extends BaseActivity implements XXListView.IXListViewListener {

	private XXListView mListView;
	private TitleBarView mTitleBarView;
	private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;
	private MessageModel Model;
	/**
	 * Stays null until the first 010105 reply, so load-more does nothing before that.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	
	/**
	 * Stays false until the 010109 reply, and the outbox screen receives whatever value it holds
	 * when it is opened.
	 */
	boolean isPermission = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		Model = new MessageModel(this);
		/** 读取发通知权限 **/
		Model.isPermission();
		
		Model.getReceiveMessageList(1,10);
		initView();
	}
	
	//刷新通知列表
	public void msgRefresh() {
		// Page 1 is reloaded, since the model appends any later page.
		Model.getReceiveMessageList(1, 10);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1: the model appends any later page, so reloading it would repeat its rows.
		Model.getReceiveMessageList(1, 10);
	}

	private void initView() {
		// The right text "权限" opens the permissions screen. The right icon (position 2) starts a
		// new notice: it sets page type "1", empties the shared selection and opens the selector
		// with extra "messge" set to "5".
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "通知", "权限",R.drawable.icon_increase, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				if (id == R.id.tv_title_right) {
					startActivity(new Intent(MessageActivity.this, MessagePermissionsActivity.class));
				}else{
					switch (position) {
					case 0:
						finish();
						break;
					//右侧按钮
					case 2:
						Data.pageType = "1";
						if (Data.selDepartPerson != null
								&& Data.selDepartPerson.size() > 0) {
							Data.selDepartPerson.clear();
						}
						Intent inx = new Intent(MessageActivity.this, DepartOrPersonActivity_select.class);
						inx.putExtra("messge", "5");
						startActivity(inx);
						break;
					}
				}
			}
		});
		// The compose icon stays hidden until the 010109 reply decides whether to show it.
		mTitleBarView.getRightLVView().setVisibility(View.INVISIBLE);
		
		//判断有没权限
		if (Data.getInstance().getAccount_info()!=null && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
			mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
		}else{
			mTitleBarView.getRightTextView().setVisibility(View.GONE);
		}
		mTitleBarView.checkLeftAndRightLvView();
		try {
			mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(MessageActivity.this, mListView,
					new ArrayList<CircleTextIconNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					// 我的发件箱
					if (node.getId()==0) {
						Intent intent = new Intent(MessageActivity.this, MySendOutMessageActivity.class);
						intent.putExtra("isPermission", isPermission);
						startActivity(intent);
					}else{
						MessageDetailsActivity.getMessageDetails(MessageActivity.this, (String) node.getTag());
					}
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
	}

	@Override
	public void onRefresh(int id) {
		Model.getReceiveMessageList(1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		// A nextPage of 0 means there are no more pages, so no request is sent.
		if (page_info != null && page_info.getNextPage() > 0) {
			Model.getReceiveMessageList(page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {		
		
		//---------------------------------------接受通知消息---------------------------------------
		if (interface_number.equals("010105")) {
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			// A nextPage of 0 turns off load-more in the list, and any other value turns it back
			// on.
			if (page_info.getNextPage() == 0) {
				mListView.setHaveMore(false);
			} else {
				mListView.setHaveMore(true);
			}
			mAdapter.setData(Model.mIReceiveMessageListDatas);
			mAdapter.notifyDataSetChanged();
		}else if (interface_number.equals("010109")) {
			//---------------------------------------------判断是否有读取发通知权限-----------------------------------------
			//是否有权限
			isPermission = (Boolean) obj;	
			// Admins get the compose icon even when the permission reply is false.
			if (isPermission || "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
				mTitleBarView.getRightLVView().setVisibility(View.VISIBLE);
			}else{
				mTitleBarView.getRightLVView().setVisibility(View.INVISIBLE);
			}
			mTitleBarView.checkLeftAndRightLvView();			
		}
	}

}
