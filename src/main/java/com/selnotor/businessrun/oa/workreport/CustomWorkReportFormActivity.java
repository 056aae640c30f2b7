/*
 * Edits the custom form fields for the report type in the work_report_type extra. onCreate
 * requests the field list, and the "010707" reply sets the header switch from Model.is_closed and
 * shows either the model's list or an empty one. Rows rename fields, mark them required and delete
 * them, and the footer appends new fields; all of this edits Model.mWorkReportCustomFormFieldDatas
 * in place. "完成" normalizes every name with fixFieldName and sends the list together with the
 * switch state. Reply "010801" or "010805" carries a Boolean that decides between a success toast
 * followed by finish and a failure toast.
 */
package com.selnotor.businessrun.oa.workreport;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.edittextinlistviewadapter.CommonLineAdapter;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_CUSTOM_FORM_FIELD_INFO;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.GlobelDefines;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

public class CustomWorkReportFormActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TitleBarView mTitleBarView;
	private WorkReportModel Model = null;
	private ListView mListView;
	private View headView;
	private View footView;
	private ToggleButton tb_custom_switch;

	private CommonLineAdapter<WORK_REPORT_CUSTOM_FORM_FIELD_INFO> mAdapter;
	
	private int work_report_type;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_work_report_form);
    	
    	mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
    	mListView = (ListView) findViewById(R.id.listView);
    	
    	work_report_type = getIntent().getIntExtra("work_report_type", 1);
    	
    	Model = new WorkReportModel(this);
    	Model.getCustomWorkReportFormList(Integer.toString(work_report_type));

    	initView();
    }

	/**
	 * Moves a name held in field_name into text when text is empty: text "" with field_name
	 * "Summary" becomes text "Summary" with field_name null. Items that already have text, or
	 * whose field_name is empty, are untouched.
	 */
	private static void fixFieldName(WORK_REPORT_CUSTOM_FORM_FIELD_INFO item) {
		if((item.getText()==null || item.getText().length() == 0) && (item.getField_name()!=null && item.getField_name().length() > 0)){
			item.setText(item.getField_name());
			item.setField_name(null);
		}
	}

	
	/**   
	 *
	 * @TODO 初始化页面
	 */
    private void initView(){//得到控件
    	mTitleBarView.initTitleBar(-1,
    			"取消", 
    			getTitleStr(), 
    			"完成", 
    			-1,
    			new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
	    				 case 0:
	    					 finish();
	    					 break;
	    					 
	    				 case 2:
	    					 // 未显示过的表单行，其名称还在 field_name 中（同 convert 中的矫正）
	    					 for (WORK_REPORT_CUSTOM_FORM_FIELD_INFO item : Model.mWorkReportCustomFormFieldDatas) {
	    						 fixFieldName(item);
	    					 }
	    					 // The whole list is sent even while the switch is off;
	    					 // Model.is_closed is sent as 1 and the list as it was before
	    					 // switching off.
	    					 Model.editCustomWorkReportFormName(Integer.toString(work_report_type), 
	    							                             Model.is_closed ? 1 : 0, 
	    							                             Model.mWorkReportCustomFormFieldDatas);
	    					 break;

						default:
							break;
						}
					}
				});
    	
    	mListView = (ListView) findViewById(R.id.listView);
		addHeadView();
		addFooterView();
    	
    	// The adapter starts empty and receives the model's list only after the "010707" reply or
    	// a switch change.
    	mListView.setAdapter(mAdapter=new CommonLineAdapter<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>(
    			this, new ArrayList<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>(), 
    			R.layout.layout_custom_work_report_form_listview_item){

					@Override
					public void convert(final CommonViewHolder holdView,
							final WORK_REPORT_CUSTOM_FORM_FIELD_INFO item) {
							//页面显示数据格式矫正
							fixFieldName(item);
							
							setEditText(holdView, R.id.ed_form_name);
							holdView.setText(R.id.tv_title, "表单" + (holdView.getPosition() + 1));
							
							// Entries whose not_del is "1" keep a disabled delete button.
							if(item.getNot_del().equals("1")){//系统预置不可删除
								holdView.setEnabled(R.id.tv_del, false);
							} else {
								holdView.setEnabled(R.id.tv_del, true);
							}
							holdView.setOnClickListener(R.id.tv_del, CustomWorkReportFormActivity.this);
							// The item is attached as a tag so onClick and onCheckedChanged know
							// which entry a recycled row belongs to.
							holdView.setTag(R.id.tv_del, item);
							
							if(item.getText()==null || item.getText().length() == 0){
								((EditText)holdView.getView(R.id.ed_form_name)).setHint("表单名称");
							}
							
							((ToggleButton)holdView.getView(R.id.tb_required)).setOnCheckedChangeListener(null);
							// The listener is removed first because setChecked on a recycled row
							// would otherwise fire it and write the new state into the item tagged
							// earlier.
							holdView.setChecked(R.id.tb_required, item.isFillout());
							holdView.setTag(R.id.tb_required, item);
							((ToggleButton)holdView.getView(R.id.tb_required)).setOnCheckedChangeListener(CustomWorkReportFormActivity.this);
					}
    		
    			})
    	;
    }

    
	private String getTitleStr() {
		return "自定义" + GlobelDefines.REPORT_TYPE_STR[work_report_type - 1] + "表单";
	}
	
	private void addHeadView() {
		headView= getLayoutInflater().inflate(R.layout.layout_custom_work_report_form_head, null);
		headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		
		tb_custom_switch = (ToggleButton)headView.findViewById(R.id.custom_switch);
		tb_custom_switch.setOnCheckedChangeListener(this);
		mListView.addHeaderView(headView);
	}

	private void addFooterView() {
		footView = getLayoutInflater().inflate(R.layout.custom_work_report_form_foot, null);
		footView.setOnClickListener(this);
		mListView.addFooterView(footView);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_del){
			// Removes the tagged item from the model list itself, then rebinds and refreshes.
			Model.mWorkReportCustomFormFieldDatas.remove((WORK_REPORT_CUSTOM_FORM_FIELD_INFO)v.getTag());
			mAdapter.setData(Model.mWorkReportCustomFormFieldDatas);
			mAdapter.notifyDataSetChanged();
		} else if(v.getId() == R.id.add_form){
			// Adding is ignored while the custom switch is off; with 3 fields the new one is named
			// "表单4".
			if (!Model.is_closed) {
				Model.mWorkReportCustomFormFieldDatas.add(new WORK_REPORT_CUSTOM_FORM_FIELD_INFO(("表单" + (Model.mWorkReportCustomFormFieldDatas.size() + 1)), 0, true));
				mAdapter.setData(Model.mWorkReportCustomFormFieldDatas);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.tb_required){
			((WORK_REPORT_CUSTOM_FORM_FIELD_INFO)(buttonView.getTag())).setIs_fillout(isChecked ? "1" : "0");
			mAdapter.notifyDataSetChanged();
		} else if(buttonView.getId() == R.id.custom_switch){
			if (isChecked) {
				Model.is_closed = false;
				footView.setVisibility(View.VISIBLE);
				mAdapter.setData(Model.mWorkReportCustomFormFieldDatas);
			} else {
				Model.is_closed = true;
				footView.setVisibility(View.GONE);
				// Switching off shows an empty list but keeps the model's list, so switching on
				// again shows the same fields.
				mAdapter.setData(new ArrayList<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if(interface_number.equals("010707")){
			if (Model.is_closed) {
				// setChecked fires onCheckedChanged only when the state actually changes; that
				// path sets the same values this branch sets.
				tb_custom_switch.setChecked(false);
				footView.setVisibility(View.GONE);
				mAdapter.setData(new ArrayList<WORK_REPORT_CUSTOM_FORM_FIELD_INFO>());
			} else {
				tb_custom_switch.setChecked(true);
				footView.setVisibility(View.VISIBLE);
				mAdapter.setData(Model.mWorkReportCustomFormFieldDatas);
			}
			mAdapter.notifyDataSetChanged();
		} else if(interface_number.equals("010801") || interface_number.equals("010805")){
			if ((Boolean)obj) {
				ToastUtil.showToast(this, "保存成功！");
				finish();
			} else {
				ToastUtil.showToast(this, "保存失败！");
			}
		}
	}
}
