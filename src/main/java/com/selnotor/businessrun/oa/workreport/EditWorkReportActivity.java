/*
 * Edits an existing work report that arrives as the parcelable extra WorkReport_details. onCreate
 * turns the report's subjoin entries into field name/text pairs, and initView builds the title bar
 * and a vertical list: a head view with the date, one row per field filled with its text, and an
 * image footer whose grid the image base class sets up. Tapping the right title button reads each
 * row's EditText back by child position, drops empty texts and sends the rest with the images
 * through WorkReportCRUDManageModel. On code 010701 it opens the report's details and closes; on
 * failure the button is reset so the user can retry.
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
import com.selnotor.businessrun.oa.workreport.model.SUBJOIN;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_CUSTOM_FORM_FIELD_INFO;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_DETAILS;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_FORM_FIELD;
import com.selnotor.businessrun.oa.workreport.model.WorkReportCRUDManageModel;
import com.selnotor.businessrun.util.GlobelDefines;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class EditWorkReportActivity extends InsertAndEditImageActivity implements View.OnClickListener, DatePickerFragment.OnDatePickerListener {
	private TitleBarView mTitleBarView;
	/**
	 * Blocks double submits: it is set when the right button is tapped and cleared only when the
	 * edit request fails.
	 */
	private boolean isClickSubmit=false;
	private LinearLayout Lv_custom_form_field_list;
	private View footView,headView;
	private List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> mWorkReportFieldDatas=null;
	private WorkReportCRUDManageModel CRUD_Model=null;
	private WORK_REPORT_DETAILS WorkReport_details=null;
	private Button bt_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work_report);
		
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		
		Intent intent=getIntent();
		isClickSubmit=false;
		WorkReport_details=intent.getParcelableExtra("WorkReport_details");
		// The intent must carry WorkReport_details, because its subjoin list is read here at once.
		mWorkReportFieldDatas=createWorkReportFieldDatas(WorkReport_details.getSubjoin());
		CRUD_Model=new WorkReportCRUDManageModel(this);
		setCurActStatus(1);

		initView();
		
		// Runs after initView, which inflates footView, so the grid lookup finds the footer.
		initGridView((GridView)footView.findViewById(R.id.noScrollgridview));
	}

	private void addFooterView() {
		Lv_custom_form_field_list.addView(footView);
	}

	private void initView() {
		String TitleStr=EditWorkReportActivity.this.getTitleStr();
		Lv_custom_form_field_list=(LinearLayout)findViewById(R.id.Lv_custom_form_field_list);
		// Inflated here but added to the list only after the head and field rows, in
		// createFieldListView.
		footView=getLayoutInflater().inflate(R.layout.add_work_report_image_foot, null);
		mTitleBarView.initTitleBar(-1, "取消", TitleStr, "完成", -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					EditWorkReportActivity.this.finish();
					break;
				case 2:
					// While a submit is pending, further taps do nothing and the button shows a
					// hint-coloured progress text.
					if(!isClickSubmit){
						// 为提交按钮添加按钮事件
						isClickSubmit=true;
						mTitleBarView.getRightTextView().setText("提交中...");
						mTitleBarView.getRightTextView().setTextColor(EditWorkReportActivity.this.getResources().getColor(R.color.textColorHint));
						
						//1.获取表单内容参数
						List<WORK_REPORT_FORM_FIELD> fields=new ArrayList<WORK_REPORT_FORM_FIELD>();
						
						//2.填充表单信息
						for(int i=0;i<mWorkReportFieldDatas.size();i++){
							WORK_REPORT_CUSTOM_FORM_FIELD_INFO pFORM=mWorkReportFieldDatas.get(i);
							// Child 0 is the head view, so field i sits at child i+1; this pairing
							// holds only while the head is added first and there is one row per
							// field in list order.
							EditText ed_work_report=(EditText)Lv_custom_form_field_list.getChildAt(i+1).findViewById(R.id.ed_work_report);
							String FieldContent=ed_work_report.getText().toString().trim();
							// Blank fields are left out after trimming; for example, texts "" and
							// " done " send one entry whose text is "done".
							if(FieldContent!=null&&FieldContent.length()>0){
								fields.add(new WORK_REPORT_FORM_FIELD(pFORM.getField_name(), FieldContent));
							}
						}
						
						//3.修改工作汇报
						CRUD_Model.editWorkReport(WorkReport_details.getWork_report_main_id(), Integer.parseInt(WorkReport_details.getIndex()), WorkReport_details.getYear(), WorkReport_details.getWork_report_type(), fields,getImagesJSONArray());
					}
					break;
				default:
					break;
				}
			}
		});
		
		createFieldListView();
	}

	/**
	 * Copies each subjoin's field name and content in order, so entry i matches subjoin i and,
	 * later, row i+1.
	 */
	private List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> createWorkReportFieldDatas(List<SUBJOIN> subjoin) {
		List<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> WorkReportFieldDatas=new ArrayList<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>();
		for(int i=0;i<subjoin.size();i++){
			WorkReportFieldDatas.add(new WORK_REPORT_CUSTOM_FORM_FIELD_INFO(subjoin.get(i).getField_name(), subjoin.get(i).getField_content()));
		}
		return WorkReportFieldDatas;
	}
	
	/**
	 * The order of head, field rows and footer is the one the submit loop depends on when it reads
	 * rows by index.
	 */
	private void createFieldListView() {
		addHeadView(WorkReport_details.getAdd_datetime());
		for(int i=0;i<mWorkReportFieldDatas.size();i++){
			WORK_REPORT_CUSTOM_FORM_FIELD_INFO pField=mWorkReportFieldDatas.get(i);
			Lv_custom_form_field_list.addView(getFieldItemView(pField));
		}
		addFooterView();
	}

	private View getFieldItemView(WORK_REPORT_CUSTOM_FORM_FIELD_INFO pField) {
		View ItemView=getLayoutInflater().inflate(R.layout.layout_add_work_report_form_listview_item, null);
		TextView tv_form_title=(TextView)ItemView.findViewById(R.id.tv_form_title);
		tv_form_title.setText(pField.getField_name());
		//需要将数据填充到文本框中
		if(pField.getText()!=null&&pField.getText().length()>0){
			EditText ed_work_report=(EditText)ItemView.findViewById(R.id.ed_work_report);
			ed_work_report.setText(pField.getText());
		}
		return ItemView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default:
				break;
		}
	}
	
	private void addHeadView(String date) {
		headView=getLayoutInflater().inflate(R.layout.layout_add_work_report_head, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		bt_date=(Button)headView.findViewById(R.id.bt_date);
		//设置可点击
		bt_date.setText(date);
		bt_date.setOnClickListener(this);
		View Lv_choose_date=headView.findViewById(R.id.Lv_choose_date);
		Lv_choose_date.setOnClickListener(this);
		Lv_custom_form_field_list.addView(headView);
	}

	private String getTitleStr() {
		// Report types are numbered from 1, so type "2" picks REPORT_TYPE_STR[1]; the type string
		// must parse as an int.
		return "编辑"+GlobelDefines.REPORT_TYPE_STR[Integer.parseInt(WorkReport_details.getWork_report_type())-1];
	}


	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are 0-based, hence month+1; a month value of 0 is shown as 1, with no
		// zero padding.
		bt_date.setText(new StringBuilder().append(year).append("-").append(month+1).append("-").append(day).toString());
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		//修改汇报成功
		if (interface_number.equals("010701")) {
			// obj is taken as the report id string that the details screen loads.
			WorkReportDetailsActivity.getWorkReportDetails(this, (String) obj);
			this.finish();
		} 
	}
	
	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		//工作汇报已经不存在
		if(resp_code.equals("1")){
			mTitleBarView.popupWindowDismiss();
			showNotExistDialog("工作汇报");
		}else{
			super.onModelErrorMessage(obj, interface_number, resp_code);
			if (interface_number.equals("010701")) {
				// Resets the flag, the text and the colour, so the right button can submit again
				// after a failed edit.
				isClickSubmit=false;
				mTitleBarView.getRightTextView().setText("完成");
				mTitleBarView.getRightTextView().setTextColor(EditWorkReportActivity.this.getResources().getColor(R.color.white));
			}
		}
	}
}
