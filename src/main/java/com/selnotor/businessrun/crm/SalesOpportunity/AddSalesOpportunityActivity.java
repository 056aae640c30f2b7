/*
 * Creates a sales opportunity. A header view holds the name, forecast amount, remark, customer,
 * sales stage and expected deal date, and sits above the follow-up member grid supplied by
 * MembersSelectActivity. The customer and stage come back from other screens through
 * onActivityResult, and the date comes from a DatePickerFragment callback. Done validates the
 * inputs and passes them, with the members, to SalesOpportunityCRUDManageModel; the model's reply
 * "040101" ends the screen. When the intent carries a customer name, tapping the customer row does
 * nothing.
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
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityCRUDManageModel;
import com.selnotor.businessrun.crm.customervisit.ClientSeek;
import com.selnotor.businessrun.crm.customervisit.SelectClientActivity;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AddSalesOpportunityActivity extends MembersSelectActivity implements
		View.OnClickListener, DatePickerFragment.OnDatePickerListener {
	private EditText ed_sales_opportunity_name, ed_forecast_sales_sum,
			ed_remark;
	private TextView tv_sales_stage, tv_customer_name, tv_expect_transaction_date;
	private View headView;
	private View Lv_customer_name, Lv_sales_stage, Lv_expect_transaction_date;
	/**
	 * clientele_id starts from the intent and can be replaced by the picker result or by
	 * ClientSeek on restart; validation requires it to be non-empty.
	 */
	private String clientele_id = null;
	private String clientele_name = null;

	private boolean isFixedCustomer = false; // 判断是否从进入客户详情后再新建的销售机会
	private SalesOpportunityCRUDManageModel CRUD_Model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_customer_name is used below, so addHeadView must already have bound the header views
		// by the time super.onCreate returns.
		clientele_id = getIntent().getStringExtra("clientele_id");
		clientele_name = getIntent().getStringExtra("clientele_name");
		if (clientele_name != null && clientele_name.length() > 0) {
			isFixedCustomer = true;
			tv_customer_name.setText(clientele_name);
		}
		CRUD_Model = new SalesOpportunityCRUDManageModel(this);
	}

	@Override
	public void initTitleBar() {
		mTitleBarView.initTitleBar(-1, "取消", "新建销售机会", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {
					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							showDialog("是否取消创建？");
							break;
						case 2:
							// Nothing is sent unless every check passes. The first argument is
							// null, and the stage and date are sent as their displayed text, the
							// date in the year-month-day form written by onDateSet.
							if (checkInputInvalid()) {
								CRUD_Model.addNewSalesOpportunity(null,
										ed_sales_opportunity_name.getText()
												.toString().trim(),
										tv_sales_stage.getText().toString(),
										ed_remark.getText().toString().trim(),
										clientele_id,
										ed_forecast_sales_sum.getText()
												.toString().trim(),
										tv_expect_transaction_date.getText()
												.toString(),
										createMembersFormGridViewNodes());
							}
							break;
						}

					}
				});

	}

	/**
	 * 检查输入是否有效
	 */
	private boolean checkInputInvalid() {

		// Despite its name, this returns true only when every input is valid. The checks run in
		// order, and only the first failing one shows a toast.
		boolean flag = false;

		if (ed_sales_opportunity_name.getText().toString().trim().length() == 0) {
			ToastUtil.showToast(this, "请输入机会名称！");
		} else if (ed_forecast_sales_sum.getText().toString().trim()
				.length() == 0) {
			ToastUtil.showToast(this, "请输入预计销售金额！");
		} else if (clientele_id == null || clientele_id.length() == 0 || tv_customer_name.getText().length() == 0) {
			ToastUtil.showToast(this, "请选择一个客户！");
		} else if (tv_sales_stage.getText().length() == 0) {
			ToastUtil.showToast(this, "请选择销售阶段！");
		} else if (tv_expect_transaction_date.getText().length() == 0) {
			ToastUtil.showToast(this, "请选择预计成交时间！");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void addHeadView() {
		headView = getLayoutInflater().inflate(
				R.layout.layout_edit_sales_opportunity, null);
		Lv_customer_name = headView.findViewById(R.id.Lv_customer_name);
		Lv_customer_name.setOnClickListener(this);

		Lv_sales_stage = headView.findViewById(R.id.Lv_sales_stage);
		Lv_sales_stage.setOnClickListener(this);

		Lv_expect_transaction_date = headView
				.findViewById(R.id.Lv_expect_transaction_date);
		Lv_expect_transaction_date.setOnClickListener(this);

		tv_sales_stage = (TextView) headView.findViewById(R.id.tv_sales_stage);
		tv_customer_name = (TextView) headView
				.findViewById(R.id.tv_customer_name);
		tv_expect_transaction_date = (TextView) headView
				.findViewById(R.id.tv_expect_transaction_date);

		ed_sales_opportunity_name = (EditText) headView
				.findViewById(R.id.ed_sales_opportunity_name);
		ed_forecast_sales_sum = (EditText) headView
				.findViewById(R.id.ed_forecast_sales_sum);
		// The forecast amount box passes its typed input through CashierInputFilter.
		ed_forecast_sales_sum.setFilters(new InputFilter[] { new CashierInputFilter() });
		ed_remark = (EditText) headView.findViewById(R.id.ed_remark);

		((GridViewWithHeaderAndFooter) (getGv_FollowUpPeopleGridView()))
				.addHeaderView(headView);

	}

	@Override
	public ArrayList<USER> getCannotBeDeleteUsersData() {
		// Holds only the current account's name, id and avatar, as the member who cannot be
		// removed from the grid.
		ArrayList<USER> CannotBeDeleteUsersData = new ArrayList<USER>();
		CannotBeDeleteUsersData.add(new USER(Data.getInstance()
				.getAccount_info().getReal_name(), Data.getInstance()
				.getAccount_info().getM_user_id(), Data.getInstance()
				.getAccount_info().getAvatar()));
		return CannotBeDeleteUsersData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Lv_customer_name:
			// The customer picker opens with request code 101 only when the customer was not fixed
			// by the intent.
			if (isFixedCustomer == false) {
				Intent intent = new Intent(this, SelectClientActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.Lv_sales_stage:
			Intent intent = new Intent(this, SalesStageSettingActivity.class);
			// Request code 5 marks the sales stage result in onActivityResult.
			startActivityForResult(intent, 5);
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
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Compares year, then month, then day against today, so any earlier date is rejected with
		// a toast and today itself is accepted.
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		int nowMonth = c.get(Calendar.MONTH);
		int nowDay = c.get(Calendar.DAY_OF_MONTH);
		if (year < nowYear)
		{
			ToastUtil.showToast(this, "截至日期不能小于当前日期");
		}
		else if (year == nowYear && month < nowMonth)
		{
			ToastUtil.showToast(this, "截至日期不能小于当前日期");
		}
		else if (year == nowYear && month == nowMonth && day < nowDay)
		{
			ToastUtil.showToast(this, "截至日期不能小于当前日期");
		}
		else
		{
			// DatePicker months are zero-based, so month index 2 is written as 3, without zero
			// padding, for example year-3-5.
			tv_expect_transaction_date.setText(new StringBuilder()
			.append(year).append("-")
			.append((month + 1)).append("-")
			.append(day));
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 101 is accepted as well as RESULT_OK; the request code decides which
		// field is filled.
		if (resultCode == RESULT_OK || resultCode == 101
				) {
			switch (requestCode) {
			case 5:
				String string = data.getStringExtra("sales_stage_text");
				tv_sales_stage.setText(string);
				break;
			case 101:
				// The customer picker returns the name under "clienteNAME" and the id under
				// "clienteID".
				tv_customer_name.setText(data.getStringExtra("clienteNAME"));
				clientele_id = data.getStringExtra("clienteID");
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Only the add reply is handled. It opens the opportunity list unless the customer was
		// fixed, and in every case closes this screen.
		if (interface_number.equals("040101")) {
			if (isFixedCustomer == false) {
				startActivity(new Intent(this,
						SalesOpportunityActivity.class));
			}
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		// Back asks the same cancel question as the cancel button instead of closing at once.
		showDialog("是否取消创建？");
	}

	@Override
	protected void onRestart() {
		// Reads the static ClientSeek fields; a non-empty id there takes precedence over the
		// current customer choice.
		if (ClientSeek.clienteID.length() > 0) {
			tv_customer_name.setText(ClientSeek.clienteNAME);
			clientele_id = ClientSeek.clienteID;
		}

		super.onRestart();
	}
}
