/*
 * Edits an existing main task: its content, end date, members and person in charge, and can also
 * delete the task. getInitMembers reads the task from the "task_details" extra into
 * mainTask_details, and showTaskDetailsInfo, reached from initView, needs that load to have
 * happened first. Edits gather in fields and in the member grid until the title bar's right button
 * submits them through CRUD_Model.editTask. Server replies come back through onModelMessage and
 * onModelErrorMessage, keyed by "010302" for delete and "010303" for edit. Both sub-screens use
 * request code 2 and are told apart by result code.
 */
package com.selnotor.businessrun.oa.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.task.model.TASK_DETAILS;
import com.selnotor.businessrun.oa.task.model.TaskCRUDManageModel;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainTaskSettingActivity extends MemberSelectAndImageTextEditActivity implements View.OnClickListener,DatePickerFragment.OnDatePickerListener {

    private TextView tv_date,tv_task_details,tv_person_in_charge;
    private TASK_DETAILS mainTask_details;
    private View Lv_date_choice,Lv_delete,Lv_task_details,Lv_person_in_charge;
    private TaskCRUDManageModel CRUD_Model = null;
    private USER responsible = null;
    /**
     * Snapshot of the grid's members taken when the person-in-charge picker opens;
     * onActivityResult looks up the chosen id in this list, not in the live grid.
     */
    private ArrayList<USER> membersTempForSelectPersonInCharge;
    /**
     * Stays null until the content editor returns images, and is passed to editTask as it stands.
     */
    private JSONArray imagesJSONArray = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CRUD_Model = new TaskCRUDManageModel(this);
        // Starts with submission unlocked, so the first tap on the right title button sends the
        // edit.
        isClickSubmit = false;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_main_task_setting;
    }


    @Override
    public ArrayList<USER> getInitMembers() {
        mainTask_details = getIntent().getParcelableExtra("task_details");
         // Returns null when the extra is absent; the cast requires the task's member list to be
         // an ArrayList.
         return mainTask_details != null ? (ArrayList<USER>) mainTask_details.getMembers() : null;
    }

    private void showTaskDetailsInfo() {
        // An empty or null end date leaves the layout's default text in place.
        if (mainTask_details.getEnd_datetime() != null && mainTask_details.getEnd_datetime().length() > 0) {
            tv_date.setText(mainTask_details.getEnd_datetime());
        }

        responsible = mainTask_details.getResponsible();
        // The person-in-charge row appears only when the task has more than one member, and it is
        // filled only when the responsible user has a non-empty name.
        if (mainTask_details.getMembers().size() > 1) {
            Lv_person_in_charge.setVisibility(View.VISIBLE);
            if (responsible != null && responsible.getReal_name() != null && responsible.getReal_name().length() > 0) {
                tv_person_in_charge.setText(responsible.getReal_name());
            }
        } else {
            Lv_person_in_charge.setVisibility(View.GONE);
        }
        tv_task_details.setText(mainTask_details.getContent());
        // Only tasks the user may edit show the submit text on the right of the title bar.
        if(mainTask_details.isCan_edit()){
            mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
        }else{
            mTitleBarView.getRightTextView().setVisibility(View.GONE);
        }
        mTitleBarView.checkLeftAndRightLvView();

    }

    @Override
    public void initView() {
        super.initView();
        Lv_task_details = findViewById(R.id.Lv_task_details);
        Lv_task_details.setOnClickListener(this);
        tv_task_details = (TextView) findViewById(R.id.tv_task_details);

        Lv_delete = findViewById(R.id.Lv_delete);
        Lv_delete.setOnClickListener(this);

        Lv_person_in_charge = findViewById(R.id.Lv_person_in_charge);
        Lv_person_in_charge.setOnClickListener(this);
        tv_person_in_charge = (TextView) findViewById(R.id.tv_person_in_charge);

        tv_date = (TextView) findViewById(R.id.tv_date);
        Lv_date_choice = findViewById(R.id.Lv_date_choice);
        Lv_date_choice.setOnClickListener(this);

        showTaskDetailsInfo();
    }
    /**
     * Submit lock: set on the first submit and cleared only when an edit ("010303") fails; a
     * successful edit finishes the screen.
     */
    private boolean isClickSubmit = false;
    @Override
    public void initTitleBar() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "设置", "完成编辑", -1, new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(int position, int id) {
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        // Takes the content from the text view, so text returned by the content
                        // editor is what gets submitted.
                        String task_content = tv_task_details.getText().toString().trim();
                        if (task_content.length() == 0) {
                            ToastUtil.showToast(MainTaskSettingActivity.this, "任务内容不能为空");
                            return;
                        }
                        int[] user_ids = createMembersIdArrayFormGridViewNodes();
                        if(user_ids == null || user_ids.length == 0){
                            ToastUtil.showToast(MainTaskSettingActivity.this, "请选择任务成员");
                            return;
                        }
                        if (!isClickSubmit) {
                            isClickSubmit = true;
                            mTitleBarView.getRightTextView().setText("提交中...");
                            mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.textColorHint));
                            mTitleBarView.checkLeftAndRightLvView();
                            // Sends -1 when there is no responsible user. The end date comes from
                            // mainTask_details, which onDateSet updates. Ids are parsed with
                            // Integer.parseInt, which throws on non-numeric text.
                            CRUD_Model.editTask(mainTask_details.getOa_assignment_id(),task_content,mainTask_details.getEnd_datetime(),responsible != null ? Integer.parseInt(responsible.getM_user_id()) : -1, Integer.parseInt(mainTask_details.getParent_id()),user_ids, imagesJSONArray);
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Lv_person_in_charge:
                // Rebuilt on every tap so the picker sees the current grid, including members
                // added or removed since the screen opened.
                membersTempForSelectPersonInCharge = createMembersFormGridViewNodes();
                Intent intent = new Intent(this, SelectTaskPersonInChargeActivity.class);
                if (membersTempForSelectPersonInCharge != null && membersTempForSelectPersonInCharge.size() > 0) {
                    intent.putParcelableArrayListExtra("members", membersTempForSelectPersonInCharge);
                    // The first grid member is sent as the current responsible. After a pick,
                    // onActivityResult passes the chosen id to setFirstPositionNodeByID.
                    intent.putExtra("responsible", membersTempForSelectPersonInCharge.get(0));
                }
                // Request code 2 is shared with the content editor; the picker replies with result
                // code 1 and the editor with RESULT_OK.
                startActivityForResult(intent, 2);
                break;
            case R.id.Lv_date_choice:
                dateTimePicKDialog();
                break;
            case R.id.Lv_task_details:
                intent = new Intent(this, EditTaskContentActivity.class);
                intent.putExtra("task_content", mainTask_details.getContent());
                intent.putExtra("is_sub", false);
                // status 1: the editor loads the task's images (Bimp.setDetailsDataNetName in the details screen)
                intent.putExtra("status", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.Lv_delete:
                showDeleteTaskDialog();

                break;
        }

    }

    public void showDeleteTaskDialog() {
        mTitleBarView.popupWindowDismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("是否删除该任务？");
        builder.setCancelable(true);
        // The negative button carries the confirm label and runs the delete; the result arrives in
        // onModelMessage under "010302".
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CRUD_Model.deleteTask(mainTask_details.getOa_assignment_id());

            }
        });
        // The positive button carries the cancel label and only closes the dialog.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
        alertdialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from the person-in-charge picker.
        if (requestCode == 2 && resultCode == 1) {
            String responsibleID = data.getStringExtra("responsible_id");
            // Acts only when an id came back and it differs from the current responsible; choosing
            // the same person changes nothing.
            if (responsibleID != null && (responsible == null || (responsible != null && !responsibleID.equals(responsible.getM_user_id())))) {
                for (int i = 0; i < membersTempForSelectPersonInCharge.size(); i++) {
                    // If the id is missing from the snapshot, nothing is updated.
                    if (responsibleID.equals(membersTempForSelectPersonInCharge.get(i).getM_user_id())) {
                        responsible = membersTempForSelectPersonInCharge.get(i);
                        setFirstPositionNodeByID(responsibleID);
                        mainTask_details.setResponsible(responsible);
                        tv_person_in_charge.setText(responsible.getReal_name());
                        break;
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            tv_task_details.setText(data.getStringExtra("task_content"));
            try {
                // On a JSONException the previous image array is kept.
                imagesJSONArray = new JSONArray((data.getStringExtra("images")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other result, such as a cancel, clears the shared Data.selPerson selection.
            if (Data.selPerson != null) {
                Data.selPerson.clear();
            }
        }

    }

    public void dateTimePicKDialog() {
        DatePickerFragment datePicker = new DatePickerFragment(this);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);
        // Accepts only today or later. With today as month index 5, day 10: same year, month 5,
        // day 9 fails the last clause; month 6, any day, passes; any earlier year fails the first
        // clause; a later year passes whatever the month.
        if (year >= nowYear && (month >= nowMonth || year != nowYear) && (year != nowYear || month != nowMonth || day >= nowDay)) {
            // DatePicker months start at 0, hence month + 1. Parts are not zero-padded, so month
            // index 6, day 3 ends in "-7-3".
            tv_date.setText(new StringBuilder(String.valueOf(year)).append("-").append(month + 1).append("-").append(day)
                    .toString());
            // Stored on the task so the next editTask call sends the new date.
            mainTask_details.setEnd_datetime(tv_date.getText().toString());
        } else {
            ToastUtil.showToast(this, "截至日期不能小于当前日期");
        }
    }

    @Override
    public void onMembersChange(List<CircleTextIconNode> MembersDataNodes) {
        // Node counts above 3 show the row and make the first grid member responsible. Exactly 3
        // also makes the first member responsible but hides the row. Below 3, the row is hidden
        // and shows the "选填" placeholder.
        if (MembersDataNodes.size() > 3) {
            Lv_person_in_charge.setVisibility(View.VISIBLE);
            responsible = getFirstMembersFormGridViewNodes();
            tv_person_in_charge.setText(responsible.getReal_name());
        } else {
            if (MembersDataNodes.size() == 3) {
                responsible = getFirstMembersFormGridViewNodes();
                tv_person_in_charge.setText(responsible.getReal_name());
            } else {
                tv_person_in_charge.setText("选填");
            }
            Lv_person_in_charge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
        // Code "1" from any request means the task no longer exists, so a not-found dialog
        // replaces the normal error handling.
        if (resp_code.equals("1")) {
            mTitleBarView.popupWindowDismiss();
            showNotExistDialog("任务");
        } else {
            super.onModelErrorMessage(obj,interface_number,resp_code);
            // A failed edit unlocks submission and restores the button's label and white color, so
            // the user can retry.
            if (interface_number.equals("010303")){
                isClickSubmit = false;
                mTitleBarView.getRightTextView().setText("完成编辑");
                mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
                mTitleBarView.checkLeftAndRightLvView();
            }
        }
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        if (interface_number.equals("010302")) {
            // Delete replies carry a Boolean success flag.
            boolean isDelete = (Boolean) obj;
            if (isDelete) {
                ToastUtil.showToast(this, "删除成功！");
                List<Activity> activitys = Data.getInstance().getActivityLists();
                // Finishes only the first TaskDetailsActivity found in the shared activity list,
                // so the deleted task's details screen does not stay open behind this one.
                for (int i = 0; i < activitys.size(); i++) {
                    if (activitys.get(i) instanceof  TaskDetailsActivity){
                        activitys.get(i).finish();
                        break;
                    }

                }
                finish();
            } else {
                ToastUtil.showToast(this, "删除失败！");
            }
        }else if (interface_number.equals("010303")){
            // After a successful edit, reloads the task's details through TaskDetailsActivity
            // before closing this screen.
            TaskDetailsActivity.getTaskDetails(this, mainTask_details.getOa_assignment_id());
            finish();
        }

    }
}
