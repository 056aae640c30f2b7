/*
 * Shows a fixed admin menu in a tree list view. The node list is built once in order and wrapped
 * in a TreeListViewAdapter, and clicks on leaf nodes are sent by list position to the
 * locating-rule screen or to the view-permission screen.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.TreeListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.SalesOpportunityPermissionUserActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户拜访管理（管理员）：拜访定位规则设置，以及谁可以查看客户拜访的权限设置。
 * 由客户拜访列表的“管理”按钮打开，该按钮只对管理员显示。
 */
public class Customer_Visit_ManageActivity extends BaseActivity {

	private TitleBarView mTitleBarView;

	private XXListView mListView;

	private TreeListViewAdapter<Node> mAdapter = null;

	/**
	 * Filled once in initView; a node's position in this list is the position the click handler
	 * switches on.
	 */
	private List<Node> mDatas = new ArrayList<Node>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		initView();
	}

	private void initView() {
		// 设置标题栏
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "客户拜访管理", null, -1, new TitleBarView.OnTitleBarClickListener() {

			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:// 左(返回)
					Customer_Visit_ManageActivity.this.finish();
					break;

				default:
					break;
				}
			}
		});

		Drawable chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
		// 偶数行是间隔和说明文字，只有 1、3 行带箭头并响应点击
		mDatas.add(new Node(0, null, null, " ", null, null, null, 1));
		// The node ids match list positions 0 to 4, so inserting a row shifts which screen rows 1
		// and 3 open.
		mDatas.add(new Node(1, null, "拜访定位规则", null, null, null, chevron_arrow));
		mDatas.add(new Node(2, null, null, "一步拜访直接填写拜访记录；两步拜访先签到，签退时填写拜访记录", null, null, null, 1));
		mDatas.add(new Node(3, null, "允许谁看客户信息、客户拜访、销售机会", null, null, null, chevron_arrow));
		mDatas.add(new Node(4, null, null, "多个权限统一设置，可选择每个人的查看范围", null, null, null, 1));
		try {
			mAdapter = new TreeListViewAdapter<Node>(this, mListView, mDatas);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置监听
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// Only leaf nodes are routed, and positions other than 1 and 3 fall through with
				// no action.
				if (node.isLeaf()) {
					switch (position) {
					case 1:
						startActivity(new Intent(Customer_Visit_ManageActivity.this, SetLocatingRuleActivity.class));
						break;
					case 3:
						startActivity(new Intent(Customer_Visit_ManageActivity.this, SalesOpportunityPermissionUserActivity.class));
						break;
					}
				}
			}
		});
		// 菜单固定，不需要下拉刷新和上拉加载
		mListView.setPullRefreshEnable(false);
		// Both pull actions are off, so the list never asks for a refresh or another page.
		mListView.setPullLoadEnable(false);
	}

	/**
	 * 本界面不发请求，没有回复需要处理。
	 */
	@Override
	public void onModelMessage(Object obj, String interface_number) {
	}
}
