/*
 * Shows a fixed settings menu for sales opportunities: a list of five nodes with pull-to-refresh
 * and load-more turned off. Positions 1 and 3 are rows with the right-arrow drawable that open the
 * permission-user screen and the stage-editing screen. Positions 0, 2 and 4 are text-only entries
 * built with the other constructor, and clicks on them do nothing. The screen requests no data, so
 * onModelMessage is left empty.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.TreeListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:销售机会管理
 */
public class SalesOpportunityManageActivity extends BaseActivity {

    private TitleBarView mTitleBarView;

    private XXListView mListView;

    private TreeListViewAdapter<Node> mAdapter = null;

    /**
     * Filled once in initView. The order of the nodes here decides the click positions that the
     * listener switches on.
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
        // /设置标题栏
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "销售机会管理", null, -1, new TitleBarView.OnTitleBarClickListener() {

            @Override
            public void onClick(int position, int id) {
                switch (position) {
                    case 0:// 左(返回)
                        SalesOpportunityManageActivity.this.finish();
                        break;

                    default:
                        break;
                }
            }
        });

        Drawable chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
        // Even positions are built with the eight-argument constructor and carry only text. Odd
        // positions carry a title and the chevron drawable.
        mDatas.add(new Node(0, null, null, " ", null, null, null, 1));
        mDatas.add(new Node(1, null, "允许谁看客户信息、客户拜访、销售机会", null, null, null, chevron_arrow));
        mDatas.add(new Node(2, null, null, "多个权限统一设置，可选择每个人的查看范围", null, null, null, 1));
        mDatas.add(new Node(3, null, "销售阶段设置", null, null, null, chevron_arrow));
        mDatas.add(new Node(4, null, null, "可定义销售阶段，比如：初期沟通、立项跟踪", null, null, null, 1));
        try {
            // The adapter is built from mDatas, so its row order matches the node order above.
            mAdapter = new TreeListViewAdapter<Node>(this, mListView, mDatas);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // /设置监听
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {
                    // Only positions 1 and 3 open a screen. Leaf rows at other positions fall
                    // through without action.
                    switch (position) {
                        case 1:
                            startActivity(new Intent(SalesOpportunityManageActivity.this, SalesOpportunityPermissionUserActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(SalesOpportunityManageActivity.this, CustomEditSalesStageActivity.class));
                            break;
                    }
                }
            }
        });
        // Both pull gestures are turned off because the list content is fixed.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
    }
}
