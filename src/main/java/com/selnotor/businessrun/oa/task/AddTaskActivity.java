/*
 * Screen for creating a task, or a subtask under a parent id when the intent extra "is_sub" is
 * true. onCreate reads the extras, then initView wires the views and the title bar. The "完成"
 * button checks the content, end date and members, then calls TaskCRUDManageModel.addNewTask once,
 * guarded by isClickSubmit. Choosing a person in charge opens SelectTaskPersonInChargeActivity
 * with request code 0, and onActivityResult resolves the returned id against the member list
 * captured before launch. Model callbacks for "010301"/"010303" either open task details and
 * finish, or re-enable the submit button on error.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.task.model.TaskCRUDManageModel;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通用添加任务页面(也供添加子任务使用)
 */
public class AddTaskActivity extends MemberSelectAndImageTextEditActivity implements View.OnClickListener, DatePickerFragment.OnDatePickerListener {
    private View Lv_date_choice;
    private View Lv_members;
    private View Lv_person_in_charge;
    private TextView tv_date;
    private TextView tv_person_in_charge;
    private EditText ed_task_content;
    /**
     * Filled just before the selector starts; onActivityResult reads it to turn the returned id
     * back into a USER.
     */
    private ArrayList<USER> membersTempForSelectPersonInCharge; //临时存储用户选择负责人的逻辑
    private TaskCRUDManageModel CRUD_Model = null;
    /**
     * Stays 0 for a top-level task or an empty parent_id extra, and is sent as the parent id to
     * addNewTask.
     */
    private int parent_id = 0;
    private boolean isSubTask = false;
    private String mParent_id_str = null;
    /**
     * Set true when a submission starts and reset only by the error callback for
     * "010301"/"010303", so repeated taps send one request.
     */
    private boolean isClickSubmit = false;
    /**
     * Person in charge, taken from the intent, from onMembersChange, or from the selector result.
     */
    private USER responsible = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CRUD_Model = new TaskCRUDManageModel(this);
        isClickSubmit = false;
        // Both extras are read before initView, which uses them for the title, row visibility and
        // the person-in-charge label.
        isSubTask = getIntent().getBooleanExtra("is_sub", false);
        responsible = (USER) getIntent().getParcelableExtra("responsible");
        if(isSubTask)
        {
            mParent_id_str = getIntent().getStringExtra("parent_id");
            // An empty string leaves parent_id at 0; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if(mParent_id_str.length() > 0)
            	parent_id = Integer.parseInt(mParent_id_str);
        }
        initView();
    }

    @Override
    public int getContentViewLayoutID()
    {
        return R.layout.activity_add_and_edit_new_task;
    }

    @Override
    public ArrayList<USER> getInitMembers()
    {
        // Re-reads "is_sub" from the intent instead of relying on the field; a top-level task
        // starts with no members and no responsible.
        isSubTask = getIntent().getBooleanExtra("is_sub", false);
        ArrayList<USER> members = null;
        if(isSubTask)
            members = getIntent().getParcelableArrayListExtra("members");
        else
        {
            responsible = null;
            members = new ArrayList<USER>();
        }
        return members;
    }

    @Override
    public void onBackPressed()
    {
        showDialog("是否退出任务编辑？");
    }

    @Override
    public void initView()
    {
        super.initView();
        Lv_person_in_charge = (View) findViewById(R.id.Lv_person_in_charge);
        Lv_person_in_charge.setOnClickListener(this);
        tv_person_in_charge = (TextView) findViewById(R.id.tv_person_in_charge);
        if(responsible != null)
            tv_person_in_charge.setText(responsible.getReal_name());
        ed_task_content =  (EditText)findViewById(R.id.ed_task_content);
        tv_date =  (TextView)findViewById(R.id.tv_date);
        Lv_date_choice = (View) findViewById(R.id.Lv_date_choice);
        Lv_date_choice.setOnClickListener(this);
        Lv_members = (View) findViewById(R.id.Lv_members);
        String taskStr = "新建任务";
        if(isSubTask)
            taskStr = "添加子任务";
        // A subtask shows the person-in-charge row and hides the member grid. A top-level task
        // hides that row until onMembersChange shows it.
        if(isSubTask)
        {
        	 findViewById(R.id.tv_person_in_charge_divider_line).setVisibility(View.GONE);
            Lv_person_in_charge.setVisibility(View.VISIBLE);
            findViewById(R.id.noScrollgridview).setVisibility(View.GONE);
            Lv_members.setVisibility(View.GONE);
        }else
        {
            Lv_person_in_charge.setVisibility(View.GONE);
        }
        //标题按钮事件
        mTitleBarView.initTitleBar(-1, "取消", taskStr, "完成", -1, new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(int position, int id)
            {
                switch (position) {
                    case 0://取消
                        showDialog("是否退出任务编辑？");
                        break;
                    case 2://完成
                        // Validation order: non-empty content first, then the optional end date,
                        // then the member requirement.
                        String task_content = ed_task_content.getText().toString().trim();
                        if(task_content.length() == 0)
                        {
                            ToastUtil.showToast(AddTaskActivity.this, "任务内容不能为空");
                            return ;
                        }
                        String end_datetime = tv_date.getText().toString().trim();
                        // tv_date contains a dash only after onDateSet writes year-month-day;
                        // otherwise no end date is sent (null).
                        if(end_datetime.indexOf("-") == -1)
                            end_datetime = null;
                        int[] user_ids = createMembersIdArrayFormGridViewNodes();
                        // A subtask may be submitted with no members; a top-level task needs at
                        // least one member id.
                        if(isSubTask || (user_ids != null && user_ids.length > 0))
                        {
                            if(!isClickSubmit)
                            {
                                isClickSubmit = true;
                                mTitleBarView.getRightTextView().setText("提交中...");
                                mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.textColorHint));
                                // A subtask sends the responsible's id parsed as an int, or -1
                                // when none is set. A top-level task uses the first id in user_ids
                                // as the person in charge.
                                if(isSubTask)//提交子任务
                                    CRUD_Model.addNewTask(task_content, end_datetime, responsible!=null?Integer.parseInt(responsible.getM_user_id()):-1, parent_id, user_ids, getImagesJSONArray());
                                else
                                    CRUD_Model.addNewTask(task_content, end_datetime,  user_ids[0], parent_id, user_ids, getImagesJSONArray());
                            }
                        }
                        else
                        {
                            ToastUtil.showToast(AddTaskActivity.this, "请选择任务成员");
                        }
                        break;
                }
            }
        });
        initTaskMembersGridView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Lv_person_in_charge://修改负责人事件
                cancelShowDelBT();
                // Opening the selector requires at least three member nodes, or a subtask;
                // otherwise a toast asks for members first.
                if(getTaskMembersDataCircleTextIconNodes().size() >= 3 || isSubTask)
                {
                    membersTempForSelectPersonInCharge = createMembersFormGridViewNodes();
                    Intent intent = new Intent(this, SelectTaskPersonInChargeActivity.class);
                    // The first member is passed as the current responsible only when the list is
                    // non-empty.
                    if(membersTempForSelectPersonInCharge != null && membersTempForSelectPersonInCharge.size() > 0)
                    {
                        intent.putParcelableArrayListExtra("members", membersTempForSelectPersonInCharge);
                        intent.putExtra("responsible", membersTempForSelectPersonInCharge.get(0));
                    }
                    startActivityForResult(intent, 0);
                }
                else
                {
                    ToastUtil.showToast(AddTaskActivity.this, "请先选择任务成员");
                }
                break;
            case R.id.Lv_date_choice:
            {
                cancelShowDelBT();
                dateTimePicKDialog();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call above; result code 1 carries
        // "responsible_id", and other codes change nothing.
        if(requestCode == 0)
        {
            switch(resultCode)
            {
                case 1:
                    String responsibleID = data.getStringExtra("responsible_id");
                    // Returns early when no id came back or the id equals the current
                    // responsible's, so the grid is not reordered needlessly.
                    if(responsibleID == null || (responsible != null && responsible != null && responsibleID.equals(responsible.getM_user_id())))
                        return;
                    // Linear search by id; an id not found among the captured members leaves
                    // responsible and the label unchanged.
                    for(int i = 0; i < membersTempForSelectPersonInCharge.size(); i++)
                    {
                        if(responsibleID.equals(membersTempForSelectPersonInCharge.get(i).getM_user_id()))
                        {
                            responsible = membersTempForSelectPersonInCharge.get(i);
                            // Called with the chosen id once the matching member is found, before
                            // the label is updated.
                            setFirstPositionNodeByID(responsibleID);
                            tv_person_in_charge.setText(responsible.getReal_name());
                            break;
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 成员当有修改时触发
     */
    @Override
    public void onMembersChange(List<CircleTextIconNode> MembersDataNodes)
    {
        // With more than three nodes the row is shown and the first member becomes the default
        // responsible. With exactly three, responsible is set but the row stays hidden. With
        // fewer, the label becomes "选填" while the previous responsible value is kept. For example,
        // 4 nodes shows the row.
        if( MembersDataNodes.size() > 3)
        {
            Lv_person_in_charge.setVisibility(View.VISIBLE);
            responsible = getFirstMembersFormGridViewNodes();
            tv_person_in_charge.setText(responsible.getReal_name());
        }else if(MembersDataNodes.size() == 3)
        {
            responsible = getFirstMembersFormGridViewNodes();
            tv_person_in_charge.setText(responsible.getReal_name());
            Lv_person_in_charge.setVisibility(View.GONE);
        }
        else
        {
            tv_person_in_charge.setText("选填");
            Lv_person_in_charge.setVisibility(View.GONE);
        }
    }

    /**
     * 日期控件
     */
    public void dateTimePicKDialog() {
    	 // This activity is the listener, so the picked date comes back through onDateSet.
    	 DatePickerFragment datePicker = new DatePickerFragment(this);
         datePicker.show(getFragmentManager(), "datePicker");
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month,
    		int day) {
    	 // Calendar.MONTH and the picker's month are both zero-based, so the comparison is direct
    	 // and only the display adds one. For example, month 0 and day 5 become "Y-1-5".
    	 Calendar c = Calendar.getInstance();
         int nowYear = c.get(Calendar.YEAR);
         int nowMonth = c.get(Calendar.MONTH);
         int nowDay = c.get(Calendar.DAY_OF_MONTH);
         // Rejects earlier years, earlier months in this year and earlier days in this month;
         // today itself is accepted.
         if(year < nowYear || (month < nowMonth && year == nowYear) || (year == nowYear && month == nowMonth && day < nowDay))
         {
         	ToastUtil.showToast(this,"截至日期不能小于当前日期");
         }else
         {
         	tv_date.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(day));
         }
        
    }

    @Override
    public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
        // resp_code "1" means the task no longer exists. In that case the title-bar popup is
        // dismissed and a not-exist dialog is shown. Any other code goes to the superclass, and
        // the submit button is restored for the two add-task interfaces.
        if(resp_code.equals("1"))
        {
            mTitleBarView.popupWindowDismiss();
            showNotExistDialog("任务");
        }else
        {
            super.onModelErrorMessage(obj,interface_number, resp_code);
            if(interface_number.equals("010301") || interface_number.equals("010303"))
            {
                isClickSubmit = false;
                mTitleBarView.getRightTextView().setText("完成");
                mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onModelMessage(Object obj, String interface_number)
    {
        if(interface_number.equals("010301") || interface_number.equals("010303"))
        {
            // getCurActStatus() == 0 for a subtask with a parent id opens the parent's details.
            // Otherwise obj is cast to String and used as the task id to open.
            if(getCurActStatus() == 0 && isSubTask && mParent_id_str != null && mParent_id_str.length() > 0)
                TaskDetailsActivity.getTaskDetails(this, mParent_id_str);
            else
                TaskDetailsActivity.getTaskDetails(this, (String)obj);
            // Closes the editor after opening details, so back navigation does not return to a
            // submitted form.
            finish();
        }
    }
}
