/*
 * Shows one task with its sub-tasks and a paged comment list, and lets the user complete, edit or
 * delete it and add or delete comments. The task id comes from the launching intent.
 * getTaskDetails sends the detail request and the first comment page through TaskCRUDManageModel
 * and CommentModel. onModelMessage applies each reply by its interface number: 010304 for details,
 * 010302 for delete, 010307 for a completion change, and 011011, 011012 and 011013 for comment
 * add, delete and page. Completion, deletion and comment changes show on screen only when the
 * matching reply arrives, and several click handlers read Task_details, so they rely on the
 * details reply having come first.
 */
package com.selnotor.businessrun.oa.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.ImageTextMixed.ShowImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.comment.COMMENT;
import com.selnotor.businessrun.oa.comment.CommentModel;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.task.model.SON;
import com.selnotor.businessrun.oa.task.model.TASK_DETAILS;
import com.selnotor.businessrun.oa.task.model.TaskCRUDManageModel;
import com.selnotor.businessrun.oa.task.model.TaskModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.CircleTextView;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The task header is added as a header of the comment XXListView, so it scrolls with the comments,
 * and this activity is that list's pull-to-refresh and load-more listener.
 */
public class TaskDetailsActivity extends ShowImageActivity implements View.OnClickListener, XXListView.IXListViewListener {
    private TitleBarView mTitleBarView;// 标题栏
    private XXListView mListView = null;
    private View headView = null;

    private TextView tv_msg_details, tv_task_member, tv_name, tv_charge, tv_date;
    private TextView tv_finish;
    private ImageView iv_finish_icon;


    private CircleTextView Circle_Name;
    private CircleImageView head_icon;// 发布人头像

    private RadioButton rbt_comment;
    private RadioGroup rg_comment_list_view_type;
    private View Lv_add_sub_task;// 添加子任务
    private View Lv_add_comment;// 添加评论

    /**
     * A new dialog is built on each tap on a comment; the field keeps the last one so the delete
     * click can dismiss it.
     */
    private Dialog DeleteCommentDialog;

    private Button bt_send_comment;
    private EditText ev_content;
    private View Lv_edit_comment;// 编辑评论
    private View Lv_finish;// 完成任务
    private View Lv_task_complete;// 完成状态提示
    private View Lv_sub_task;

    private XXListView mSub_task_listView = null;// 子任务listView
    private SimpleListViewAdapter<Node> mSubTaskAdapter = null;
    /**
     * Node list behind mSubTaskAdapter; it is replaced as a whole when a sub-task's state changes.
     */
    private List<Node> mSubTaskData = null;
    /**
     * Null until the 010304 reply sets it; the sub-task, settings, delete and back handlers all
     * read it.
     */
    private TASK_DETAILS Task_details;// 任务详情
    private CommentModel commentModel;
    private TaskCRUDManageModel CRUD_Model;

    /**
     * Paging info from the last comment page reply; while it is null, onLoadMore requests nothing.
     */
    private PAGE_DATA.PAGE_INFO page_info;
    /**
     * Kept as a string but parsed to int for every comment request, so it must be numeric or
     * Integer.parseInt throws.
     */
    private String taskID = null;
    /**
     * Set when the delete dialog opens, then read by the delete click and by the 011012 reply to
     * find the local comment.
     */
    private String del_comment_oa_discuss;// 删除评论时的ID
    /**
     * Completion state of the shown task; it is changed through setIs_complete so the finish
     * button and banner follow it.
     */
    private boolean is_complete = false;
    /**
     * True while a toggle request for a sub-task is pending, so the 010307 reply flips that
     * sub-task instead of the main task.
     */
    private boolean isClickFinishSubTask = false;
    /**
     * The sub-task whose icon was tapped last; its flag is flipped in place when the reply
     * succeeds.
     */
    private SON pBeClickFinishSubTask = null;

    private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;
    /**
     * Derived from parent_id in the details reply: any value other than "0" marks a sub-task.
     */
    private boolean isSubTask = false;
    private String parent_id = "0";// 父ID

    private Drawable sub_task_completed = null;// 子任务完成
    private Drawable sub_task_uncompleted = null;// 子任务未完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        sub_task_completed = getResources().getDrawable(R.drawable.sub_task_completed);
        sub_task_uncompleted = getResources().getDrawable(R.drawable.sub_task_uncompleted);
        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);
        // Both models are built with this activity; their results are handled in onModelMessage
        // and onModelErrorMessage below.
        commentModel = new CommentModel(this);
        CRUD_Model = new TaskCRUDManageModel(this);
        getTaskDetails();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getTaskDetails reads getIntent(); without it the previous
        // task id would be reloaded.
        setIntent(intent);
        getTaskDetails();
    }

    private void initView() {
        Lv_add_sub_task = findViewById(R.id.Lv_add_sub_task);
        Lv_add_comment = findViewById(R.id.Lv_add_comment);
        Lv_finish = findViewById(R.id.Lv_finish);

        Lv_add_sub_task.setOnClickListener(this);
        Lv_add_comment.setOnClickListener(this);
        Lv_finish.setOnClickListener(this);

        Lv_edit_comment = findViewById(R.id.Lv_edit_comment);
        bt_send_comment = (Button) Lv_edit_comment.findViewById(R.id.bt_send_comment);
        bt_send_comment.setOnClickListener(this);
        ev_content = (EditText) Lv_edit_comment.findViewById(R.id.ev_content);

        tv_finish = (TextView) findViewById(R.id.tv_finish);
        iv_finish_icon = (ImageView) findViewById(R.id.iv_finish_icon);

        addHeadView();
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "任务详情", null,
                R.drawable.main_task_set, new TitleBarView.OnTitleBarClickListener() {

                    @Override
                    public void onClick(int position, int id) {
                        // Position 0 is the left back icon and 2 the right settings icon; other
                        // positions are ignored.
                        switch (position) {

                            case 0:
                                onBackPressed();
                                break;
                            case 2:
                                openTaskSetting();
                                break;
                        }
                    }
                });

        // Attaches the edit/delete popup to the right icon; the details reply later enables or
        // disables it according to can_edit.
        setTiteBarRightMenu();

        try {
            mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(TaskDetailsActivity.this, mListView,
                    new ArrayList<CircleTextIconNode>(), R.layout.layout_comment_listview_item) {

                @Override
                public void convert(Node node, CommonViewHolder holder, int position) {
                    // Each row's badge area carries the node's COMMENT as its tag, so onClick can
                    // open that author's card.
                    holder.setOnClickListener(R.id.Lv_Badge_View, TaskDetailsActivity.this);
                    holder.setTag(R.id.Lv_Badge_View, node.getTag());
                }
            };
            mListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap on a leaf comment row opens the delete dialog for that comment's oa_discuss id;
        // non-leaf rows do nothing.
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {
                    showDeleteCommentDialog(((COMMENT) node.getTag()).getOa_discuss());
                }
            }
        });
        // Pull-down calls onRefresh and reaching the end calls onLoadMore on this activity.
        mListView.setPullForRefreshAndLoad(this);

    }

    private void getTaskDetails() {
        taskID = getIntent().getStringExtra("taskID");
        // Nothing is requested when the extra is missing or empty. Comments are asked for as page
        // 1 with 10 per page and the same constant 2 that every comment call here passes.
        if (taskID != null && taskID.length() > 0) {
            CRUD_Model.getTaskDetailsByID(taskID);
            commentModel.getCommentList(Integer.parseInt(taskID), 2, 1, 10);
        }
    }

    /**
     * Starts this screen for the given task id; the class uses it to move from a sub-task to its
     * parent after a delete or on back.
     */
    public static void getTaskDetails(Context context, String ID) {
        Intent intent = new Intent(context, TaskDetailsActivity.class);
        intent.putExtra("taskID", ID);
        context.startActivity(intent);
    }

    private void addHeadView() {
        // Inflated without a parent so that it can be added as a list header at the end of this
        // method.
        headView = getLayoutInflater().inflate(R.layout.layout_task_details_head, null);
        initGridView(headView);
        mSub_task_listView = (XXListView) headView.findViewById(R.id.sub_task_listView);

        Lv_task_complete = headView.findViewById(R.id.Lv_task_complete);
        Lv_sub_task = headView.findViewById(R.id.Lv_sub_task);
        Lv_sub_task.setOnClickListener(this);
        tv_task_member = (TextView) headView.findViewById(R.id.tv_task_member);

        Circle_Name = (CircleTextView) headView.findViewById(R.id.Circle_Name);
        head_icon = (CircleImageView) headView.findViewById(R.id.head_icon);
        head_icon.setTag(Circle_Name);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_charge = (TextView) headView.findViewById(R.id.tv_charge);
        tv_date = (TextView) headView.findViewById(R.id.tv_date);
        tv_msg_details = (TextView) headView.findViewById(R.id.tv_msg_details);
        rbt_comment = (RadioButton) headView.findViewById(R.id.rbt_comment);
        rg_comment_list_view_type = (RadioGroup) headView.findViewById(R.id.rg_comment_list_view_type);
        // The comments tab is checked by default; the change listener takes no action.
        rg_comment_list_view_type.check(R.id.rbt_comment);
        rg_comment_list_view_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        mListView.addHeaderView(headView);
    }

    /**
     * 注入子任务数据
     *
     */
    private void initSubTaskListView(ArrayList<SON> sonTask) {
        try {
            // Each SON becomes one Node tagged with that same SON object, so flipping a tag later
            // also changes the entry in Task_details.getSon().
            mSubTaskData = createNodeList(sonTask);
            mSubTaskAdapter = new SimpleListViewAdapter<Node>(TaskDetailsActivity.this, mSub_task_listView,
                    mSubTaskData) {
                @Override
                public void convert(Node node, CommonViewHolder holder, int position) {
                    ImageView view = (ImageView) holder.getView(R.id.Icon_Image);
                    if (view != null) {
                        holder.setOnClickListener(R.id.Icon_Image, TaskDetailsActivity.this);
                        holder.setTag(R.id.Icon_Image, node);
                        // The status icon is sized to its drawable both ways; tapping it toggles
                        // that sub-task through onClick.
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        view.setLayoutParams(linearParams);
                    }
                }
            };
            mSubTaskAdapter.setShowLastLineDivider(false);
            mSub_task_listView.setAdapter(mSubTaskAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSubTaskAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position) {
                // Opening a sub-task row passes its assignment id and the parent task's member
                // list to EditSubTaskActivity.
                if (node.isLeaf()) {
                    Intent intent = new Intent(TaskDetailsActivity.this, EditSubTaskActivity.class);
                    intent.putExtra("taskID", ((SON) node.getTag()).getOa_assignment_id());
                    intent.putParcelableArrayListExtra("members",
                            (ArrayList<USER>) Task_details.getMembers());
                    startActivity(intent);
                }
            }
        });

        // This list sits inside the outer list's header, so its own pull refresh and load more are
        // turned off.
        mSub_task_listView.setPullRefreshEnable(false);
        mSub_task_listView.setPullLoadEnable(false);
    }

    /**
     * 初始化树形listVIew数据
     */
    public ArrayList<Node> createNodeList(ArrayList<SON> son) {
        ArrayList<Node> nodeList = new ArrayList<Node>();
        Drawable chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
        // Node ids are list indexes: for sons [A done, B open], node 0 gets the completed icon and
        // node 1 the uncompleted one, and both get the right arrow.
        for (int i = 0; i < son.size(); i++) {
            SON pSon = son.get(i);
            Drawable icon;
            if (pSon.getIs_complete()) {
                icon = sub_task_completed;
            } else {
                icon = sub_task_uncompleted;
            }

            // The responsible person's real name is used when Data knows the user id; otherwise
            // that text is null.
            CompanyPerson pPersonInfo = Data.getUserInfo(pSon.getResponsible_user_id());
            if (pPersonInfo != null) {
                nodeList.add(new Node(i, icon, pSon.getContent(), null, null, null, pPersonInfo.getReal_name(),
                        chevron_arrow).setTag(pSon));
            } else {
                nodeList.add(new Node(i, icon, pSon.getContent(), null, null, null, null, chevron_arrow)
                        .setTag(pSon));
            }
        }
        return nodeList;
    }

    private void showDeleteCommentDialog(Object tag) {
        DeleteCommentDialog = new Dialog(this, R.style.Dialog);
        DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
        View men_delete = DeleteCommentDialog.findViewById(R.id.men_delete_comment);
        men_delete.setTag(tag);
        // The id is also stored in a field because the delete click and the 011012 reply read the
        // field, not the tag; the tag must be a String or the cast throws.
        del_comment_oa_discuss = (String) tag;
        men_delete.setOnClickListener(this);
        DeleteCommentDialog.show();
        DeleteCommentDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 添加弹窗框
     */
    public void setTiteBarRightMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout_for_msg_details_layout, null);
        // Both popup items route to onClick on this activity.
        contentView.findViewById(R.id.men_edit).setOnClickListener(this);
        contentView.findViewById(R.id.men_delete).setOnClickListener(this);
        mTitleBarView.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
    }

    private void openTaskSetting() {
        Intent intent = new Intent(TaskDetailsActivity.this, MainTaskSettingActivity.class);
        intent.putExtra("task_details", Task_details);
        startActivity(intent);
        // The popup is dismissed after the settings screen is started, so it is not left open on
        // return.
        mTitleBarView.popupWindowDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_comment:
                // Whitespace-only text counts as empty; the trimmed text is sent, and the 011011
                // reply clears the box and reloads the comments.
                if (ev_content.getText().toString().trim().length() > 0) {
                    hideSoftInputFromWindow();
                    commentModel.addNewComment(Integer.parseInt(taskID), 2, ev_content.getText()
                            .toString().trim());
                } else {
                    ToastUtil.showToast(TaskDetailsActivity.this, "评论内容不能为空！");
                }
                break;
            case R.id.Lv_add_sub_task:
                // Any open comment editor is closed first; the new task is created with is_sub,
                // this task as parent_id, status 0 and this task's members.
                Lv_edit_comment.setVisibility(View.GONE);
                Intent intent = new Intent(TaskDetailsActivity.this, AddTaskActivity.class);
                intent.putExtra("is_sub", true);
                intent.putExtra("parent_id", taskID);
                intent.putExtra("status", 0);
                intent.putParcelableArrayListExtra("members",
                        (ArrayList<USER>) Task_details.getMembers());
                startActivity(intent);
                break;
            case R.id.Lv_add_comment:

                // The same button both opens and closes the comment editor.
                if (Lv_edit_comment.getVisibility() == View.VISIBLE) {
                    Lv_edit_comment.setVisibility(View.GONE);
                } else {
                    Lv_edit_comment.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.Lv_finish:
                // The sub-task flag is cleared so the 010307 reply updates the main task.
                isClickFinishSubTask = false;
                Lv_edit_comment.setVisibility(View.GONE);

                // Confirmation is asked only when marking complete while a sub-task is open. For
                // example, with sons [done, open], the open one sets AallComplete to false and the
                // dialog shows; reopening a task, or completing one without sons, goes straight to
                // the request.
                if (!is_complete && Task_details.getSon() != null && Task_details.getSon().size() > 0) {
                    boolean AallComplete = true;
                    for (int i = 0; i < Task_details.getSon().size(); i++) {
                        if (!((SON) Task_details.getSon().get(i)).getIs_complete()) {
                            AallComplete = false;
                            break;
                        }
                    }
                    if (!AallComplete) {
                        showCompleteTaskDialog(this);
                        // This break leaves the switch, so the direct request below is skipped;
                        // the dialog's confirm button sends it instead.
                        break;
                    }
                }
                // Requests the opposite of the current state; is_complete flips only when the
                // reply succeeds.
                CRUD_Model.editTaskIsComplete(taskID, !is_complete);
                break;

            case R.id.Lv_Badge_View:
                COMMENT comment = (COMMENT) v.getTag();
                Intent intent1 = new Intent(TaskDetailsActivity.this, Callingcard.class);
                intent1.putExtra("m_user_id", comment.getUser().getM_user_id());
                startActivity(intent1);
                break;
            case R.id.Icon_Image:
                Lv_edit_comment.setVisibility(View.GONE);
                Node pBeClickFinishSubTaskNode = (Node) v.getTag();
                // The icon's tag is the Node and the Node's tag is the SON, which is kept for the
                // reply.
                pBeClickFinishSubTask = (SON) pBeClickFinishSubTaskNode.getTag();

                // Only sub-tasks the server marks as changeable are sent; others get a
                // no-permission toast.
                if (pBeClickFinishSubTask.isCan_changestatus()) {
                    isClickFinishSubTask = true;
                    CRUD_Model.editTaskIsComplete(pBeClickFinishSubTask.getOa_assignment_id(),
                            !pBeClickFinishSubTask.getIs_complete());
                } else {
                    ToastUtil.showToast(TaskDetailsActivity.this, "你无权限修改此任务状态！");
                }
                break;
            case R.id.Lv_sub_task:
                // A missing or empty sub-task list does nothing.
                if (Task_details.getSon() != null && Task_details.getSon().size() > 0) {
                    Intent nextIntent = new Intent(TaskDetailsActivity.this, SubTaskListActivity.class);
                    nextIntent.putParcelableArrayListExtra("son",
                            (ArrayList<SON>) Task_details.getSon());
                    startActivity(nextIntent);
                }
                break;

            case R.id.men_edit:
                openTaskSetting();
                break;
            case R.id.men_delete:
                showDeleteDialog(this);
                break;
            case R.id.men_delete_comment:
                // Uses the id stored when the dialog opened; the list changes only when the 011012
                // reply arrives.
                commentModel.deleteComment(del_comment_oa_discuss);
                DeleteCommentDialog.dismiss();
                break;
        }
    }

    /**
     * 显示完成弹出窗口
     */
    public void showCompleteTaskDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("子任务未完成，你确定要完成任务吗？");
        // The confirm text sits on the negative button and sends the completion request; the
        // positive button, labelled cancel, only closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CRUD_Model.editTaskIsComplete(taskID, !is_complete);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * 显示是否删除
     */
    public void showDeleteDialog(Context context) {
        // The settings popup is closed before the confirm dialog shows. Confirm is again on the
        // negative button, and it sends the delete only for a non-empty taskID; the result comes
        // back as 010302.
        mTitleBarView.popupWindowDismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("是否删除该任务？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (taskID != null && taskID.length() > 0) {
                    CRUD_Model.deleteTask(taskID);
                }
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
        alertdialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 错误处理
     *
     */
    @Override
    public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
        // resp_code must not be null or equals throws. Code 2 shows the not-exist dialog, 9001 and
        // 1059 show the no-permission dialog, both after closing the popup, and any other code
        // goes to the parent handler.
        if (resp_code.equals("2")) {
            mTitleBarView.popupWindowDismiss();
            showNotExistDialog("任务");
        } else if (resp_code.equals("9001") || resp_code.equals("1059")) {
            mTitleBarView.popupWindowDismiss();
            showNoPermissionCheckDialog();
        } else {
            super.onModelErrorMessage(obj, interface_number, resp_code);
        }
    }

    @Override
    public void onRefresh(int id) {
        // Pull-down reloads both the details and page 1 of the comments.
        getTaskDetails();
    }

    @Override
    public void onLoadMore(int id) {
        // A nextPage of 0 means no more pages, as the 011013 branch also treats it.
        if (page_info != null && page_info.getNextPage() != 0)
            commentModel.getCommentList(Integer.parseInt(taskID), 2,
                    page_info.getNextPage(), 10);
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        // Details reply: the whole header is redrawn from this object, so a repeat reply after a
        // refresh or a new intent overwrites the earlier state.
        if (interface_number.equals("010304")) {
            String task_member = "";
            Task_details = (TASK_DETAILS) obj;

            // A parent id of "0" marks a top-level task; it must not be null or equals throws.
            parent_id = Task_details.getParent_id();
            if (parent_id.equals("0")) {
                isSubTask = false;
            } else {
                isSubTask = true;
            }

            // isSubTask is set before setIs_complete below, which reads it to keep the
            // add-sub-task button hidden for sub-tasks.
            if (isSubTask) {
                mTitleBarView.setTitle("子任务详情");
                Lv_add_sub_task.setVisibility(View.GONE);
            } else {
                // 不是子任务
                mTitleBarView.setTitle("任务详情");
            }

            // The sub-task block shows only for a top-level task with a positive son_number, and
            // only then is its adapter built.
            if (isSubTask || Task_details.getSon_number() <= 0) {
                // 如果是子任务也不能显示子任务
                Lv_sub_task.setVisibility(View.GONE);
            } else {
                // 非子任务有子任务才显示子任务
                Lv_sub_task.setVisibility(View.VISIBLE);
                initSubTaskListView((ArrayList<SON>) Task_details.getSon());
            }

            // 发布人的头像 和信息
            String name = Task_details.getAdduserReal_name();

            tv_name.setText(name);
            // The name circle is made visible only for a non-empty publisher name.
            if (Task_details.getAdduserReal_name() != null
                    && Task_details.getAdduserReal_name().length() > 0) {
                Circle_Name.setText(Task_details.getAdduserReal_name());
                Circle_Name.setVisibility(View.VISIBLE);
            }
            Drawable headNormalBmp = getResources().getDrawable(R.drawable.head_normal_color);
            Circle_Name.setBackgroundDrawable(headNormalBmp);
            Data.DisplayImage(this, head_icon, Task_details.getAdduserAvatar());

            // With no responsible person set, the first member becomes responsible: members [A, B]
            // make A responsible. getMembers() must not be null.
            if (Task_details.getResponsible() == null && Task_details.getMembers().size() > 0) {
                Task_details.setResponsible((USER) Task_details.getMembers().get(0));
            }
            if (Task_details.getResponsible() != null)
                tv_charge.setText(Task_details.getResponsibleReal_name());

            // Date text containing the expired marker is coloured orange-red; any other text uses
            // the default subtitle colour.
            String strings = TaskModel.getChevronDateStr(Task_details.getIs_complete(), Task_details.getEnd_datetime());
            if (strings.contains("已过期")) {
                tv_date.setTextColor(getResources().getColor(R.color.orangered));
            } else {
                tv_date.setTextColor(getResources().getColor(R.color.sub_title_text_color_default));
            }

            tv_date.setText(strings);

            tv_msg_details.setText(Task_details.getContent());

            // Names are joined with "、" and the last separator is cut off: A and B give "A、B、",
            // and the substring up to lastIndexOf gives "A、B". Null entries are skipped, and an
            // empty result shows the no-other-members text.
            if (Task_details.getMembers().size() > 0) {
                for (int i = 0; i < Task_details.getMembers().size(); i++) {
                    USER user = (USER) Task_details.getMembers().get(i);
                    if (user != null) {
                        task_member += user.getReal_name() + "、";
                    }
                }
            }

            if (task_member.length() > 0) {
                tv_task_member.setText(task_member.substring(0,
                        task_member.lastIndexOf("、")));
            } else {
                tv_task_member.setText("无其他成员");
            }
            // Applies the completion state to the finish button, the banner and the add-sub-task
            // button.
            setIs_complete(Task_details.getIs_complete());

            // Only editable tasks show the menu icon and popup; inside the popup, edit is disabled
            // while the task is complete and delete stays enabled.
            if (Task_details.isCan_edit()) {
                mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
                mTitleBarView.setPopupWindowEnabled(true);
                mTitleBarView.getPopupWindow().getContentView().findViewById(R.id.men_edit)
                        .setEnabled(!Task_details.getIs_complete());
            } else {
                mTitleBarView.getRightImageView().setVisibility(View.GONE);
                mTitleBarView.setPopupWindowEnabled(false);
            }

            // The button follows the permission of the task now shown, since the screen can be
            // reused for another task.
            Lv_finish.setEnabled(Task_details.isCan_changestatus());
            tv_finish.setEnabled(Task_details.isCan_changestatus());
            iv_finish_icon.setEnabled(Task_details.isCan_changestatus());
            // 赋值给图片Model
            Bimp.setDetailsDataNetName(Task_details.getImages());
            getNetImageGridAdapter().setData(Task_details.getImages());
            getNetImageGridAdapter().notifyDataSetChanged();
        } else if (interface_number.equals("010302")) {
            // Deletion result, with obj as a Boolean. A deleted sub-task leads to its parent's
            // details; a deleted top-level task closes the screen.
            if ((Boolean) obj) {
                ToastUtil.showToast(TaskDetailsActivity.this, "删除成功！");
                if (isSubTask) {
                    taskID = null;
                    getTaskDetails(this, Task_details.getParent_id());
                } else {
                    finish();
                }
            } else {
                ToastUtil.showToast(TaskDetailsActivity.this, "删除失败！");
            }
        } else if (interface_number.equals("010307")) {
            // Completion change result; isClickFinishSubTask tells whether it was for the main
            // task or for the tapped sub-task.
            if ((Boolean) obj) {

                if (!isClickFinishSubTask) {

                    // Main task: the state is flipped locally, then, if the user can edit, edit is
                    // disabled once the task is complete and enabled again when it is reopened.
                    setIs_complete(!is_complete);
                    if (is_complete) {

                        if (Task_details.isCan_edit())
                            mTitleBarView.getPopupWindow()
                                    .getContentView().findViewById(R.id.men_edit)
                                    .setEnabled(false);
                    } else {

                        if (Task_details.isCan_edit())
                            mTitleBarView.getPopupWindow()
                                    .getContentView().findViewById(R.id.men_edit)
                                    .setEnabled(true);
                    }
                } else {

                    // Sub-task: the tapped node's SON is the same object held in
                    // Task_details.getSon(), so flipping it and rebuilding the nodes from that
                    // list redraws its icon.
                    if (pBeClickFinishSubTask != null) {
                        pBeClickFinishSubTask
                                .setIs_complete(!pBeClickFinishSubTask
                                        .getIs_complete());
                        mSubTaskData.clear();
                        mSubTaskData = createNodeList((ArrayList<SON>) Task_details
                                .getSon());
                        mSubTaskAdapter.setData(mSubTaskData);
                        mSubTaskAdapter.notifyDataSetInvalidated();
                    }

                }
                ToastUtil.showToast(TaskDetailsActivity.this, "修改成功！");
            } else {
                ToastUtil.showToast(TaskDetailsActivity.this, "修改失败！");
            }
            // Reset after every reply, success or failure, so the next toggle defaults to the main
            // task.
            isClickFinishSubTask = false;
        } else if (interface_number.equals("011013")) {
            mListView.stop();
            // Comment page: a nextPage of 0 turns off load more, the tab shows the comment label
            // plus the total count, and the adapter is given the model's mCommentList.
            page_info = (PAGE_DATA.PAGE_INFO) obj;
            if (page_info.getNextPage() == 0) {
                mListView.setHaveMore(false);
            } else {
                mListView.setHaveMore(true);
            }
            rbt_comment.setText("评论" + page_info.getTotalCount());
            mAdapter.setData(commentModel.mCommentList);
            mAdapter.notifyDataSetChanged();
        } else if (interface_number.equals("011011")) {
            if ((Boolean) obj) {
                ToastUtil.showToast(TaskDetailsActivity.this, "评论成功！");
                // Clears the input and hides the editor; the 011013 reply to the request below
                // redraws the list with the fresh page.
                ev_content.setText("");
                // After adding a comment, the first page is reloaded so the tab shows the server
                // total.
                commentModel.getCommentList(Integer.parseInt(taskID), 2, 1, 10);
                mAdapter.setData(commentModel.mCommentList);
                mAdapter.notifyDataSetChanged();
                Lv_edit_comment.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(TaskDetailsActivity.this, "评论失败！");
            }
        } else if (interface_number.equals("011012")) {
            if ((Boolean) obj) {
                // The deleted comment is removed locally by matching oa_discuss, stopping at the
                // first match, before page 1 is requested again.
                for (int i = 0; i < commentModel.mCommentList.size(); i++) {
                    CircleTextIconNode Node = commentModel.mCommentList.get(i);
                    if (del_comment_oa_discuss.equals(((COMMENT) Node.getTag()).getOa_discuss())) {
                        commentModel.mCommentList.remove(i);
                        break;
                    }
                }
                commentModel.getCommentList(Integer.parseInt(taskID), 2, 1, 10);
                mAdapter.setData(commentModel.mCommentList);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(TaskDetailsActivity.this, "删除评论失败！");
            }
        }
    }

    /**
     * Stores the state and updates the finish button text and icon and the complete banner; the
     * add-sub-task button comes back only for an incomplete top-level task.
     */
    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
        if (this.is_complete) {
            tv_finish.setText("改为未完成");
            iv_finish_icon.setImageResource(R.drawable.task_details_unfinish_rbt_drawable_left);
            Lv_add_sub_task.setVisibility(View.GONE);
            Lv_task_complete.setVisibility(View.VISIBLE);
        } else {
            tv_finish.setText("完成任务");
            iv_finish_icon.setImageResource(R.drawable.task_details_finish_rbt_drawable_left);
            if (!isSubTask)
                Lv_add_sub_task.setVisibility(View.VISIBLE);
            Lv_task_complete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a sub-task opens its parent's details instead of closing; Task_details is
        // always set when isSubTask is true, because only the details reply sets isSubTask.
        if (isSubTask) {
            taskID = null;
            getTaskDetails(this, Task_details.getParent_id());
        } else {
            finish();
        }
    }
}
