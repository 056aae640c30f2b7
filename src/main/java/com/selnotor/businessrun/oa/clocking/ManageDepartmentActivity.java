/*
 * Shows the attendance configurations the server returns and lets the user open one, either for
 * statistics or for editing. onCreate reads the "click_type" extra, adjusts the header, and sends
 * one POST whose interface number depends on that mode. The network callback parses each entry
 * into a Clocking_info, adds it to list_info, and posts message codes to the handler, which shows
 * or dismisses dialogs and builds the list. A tapped row opens the day-statistics screen or, in
 * any other mode, copies department data into shared Data fields and opens the edit screen. The
 * export button opens a month picker.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.ManageDementListAdapter;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.Clocking_info;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageDepartmentActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout export;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Static handle to the instance most recently created; onCreate assigns it and onDestroy
	 * leaves it set.
	 */
	public static ManageDepartmentActivity instanceManage = null;

	ListView managedmtlist;
	ManageDementListAdapter adapter;
	/**
	 * Rows accumulate here across successful responses and are never cleared. The adapter and the
	 * row click listener both index it by list position.
	 */
	List<Clocking_info> list_info = new ArrayList<Clocking_info>();

	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper. Codes:
	 * 100 shows msg.obj as an info dialog, 101 shows the waiting dialog, 102 dismisses it, and 103
	 * binds list_info to the list.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(ManageDepartmentActivity.this,
						(String) msg.obj);

				break;
			case 101:
				PublicAPI.showWaitingDialog(ManageDepartmentActivity.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// Each 103 message builds a new adapter over the same list_info and replaces the
				// click listener, so the list always reflects every row parsed so far.
				managedmtlist = (ListView) findViewById(R.id.managedmtlist);
				adapter = new ManageDementListAdapter(
						ManageDepartmentActivity.this,list_info);
				managedmtlist.setAdapter(adapter);
				managedmtlist
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The position is used as a list_info index with no offset, so row
								// 0 is the first parsed entry.
								bundle.putString("config_id", list_info.get(arg2).getAttendance_config_id());
								bundle.putString("department", list_info.get(arg2).getAttendance_departments());
								intent.putExtras(bundle);
								if(click_type.equals("statistics")){
									intent.setClass(ManageDepartmentActivity.this,
											Attendance_DayActivity.class);
								}else{
									// Reuses the shared list if it exists, otherwise creates it.
									// It then fills the list with clones of Data.pageDepart so the
									// edit screen can change them without touching the originals.
									// If pageDepart is null or empty, the list stays empty.
									if(Data.attendanceDepart!=null){
										Data.attendanceDepart.clear();
									}else{
										Data.attendanceDepart=new ArrayList<DEPARTMENT>();
									}
									if(Data.pageDepart!=null&&Data.pageDepart.size()>0){
										for (DEPARTMENT d:Data.pageDepart) {
											Data.attendanceDepart.add((DEPARTMENT) d.clone());
										}
									}
									// The edit screen receives the selected configuration through
									// these shared Data fields as well as through the extras.
									Data.attendance_id =list_info.get(arg2).getAttendance_config_id();
									Data.is_selAll = list_info.get(arg2).getIs_all();
									intent.setClass(ManageDepartmentActivity.this,
											Attendance_EditActivity.class);
								}
								startActivity(intent);
							}
						});
				break;

			}
		}

	};
	/**
	 * Defaults to an empty string, so the equals("statistics") checks below never see null when
	 * the extra is absent. A null value stored under the key would still fail those checks.
	 */
	String click_type = "";
	/**
	 * Request body built by datapost and read by postSample right after, so the two calls must
	 * stay in that order.
	 */
	String json = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.managedepartmentlist);
		instanceManage=this;
		Data.activityLists.add(this);
		// The export field must be assigned before initView runs, because initView may hide it.
		export = (LinearLayout) findViewById(R.id.export);
		export.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("click_type")) {
				click_type = bundle.getString("click_type");
			}

		}
		// initView runs after click_type is read because it uses click_type to decide which header
		// controls to show.
		initView();
		if(click_type.equals("statistics")){
			postSample("010510");
		}else{
			postSample("010505");
		}
		
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		RelativeLayout newAttendace = (RelativeLayout) findViewById(R.id.newAttendace);
		newAttendace.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		if (click_type.equals("statistics")) {
			newAttendace.setVisibility(View.GONE);
			title.setText("考勤统计");
		} else {
			// INVISIBLE rather than GONE keeps the export button's layout space in edit mode.
			export.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the body, shows the waiting dialog, and sends the POST. The response callback posts
	 * its UI work back through the handler. Both the success and error branches dismiss the
	 * waiting dialog with code 102.
	 */
	private void postSample(String interfacenum) {
		datapost(interfacenum);
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				// Reads the response twice: once through GsonUtil to get resp_code, and again with
				// org.json for the payload.
				Object code = GsonUtil.changeGsonToMaps(response).get(
						"resp_code");
				String result = code.toString();
				// "0000" means success. Each entry in resp_data.data becomes one Clocking_info.
				// From each weekday object, only its "start" string is kept.
				if (result.equals("0000")) {
					try {
						JSONObject jo=new JSONObject(response);
						JSONArray array=jo.getJSONObject("resp_data").getJSONArray("data");
						if(array.length()>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								Clocking_info info=new Clocking_info();
								info.setAttendance_config_id(jsonObject.getString("oa_check_attendance_config_id"));
								info.setForenoon_begin_time(jsonObject.getString("forenoon_begin"));
								info.setForenoon_end_time(jsonObject.getString("forenoon_end"));
								info.setAfternoon_begin_time(jsonObject.getString("afternoon_begin"));
								info.setAfternoon_end_time(jsonObject.getString("afternoon_end"));
								info.setMonday(jsonObject.getJSONObject("monday").getString("start"));
								info.setTuesday(jsonObject.getJSONObject("tuesday").getString("start"));
								info.setWednesday(jsonObject.getJSONObject("wednesday").getString("start"));
								info.setThursday(jsonObject.getJSONObject("thursday").getString("start"));
								info.setFriday(jsonObject.getJSONObject("friday").getString("start"));
								info.setSaturday(jsonObject.getJSONObject("saturday").getString("start"));
								info.setSunday(jsonObject.getJSONObject("sunday").getString("start"));
								info.setPrint_code_type(jsonObject.getString("print_code_type"));
								if(click_type.equals("statistics")){
									// Only statistics mode reads "attendance_address", so in the
									// other mode that key may be missing without causing an error.
									info.setAddress(jsonObject.getString("attendance_address"));
								}
								info.setoffset(jsonObject.getString("offset"));
								jsonObject.getJSONArray("attendance_departments");
								info.setIs_all(jsonObject.getString("is_all"));
								info.setAttendance_departments(jsonObject.getString("department_names"));
								list_info.add(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(103);
				} else if ("0001".equals(result)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						Intent i = new Intent(ManageDepartmentActivity.this,
								LoginActivity.class);
						startActivity(i);
					}
				} else {
					Message msg = handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					handler.sendMessage(msg);
				}
				// Runs after every branch of onResponse, including the "0001" redirect, so the
				// waiting dialog is always dismissed.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request arg0, HttpException arg1) {
				handler.sendEmptyMessage(102);
				Message msg = handler.obtainMessage(100, "网络异常，请重新尝试");
				handler.sendMessage(msg);
			}
		});

	}

	// 重新任务组装数据
	public void datapost(String interfacenum) {
		// The request body is built as {"interface_number": …, "client_type": "android",
		// "post_content": {"token": …, "token_phone": …}}. It is wrapped in "put_string" and then
		// taken back out. If a put fails, json keeps its previous value, which is null on the
		// first call.
		JSONObject otherjo = new JSONObject();
		JSONObject jo = new JSONObject();
		JSONObject putjo = new JSONObject();

		try {
			otherjo.put("interface_number", interfacenum);
			otherjo.put("client_type", "android");
			jo.put("token", PublicAPI.getToken(getApplicationContext()));
			jo.put("token_phone", Data.getInstance().getAccount_info().phone);
			otherjo.put("post_content", jo);
			putjo.put("put_string", otherjo);
			json = putjo.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();

			break;
		case R.id.export:
			// Export requires an email address on the account, because the dialog title tells the
			// user the data will be sent there. Without an address, the user only gets a toast.
			if (Data.getInstance().getAccount_info().getEmail() != null) {
				showDialog(0);
			} else {
				ToastUtil.showToast(
						getApplicationContext(),
						"请在-基础-个人设置中添加邮箱,考勤数据将以邮箱发送");
			}
			break;

		case R.id.newAttendace:
			// Requires more than one entry in Data.list_info. For example, a size of 1 shows the
			// "no employees" toast and does not open the map screen.
			if(Data.list_info.size()<=1){
				ToastUtil.showToast(
						getApplicationContext(),
						"当前公司没有员工，请添加员工");
			}else{
				Intent punctualityint = new Intent();
				punctualityint.setClass(this, MapLocationActivity.class);
				startActivity(punctualityint);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog(0), and only id 0 produces a dialog; other ids return null. The
		// picker starts at today's date from a China-locale calendar and also stores that date in
		// mYear, mMonth and mDay.
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		mYear = dateAndTime.get(Calendar.YEAR);
		mMonth = dateAndTime.get(Calendar.MONTH);
		mDay = dateAndTime.get(Calendar.DATE);

		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new MonPickerDialog(ManageDepartmentActivity.this,
					mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	// 当DatePickerDialog关闭时，更新日期显示
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Converts the picker's zero-based month to a two-digit one. For example, monthOfYear
			// 2 gives mMonth 3 and "03", while 10 gives "11". The day is padded the same way (5
			// becomes "05"). Only year-month is shown in the toast.
			String spMonth = "", spDay;
			mYear = year;
			if (monthOfYear < 9) {
				mMonth = monthOfYear + 1;
				spMonth = "0" + mMonth;
			} else {
				mMonth = monthOfYear + 1;
				spMonth = String.valueOf(mMonth);

			}
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				spDay = "0" + mDay;

			} else {
				mDay = dayOfMonth;
				spDay = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			ToastUtil.showToast(getApplicationContext(), String.valueOf(mYear)
					+ "-" + spMonth);
		}
	};

	/**
	 * A DatePickerDialog used as a month picker. Its title shows the account email, and it edits
	 * the picker's inner view tree by child index.
	 */
	public class MonPickerDialog extends DatePickerDialog {
		private String[] mDisplayMonths = new String[] { "1", "2", "3", "4",
				"5", "6", "7", "8", "9", "10", "11", "12" };

		public MonPickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			setTitle("考勤数据将发送至:"
					+ Data.getInstance().getAccount_info().getEmail());
			// Treats the first child of the first row inside the DatePicker as a NumberPicker and
			// labels it "1" through "12". It then hides the next child in that same row. The casts
			// assume this exact view nesting.
			NumberPicker mMonthSpinner = (NumberPicker) ((ViewGroup) ((ViewGroup) this
					.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(0);
			mMonthSpinner.setDisplayedValues(mDisplayMonths);
			((ViewGroup) ((ViewGroup) this.getDatePicker().getChildAt(0))
					.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
		}

		/**
		 * Reapplies the title and month labels after every change, after the superclass has
		 * handled the date change.
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setTitle("考勤数据将发送至:"
					+ Data.getInstance().getAccount_info().getEmail());
			NumberPicker mMonthSpinner = (NumberPicker) ((ViewGroup) ((ViewGroup) this
					.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(0);
			mMonthSpinner.setDisplayedValues(mDisplayMonths);

		}
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added to Data.activityLists in onCreate, keeping that shared list
		// paired with the activity's lifetime.
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
