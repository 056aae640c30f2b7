/*
 * Shows the tasks the current user has received as a paged pull-to-refresh list. onCreate creates
 * a TaskModel and asks for page 1 with 10 rows. The reply comes back through onModelMessage as
 * page info, and the adapter is then rebound to the model's whole mReceiveTaskDatas list.
 * onRefresh restarts at page 1, and onLoadMore asks for the next page that the last reply
 * reported. In the title bar, the back icon closes the screen and the add icon opens
 * AddTaskActivity; the "管理" text, shown only to admins, opens TaskManageActivity. A header row
 * adds a search button and an entry to ReleaseTaskActivity.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.task.model.TaskCircleTextIconNode;
import com.selnotor.businessrun.oa.task.model.TaskModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

/**
 * 任务
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener, XXListView.IXListViewListener {

    public static final int TASK_CONTENT_TITLE_MAX_LENGTH=6;

    private XXListView mListView;
    private CircleTextIconListViewAdapter<TaskCircleTextIconNode> mAdapter = null;
    private TitleBarView mTitleBarView;
    private TaskModel Model;
    /**
     * Stays null until the first reply arrives, so onLoadMore checks it before reading the next
     * page.
     */
    private PAGE_DATA.PAGE_INFO page_info;

    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_common_layout);

        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);

        // The first request is sent here and the view is built afterwards; rows appear only once
        // onModelMessage hands the model's list to the adapter.
        Model = new TaskModel(this);
        Model.getReceiveTaskList(1, 10);

        initView();
    }

    /**
     * Reloads from page 1, since the model appends any later page and would repeat its rows. The
     * page size stays 10, matching every other request.
     */
    public void msgRefresh() {
        Model.getReceiveTaskList(1, 10);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads from page 1 so changes made elsewhere show; the model
        // appends any later page, so reloading that page would repeat its rows.
        Model.getReceiveTaskList(1, 10);
    }

    private void initView() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "任务", "管理",
                R.drawable.icon_increase, new TitleBarView.OnTitleBarClickListener() {
                    @Override
                    public void onClick(int i, int i1) {
                        // The right text is matched by its view id before the index switch, so a
                        // tap on "管理" never reaches the cases below.
                        if (i1 == mTitleBarView.getRightTextView().getId()) {
                            startActivity(new Intent(TaskActivity.this, TaskManageActivity.class));
                        } else {
                            switch (i) {
                                case 0:
                                    finish();
                                    break;
                                // Index 2 is the add icon; it opens AddTaskActivity for a
                                // top-level task, with is_sub false and status 0.
                                case 2:
                                    Intent intent = new Intent(TaskActivity.this, AddTaskActivity.class);
                                    intent.putExtra("is_sub", false);
                                    intent.putExtra("status", 0);
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // The "管理" entry shows only when account info exists and is_admin is exactly "1";
        // comparing from the literal side keeps a null is_admin from throwing.
        if (Data.getInstance().getAccount_info() != null &&
                "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
            mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
        } else {
            mTitleBarView.getRightTextView().setVisibility(View.GONE);
        }
        mTitleBarView.checkLeftAndRightLvView();
        try {
            // The adapter starts on an empty list, and onModelMessage replaces its data with each
            // reply.
            mAdapter = new CircleTextIconListViewAdapter<TaskCircleTextIconNode>(this, mListView,
                    new ArrayList<TaskCircleTextIconNode>(), R.layout.layout_task_listview_item_content) {
                @Override
                public void setNodeViewData(Node node, CommonViewHolder viewHolder) {
                    super.setNodeViewData(node, viewHolder);
                    // The completion icon is set one way or the other on every bind, so the row
                    // shows only the state of the node being bound.
                    if(((TaskCircleTextIconNode) node).isComplete()){
                        viewHolder.setVisibility(R.id.task_complete_icon, View.VISIBLE);
                    }else{
                        viewHolder.setVisibility(R.id.task_complete_icon, View.GONE);
                    }
                    // The color changes only for a non-empty chevron title: a title containing
                    // "已过期" turns orangered and any other uses the default subtitle color, while
                    // an empty or null title leaves the color as it was.
                    if (node.getChevronTitle() != null && node.getChevronTitle().length() > 0) {
                        if (node.getChevronTitle().contains("已过期")) {
                            viewHolder.setTextColor(R.id.Chevron_Title, getResources().getColor(R.color.orangered));
                        }else {
                            viewHolder.setTextColor(R.id.Chevron_Title, getResources().getColor(R.color.sub_title_text_color_default));
                        }
                    }
                }
            };
            addHeadView();
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaf nodes open details, passing the node's tag as the task id.
                if (node.isLeaf()) {
                    TaskDetailsActivity.getTaskDetails(TaskActivity.this, (String) node.getTag());
                }
            }
        });

        //设置可刷新
        mListView.setPullForRefreshAndLoad(this);
    }

    /**
     * 添加头布局
     */
    private void addHeadView() {
        headView = getLayoutInflater().inflate(R.layout.layout_task_header_view, null);
        Button bt_searchGoods = (Button) headView.findViewById(R.id.bt_searchGoods);
        bt_searchGoods.setOnClickListener(this);
        View i_release_task = headView.findViewById(R.id.i_release_task);
        i_release_task.setOnClickListener(this);
        mListView.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both header views share this handler and are told apart by id; the search button only
        // shows a toast.
        if (id == R.id.i_release_task) {
            startActivity(new Intent(TaskActivity.this, ReleaseTaskActivity.class));
        } else if (id == R.id.bt_searchGoods) {
            ToastUtil.showToast(TaskActivity.this, "搜索");
        }
    }

    @Override
    public void onRefresh(int id) {
        Model.getReceiveTaskList(1, 10);
    }

    @Override
    public void onLoadMore(int id) {
        // A next page of 0 means there is none, as in onModelMessage. For example, a reply
        // reporting next page 3 makes this request page 3 with 10 rows, while 0 requests nothing.
        if (page_info != null && page_info.getNextPage() > 0) {
            Model.getReceiveTaskList(page_info.getNextPage(), 10);
        }
    }

    @Override
    public void onModelMessage(Object data, String messageId) {
        // Only the message id "010305" is handled, and its data is cast to page info; other ids
        // are ignored.
        if (messageId.equals("010305")) {
            mListView.stop();
            page_info = (PAGE_DATA.PAGE_INFO) data;
            // Load more stays enabled only while the reply reports a next page other than 0.
            if (page_info.getNextPage() == 0) {
                mListView.setHaveMore(false);
            } else {
                mListView.setHaveMore(true);
            }
            // The adapter gets the model's entire list each time, not only the page just received.
            mAdapter.setData(Model.mReceiveTaskDatas);
            mAdapter.notifyDataSetChanged();
        }
    }
}
