/*
 * Edits an existing sales opportunity whose id arrives as the "sales_opportunity_id" extra. It
 * first loads the stored details into the form through onModelMessage "040103". The user can
 * change the customer, sales stage and expected date through other screens or a date picker;
 * results come back through onActivityResult, or through ClientSeek on restart. Submitting from
 * the title bar validates the fields, then calls addNewSalesOpportunity with the existing id and
 * the loaded follow-up person. A "040101" reply opens the details screen and closes this one.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.CashierInputFilter;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SALES_OPPORTUNITY_DETAILS;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityCRUDManageModel;
import com.selnotor.businessrun.crm.customervisit.ClientSeek;
import com.selnotor.businessrun.crm.customervisit.SelectClientActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.Calendar;

public class EditSalesOpportunityActivity extends BaseActivity implements
		View.OnClickListener, DatePickerFragment.OnDatePickerListener {
	private TitleBarView mTitleBarView;
	private EditText ed_sales_opportunity_name;
	private EditText ed_forecast_sales_sum;
	private TextView tv_customer_name;
	private TextView tv_sales_stage;
	private TextView tv_expect_transaction_date;
	private EditText ed_remark;
	private View Lv_follow_up_people;
	private View Lv_customer_name;
	private View Lv_sales_stage;
	private View Lv_expect_transaction_date;
	private SalesOpportunityCRUDManageModel CRUD_Model;
	private String mSalesOpportunityID;
	/**
	 * Stays null until "040103" arrives, and submitting is blocked until then because the
	 * follow-up person comes from it.
	 */
	private SALES_OPPORTUNITY_DETAILS sales_opportunity_details;
	/**
	 * Set from the loaded details, the client picker result, or ClientSeek. Validation requires it
	 * to be non-empty.
	 */
	private String clientele_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sales_opportunity);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mSalesOpportunityID = getIntent().getStringExtra("sales_opportunity_id");
		CRUD_Model = new SalesOpportunityCRUDManageModel(this);
		initView();
	}

	private void getSalesOpportunityDetails() {
		// Details are requested only for a non-empty id; otherwise the form stays blank and
		// submitting never proceeds.
		if (mSalesOpportunityID != null && mSalesOpportunityID.length() > 0)
			CRUD_Model.getSalesOpportunityDetailsByID(mSalesOpportunityID);
	}

	public void initView() {
		Lv_follow_up_people = findViewById(R.id.Lv_follow_up_people);
		// The follow-up person row is hidden, so the value from the loaded details is sent back
		// unchanged.
		Lv_follow_up_people.setVisibility(View.GONE);
		Lv_customer_name = findViewById(R.id.Lv_customer_name);
		Lv_customer_name.setOnClickListener(this);
		Lv_sales_stage = findViewById(R.id.Lv_sales_stage);
		Lv_sales_stage.setOnClickListener(this);
		Lv_expect_transaction_date = findViewById(R.id.Lv_expect_transaction_date);
		Lv_expect_transaction_date.setOnClickListener(this);
		tv_sales_stage = (TextView) findViewById(R.id.tv_sales_stage);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_expect_transaction_date = (TextView) findViewById(R.id.tv_expect_transaction_date);
		ed_sales_opportunity_name = (EditText) findViewById(R.id.ed_sales_opportunity_name);
		ed_forecast_sales_sum = (EditText) findViewById(R.id.ed_forecast_sales_sum);
		ed_forecast_sales_sum.setFilters(new InputFilter[] { new CashierInputFilter() });
		ed_remark = (EditText) findViewById(R.id.ed_remark);
		// Requested only after every field has been looked up, so the "040103" reply has views to
		// fill.
		getSalesOpportunityDetails();
		initTitleBar();
	}

	public void initTitleBar() {
		mTitleBarView.initTitleBar(-1, "取消", "编辑销售机会", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							showDialog("是否退出编辑？");
							break;
						case 2:
							// Both conditions must hold; checkInputInvalid returns true when input
							// is complete, despite its name.
							if (sales_opportunity_details != null && checkInputInvalid()) {
								CRUD_Model.addNewSalesOpportunity(
										mSalesOpportunityID,
										ed_sales_opportunity_name.getText()
												.toString().trim(),
										tv_sales_stage.getText().toString(),
										ed_remark.getText().toString().trim(),
										clientele_id, ed_forecast_sales_sum
												.getText().toString().trim(),
										tv_expect_transaction_date.getText()
												.toString(),
										sales_opportunity_details.getFollowperson());
							}
							break;
						}
					}
				});
	}

	// Returns true when all required fields are filled in
	private boolean checkInputInvalid() {
		// Only the first missing field in this order gets a toast. Name, amount, customer, stage
		// and date are checked in turn.
		if (ed_sales_opportunity_name.getText().toString().trim().length() == 0)
			ToastUtil.showToast(this, "请输入机会名称！");
		else if (ed_forecast_sales_sum.getText().toString().trim()
				.length() == 0)
			ToastUtil.showToast(this, "请输入预计销售金额！");
		else if (clientele_id == null || clientele_id.length() == 0
				|| tv_customer_name.getText().length() == 0)
			ToastUtil.showToast(this, "请选择一个客户！");
		else if (tv_sales_stage.getText().length() == 0)
			ToastUtil.showToast(this, "请选择销售阶段！");
		else if (tv_expect_transaction_date.getText().length() == 0)
			ToastUtil.showToast(this, "请选择预计成交时间！");
		else
			return true;
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Lv_customer_name:
			Intent intent = new Intent(this, SelectClientActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.Lv_sales_stage:
			Intent intent1 = new Intent(this, SalesStageSettingActivity.class);
			startActivityForResult(intent1, 5);
			break;
		case R.id.Lv_expect_transaction_date:
			dateTimePicKDialog();
			break;
		}
	}

	public void dateTimePicKDialog() {
		DatePickerFragment datePicker = new DatePickerFragment(this);
		datePicker.show(getFragmentManager(), "datePicker");
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month,
			int day) {
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		int nowMonth = c.get(Calendar.MONTH);
		int nowDay = c.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, the same as the picker's month, so the two compare
		// directly. Any date before today is rejected and the field is left unchanged.
		if (year < nowYear || month < nowMonth && year == nowYear
				|| month == nowMonth && day < nowDay && year == nowYear) {
			ToastUtil.showToast(this, "截至日期不能小于当前日期");
			return;
		}
		// Writes year-month-day with month converted to one-based and no zero padding, so picker
		// month 0, day 5 becomes "year-1-5".
		tv_expect_transaction_date.setText(new StringBuilder().append(year)
				.append("-").append(month + 1).append("-").append(day));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Continues for RESULT_OK or for a result code of 101; any other result leaves the form
		// unchanged.
		if (resultCode != RESULT_OK && resultCode != 101)
			return;
		switch (requestCode) {
		case 5:
			// Request 5 is the stage picker; request 101 is the client picker, which also sets
			// clientele_id.
			tv_sales_stage.setText(data.getStringExtra("sales_stage_text"));
			break;
		case 101:
			tv_customer_name.setText(data.getStringExtra("clienteNAME"));
			clientele_id = data.getStringExtra("clienteID");
			break;
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040101")) {
			// For "040101", obj is the opportunity id string used to open its details before this
			// screen closes.
			SalesOpportunityDetailsActivity.getSalesOpportunityDetails(this,
					(String) obj);
			finish();
		} else if (interface_number.equals("040103")) {
			sales_opportunity_details = (SALES_OPPORTUNITY_DETAILS) obj;
			if (sales_opportunity_details != null) {
				ed_sales_opportunity_name.setText(sales_opportunity_details
						.getChance_name());
				ed_forecast_sales_sum.setText(sales_opportunity_details
						.getReserve_price());
				tv_customer_name.setText(sales_opportunity_details
						.getClientele_name());
				tv_sales_stage.setText(sales_opportunity_details.getStep_name());
				tv_expect_transaction_date
						.setText(sales_opportunity_details
								.getReserve_complete_date());
				ed_remark.setText(sales_opportunity_details.getRemark());
				// The loaded client id is kept so that validation passes without picking the
				// customer again.
				clientele_id = sales_opportunity_details.getClientele_id();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of closing straight away.
		showDialog("是否退出编辑？");
	}
	
	@Override
	protected void onRestart() {
		// Each time the activity restarts, a non-empty ClientSeek.clienteID replaces the displayed
		// customer and clientele_id, before super.onRestart runs.
		if(ClientSeek.clienteID.length()>0){
			 tv_customer_name.setText(ClientSeek.clienteNAME);
			 clientele_id = ClientSeek.clienteID;
		}
		super.onRestart();
	}	

}
