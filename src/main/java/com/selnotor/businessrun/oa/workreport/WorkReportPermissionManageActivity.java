/*
 * Shows a fixed menu of work-report settings in a tree list view and routes taps to other screens.
 * onCreate inflates the shared list layout and finds the title bar and the list, then initView
 * sets up the title bar, adds six Node rows to mDatas, wraps them in a TreeListViewAdapter and
 * registers the click listener. Leaf rows at positions 1, 3, 4 and 5 start activities; rows 0 and
 * 2 have no action. Pull-to-refresh and load-more are both turned off.
 */
package com.selnotor.businessrun.oa.workreport;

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

public class WorkReportPermissionManageActivity extends BaseActivity {
    private TitleBarView mTitleBarView;
    private TreeListViewAdapter<Node> mAdapter = null;
    private List<Node> mDatas = new ArrayList<Node>();
    private XXListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_common_layout);
        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);
        // Both views must be found first, because initView uses mTitleBarView and mListView.
        initView();
    }

    private void initView() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "工作汇报管理", null, -1, new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(int position, int id) {
                // Position 0 is the back icon passed as the first argument of initTitleBar; any
                // other position is ignored.
                switch (position) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });


        Drawable chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
        // The order of these adds fixes the click positions handled below: rows 0 and 2 use the
        // eight-argument Node constructor and carry no chevron, while rows 1, 3, 4 and 5 carry the
        // right-arrow drawable and are the entries the listener acts on.
        mDatas.add(new Node(0, null, null, null, null, null, null, 1));
        mDatas.add(new Node(1, null, "允许谁看工作汇报", null, null, null, chevron_arrow));
        mDatas.add(new Node(2, null, null, "可选择每个人的查看范围", null, null, null, 1));
        mDatas.add(new Node(3, null, "自定义日报表单", null, null, null, chevron_arrow));
        mDatas.add(new Node(4, null, "自定义周报表单", null, null, null, chevron_arrow));
        mDatas.add(new Node(5, null, "自定义月报表单", null, null, null, chevron_arrow));

        try {
            // Any exception from building or attaching the adapter is only printed.
            mAdapter = new TreeListViewAdapter<Node>(this, mListView, mDatas);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaf nodes are handled; position is matched against the order of mDatas, so
                // adding or reordering rows means updating these cases.
                if (node.isLeaf()) {
                    switch (position) {
                        case 1:
                            startActivity(new Intent(WorkReportPermissionManageActivity.this, WorkReportCheckPermissionUserActivity.class));
                            break;
                        case 3: {
                            Intent intent = new Intent(WorkReportPermissionManageActivity.this, CustomWorkReportFormActivity.class);
                            // Types 1, 2 and 3 select the daily, weekly and monthly form, matching
                            // the labels of rows 3, 4 and 5 and the report-type codes used by the
                            // model classes.
                            intent.putExtra("work_report_type", 1);
                            startActivity(intent);
                        }
                        break;
                        case 4: {
                            Intent intent = new Intent(WorkReportPermissionManageActivity.this, CustomWorkReportFormActivity.class);
                            intent.putExtra("work_report_type", 2);
                            startActivity(intent);
                        }
                        break;
                        case 5: {
                            Intent intent = new Intent(WorkReportPermissionManageActivity.this, CustomWorkReportFormActivity.class);
                            intent.putExtra("work_report_type", 3);
                            startActivity(intent);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
        // Both pull gestures are disabled for this fixed list.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
    }
}
