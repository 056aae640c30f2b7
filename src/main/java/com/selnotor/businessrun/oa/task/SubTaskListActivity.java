/*
 * Lists every subtask of a task, taken as a parcelable SON list from the launching intent under
 * the key "son". initView sets up a title bar with only a back action, turns that list into list
 * nodes through createNodeList and binds them with a simple adapter. Each node carries its
 * subtask's assignment id as its tag, and tapping a leaf passes that id to
 * TaskDetailsActivity.getTaskDetails. Nothing is fetched from a model, so pull refresh and load
 * more are both switched off.
 */
package com.selnotor.businessrun.oa.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.task.model.SON;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class SubTaskListActivity extends BaseActivity implements View.OnClickListener {

    private XXListView mListView;
    private TitleBarView mTitleBarView;
    private SimpleListViewAdapter<Node> mAdapter = null;
    private ArrayList<SON> sonTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_common_layout);

        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);

        // The list must be read before initView, because createNodeList builds the rows from it.
        sonTask = getIntent().getParcelableArrayListExtra("son");

        initView();
    }

    /**
     * 所有子任务
     */
    private void initView() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "所有子任务", null, -1,
                new TitleBarView.OnTitleBarClickListener() {
                    @Override
                    public void onClick(int i, int i1) {
                        // Index 0 is the left back icon; other indexes do nothing here.
                        switch (i) {
                            case 0:
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
        try {
            mAdapter = new SimpleListViewAdapter<>(this, mListView,
                    createNodeList(sonTask));
            mAdapter.setItemLayoutResourceId(R.layout.layout_left_large_text_listview_item);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tag is cast to String because createNodeList tags each node with its subtask's
        // assignment id.
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {
                    TaskDetailsActivity.getTaskDetails(SubTaskListActivity.this, (String) node.getTag());
                }
            }
        });

        // The rows come whole from the intent, so there is nothing to refresh or page in.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    /**
     * 创建子任务节点数据
     */
    public ArrayList<Node> createNodeList(ArrayList<SON> son) {
        ArrayList<Node> mNodeList = new ArrayList<Node>();
        // The three drawables are loaded once and shared by every node, not loaded per row.
        Drawable chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);  //右侧向右图标
        Drawable sub_task_completed = getResources().getDrawable(R.drawable.sub_task_completed);
        Drawable sub_task_uncompleted = getResources().getDrawable(R.drawable.sub_task_uncompleted);
        Drawable icon;
        // Each node's id is its position in the list, so the third subtask becomes node 2.
        for (int i = 0; i < son.size(); i++) {
            SON pSon = son.get(i);
            // SON counts any is_complete other than "0" as done, so such rows get the completed
            // icon.
            if (pSon.getIs_complete()) {
                icon = sub_task_completed;
            } else {
                icon = sub_task_uncompleted;
            }
            mNodeList.add(new Node(i,
                    icon, pSon.getContent(), null, null, null,
                    null, chevron_arrow).setTag(pSon.getOa_assignment_id()));
        }
        return mNodeList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    /**
     * No model is created on this screen, so no messages arrive to handle.
     */
    @Override
    public void onModelMessage(Object data, String messageId) {
    }


}
