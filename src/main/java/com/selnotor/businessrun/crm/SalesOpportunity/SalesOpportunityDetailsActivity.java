/*
 * Shows one sales opportunity, identified by the "SalesOpportunityID" Intent extra.
 * getSalesOpportunityDetails asks CRUD_Model for the details and for the first page of follow-up
 * records. Every reply comes back through onModelMessage, keyed by an interface number string: the
 * details fill a header view inside the XXListView, and follow-up records fill mAdapter below it,
 * page by page, as page_info directs. Changes to the sales stage or to the follow-up people return
 * through onActivityResult and are sent as a full re-save of the opportunity, while a new
 * follow-up record goes through Model. The title-bar menu offers edit and delete, and it is
 * enabled only when the loaded details allow editing.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MyGridAdapter;
import com.selnotor.businessrun.crm.SalesOpportunity.model.FOLLOW_UP_RECORD;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SALES_OPPORTUNITY_DETAILS;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityCRUDManageModel;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

/**
 * Description:销售机会详情
 */
public class SalesOpportunityDetailsActivity extends BaseActivity implements View.OnClickListener, XXListView.IXListViewListener {

    private TitleBarView mTitleBarView;

    private XXListView mListView;

    private View headView;

    private View Lv_clientele_name;

    private View Lv_sales_stage;

    private View Lv_follow_up_people;

    private View Lv_remark;

    private TextView tv_remark;

    private TextView tv_clientele_name;

    /**
     * Hidden by default; made visible only when the 041123 reply reports the client as deleted.
     */
    private TextView tv_clientele_id_delete;

    private TextView tv_chance_name;

    private TextView tv_reserve_price;

    private TextView tv_sales_stage;

    private TextView tv_follow_up_people;

    private TextView tv_expect_transaction_date;

    private TextView tv_follow_up_count;

    private View Lv_add_follow_up_record;

    private SalesOpportunityCRUDManageModel CRUD_Model;

    private SalesOpportunityModel Model;

    /**
     * Stays null until the first 040103 reply arrives. The header click handlers check it before
     * use so that early taps do nothing.
     */
    private SALES_OPPORTUNITY_DETAILS sales_opportunity_details;

    /**
     * Paging state from the latest 040108 reply. While it is null, onLoadMore does nothing. A
     * getNextPage() of 0 means there are no further pages.
     */
    private PAGE_DATA.PAGE_INFO page_info;

    /**
     * Re-read from the current Intent on each call to getSalesOpportunityDetails. The delete and
     * reload paths then reuse it.
     */
    private String SalesOpportunityID = null;

    /**
     * Set by the 041123 reply. A click on the client row checks it before the permission flag.
     */
    private boolean isClienteleDelete = false;

    private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_opportunity_details);
        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);
        // Both models must exist before getSalesOpportunityDetails runs, because that call sends
        // its requests through CRUD_Model and the replies come back to onModelMessage.
        CRUD_Model = new SalesOpportunityCRUDManageModel(this);
        Model = new SalesOpportunityModel(this);
        // /根获取意向ID
        getSalesOpportunityDetails();
        // /初始化相关参数
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the old Intent, and the reload would
        // fetch the previous opportunity again.
        setIntent(intent);
        getSalesOpportunityDetails();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads follow-up records from page 1 with page size 10
        // (a later page would be appended to the list twice).
        CRUD_Model.getSalesOpportunityFollowUpRecordList(SalesOpportunityID, 1, 10);
    }

    /**
     * Inflates the opportunity summary, keeps references that onModelMessage later fills, and
     * wires this activity as click listener for the client, stage and follow-up people rows.
     */
    private void addHeadView() {
        headView = getLayoutInflater().inflate(R.layout.layout_sales_opportunity_details_head, null);
        Lv_clientele_name = headView.findViewById(R.id.Lv_clientele_name);
        Lv_clientele_name.setOnClickListener(this);
        Lv_sales_stage = headView.findViewById(R.id.Lv_sales_stage);
        Lv_sales_stage.setOnClickListener(this);
        Lv_follow_up_people = headView.findViewById(R.id.Lv_follow_up_people);
        Lv_follow_up_people.setOnClickListener(this);
        Lv_remark = headView.findViewById(R.id.Lv_remark);
        tv_remark = (TextView) headView.findViewById(R.id.tv_remark);

        tv_clientele_name = (TextView) headView.findViewById(R.id.tv_clientele_name);
        tv_clientele_id_delete = (TextView) headView.findViewById(R.id.tv_clientele_id_delete);
        tv_follow_up_count = (TextView) headView.findViewById(R.id.tv_follow_up_count);

        tv_chance_name = (TextView) headView.findViewById(R.id.tv_chance_name);
        tv_reserve_price = (TextView) headView.findViewById(R.id.tv_reserve_price);
        tv_sales_stage = (TextView) headView.findViewById(R.id.tv_sales_stage);
        tv_follow_up_people = (TextView) headView.findViewById(R.id.tv_follow_up_people);
        tv_expect_transaction_date = (TextView) headView.findViewById(R.id.tv_expect_transaction_date);
        // Runs from initView before the adapter is set, so the header sits above the follow-up
        // record rows.
        mListView.addHeaderView(headView);
    }

    /**
     * Description:初始化相关参数
     */
    private void initView() {
        // This button belongs to the activity layout, not to the list header, so it stays in place
        // while the list scrolls.
        Lv_add_follow_up_record = findViewById(R.id.Lv_add_follow_up_record);
        Lv_add_follow_up_record.setOnClickListener(this);
        addHeadView();
        // /设置标题栏
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "销售机会详情", null, R.drawable.menu, new TitleBarView.OnTitleBarClickListener() {

            @Override
            public void onClick(int position, int id) {
                switch (position) {
                    case 0:// 左(返回)
                        SalesOpportunityDetailsActivity.this.finish();
                        break;
                    case 2:// 弹出内建PopWindow
                        mTitleBarView.showPopUpWindow();
                        break;

                    default:
                        break;
                }
            }
        });
        // The menu icon starts hidden and is shown only after a 040103 reply whose details report
        // isCan_edit().
        mTitleBarView.getRightImageView().setVisibility(View.GONE);
        setTiteBarRightMenu();
        try {
            // The adapter starts with an empty list. The 040108 reply later replaces its data with
            // CRUD_Model.mFollowUpRecordDatas.
            mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(this, mListView, new ArrayList<CircleTextIconNode>(), R.layout.layout_follow_up_record_item) {
                @Override
                public void convert(
                        com.app.widget.XXTreeListView.Node node,
                        CommonViewHolder holder, int position) {
                    // Every node's tag is expected to be a FOLLOW_UP_RECORD, and this cast depends
                    // on that. The null check covers a row layout that has no comment-count view.
                    TextView tv_discuss_num = ((TextView) holder.getView(R.id.tv_discuss_num));
                    if (null != tv_discuss_num) {
                        tv_discuss_num.setText(((FOLLOW_UP_RECORD) node.getTag()).getDiscuss_num());
                    }
                    // The badge carries its record as a tag so that onClick can read the user id
                    // without knowing the row position.
                    holder.setOnClickListener(R.id.Lv_Badge_View, SalesOpportunityDetailsActivity.this);
                    holder.setTag(R.id.Lv_Badge_View, node.getTag());
                }

                @Override
                public void setNodeViewData(Node node, CommonViewHolder holder) {
                    super.setNodeViewData(node, holder);
                    // The base class binds the common node fields first, and then the image grid
                    // is filled for the same row.
                    SalesOpportunityDetailsActivity.this.setImageGridViewData(node, holder);
                }
            };
            mAdapter.setShowLastLineDivider(false);
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // /设置列表点击事件
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaf rows open a record. The details must already be loaded because their
                // chance name is passed along with the record id.
                if (node.isLeaf()) {
                    if (null != sales_opportunity_details) {
                        Intent intent = new Intent(SalesOpportunityDetailsActivity.this, FollowUpRecordDetailsActivity.class);
                        intent.putExtra("follow_up_record_id", ((FOLLOW_UP_RECORD) node.getTag()).getFollow_log_id());
                        intent.putExtra("sales_opportunity_name", sales_opportunity_details.getChance_name());
                        startActivity(intent);
                    }
                }
            }
        });
        // Registers this activity for pull-to-refresh (onRefresh) and load-more (onLoadMore).
        mListView.setPullForRefreshAndLoad(this);
    }

    /**
     * Shows the record's images in the row's grid, or hides the grid when the list is null or
     * empty. Setting the adapter to null clears images that a reused row may still hold from
     * another record.
     */
    public void setImageGridViewData(Node node, CommonViewHolder holder) {
        ArrayList<imginfo> images = ((FOLLOW_UP_RECORD) node.getTag()).getImages();
        MyGridView pMyGridView = (MyGridView) holder.getView(R.id.gridview);
        if (images != null && images.size() > 0) {
            pMyGridView.setVisibility(View.VISIBLE);
            pMyGridView.setAdapter(new MyGridAdapter(images, this));
        } else {
            pMyGridView.setVisibility(View.GONE);
            pMyGridView.setAdapter(null);
        }
        // Disabling the grid keeps it from reacting to touches itself.
        pMyGridView.setClickable(false);
        pMyGridView.setPressed(false);
        pMyGridView.setEnabled(false);
    }

    public void setTiteBarRightMenu() {
        // Builds the title-bar popup menu. Edit, delete and edit-history all route clicks to this
        // activity's onClick.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout_for_sales_opportunity_details_layout, null);
        contentView.findViewById(R.id.men_edit).setOnClickListener(this);
        contentView.findViewById(R.id.men_delete).setOnClickListener(this);
        contentView.findViewById(R.id.edit_history).setOnClickListener(this);
        mTitleBarView.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Lv_add_follow_up_record:
                Intent intent = new Intent(this, AddOrEditFollowUpRecordActivity.class);
                // Opens the follow-up editor with status 0 under request code 4. The typed content
                // and images come back in onActivityResult.
                intent.putExtra("status", 0);
                this.startActivityForResult(intent, 4);
                break;
            case R.id.men_edit:
                // /跳转到编辑页面
                Intent i = new Intent(this, EditSalesOpportunityActivity.class);
                // Opens the edit screen with the opportunity id taken from the loaded details,
                // then closes the popup.
                i.putExtra("sales_opportunity_id", sales_opportunity_details.getSell_chance_id());
                startActivity(i);
                mTitleBarView.popupWindowDismiss();
                break;
            case R.id.men_delete:
                showDeleteDialog();
                break;
            case R.id.Lv_Badge_View:
                // The tag was set in the adapter's convert, so the badge tapped leads to that
                // record author's card.
                FOLLOW_UP_RECORD pFollowUpRecord = (FOLLOW_UP_RECORD) v.getTag();
                Intent userintent = new Intent(this, Callingcard.class);
                userintent.putExtra("m_user_id", pFollowUpRecord.getM_user_id());
                startActivity(userintent);
                break;
            case R.id.Lv_sales_stage:
                // Passes the current stage name so that the setting screen can preselect it. The
                // result returns under request code 5.
                if (null == sales_opportunity_details) break;
                Intent sale_stage_intent = new Intent(this, SalesStageSettingActivity.class);
                sale_stage_intent.putExtra("sales_stage_text", sales_opportunity_details.getStep_name());
                this.startActivityForResult(sale_stage_intent, 5);
                break;
            case R.id.Lv_follow_up_people:
                if (null == sales_opportunity_details) break;
                Intent follow_up_people_intent = new Intent(this, FollowUpPeopleSettingActivity.class);
                // Hands over the current follow-up people list, which comes back, possibly
                // changed, under request code 6.
                follow_up_people_intent.putParcelableArrayListExtra("follow_up_peoples", (ArrayList<USER>) sales_opportunity_details.getFollowperson());
                this.startActivityForResult(follow_up_people_intent, 6);
                break;
            case R.id.Lv_clientele_name:
                // A deleted client blocks navigation first. Otherwise the details decide: a
                // getIs_show_client_info() above 0 opens the client screen, and 0 or less shows a
                // no-permission message.
                if (isClienteleDelete) {
                    showCannotCheckClientDialog("该客户已经被删除！");
                } else if (null != sales_opportunity_details) {
                    if (sales_opportunity_details.getIs_show_client_info() > 0) {
                        Intent intent_client = new Intent(this, Clientinformation.class);
                        intent_client.putExtra("clientele_name", sales_opportunity_details.getClientele_name());
                        intent_client.putExtra("clientele_id", sales_opportunity_details.getClientele_id());
                        startActivity(intent_client);
                    } else {
                        showCannotCheckClientDialog("对不起，你没有权限查看此客户！");
                    }
                }
                break;
        }
    }

    public void showCannotCheckClientDialog(String Msg) {
        // A simple non-cancelable message dialog. Its single button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(Msg);
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so backing out of a child screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    // The null first argument, together with the opportunity id, adds a new
                    // follow-up record from the returned content and images.
                    Model.addAndEditFollowUpRecord(null, sales_opportunity_details.getSell_chance_id(), data.getStringExtra("content"), data.getStringExtra("images"));
                    break;
                case 5:
                    // The whole opportunity is re-sent with every field copied from the loaded
                    // details except the new stage name. The argument order must match the save
                    // method.
                    CRUD_Model.addNewSalesOpportunity(sales_opportunity_details.getSell_chance_id(), sales_opportunity_details.getChance_name(), data.getStringExtra("sales_stage_text"),
                            sales_opportunity_details.getRemark(), sales_opportunity_details.getClientele_id(), sales_opportunity_details.getReserve_price(),
                            sales_opportunity_details.getReserve_complete_date(), sales_opportunity_details.getFollowperson());
                    break;
                case 6:
                    // Same full re-save as case 5, with only the follow-up people list replaced by
                    // the returned one.
                    ArrayList<USER> FollowUpPeopleList = data.getParcelableArrayListExtra("follow_up_peoples");
                    CRUD_Model.addNewSalesOpportunity(sales_opportunity_details.getSell_chance_id(), sales_opportunity_details.getChance_name(), sales_opportunity_details.getStep_name(),
                            sales_opportunity_details.getRemark(), sales_opportunity_details.getClientele_id(), sales_opportunity_details.getReserve_price(),
                            sales_opportunity_details.getReserve_complete_date(), FollowUpPeopleList);
                    break;
            }
        }
    }

    /**
     * Description:删除操作
     */
    public void showDeleteDialog() {
        // Closes the title-bar popup first so that it does not stay open behind the dialog.
        mTitleBarView.popupWindowDismiss();
        final LinearLayout EditView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_delete_sales_opportunity, null);
        final EditText et_del_reason = (EditText) EditView.findViewById(R.id.et_del_reason);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("是否删除该销售机会？");
        builder.setView(EditView);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A reason is required. With an empty field the dialog closes, a toast asks for a
                // reason, and a fresh dialog opens again.
                if (et_del_reason.getText().toString().length() > 0) {
                    // /执行删除方法
                    if (SalesOpportunityID != null && SalesOpportunityID.length() > 0) {
                        CRUD_Model.deleteSalesOpportunity(SalesOpportunityID, et_del_reason.getText().toString());
                    }
                } else {
                    ToastUtil.showToast(SalesOpportunityDetailsActivity.this, "请输入理由");
                    // The new dialog is built from a new inflated layout, so it starts with an
                    // empty reason field.
                    showDeleteDialog();
                }
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // The buttons are labelled against their roles: the negative slot confirms the deletion
        // and the positive slot cancels.
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
        // Tapping outside the dialog dismisses it just as cancel does.
        alertdialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Description:获取销售机会详情
     */
    private void getSalesOpportunityDetails() {
        // Returns without any request when the extra is missing or empty, so the screen keeps
        // whatever it last showed.
        SalesOpportunityID = getIntent().getStringExtra("SalesOpportunityID");
        // Details and the first page of up to 10 records are requested together. Their replies
        // arrive separately as 040103 and 040108.
        if (SalesOpportunityID != null && SalesOpportunityID.length() > 0) {
            CRUD_Model.getSalesOpportunityDetailsByID(SalesOpportunityID);
            CRUD_Model.getSalesOpportunityFollowUpRecordList(SalesOpportunityID, 1, 10);
        }
    }

    /**
     * Description:外部获取详情方法
     */
    public static void getSalesOpportunityDetails(Context context, String SalesOpportunityID) {
        // Opens this screen for a given opportunity id. It is also used internally when a 040101
        // reply supplies an id.
        Intent intent = new Intent(context, SalesOpportunityDetailsActivity.class);
        intent.putExtra("SalesOpportunityID", SalesOpportunityID);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh reloads the details and restarts the record list at page 1.
        getSalesOpportunityDetails();
    }

    @Override
    public void onLoadMore(int id) {
        // / 加载更多跟进记录
        if (page_info != null && page_info.getNextPage() != 0) {
            CRUD_Model.getSalesOpportunityFollowUpRecordList(SalesOpportunityID, page_info.getNextPage(), 10);
        }
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        // Replies are told apart by their interface number string. An unknown number is ignored.
        if (interface_number.equals("040103")) {
            // /销售机会详情
            sales_opportunity_details = (SALES_OPPORTUNITY_DETAILS) obj;
            if (null != sales_opportunity_details) {
                // Once the details arrive, the client's deleted status is requested, and its
                // answer comes back as 041123.
                Model.getClienteleIsDelete(sales_opportunity_details.getClientele_id());
                tv_clientele_name.setText(sales_opportunity_details.getClientele_name());
                tv_chance_name.setText(sales_opportunity_details.getChance_name());
                tv_reserve_price.setText(sales_opportunity_details.getReserve_price());
                tv_expect_transaction_date.setText(sales_opportunity_details.getReserve_complete_date());
                tv_sales_stage.setText(sales_opportunity_details.getStep_name());
                tv_follow_up_people.setText(sales_opportunity_details.getFollowPersonString());
                // The remark row is shown only for a non-empty remark. A null or empty remark
                // hides the whole row.
                if (sales_opportunity_details.getRemark() != null && sales_opportunity_details.getRemark().length() > 0) {
                    Lv_remark.setVisibility(View.VISIBLE);
                    tv_remark.setText(sales_opportunity_details.getRemark());
                } else {
                    Lv_remark.setVisibility(View.GONE);
                }

                // Editing rights control both the menu icon and whether the popup can open.
                if (sales_opportunity_details.isCan_edit()) {
                    mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
                    mTitleBarView.setPopupWindowEnabled(true);
                } else {
                    mTitleBarView.getRightImageView().setVisibility(View.GONE);
                    mTitleBarView.setPopupWindowEnabled(false);
                }
            }
        } else if (interface_number.equals("041123")) {
            // /客户是否已删除
            if (((String) obj).equals("1")) {
                isClienteleDelete = true;
                // OR-ing in the strike-through flag marks the name as deleted and keeps the other
                // paint flags.
                tv_clientele_name.setPaintFlags(tv_clientele_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_clientele_name.setTextColor(getResources().getColor(R.color.sub_title_text_color_default));
                tv_clientele_id_delete.setVisibility(View.VISIBLE);
                Lv_clientele_name.setEnabled(false);
            } else {
                isClienteleDelete = false;
                // AND-ing with the flag's complement clears only strike-through. This matters when
                // a later reply says the client exists again.
                tv_clientele_name.setPaintFlags(tv_clientele_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                tv_clientele_name.setTextColor(getResources().getColor(R.color.link_text_color));
                tv_clientele_id_delete.setVisibility(View.GONE);
                Lv_clientele_name.setEnabled(true);
            }
        } else if (interface_number.equals("040101")) {
            // This reply carries an opportunity id as its payload and opens this screen for that
            // id.
            getSalesOpportunityDetails((Context) SalesOpportunityDetailsActivity.this, (String) obj);
        } else if (interface_number.equals("040108")) {
            // /获取跟进记录列表
            mListView.stop();
            // Stopping the list first ends any running refresh or load-more indicator before the
            // new page state is applied.
            page_info = (PAGE_DATA.PAGE_INFO) obj;
            // A next page of 0 turns load-more off. Any other value keeps it on for onLoadMore.
            if (page_info.getNextPage() == 0) {
                mListView.setHaveMore(false);
            } else {
                mListView.setHaveMore(true);
            }
            // The count comes from the server's total, not from the number of rows loaded so far.
            tv_follow_up_count.setText("跟进记录(" + page_info.totalCount + ")");
            // The adapter always takes the model's whole accumulated list. page_info only decides
            // which page comes next.
            mAdapter.setData(CRUD_Model.mFollowUpRecordDatas);
            mAdapter.notifyDataSetChanged();
        } else if (interface_number.equals("040102")) {
            // The payload is a Boolean result of the delete request. Success closes this screen.
            if ((Boolean) obj) {
                ToastUtil.showToast(this, "删除成功！");
                finish();
            } else {
                ToastUtil.showToast(this, "删除失败！");
            }
        } else if (interface_number.equals("040106")) {
            // /重新获取第一页跟进记录
            CRUD_Model.getSalesOpportunityFollowUpRecordList(SalesOpportunityID, 1, 10);
        }
    }
}
