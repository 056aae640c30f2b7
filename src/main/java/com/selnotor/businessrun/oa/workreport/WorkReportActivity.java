/*
 * Shows a pull-to-refresh list of work reports, fetched ten rows per page through WorkReportModel.
 * onCreate sends the page-1 request and builds the title bar and adapter. The model answers
 * through onModelMessage, which stores the paging info, turns load-more on or off and pushes the
 * model's list into the adapter. onLoadMore reads that stored paging info, so no later page is
 * requested before the first reply arrives. The title-bar popup opens the add-report screen for
 * one of three report types.
 */
package com.selnotor.businessrun.oa.workreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class WorkReportActivity extends BaseActivity implements View.OnClickListener ,XXListView.IXListViewListener{
    private TitleBarView mTitleBarView;
    private XXListView mListView;
    private WorkReportListViewAdapter<WorkReportNode> mAdapter = null;
    private WorkReportModel Model;
    /**
     * Paging info from the last list reply; it is null until the first reply, and onLoadMore does
     * nothing while it is null.
     */
    private PAGE_DATA.PAGE_INFO page_info;

    //-----------------------------------
    //Activity相关的函数
    //-----------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_common_layout);
        mTitleBarView = (TitleBarView)findViewById(R.id.TitleBar);
        mListView = (XXListView)findViewById(R.id.listView);
        Model = new WorkReportModel(this);
        // The request goes out before initView builds mAdapter, and onModelMessage uses mAdapter,
        // so the reply must not be delivered synchronously within this call.
        Model.getIReleaseWorkReportList(1, 10);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads from page 1; the model appends any later page, so
        // reloading that page would repeat its rows.
        Model.getIReleaseWorkReportList(1, 10);
    }

    /*初始化View*/
    private void initView() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "工作汇报", "管理", R.drawable.icon_increase, new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(int position, int id) {
                // The right text view (管理) opens permission management. Other clicks go by
                // position: 0 closes the screen and 2 opens the add-report popup built in
                // setTiteBarRightMenu.
                if (id == R.id.tv_title_right) {
                    startActivity(new Intent(WorkReportActivity.this, WorkReportPermissionManageActivity.class));
                } else {
                    switch (position) {
                        case 0:
                            finish();
                            break;
                        case 2:
                            mTitleBarView.showPopUpWindow();
                            break;
                    }
                }
            }
        });
        // The 管理 entry shows only when account info exists and its is_admin value is the string
        // "1"; null account info hides it.
        if (Data.getInstance().getAccount_info() != null && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
            mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
        } else {
            mTitleBarView.getRightTextView().setVisibility(View.GONE);
        }

        mTitleBarView.checkLeftAndRightLvView();

        try {
            //初始化Adapter
            mAdapter = new WorkReportListViewAdapter<WorkReportNode>(this, mListView, new ArrayList<WorkReportNode>());
            mListView.setAdapter(mAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Only leaf nodes react. Id 0 opens the reports this user can check; any other leaf opens
        // its details by work_report_main_id, which relies on the node being a WorkReportNode.
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {


                    if (node.getId() == 0) {
                        /*跳转到我可以查看的汇报*/
                        startActivity(new Intent(WorkReportActivity.this, ICanCheckReportActivity.class));
                    } else {
                        WorkReportDetailsActivity.getWorkReportDetails(WorkReportActivity.this, ((WorkReportNode) node).getWork_report_main_id());
                    }
                }
            }
        });

        setTiteBarRightMenu();
        // Registers this activity as the pull listener, so pulling down calls onRefresh and
        // pulling up calls onLoadMore.
        mListView.setPullForRefreshAndLoad(this);
    }

    //初始化标题菜单
    public void setTiteBarRightMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View menuView = layoutInflater.inflate(R.layout.popup_menu_layout_for_work_report, null);
        menuView.findViewById(R.id.men_add_daily_report).setOnClickListener(this);
        menuView.findViewById(R.id.men_add_weekly_reports).setOnClickListener(this);
        menuView.findViewById(R.id.men_add_monthly_report).setOnClickListener(this);
        mTitleBarView.setPopUpWindowView(menuView, mTitleBarView.getRightLVView());
    }

    //-----------------------------------
    //继承于OnClickListener的函数
    //-----------------------------------
    @Override
    public void onClick(View v) {
        // Maps the three popup entries to report types 1 (daily), 2 (weekly) and 3 (monthly) for
        // AddWorkReport.
        switch (v.getId()) {
            case R.id.men_add_daily_report:
                AddWorkReport(1);
                break;
            case R.id.men_add_weekly_reports:
                AddWorkReport(2);
                break;
            case R.id.men_add_monthly_report:
                AddWorkReport(3);
                break;
        }
    }

    /*添加汇报*/
    public void AddWorkReport(int Workreporttype) {
        Intent intent = new Intent(this, AddWorkReportActivity.class);
        // The type travels as the int extra work_report_type; the popup is dismissed after the
        // start, so it is closed when the user comes back.
        intent.putExtra("work_report_type",Workreporttype);
        startActivity(intent);
        mTitleBarView.popupWindowDismiss();
    }

    @Override
    public void onRefresh(int id) {
        // A refresh always restarts at page 1 with a page size of 10, whatever page was loaded
        // last.
        Model.getIReleaseWorkReportList(1, 10);
    }

    @Override
    public void onLoadMore(int id) {
        // A next page of 0 means there are no more pages. For example, a reply whose next page is
        // 2 makes this request page 2 with 10 rows.
        if (page_info != null && page_info.getNextPage() > 0) {
            Model.getIReleaseWorkReportList(page_info.getNextPage(), 10);
        }
    }

    //-----------------------------------
    //Model回调消息
    //-----------------------------------
    @Override
    public void onModelMessage(Object obj, String interface_number) {
        // Only the list reply tagged 010706 is handled here, and its payload is cast to PAGE_INFO.
        if (interface_number.equals("010706")) {
            // Stops the refresh or load-more indicator before the list is updated.
            mListView.stop();
            page_info = (PAGE_DATA.PAGE_INFO) obj;
            // Load-more stays on only when the reply names a next page other than 0.
            if (page_info.getNextPage() == 0) {
                mListView.setHaveMore(false);
            } else {
                mListView.setHaveMore(true);
            }

            // The adapter is given the model's whole list each time, so the rows on screen match
            // what the model holds after this reply.
            mAdapter.setData(Model.mIReleaseWorkReportDatas);
            mAdapter.notifyDataSetChanged();
        }
    }
}
