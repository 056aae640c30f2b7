/*
 * Builds the screen for writing a work report of the type given in the work_report_type extra; 1,
 * 2 and 3 pick CalendarUtil's day, week and month options for the date. onCreate asks
 * WorkReportModel for the custom form fields. When the "010707" reply arrives, onModelMessage
 * fills the LinearLayout in order: a date header, one input row per field, then the image footer.
 * The "完成" title action checks the required rows and submits through WorkReportCRUDManageModel
 * with the chosen date entry. Reply "010701" opens the new report's details and closes this
 * screen, while an error on it lets the user submit again.
 */
package com.selnotor.businessrun.oa.workreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_CUSTOM_FORM_FIELD_INFO;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_FORM_FIELD;
import com.selnotor.businessrun.oa.workreport.model.WorkReportCRUDManageModel;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;
import com.selnotor.businessrun.util.CalendarBean;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.GlobelDefines;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddWorkReportActivity extends InsertAndEditImageActivity implements android.view.View.OnClickListener, DatePickerFragment.OnDatePickerListener {

	private TitleBarView mTitleBarView;
	private WorkReportModel Model = null;
	private WorkReportCRUDManageModel CRUD_Model = null;
	private LinearLayout Lv_custom_form_field_list;
	/**
	 * Blocks a second submit while one is pending; set when "完成" sends the report and cleared only
	 * by an "010701" error.
	 */
	private boolean isClickSubmit = false;
	private int work_report_type = 1;
	private View headView;
	private View footView;
	private Button bt_date;
	private List<CalendarBean> DateData = null;
	/**
	 * Position in DateData of the selected period; reset to 1 whenever the header is built and
	 * replaced by the value SelectDateActivity returns.
	 */
	private int cur_date_data_index = 1;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_work_report);
        
        isClickSubmit = false;
    	
    	mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
    	
    	work_report_type = getIntent().getIntExtra("work_report_type", 1);
    	
    	Model = new WorkReportModel(this);
    	CRUD_Model = new WorkReportCRUDManageModel(this);
    	
    	Model.getCustomWorkReportFormList(Integer.toString(work_report_type));
    	setCurActStatus(0);
    	
    	initView();
    	
    	// Needs footView, so it must run after initView has inflated it.
    	initGridView((GridView) footView.findViewById(R.id.noScrollgridview));
    }

	private void addFooterView() {
		Lv_custom_form_field_list.addView(footView);
	}

	@Override
	public void onBackPressed() {
		// The back key and the left title action both ask for confirmation through the same dialog
		// instead of closing at once.
		showDialog("是否退出工作汇报编辑？");
	}
	
	/**   
	 *
	 * @TODO 初始化页面
	 */
    private void initView(){//得到控件
    	Lv_custom_form_field_list = (LinearLayout)findViewById(R.id.Lv_custom_form_field_list);
    	footView = getLayoutInflater().inflate(R.layout.add_work_report_image_foot, null);
    	
    	String TitleStr = getTitleStr();
    	mTitleBarView.initTitleBar(-1,
    			"取消", 
    			TitleStr, 
    			"完成", 
    			-1,
    			new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
	    				 case 0:
	    					 showDialog("是否退出工作汇报编辑？");
	    					 break;
	    					 
	    				 case 2:
	    					 // DateData is only filled by addHeadView, so while the form list
	    					 // reply is still pending the tap is ignored.
	    					 if (DateData == null) {
	    						 return;
	    					 }
	    					 List<WORK_REPORT_FORM_FIELD> fields = new ArrayList<WORK_REPORT_FORM_FIELD>();
	    					 WORK_REPORT_CUSTOM_FORM_FIELD_INFO pFORM = null;
	    					 EditText ed_work_report = null;
	    					 for (int i = 0; i < Model.mWorkReportCustomFormFieldDatas.size(); i++) {
	    						 pFORM = Model.mWorkReportCustomFormFieldDatas.get(i);
	    						 
	    						 // Row i sits at child i + 1 because the header was added at index
	    						 // 0; this holds only while onModelMessage adds the header before
	    						 // the field rows.
	    						 ed_work_report = (EditText)Lv_custom_form_field_list.getChildAt(i + 1).findViewById(R.id.ed_work_report); 
	    						 String FieldContent = ed_work_report.getText().toString().trim();
	    						 // The first empty required field stops the whole submit with a
	    						 // toast naming it, and nothing is sent.
	    						 if (pFORM.isFillout() && (FieldContent==null || FieldContent.length() == 0)) {
	    							 ToastUtil.showToast(AddWorkReportActivity.this, "\"" + pFORM.getField_name() + "\"-为必填字段");
	    							 return;
	    						 }
	    						 fields.add(new WORK_REPORT_FORM_FIELD(pFORM.getField_name(), FieldContent));
							}
	    					 
	    					 if(!isClickSubmit){
	    						 isClickSubmit = true;
	    						 
	    						 // Greys out the action and changes its label while the request
	    						 // runs; onModelErrorMessage restores both.
	    						 mTitleBarView.getRightTextView().setText("提交中...");
	    						 mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.textColorHint));
	    						 
	    						 // Month reports pass the entry's index unchanged, other types
	    						 // pass it minus one; an entry with index 5 sends 5 for type 3 but
	    						 // 4 for types 1 and 2.
	    						 if (work_report_type == 3) {
	    							 CRUD_Model.addNewWorkReport(DateData.get(cur_date_data_index).getIndex(), 
										            			 DateData.get(cur_date_data_index).getYear(), 
										            			 Integer.toString(work_report_type), 
										            			 fields, 
										            			 getImagesJSONArray());
								} else {
									CRUD_Model.addNewWorkReport(DateData.get(cur_date_data_index).getIndex()-1, 
				            			 						DateData.get(cur_date_data_index).getYear(), 
				            			 						Integer.toString(work_report_type), 
				            			 						fields, 
				            			 						getImagesJSONArray());
								}
	    					 }
						default:
							break;
						}
					}
				});
    }

    
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
    	case R.id.Lv_choose_date:
    	case R.id.bt_date:
    		Intent intent = new Intent(this, SelectDateActivity.class);
    		intent.putExtra("work_report_type", work_report_type);
    		// Passes the current choice so SelectDateActivity can start from it; request code 1 is
    		// matched in onActivityResult.
    		intent.putExtra("cur_date_data_index", cur_date_data_index);
    		startActivityForResult(intent, 1);
    		break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a new choice; any other result leaves the date as it was.
		if(requestCode == 1 && resultCode == 1){
		  // If the extra is missing, the current index is kept.
		  cur_date_data_index = data.getIntExtra("cur_date_data_index", cur_date_data_index);
		  bt_date.setText(DateData.get(cur_date_data_index).getName());
		}
	}

	private void addHeadView() {
		headView= getLayoutInflater().inflate(R.layout.layout_add_work_report_head, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		String dateFormatTemplate = "yyyy年M月d日";
		this.bt_date = (Button)headView.findViewById(R.id.bt_date);
		switch (work_report_type) {
		 case 1:
	    	 DateData = CalendarUtil.getDayOption(dateFormatTemplate);
	    	 break;
	    	 
	     case 2:
	    	 DateData = CalendarUtil.getWeekOption(dateFormatTemplate);
	    	 break;
	    	 
	     case 3:
	    	 DateData = CalendarUtil.getMonthOption("yyyy年M月");
	    	 break;

		default:
			break;
		}
		// Always starts on entry 1 of the option list, overwriting any earlier choice.
		bt_date.setText(DateData.get(cur_date_data_index=1).getName());
		bt_date.setOnClickListener(this);
		View Lv_choose_date = headView.findViewById(R.id.Lv_choose_date);
		Lv_choose_date.setOnClickListener(this);
		Lv_custom_form_field_list.addView(headView);
	}

	
	private String getTitleStr() {
		// Types are 1-based and the array is 0-based, so type 1 reads element 0.
		return "写" + GlobelDefines.REPORT_TYPE_STR[work_report_type - 1];
	}
	
	/*** 日期控件*/
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months start at 0, so month 0 is shown as 1.
		bt_date.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day).toString());
	}
	
	private View getFieldItemView(WORK_REPORT_CUSTOM_FORM_FIELD_INFO pField){
	 View ItemView = getLayoutInflater().inflate(R.layout.layout_add_work_report_form_listview_item, null);

	 EditText ed_work_report = (EditText)ItemView.findViewById(R.id.ed_work_report);
	 TextView tv_form_title = (TextView)ItemView.findViewById(R.id.tv_form_title);
	 
	 tv_form_title.setText(pField.getField_name());
	 if (pField.isFillout()) {
		 ed_work_report.setHint("请输入内容(必填)");
	} else {
		ed_work_report.setHint("请输入内容");
	}
	 
	 return ItemView;
	}
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// When Model.is_closed is set, the list is cut down to its first field; a list of zero or
		// one fields is left unchanged.
		if(interface_number.equals("010707")){
			if (Model.is_closed) {
				if(Model.mWorkReportCustomFormFieldDatas.size() > 1){
					while(Model.mWorkReportCustomFormFieldDatas.size() > 1){
						Model.mWorkReportCustomFormFieldDatas.remove(Model.mWorkReportCustomFormFieldDatas.size() - 1);
					}
				}
			}
			addHeadView();
			WORK_REPORT_CUSTOM_FORM_FIELD_INFO pField;
			for (int i = 0; i < Model.mWorkReportCustomFormFieldDatas.size(); i++) {
				pField = Model.mWorkReportCustomFormFieldDatas.get(i);
				Lv_custom_form_field_list.addView(getFieldItemView(pField));
			}
			addFooterView();
		} else if(interface_number.equals("010701")){
			// The reply object is taken as a String and handed to the details screen, and this
			// editor closes.
			WorkReportDetailsActivity.getWorkReportDetails(this, (String)obj);
			finish();
		}
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		super.onModelErrorMessage(obj, interface_number, resp_code);
		// A failed submit clears the guard and restores the "完成" label and colour so the user can
		// retry.
		if(interface_number.equals("010701")){
			isClickSubmit = false;
			mTitleBarView.getRightTextView().setText("完成");
			mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
		}
	}
}
