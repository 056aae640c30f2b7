/*
 * Edits one subtask fetched by ID. onCreate reads the "taskID" and "members" extras and asks
 * TaskCRUDManageModel for the details. The model's results come back through onModelMessage or
 * onModelErrorMessage, told apart by interface number. Once the details arrive ("010304"),
 * sonTask_details holds the task being edited, and the responsible user is moved to the head of
 * members. The content editor, person picker and date picker write their results back into
 * sonTask_details. Submit sends editTask, and a finished edit ("010303") or a successful delete
 * ("010302") hands the parent ID to TaskDetailsActivity.getTaskDetails and closes the screen.
 */
package com.selnotor.businessrun.oa.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.task.model.TASK_DETAILS;
import com.selnotor.businessrun.oa.task.model.TaskCRUDManageModel;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class EditSubTaskActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDatePickerListener {

	private TitleBarView mTitleBarView;
	private TextView tv_task_details;//任务内容
	private View Lv_delete;//删除按钮
	private View Lv_person_in_charge;
	private TextView tv_person_in_charge;//负责人
	private View Lv_task_details;
	
	private View Lv_date_choice;//选择日期
	
	private TextView tv_date;//截至日期
	private TaskCRUDManageModel CRUD_Model = null;
	
	private String taskID = null;
	
	private USER responsible = null;
	
	private TASK_DETAILS sonTask_details;
	
	/**
	 * Stops editTask from being sent twice. It is set when submit is tapped and cleared only when
	 * the edit call ("010303") reports an error, so the button can be pressed again.
	 */
	private boolean isClickSubmit = false;
	/**
	 * Replaced in getTaskDetails by the "members" extra, which may be null. When the responsible
	 * user is found it is kept at index 0, and the person picker relies on that by passing
	 * members.get(0) as the current choice.
	 */
	private ArrayList<USER> members = new ArrayList<USER>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sub_task);
		mTitleBarView = (TitleBarView)findViewById(R.id.TitleBar);
		
		CRUD_Model = new TaskCRUDManageModel(this);
		isClickSubmit = false;
		// Only starts the fetch; the views are filled in onModelMessage when the "010304" result
		// is delivered.
		getTaskDetails();
		
		initView();
	}
	
	/**
	 * 获取任务信息
	 */
	private void getTaskDetails() {
		
		members = getIntent().getParcelableArrayListExtra("members");
		taskID =  getIntent().getStringExtra("taskID");
		
		// With no taskID nothing is fetched and sonTask_details stays null, so submit, the content
		// row and delete do nothing.
		if(taskID != null && taskID.length() > 0) {
			CRUD_Model.getTaskDetailsByID(taskID);
		} 
	}
	
	/**
	 * 检测负责人是否在参与人中并将负责人放在第一个元素上
	 */
	private void getAndCheckResponsibleInMembers() {
		boolean isMembersContainRresponsible = false;
		int pos = -1;
		// Reads sonTask_details, so it is only called after the details arrive. With no members or
		// no responsible on the task, responsible stays null and submit sends -1.
		if(members == null || members.size() == 0 || sonTask_details.getResponsible() == null) {
			return;
		}
		
		for(int i = 0;i < members.size(); ++ i) {
			if(members.get(i) != null && members.get(i).getM_user_id().equals(sonTask_details.getResponsible().getM_user_id())) {
				isMembersContainRresponsible = true;
				responsible = members.get(i);
				pos = i;
				break;
			}
		}
		
		if(isMembersContainRresponsible == true && pos != 0) {//如果参与人中包含负责人且负责人不是第一个，将负责人放在第一个元素上
			// Example: with members [A, B, C] and C responsible, pos is 2 and the list becomes [C,
			// A, B], keeping the others in order.
			members.remove(pos);
			members.add(0, responsible);
		}
	}
	
	
	private void initView() {
		Lv_task_details = findViewById(R.id.Lv_task_details);
		Lv_task_details.setOnClickListener(this);
		tv_task_details =(TextView)findViewById(R.id.tv_task_details);
		
		Lv_delete = findViewById(R.id.Lv_delete);
		Lv_delete.setOnClickListener(this);
		
		Lv_person_in_charge = findViewById(R.id.Lv_person_in_charge);
		Lv_person_in_charge.setOnClickListener(this);
		tv_person_in_charge = (TextView)findViewById(R.id.tv_person_in_charge);	
		
		tv_date =(TextView)findViewById(R.id.tv_date);
		
		Lv_date_choice=findViewById(R.id.Lv_date_choice);
		Lv_date_choice.setOnClickListener(this);
		
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "编辑子任务", "完成编辑", -1, new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position,int id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 2:
					// The null check keeps submit inert until the details have loaded.
					if(!isClickSubmit && sonTask_details != null) {
						isClickSubmit = true;
						mTitleBarView.getRightTextView().setText("提交中...");
						mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.textColorHint));
						mTitleBarView.checkLeftAndRightLvView();
						
						// IDs are taken in list order, so the responsible user, when known, comes
						// first.
						int user_ids[] = new int[members.size()];
						for(int i = 0;i < members.size(); ++ i) {
							user_ids[i] = members.get(i).getIdNumber();
						}
						
						// Both the responsible ID and the parent ID are stored as strings and
						// parsed here; -1 stands for no responsible user.
						CRUD_Model.editTask(sonTask_details.getOa_assignment_id(), sonTask_details.getContent(), sonTask_details.getEnd_datetime(),
								responsible != null ? Integer.parseInt(responsible.getM_user_id()) : -1 ,Integer.parseInt(sonTask_details.getParent_id()),user_ids,null);
					}
					break;
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.Lv_person_in_charge:
			
			intent = new Intent(this,SelectTaskPersonInChargeActivity.class);

			// Without members the picker is started with no extras.
			if(members != null && members.size() > 0) {
				intent.putParcelableArrayListExtra("members", members);
				intent.putExtra("responsible", members.get(0));
			}

			// Both child screens use request code 2. onActivityResult tells them apart by result
			// code: 1 from the person picker and RESULT_OK from the content editor.
			startActivityForResult(intent, 2);
			break;
		case R.id.Lv_date_choice:
			dateTimePicKDialog();
			break;
		case R.id.Lv_task_details:
			if(sonTask_details == null) {
				break;
			}
			intent = new Intent(this,EditTaskContentActivity.class);
			intent.putExtra("task_content", sonTask_details.getContent());	
			intent.putExtra("is_sub", true);
			startActivityForResult(intent, 2);
			break;
		case R.id.Lv_delete://删除任务
			if(sonTask_details == null) {
				break;
			}
			showDeleteTaskDialog();
			break;
		default:
			break;
		}

	}
	
	public void showDeleteTaskDialog() {
		mTitleBarView.popupWindowDismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(EditSubTaskActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("是否删除该子任务？");
		builder.setCancelable(true);
		// The button labelled confirm runs the delete, and its outcome arrives as "010302".
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CRUD_Model.deleteTask(sonTask_details.getOa_assignment_id());
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
		alertdialog.setCanceledOnTouchOutside(true);//点击对话框外部时关闭对话框
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 &&resultCode == 1) {//负责人
			String responsibleID = data.getStringExtra("responsible_id");
			// Acts only when a different ID comes back. The chosen user is looked up in members
			// and moved to index 0, as getAndCheckResponsibleInMembers does, so a later submit
			// lists them first.
			if(responsibleID != null && (responsible == null || (responsible != null && !responsibleID.equals(responsible.getM_user_id())))) {//被选中的人跟原来的不一样
				for(int i = 0;i < members.size(); ++ i) {
					if(responsibleID.equals(members.get(i).getM_user_id())) {
						responsible = members.get(i);
						sonTask_details.setResponsible(responsible);
						tv_person_in_charge.setText(responsible.getReal_name());
						members.remove(i);
						members.add(0, responsible);
						break;
					}
				}
			}
		}
		else if (requestCode == 2 && resultCode ==RESULT_OK) {//任务
			tv_task_details.setText(data.getStringExtra("task_content"));
			sonTask_details.setContent(tv_task_details.getText().toString());
		}
		else {//清空已选人员
			// Reached for any other result, including a cancelled child screen.
			if (Data.selPerson != null)
				Data.selPerson.clear();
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

		// Checks year, then month, then day, so only earlier dates are rejected. For example, with
		// today as month 4 day 10 of the current year, day 9 is refused and day 10 is accepted.
		if (year < nowYear || (month < nowMonth && year == nowYear) || (year == nowYear && month == nowMonth && day < nowDay)) {
			ToastUtil.showToast(this, "截至日期不能小于当前日期");
			return;
		}
		// DatePicker months are zero-based, hence month + 1, with no zero padding; month 2 and day
		// 5 show as "3-5" after the year.
		tv_date.setText(new StringBuilder().append(year).append("-").append(
				(month + 1)).append("-").append(day));
		// The end date is stored exactly as displayed and is sent on submit.
		sonTask_details.setEnd_datetime(tv_date.getText().toString());
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		// Code "1" is handled as the task no longer existing; the base handler is skipped for it.
		if(resp_code.equals("1")) {
			mTitleBarView.popupWindowDismiss();
			showNotExistDialog("任务");
		}
		else {
			super.onModelErrorMessage(obj, interface_number, resp_code);
			// A failed edit restores the submit button's label and colour so the user can retry.
			if(interface_number.equals("010303")) {
				isClickSubmit = false;
				mTitleBarView.getRightTextView().setText("完成编辑");
				mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
				mTitleBarView.checkLeftAndRightLvView();
			}
		}
	}
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if(interface_number.equals("010304")) {//获取任务详情
			sonTask_details = (TASK_DETAILS)obj;

			getAndCheckResponsibleInMembers();
			
			if(sonTask_details.getEnd_datetime() != null && sonTask_details.getEnd_datetime().length() > 0) {
				tv_date.setText(sonTask_details.getEnd_datetime());
			}
			
			if(responsible != null && responsible.getReal_name() != null && responsible.getReal_name().length() > 0) {
				tv_person_in_charge.setText(responsible.getReal_name());
			}
			
			tv_task_details.setText(sonTask_details.getContent());
			
			// Only the submit button depends on isCan_edit; the rows stay clickable either way.
			if(sonTask_details.isCan_edit()) {
				mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
			}
			else {
				mTitleBarView.getRightTextView().setVisibility(View.GONE);

			}
			
			mTitleBarView.checkLeftAndRightLvView();
		}
		else if(interface_number.equals("010302")) {//删除任务
			// The delete result is delivered as a Boolean in obj.
			if((Boolean) obj) {
				ToastUtil.showToast(this, "删除成功！");
				TaskDetailsActivity.getTaskDetails(this, sonTask_details.getParent_id());
				finish();
			}
			else {
				ToastUtil.showToast(this, "删除失败！");
			}

		}
		else if(interface_number.equals("010303")) {//编辑任务
			TaskDetailsActivity.getTaskDetails(this, sonTask_details.getParent_id());
			finish();
		}
	}
}
