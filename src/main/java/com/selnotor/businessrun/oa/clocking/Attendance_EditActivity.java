/*
 * Edits an attendance configuration: clock-in times, working weekdays, location and allowed
 * offset, departments, included and excluded members, and special work or rest days. When the
 * screen is opened with a config_id, it loads that configuration first. Each request builder
 * writes its body into the shared json field, and postSample sends whatever json holds, so a
 * builder must run right before each postSample call. postSample branches on the response type.
 * Loaded details go into data and reach the views through handler message 103. A successful add,
 * delete or edit triggers a department-list refresh and then navigation. Much state is shared
 * through static fields of Data and of this class, and child screens report back through
 * onActivityResult, keyed by result code.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.AttendanceDetails_info;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.SetDepartmentActivityCollector;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own toggle and click listener, so onCheckedChanged and onClick branch on the
 * view ids that initView registers.
 */
public class Attendance_EditActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * twotog switches between two and four clock-ins per day. Each of the other four toggles shows
	 * or hides one time field: orkingtog for WorkingTime, losedtog for closeTime, orkingtog2 for
	 * WorkingTime2 and losedtog2 for closeTime2.
	 */
	private ToggleButton twotog, orkingtog, losedtog, orkingtog2, losedtog2;
	/**
	 * Filled from the details response in postSample. RedactDepartmentspost and the map click fall
	 * back on its point, address and offset when the user has not picked new ones.
	 */
	AttendanceDetails_info data = new AttendanceDetails_info();
	private TextView departmentsname, needlesschecknum, allowchecknum;
	/**
	 * Each time field holds zero-padded HH:mm text, or an empty string while its toggle is off.
	 * The builders send this text as it is, and dateTimePicKDialog compares it as strings.
	 */
	private TextView WorkingTime, closeTime, WorkingTime2, closeTime2,
			workdaytext, deviationtext, address;
	private RelativeLayout WorkingSettings2, departmentslinlayout, closedbtn;
	private LinearLayout maplinlayout;
	/**
	 * Application object, cast in initView; it supplies the default address and coordinates for a
	 * new configuration.
	 */
	Data app;
	/**
	 * config_id is null for a new configuration, which selects the add request, hides the delete
	 * button and sets the new title. coord and site stay null until the map screen returns a
	 * location.
	 */
	String config_id, coord, site, department;

	/**
	 * Working copy of the chosen departments. Entries are cloned whenever they are copied to or
	 * from Data.selDepart, so the shared list and this one can change independently. It is sent as
	 * attendance_departments unless all members are selected.
	 */
	List<DEPARTMENT> tmpDepart = new ArrayList<DEPARTMENT>();
	List<EntityBean> AllowAttPerson = new ArrayList<EntityBean>();
	List<EntityBean> notNeedAttPerson = new ArrayList<EntityBean>();
	/**
	 * Arrays of member objects with m_user_id, real_name and avatar. They are filled from the
	 * loaded configuration or from the person picker results, and reduced to id strings when a
	 * request body is built.
	 */
	JSONArray addattendance_users = new JSONArray();
	JSONArray addexclude_users = new JSONArray();
	/**
	 * Records which write request (010501, 010502 or 010503) led to the department refresh, so the
	 * 070104 branch of postSample knows which screen to open next.
	 */
	private String interNumber = "";
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity, and dialogs and view updates run there. Message 100 shows msg.obj
	 * in an info dialog, 101 shows the waiting dialog, 102 dismisses it, and 103 copies data into
	 * the views.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Attendance_EditActivity.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Attendance_EditActivity.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// The weekday flags are copied first, so workdaytext and any later request reflect
				// the loaded days.
				getMonday = data.getMonday();
				getTuesday = data.getTuesday();
				getWednesday = data.getWednesday();
				getThursday = data.getThursday();
				getFriday = data.getFriday();
				getSaturday = data.getSaturday();
				getSunday = data.getSunday();
				// Print code type 2 means one clock-in pair, so only the first start and last end
				// toggles are checked. Checking a toggle fires onCheckedChanged, which writes that
				// toggle's default time, so the server times must be set after the setChecked
				// calls. Times are cut to their first five characters, e.g. 08:30:00 becomes
				// 08:30.
				if (data.getPrint_code_type().equals("2")) {
					orkingtog.setChecked(true);
					losedtog2.setChecked(true);
					WorkingTime.setText(data.getForenoon_begin().substring(0,
							5));
					closeTime2.setText(data.getAfternoon_end().substring(0, 5));
				} else {
					// Four clock-ins: checking twotog sets towtog to 4 and fills all four
					// defaults. Each server time longer than five characters then replaces its
					// default; a shorter, empty or null value leaves the default in place.
					twotog.setChecked(true);
					orkingtog.setChecked(true);
					losedtog.setChecked(true);
					orkingtog2.setChecked(true);
					losedtog2.setChecked(true);
					if (data.getForenoon_begin() != null
							&& !data.getForenoon_begin().equals("")
							&& data.getForenoon_begin().length() > 5) {
						WorkingTime.setText(data.getForenoon_begin().substring(
								0, 5));
					}
					if (data.getAfternoon_end() != null
							&& !data.getAfternoon_end().equals("")
							&& data.getAfternoon_end().length() > 5) {
						closeTime2.setText(data.getAfternoon_end().substring(0,
								5));
					}
					if (data.getAfternoon_begin() != null
							&& !data.getAfternoon_begin().equals("")
							&& data.getAfternoon_begin().length() > 5) {
						WorkingTime2.setText(data.getAfternoon_begin()
								.substring(0, 5));
					}
					if (data.getForenoon_end() != null
							&& !data.getForenoon_end().equals("")
							&& data.getForenoon_end().length() > 5) {
						closeTime.setText(data.getForenoon_end().substring(0, 5));
					}
				}
				
				address.setText(data.getAttendance_address());
				// The offset string from the server is shown with the metre suffix; it is not
				// parsed here.
				deviationtext.setText(data.getOffset() + "米");
				workdaytext
						.setText(PublicAPI.workday(getMonday, getTuesday,
								getWednesday, getThursday, getFriday,
								getSaturday, getSunday));
				// tmpDepart is rebuilt from attendance_departments, and the names are joined with
				// a trailing space each, e.g. names A and B give "A B ". The DEPARTMENT is added
				// after the try block, so every array slot yields one list entry.
				if (tmpDepart != null) {
					tmpDepart.clear();
				}
				String departName = "";
				if (data.getAttendance_departments() != null && data.getAttendance_departments().length() > 0) {
					for (int i = 0; i < data.getAttendance_departments()
							.length(); i++) {
						DEPARTMENT depart = new DEPARTMENT();
						try {
							JSONObject jsonDepart = data
									.getAttendance_departments()
									.getJSONObject(i);
							if (jsonDepart != null) {
								depart.setDepartmentId(jsonDepart
										.getString("m_department_id"));
								depart.setDepartmentName(jsonDepart
										.getString("department_name"));
								departName += jsonDepart
										.getString("department_name") + " ";
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						tmpDepart.add(depart);
					}
				}
				departmentsname.setText(departName);

				// The loaded member arrays become the working selections, and their lengths give
				// the counts shown with the person suffix.
				addattendance_users = data.getShow_attendance_users();
				addexclude_users = data.getExclude_attendance_users();
				allowchecknum.setText(data.getShow_attendance_users().length()
						+ "人");
				needlesschecknum.setText(data.getExclude_attendance_users()
						.length() + "人");
				// 特殊加班格式：“ 天 . 1 . 上午上班时间,上午下班时间,下午上班时间,下午下班时间 ”
				// 特殊休假格式：“ 天 . 0 ” 0 : 代表休息 1：加班
				if (Data.attendData != null) {
					// Data.attendData is a static map shared with the calendar screens, and it is
					// emptied so only this configuration's special days remain. Outer keys are the
					// year followed by the month without a leading zero, e.g. a day yyyy-03-07
					// goes under yyyy3. Inner keys are the index that
					// CalendarUtil.getParamWeekCountOfYear gives for the day.
					Data.attendData.clear();
				} else {
					Data.attendData = new HashMap<String, Map>();
				}
				
				// 加班相关
				if (data.getSpecialWork() != null && data.getSpecialWork().length() > 0) {
					try {
						for (int i = 0; i < data.getSpecialWork().length(); i++) {
							JSONObject workObject = data.getSpecialWork().getJSONObject(i);
							if (workObject != null && workObject.getString("day") != null && !"".equals(workObject.getString("day"))) {
								String day = workObject.getString("day"); // yyyy-MM-dd
														
								// 当天的排班时间
								if (day != null && day.split("\\-").length == 3) {
									// Only day strings that split into exactly three parts on the
									// hyphen are stored; any other entry is skipped.
									int d_index = CalendarUtil.getParamWeekCountOfYear(day, "yyyy-MM-dd");
									
									// 处理月份以0开头的问题
									String month = Integer.valueOf(day.split("\\-")[1]).toString();
									// The day loses its leading zero in the same way, e.g. 07
									// becomes 7, and it is the first dot-separated field of the
									// stored value.
									String dateDay = Integer.valueOf(day.split("\\-")[2]).toString();
									
									// 拿到当前月份的数据集
									if (!Data.attendData.containsKey(day.split("\\-")[0] + month)) {
										// The first special day of a month creates that month's
										// inner map, and later days of the same month go into the
										// existing map. A later entry with the same inner key
										// replaces the earlier one.
										Map dayMap = new HashMap<String, String>();
										// 处理时间格式
										String time1 = workObject.optString("time1");
										String time2 = workObject.optString("time2");
										String time3 = workObject.optString("time3");
										String time4 = workObject.optString("time4");
										// The value is the day, then 1, then the four times joined
										// by commas, e.g. 7.1.08:30,12:00,14:00,17:30. optString
										// gives an empty string for a missing time, so the value
										// always has three commas.
										String strTime = time1 + "," + time2 + "," + time3 + "," + time4;
										
										dayMap.put(String.valueOf(d_index), dateDay + "." + "1" + "." + strTime);
										Data.attendData.put(day.split("\\-")[0] + month, dayMap);
									} else {
										Map dayMap = Data.attendData.get(day.split("\\-")[0] + month);
										if (dayMap != null) {
											// 处理时间格式
											String time1 = workObject.optString("time1");
											String time2 = workObject.optString("time2");
											String time3 = workObject.optString("time3");
											String time4 = workObject.optString("time4");
											String strTime = time1 + "," + time2 + "," + time3 + "," + time4;
											dayMap.put(String.valueOf(d_index), dateDay + "." + "1" + "." + strTime);
										}
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// 休假相关
				if (data.getSpecialRest() != null && data.getSpecialRest().length() > 0) {
					try {
						for (int i = 0; i < data.getSpecialRest().length(); i++) {
							// Rest days arrive as plain day strings and are processed after the
							// work days. A rest day with the same inner key as a work day in the
							// same month therefore replaces it.
							String restDay = data.getSpecialRest().getString(i); // yyyy-MM-dd
							if (restDay != null && !"".equals(restDay)) {
								int d_index = CalendarUtil.getParamWeekCountOfYear(restDay, "yyyy-MM-dd");
								
								// 处理月份以0开头的问题
								String month = Integer.valueOf(restDay.split("\\-")[1]).toString();
								String dateDay = Integer.valueOf(restDay.split("\\-")[2]).toString();
								
								// 拿到当前月份的数据集
								if (!Data.attendData.containsKey(restDay.split("\\-")[0] + month)) {
									Map dayMap = new HashMap<String, String>();
									// Rest days store only the day and 0, e.g. 7.0, which the
									// request builders read back as a rest day because the second
									// field is 0.
									dayMap.put(String.valueOf(d_index), dateDay + "." + "0");
									Data.attendData.put(restDay.split("\\-")[0] + month, dayMap);
								} else {
									Map dayMap = Data.attendData.get(restDay.split("\\-")[0] + month);
									if (dayMap != null) {
										dayMap.put(String.valueOf(d_index), dateDay + "." + "0");
									}
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}

		}

	};
	/**
	 * Allowed offset in metres, taken from the deviation screen's result. It stays 0 until then,
	 * which makes the add request send 300 and the edit request send the loaded offset.
	 */
	int deviation;
	int checkattendance;
	/**
	 * Number of clock-ins per day, 2 or 4. It is kept in step with twotog, sent as
	 * print_code_type, and decides which special-day times are sent.
	 */
	int towtog = 2;
	/**
	 * Body of the next request. Each builder overwrites it and postSample sends it, so the two
	 * calls always come as a pair.
	 */
	String json = null;

	// 星期情况
	String getMonday = "1";
	/**
	 * Per-weekday flags, compared as strings: 0 sends a rest day, 1 a plain working day, and 2
	 * makes RedactDepartmentspost send a per-day time object. The defaults make Monday to Friday
	 * working days.
	 */
	String getTuesday = "1";
	String getWednesday = "1";
	String getThursday = "1";
	String getFriday = "1";
	String getSaturday = "0";
	String getSunday = "0";

	/**
	 * Data's seven per-day time objects are replaced with empty ones on every creation, before
	 * either branch below runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendace_edit);
		// The screen is in Data.activityLists from here until onDestroy removes it.
		Data.activityLists.add(this);
		// 各天单独设置的时间只属于这次配置
		Data.Monday_Time = new JSONObject();
		Data.Tuesday_Time = new JSONObject();
		Data.Wednesday_Time = new JSONObject();
		Data.Thursday_Time = new JSONObject();
		Data.Friday_Time = new JSONObject();
		Data.Saturday_Time = new JSONObject();
		Data.Sunday_Time = new JSONObject();
		Bundle bundle = getIntent().getExtras();
		// With extras, the screen edits config_id: the details request is built and sent at once.
		// The views that message 103 fills are looked up in initView, which runs just after.
		if (bundle != null) {
			config_id = bundle.getString("config_id");
			department = bundle.getString("department");
			getAttendanceDetails();
			postSample();
		} else {
			// 新建考勤没有已保存的各天时间
			Custom_Monday_Time = new JSONObject();
			Custom_Tuesday_Time = new JSONObject();
			Custom_Wednesday_Time = new JSONObject();
			Custom_Thursday_Time = new JSONObject();
			Custom_Friday_Time = new JSONObject();
			Custom_Saturday_Time = new JSONObject();
			Custom_Sunday_Time = new JSONObject();
			// A new configuration starts from clones of the departments already chosen in
			// Data.selDepart, and from an empty special-day map.
			if (Data.selDepart != null && Data.selDepart.size() > 0) {
				if (tmpDepart != null) {
					tmpDepart.clear();
				}
				for (int i = 0; i < Data.selDepart.size(); i++) {
					tmpDepart.add((DEPARTMENT) Data.selDepart.get(i).clone());
				}
			}
			
			if (Data.attendData != null) {
				Data.attendData.clear();
			} else {
				Data.attendData = new HashMap<String, Map>();
			}
		}

		initView();
		TextView title = (TextView) this.findViewById(R.id.title);
		if (config_id == null) {
			title.setText("新建考勤");
		} else {
			title.setText("编辑考勤");
		}
		// The address starts as the application's address; for an edited configuration, message
		// 103 later replaces it with the loaded one.
		address.setText(app.getadd());
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}

	/**
	 * Looks up the views and registers this activity as their listener. Depending on
	 * Data.is_selAll, it shows either the names from Data.selDepart or the all-members label; the
	 * list's toString brackets are cut off, so [A, B] shows as A, B.
	 */
	private void initView() {
		app = (Data) getApplication();
		twotog = (ToggleButton) findViewById(R.id.twotog);
		twotog.setOnCheckedChangeListener(this);
		orkingtog = (ToggleButton) findViewById(R.id.orkingtog);
		orkingtog.setOnCheckedChangeListener(this);
		losedtog = (ToggleButton) findViewById(R.id.losedtog);
		losedtog.setOnCheckedChangeListener(this);
		orkingtog2 = (ToggleButton) findViewById(R.id.orkingtog2);
		orkingtog2.setOnCheckedChangeListener(this);
		losedtog2 = (ToggleButton) findViewById(R.id.losedtog2);
		losedtog2.setOnCheckedChangeListener(this);
		WorkingTime = (TextView) findViewById(R.id.WorkingTime);
		WorkingTime2 = (TextView) findViewById(R.id.WorkingTime2);
		closeTime = (TextView) findViewById(R.id.closeTime);
		closeTime2 = (TextView) findViewById(R.id.closeTime2);
		WorkingTime.setOnClickListener(this);
		WorkingTime2.setOnClickListener(this);
		closeTime.setOnClickListener(this);
		closeTime2.setOnClickListener(this);
		workdaytext = (TextView) findViewById(R.id.workdaytext);
		deviationtext = (TextView) findViewById(R.id.deviationtext);
		WorkingSettings2 = (RelativeLayout) findViewById(R.id.WorkingSettings2);
		closedbtn = (RelativeLayout) findViewById(R.id.closedbtn);
		maplinlayout = (LinearLayout) findViewById(R.id.maplinlayout);
		maplinlayout.setOnClickListener(this);
		address = (TextView) findViewById(R.id.add);

		departmentsname = (TextView) findViewById(R.id.departmentsname);
		departmentslinlayout = (RelativeLayout) findViewById(R.id.departmentslinlayout);
		departmentslinlayout.setOnClickListener(this);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
		imgright.setOnClickListener(this);
		LinearLayout setdate = (LinearLayout) findViewById(R.id.setdate);
		setdate.setOnClickListener(this);
		LinearLayout setDeviationbtn = (LinearLayout) findViewById(R.id.setDeviationbtn);
		setDeviationbtn.setOnClickListener(this);
		LinearLayout set_allowcheckpersonnel = (LinearLayout) findViewById(R.id.set_allowcheckpersonnel);
		set_allowcheckpersonnel.setOnClickListener(this);
		LinearLayout set_needlesscheckpersonnel = (LinearLayout) findViewById(R.id.set_needlesscheckpersonnel);
		set_needlesscheckpersonnel.setOnClickListener(this);
		allowchecknum = (TextView) findViewById(R.id.allowchecknum);
		needlesschecknum = (TextView) findViewById(R.id.needlesschecknum);
		TextView deletebtn = (TextView) findViewById(R.id.deletebtn);
		deletebtn.setOnClickListener(this);
		// Delete is hidden when config_id is null, since Deletespost identifies the configuration
		// by it.
		if (config_id == null) {
			deletebtn.setVisibility(View.GONE);
		}
		if (Data.is_selAll.equals("0")) {
			if (Data.selDepart != null) {
				ArrayList<String> departments = new ArrayList<String>();
				for (int i = 0; i < Data.selDepart.size(); i++) {
					departments.add(Data.selDepart.get(i).getDepartmentName());
				}
				departmentsname.setText(departments.toString().substring(1,
						departments.toString().length() - 1));
				departmentsname.setSelected(true);
			}
		} else {
			departmentsname.setText("全部成员");
		}

	}

	/**
	 * Builds the details body with token, phone and config_id. Like every builder here, it puts
	 * the object under put_string only to read it back, so json holds the inner object with
	 * interface_number, client_type and post_content.
	 */
	public void getAttendanceDetails() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "010504");
			obj.put("client_type", "android");
			obj1.put("token",
					PublicAPI.getToken(getApplicationContext()));
			obj1.put("id", config_id);
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			// json is assigned only on this last line, so a JSONException earlier in the block
			// leaves json's previous value in place.
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each holds one object under a key named after its day; e.g. Custom_Monday_Time maps
	 * GetCustom_Monday_Time to the monday object loaded from the server, including its start
	 * field.
	 */
	static JSONObject Custom_Monday_Time = new JSONObject();
	static JSONObject Custom_Tuesday_Time = new JSONObject();
	static JSONObject Custom_Wednesday_Time = new JSONObject();
	static JSONObject Custom_Thursday_Time = new JSONObject();
	static JSONObject Custom_Friday_Time = new JSONObject();
	static JSONObject Custom_Saturday_Time = new JSONObject();
	static JSONObject Custom_Sunday_Time = new JSONObject();

	/**
	 * Each single toggle, when checked, shows its field with a default time: 08:30, 12:00, 14:00
	 * or 17:30. When unchecked, it hides the field and clears its text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.orkingtog:
			if (isChecked) {
				WorkingTime.setText("08:30");
				WorkingTime.setVisibility(View.VISIBLE);
			} else {
				WorkingTime.setVisibility(View.GONE);
				WorkingTime.setText("");
			}
			break;
		case R.id.losedtog:
			if (isChecked) {
				closeTime.setText("12:00");
				closeTime.setVisibility(View.VISIBLE);
			} else {
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
			}
			break;
		case R.id.orkingtog2:
			if (isChecked) {
				WorkingTime2.setText("14:00");
				WorkingTime2.setVisibility(View.VISIBLE);
			} else {
				WorkingTime2.setText("");
				WorkingTime2.setVisibility(View.GONE);
			}
			break;
		case R.id.losedtog2:
			if (isChecked) {
				closeTime2.setText("17:30");
				closeTime2.setVisibility(View.VISIBLE);
			} else {
				closeTime2.setText("");
				closeTime2.setVisibility(View.GONE);
			}
			break;
		// Checking twotog switches to four clock-ins, shows the second block and checks all four
		// toggles. The explicit setText calls are needed because setChecked does not call the
		// listener for a toggle that is already checked. Unchecking keeps only the first start and
		// the last end, resetting them to their defaults.
		case R.id.twotog:
			if (isChecked) {
				WorkingSettings2.setVisibility(View.VISIBLE);
				closedbtn.setVisibility(View.VISIBLE);
				orkingtog.setChecked(true);
				losedtog.setChecked(true);
				orkingtog2.setChecked(true);
				losedtog2.setChecked(true);
				WorkingTime.setText("08:30");
				closeTime.setText("12:00");
				WorkingTime2.setText("14:00");
				closeTime2.setText("17:30");
				towtog = 4;
			} else {
				closedbtn.setVisibility(View.GONE);
				WorkingSettings2.setVisibility(View.GONE);
				towtog = 2;
				closeTime.setText("");
				WorkingTime2.setText("");
				WorkingTime.setText("08:30");
				closeTime2.setText("17:30");
			}

			break;
		}

	}

	/**
	 * Builds the add body for a new configuration from the current views and working state;
	 * onClick then calls postSample to send it.
	 */
	public void AddDepartmentspost() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		JSONObject startobj1 = new JSONObject();
		JSONObject startobj0 = new JSONObject();
		try {
			obj.put("interface_number", "010501");
			obj.put("client_type", "android");
			obj1.put("token",
					PublicAPI.getToken(getApplicationContext()));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			startobj1.put("start", "1");
			startobj0.put("start", "0");
			// The same rule holds for all seven days. Flag 0 sends start 0. Otherwise, a non-empty
			// Data time object whose start is 2 is sent whole. Otherwise, flag 1 sends start 1. A
			// day matching none of these is left out of the body. startobj0 and startobj1 are
			// single objects reused by every day that needs them.
			if (getMonday.equals("0")) {
				obj1.put("monday", startobj0);
			} else if (Data.Monday_Time.length() > 0
					&& Data.Monday_Time.getString("start").equals("2")) {
				obj1.put("monday", Data.Monday_Time);
			} else if (getMonday.equals("1")) {
				obj1.put("monday", startobj1);
			}
			if (getTuesday.equals("0")) {
				obj1.put("tuesday", startobj0);
			} else if (Data.Tuesday_Time.length() > 0
					&& Data.Tuesday_Time.getString("start").equals("2")) {
				obj1.put("tuesday", Data.Tuesday_Time);
			} else if (getTuesday.equals("1")) {
				obj1.put("tuesday", startobj1);
			}
			if (getWednesday.equals("0")) {
				obj1.put("wednesday", startobj0);
			} else if (Data.Wednesday_Time.length() > 0
					&& Data.Wednesday_Time.getString("start").equals("2")) {
				obj1.put("wednesday", Data.Wednesday_Time);
			} else if (getWednesday.equals("1")) {
				obj1.put("wednesday", startobj1);
			}
			if (getThursday.equals("0")) {
				obj1.put("thursday", startobj0);
			} else if (Data.Thursday_Time.length() > 0
					&& Data.Thursday_Time.getString("start").equals("2")) {
				obj1.put("thursday", Data.Thursday_Time);
			} else if (getThursday.equals("1")) {
				obj1.put("thursday", startobj1);
			}
			if (getFriday.equals("0")) {
				obj1.put("friday", startobj0);
			} else if (Data.Friday_Time.length() > 0
					&& Data.Friday_Time.getString("start").equals("2")) {
				obj1.put("friday", Data.Friday_Time);
			} else if (getFriday.equals("1")) {
				obj1.put("friday", startobj1);
			}
			if (getSaturday.equals("0")) {
				obj1.put("saturday", startobj0);
			} else if (Data.Saturday_Time.length() > 0
					&& Data.Saturday_Time.getString("start").equals("2")) {
				obj1.put("saturday", Data.Saturday_Time);
			} else if (getSaturday.equals("1")) {
				obj1.put("saturday", startobj1);
			}
			if (getSunday.equals("0")) {
				obj1.put("sunday", startobj0);
			} else if (Data.Sunday_Time != null && Data.Sunday_Time.length() > 0
					&& Data.Sunday_Time.getString("start").equals("2")) {
				obj1.put("sunday", Data.Sunday_Time);
			} else if (getSunday.equals("1")) {
				obj1.put("sunday", startobj1);
			}
			// 上下班打卡时间
			obj1.put("forenoon_begin", WorkingTime.getText().toString());
			obj1.put("forenoon_end", closeTime.getText().toString());
			obj1.put("afternoon_begin", WorkingTime2.getText().toString());
			obj1.put("afternoon_end", closeTime2.getText().toString());
			// 班次
			obj1.put("print_code_type", towtog);

			// A new configuration takes point and address from coord and site once the map screen
			// has returned them, otherwise from the Data application object.
			obj1.put("point", coord != null ? coord : app.getcoord());
			obj1.put("attendance_address", site != null ? site : app.getadd());
			// deviation stays 0 until the deviation screen returns, so a new configuration sends
			// an offset of 300 metres.
			if (deviation <= 0) {
				obj1.put("offset", 300);
			} else {
				obj1.put("offset", deviation);
			}

			// 考勤部门设置
			JSONArray departments = new JSONArray();
			// With all members selected, only top-level departments are sent: those in
			// Data.pageDepart whose parent id is 0. Otherwise, the ids in tmpDepart are sent.
			if ("1".equals(Data.is_selAll)) {
				if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
					for (DEPARTMENT depart : Data.pageDepart) {
						if ("0".equals(depart.getParentId())) {
							departments.put(depart.getDepartmentId());
						}
					}
				}
			} else {
				if(tmpDepart != null && tmpDepart.size() > 0) {
					for(int i = 0; i < tmpDepart.size(); i++) {
						departments.put(tmpDepart.get(i)
								.getDepartmentId());
					}
				}
			}

			obj1.put("attendance_departments", departments);

			// 考勤成员
			JSONArray attArray = new JSONArray();
			// Only m_user_id is sent for each member, converted to a string whatever its JSON
			// type.
			if (addattendance_users != null && addattendance_users.length() > 0) {
				for (int i = 0; i < addattendance_users.length(); i++) {
					JSONObject attendanceUser = addattendance_users
							.getJSONObject(i);
					if (attendanceUser != null) {
						attArray.put(String.valueOf(attendanceUser.get("m_user_id")));
					}
				}
			}
			obj1.put("show_attendance_users", attArray);

			// 无需考勤成员
			JSONArray excArray = new JSONArray();
			if (addexclude_users != null && addexclude_users.length() > 0) {
				for (int i = 0; i < addexclude_users.length(); i++) {
					JSONObject excludeUser = addexclude_users.getJSONObject(i);
					if (excludeUser != null) {
						excArray.put(String.valueOf(excludeUser.get("m_user_id")));
					}
				}
			}
			obj1.put("exclude_attendance_users", excArray);

			// 日历加班设置
			if (Data.attendData != null && !Data.attendData.isEmpty()) {
				// Turns Data.attendData back into dates. The outer key's first four characters are
				// the year and the rest is the month, while the value's first field is the day;
				// month and day are padded to two digits. E.g. key yyyy3 with value 7.0 gives
				// yyyy-03-07 in specialRest.
				JSONArray specialWork = new JSONArray(); // 加班
				JSONArray specialRest = new JSONArray(); // 休息
				Iterator<Map.Entry<String, Map>> it = Data.attendData.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Map> entry = it.next();

					String key = entry.getKey();
					Map value = entry.getValue();
					if (value != null && !value.isEmpty()) {
						Iterator itData = value.entrySet().iterator();
						while (itData.hasNext()) {
							Map.Entry<String, String> enData = (Map.Entry) itData
									.next();
							if (enData.getValue() != null
									&& !"".equals(enData.getValue())
									&& enData.getValue().split("\\.").length > 1) {
								// A second field of 0 marks a rest day; any other second field is
								// handled as a work day.
								if ("0".equals(enData.getValue().split("\\.")[1])) { // 休息日
									if (key != null && key.length() > 4) {
										String year = key.substring(0, 4);
										String month = key.substring(4);
										if (month.length() == 1) {
											month = "0" + month;
										}
										String day = enData.getValue().split(
												"\\.")[0];
										if (day.length() == 1) {
											day = "0" + day;
										}
										specialRest.put(year + "-" + month + "-"
												+ day);
									}
								} else { // 加班日
									// Work days become objects of type 2. With towtog 4, all four
									// times are copied; otherwise only the first and fourth, e.g.
									// 08:30,,,17:30 sends time1 08:30 and time4 17:30.
									if (key != null && key.length() > 4) {
										JSONObject specialWorkDetail = new JSONObject();
										String year = key.substring(0, 4);
										String month = key.substring(4);
										if (month.length() == 1) {
											month = "0" + month;
										}
										String day = enData.getValue().split(
												"\\.")[0];
										if (day.length() == 1) {
											day = "0" + day;
										}
										specialWorkDetail.put("type", "2");
										specialWorkDetail.put("day", year + "-"
												+ month + "-" + day);
										// String.split drops trailing empty parts. So a value
										// whose last times are empty, e.g. 08:30,12:00,,, splits
										// into fewer than four parts, and the day is sent without
										// any times.
										if (enData.getValue().split("\\.").length > 2) {
											String tmpTime = enData.getValue()
													.split("\\.")[2];
											if (tmpTime != null
													&& tmpTime.split("\\,").length == 4) {
												if (towtog == 4) {
													specialWorkDetail
															.put("time1",
																	tmpTime.split("\\,")[0]);
													specialWorkDetail
															.put("time2",
																	tmpTime.split("\\,")[1]);
													specialWorkDetail
															.put("time3",
																	tmpTime.split("\\,")[2]);
													specialWorkDetail
															.put("time4",
																	tmpTime.split("\\,")[3]);
												} else {
													specialWorkDetail
															.put("time1",
																	tmpTime.split("\\,")[0]);
													specialWorkDetail
															.put("time4",
																	tmpTime.split("\\,")[3]);
												}
											}
										}
										specialWork.put(specialWorkDetail);
									}
								}
							}
						}
					}
				}
				// Each array is added only when it is non-empty, so a map with no usable entries
				// sends neither key.
				if (specialWork.length() > 0) {
					obj1.put("specialWork", specialWork);
				}
				if (specialRest.length() > 0) {
					obj1.put("specialRest", specialRest);
				}
			}
			
			// is_all is sent as a number parsed from Data.is_selAll, so that field must hold
			// digits.
			obj1.put("is_all", Integer.valueOf(Data.is_selAll));
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the edit body for config_id. It differs from AddDepartmentspost in its per-day rule,
	 * and in falling back on the loaded point, address and offset instead of the application's
	 * location and 300.
	 */
	public void RedactDepartmentspost() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		JSONObject startobj1 = new JSONObject();
		JSONObject startobj0 = new JSONObject();

		try {
			obj.put("interface_number", "010503");
			obj.put("client_type", "android");
			obj1.put("token",
					PublicAPI.getToken(getApplicationContext()));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("attendance_id", config_id);
			startobj1.put("start", "1");
			startobj0.put("start", "0");
			// Flag 0 sends start 0. Flag 2, or any non-empty Data time object, sends that Data
			// object if it has entries, and otherwise the day's object saved from the server in
			// Custom_*_Time. Flag 1 sends start 1. A non-empty Data object wins even when the flag
			// is 1, and its start field is not checked here.
			if (getMonday.equals("0")) {
				obj1.put("monday", startobj0);
			} else if (getMonday.equals("2") || Data.Monday_Time.length() > 0) {
				if (Data.Monday_Time.length() > 0) {
					obj1.put("monday", Data.Monday_Time);
				} else {
					obj1.put("monday", Custom_Monday_Time
							.getJSONObject("GetCustom_Monday_Time"));
				}
			} else if (getMonday.equals("1")) {
				obj1.put("monday", startobj1);
			}
			if (getTuesday.equals("0")) {
				obj1.put("tuesday", startobj0);
			} else if (getTuesday.equals("2") || Data.Tuesday_Time.length() > 0) {
				if (Data.Tuesday_Time.length() > 0) {
					obj1.put("tuesday", Data.Tuesday_Time);
				} else {
					obj1.put("tuesday", Custom_Tuesday_Time
							.getJSONObject("GetCustom_Tuesday_Time"));
				}
			} else if (getTuesday.equals("1")) {
				obj1.put("tuesday", startobj1);
			}
			if (getWednesday.equals("0")) {
				obj1.put("wednesday", startobj0);
			} else if (getWednesday.equals("2")
					|| Data.Wednesday_Time.length() > 0) {
				if (Data.Wednesday_Time.length() > 0) {
					obj1.put("wednesday", Data.Wednesday_Time);
				} else {
					obj1.put("wednesday", Custom_Wednesday_Time
							.getJSONObject("GetCustom_Wednesday_Time"));
				}
			} else if (getWednesday.equals("1")) {
				obj1.put("wednesday", startobj1);
			}
			if (getThursday.equals("0")) {
				obj1.put("thursday", startobj0);
			} else if (getThursday.equals("2")
					|| Data.Thursday_Time.length() > 0) {
				if (Data.Thursday_Time.length() > 0) {
					obj1.put("thursday", Data.Thursday_Time);
				} else {
					obj1.put("thursday", Custom_Thursday_Time
							.getJSONObject("GetCustom_Thursday_Time"));
				}
			} else if (getThursday.equals("1")) {
				obj1.put("thursday", startobj1);
			}
			if (getFriday.equals("0")) {
				obj1.put("friday", startobj0);
			} else if (getFriday.equals("2") || Data.Friday_Time.length() > 0) {
				if (Data.Friday_Time.length() > 0) {
					obj1.put("friday", Data.Friday_Time);
				} else {
					obj1.put("friday", Custom_Friday_Time
							.getJSONObject("GetCustom_Friday_Time"));
				}
			} else if (getFriday.equals("1")) {
				obj1.put("friday", startobj1);
			}
			if (getSaturday.equals("0")) {
				obj1.put("saturday", startobj0);
			} else if (getSaturday.equals("2")
					|| Data.Saturday_Time.length() > 0) {
				if (Data.Saturday_Time.length() > 0) {
					obj1.put("saturday", Data.Saturday_Time);
				} else {
					obj1.put("saturday", Custom_Saturday_Time
							.getJSONObject("GetCustom_Saturday_Time"));
				}
			} else if (getSaturday.equals("1")) {
				obj1.put("saturday", startobj1);
			}
			if (getSunday.equals("0")) {
				obj1.put("sunday", startobj0);
			} else if (getSunday.equals("2") || Data.Sunday_Time.length() > 0) {
				if (Data.Sunday_Time.length() > 0) {
					obj1.put("sunday", Data.Sunday_Time);
				} else {
					obj1.put("sunday", Custom_Sunday_Time
							.getJSONObject("GetCustom_Sunday_Time"));
				}
			} else if (getSunday.equals("1")) {
				obj1.put("sunday", startobj1);
			}
			// 上下班打卡时间
			obj1.put("forenoon_begin", WorkingTime.getText().toString());
			obj1.put("forenoon_end", closeTime.getText().toString());
			obj1.put("afternoon_begin", WorkingTime2.getText().toString());
			obj1.put("afternoon_end", closeTime2.getText().toString());
			// 班次
			obj1.put("print_code_type", towtog);
			// coord and site are set only by the map screen's result, so an unchanged location
			// resends the loaded point and address.
			if (coord == null) {
				obj1.put("point", data.getPoint());
			} else {
				obj1.put("point", coord);
			}
			if (site == null) {
				obj1.put("attendance_address", data.getAttendance_address());
			} else {
				obj1.put("attendance_address", site);
			}
			// Without a new deviation, the offset string loaded from the server is sent back
			// unchanged.
			if (deviation <= 0) {
				obj1.put("offset", data.getOffset());
			} else {
				obj1.put("offset", deviation);
			}

			// 考勤部门设置
			JSONArray departments = new JSONArray();
			if ("1".equals(Data.is_selAll)) {
				if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
					for (DEPARTMENT depart : Data.pageDepart) {
						if ("0".equals(depart.getParentId())) {
							departments.put(depart.getDepartmentId());
						}
					}
				}
			} else {
				if(tmpDepart != null && tmpDepart.size() > 0) {
					for(int i = 0; i < tmpDepart.size(); i++) {
						departments.put(tmpDepart.get(i)
								.getDepartmentId());
					}
				}
			}
			obj1.put("attendance_departments", departments);

			// 考勤成员
			JSONArray attArray = new JSONArray();
			if (addattendance_users != null && addattendance_users.length() > 0) {
				for (int i = 0; i < addattendance_users.length(); i++) {
					JSONObject attendanceUser = addattendance_users
							.getJSONObject(i);
					if (attendanceUser != null) {
						attArray.put(String.valueOf(attendanceUser.get("m_user_id")));
					}
				}
			}
			obj1.put("show_attendance_users", attArray);

			// 无需考勤成员
			JSONArray excArray = new JSONArray();
			if (addexclude_users != null && addexclude_users.length() > 0) {
				for (int i = 0; i < addexclude_users.length(); i++) {
					JSONObject excludeUser = addexclude_users.getJSONObject(i);
					if (excludeUser != null) {
						excArray.put(String.valueOf(excludeUser.get("m_user_id")));
					}
				}
			}
			obj1.put("exclude_attendance_users", excArray);

			// 日历加班设置
			if (Data.attendData != null && !Data.attendData.isEmpty()) {
				JSONArray specialWork = new JSONArray(); // 加班
				JSONArray specialRest = new JSONArray(); // 休息
				Iterator<Map.Entry<String, Map>> it = Data.attendData.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Map> entry = it.next();

					String key = entry.getKey();
					Map value = entry.getValue();
					if (value != null && !value.isEmpty()) {
						Iterator itData = value.entrySet().iterator();
						while (itData.hasNext()) {
							Map.Entry<String, String> enData = (Map.Entry) itData
									.next();
							if (enData.getValue() != null
									&& !"".equals(enData.getValue())
									&& enData.getValue().split("\\.").length > 1) {
								if ("0".equals(enData.getValue().split("\\.")[1])) { // 休息日
									if (key != null && key.length() > 4) {
										String year = key.substring(0, 4);
										String month = key.substring(4);
										if (month.length() == 1) {
											month = "0" + month;
										}
										String day = enData.getValue().split(
												"\\.")[0];
										if (day.length() == 1) {
											day = "0" + day;
										}
										specialRest.put(year + "-" + month + "-"
												+ day);
									}
								} else { // 加班日
									if (key != null && key.length() > 4) {
										JSONObject specialWorkDetail = new JSONObject();
										String year = key.substring(0, 4);
										String month = key.substring(4);
										if (month.length() == 1) {
											month = "0" + month;
										}
										String day = enData.getValue().split(
												"\\.")[0];
										if (day.length() == 1) {
											day = "0" + day;
										}
										specialWorkDetail.put("type", "2");
										specialWorkDetail.put("day", year + "-"
												+ month + "-" + day);
										if (enData.getValue().split("\\.").length > 2) {
											String tmpTime = enData.getValue()
													.split("\\.")[2];
											if (tmpTime != null
													&& tmpTime.split("\\,").length == 4) {
												if (towtog == 4) {
													specialWorkDetail
															.put("time1",
																	tmpTime.split("\\,")[0]);
													specialWorkDetail
															.put("time2",
																	tmpTime.split("\\,")[1]);
													specialWorkDetail
															.put("time3",
																	tmpTime.split("\\,")[2]);
													specialWorkDetail
															.put("time4",
																	tmpTime.split("\\,")[3]);
												} else {
													specialWorkDetail
															.put("time1",
																	tmpTime.split("\\,")[0]);
													specialWorkDetail
															.put("time4",
																	tmpTime.split("\\,")[3]);
												}
											}
										}
										specialWork.put(specialWorkDetail);
									}
								}
							}
						}
					}
				}
				if (specialWork.length() > 0) {
					obj1.put("specialWork", specialWork);
				}
				if (specialRest.length() > 0) {
					obj1.put("specialRest", specialRest);
				}
			} 
			obj1.put("is_all", Integer.valueOf(Data.is_selAll));
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends json as the post_string form parameter. It shows the waiting dialog first and
	 * dismisses it with message 102 after the response is handled or when the request fails.
	 */
	private void postSample() {
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				// resp_code and type are read from the raw response through GsonUtil. type selects
				// the branch below, matching the interface numbers that the builders set.
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				String resptype = GsonUtil.changeGsonToMaps(response)
						.get("type").toString();
				if (retCode.equals("0000")) {
					// Details response: the fields of resp_data.data are copied into data.
					// getString and getJSONArray throw on a missing key, which skips message 103
					// for that response.
					if (resptype.equals("010504")) {
						try {
							JSONObject item = new JSONObject(response)
									.getJSONObject("resp_data")
									.getJSONObject("data");
							data.setPrint_code_type(item
									.getString("print_code_type"));
							data.setForenoon_begin(item
									.getString("forenoon_begin"));
							data.setForenoon_end(item.getString("forenoon_end"));
							data.setAfternoon_begin(item
									.getString("afternoon_begin"));
							data.setAfternoon_end(item
									.getString("afternoon_end"));
							data.setMonday(item.getJSONObject("monday")
									.getString("start"));
							data.setTuesday(item.getJSONObject("tuesday")
									.getString("start"));
							data.setWednesday(item.getJSONObject("wednesday")
									.getString("start"));
							data.setThursday(item.getJSONObject("thursday")
									.getString("start"));
							data.setFriday(item.getJSONObject("friday")
									.getString("start"));
							data.setSaturday(item.getJSONObject("saturday")
									.getString("start"));
							data.setSunday(item.getJSONObject("sunday")
									.getString("start"));
							data.setPoint(item.getString("point"));
							data.setAttendance_address(item
									.getString("attendance_address"));
							data.setOffset(item.getString("offset"));
							data.setAttendance_departments(item
									.getJSONArray("attendance_departments_module"));
							data.setShow_attendance_users(item
									.getJSONArray("show_attendance_users_module"));
							data.setExclude_attendance_users(item
									.getJSONArray("exclude_attendance_users_module"));
							data.setSpecialWork(item.getJSONArray("specialWork"));
							data.setSpecialRest(item.getJSONArray("specialRest"));

							// Each day's full object from the server is kept in the static
							// Custom_*_Time holders for RedactDepartmentspost to fall back on.
							// Being static, they keep the last loaded configuration across
							// instances of this screen until a new configuration clears them.
							Custom_Monday_Time.put("GetCustom_Monday_Time",
									item.getJSONObject("monday"));

							Custom_Tuesday_Time.put("GetCustom_Tuesday_Time",
									item.getJSONObject("tuesday"));

							Custom_Wednesday_Time.put(
									"GetCustom_Wednesday_Time",
									item.getJSONObject("wednesday"));

							Custom_Thursday_Time.put(
									"GetCustom_Thursday_Time",
									item.getJSONObject("thursday"));

							Custom_Friday_Time.put("GetCustom_Friday_Time",
									item.getJSONObject("friday"));

							Custom_Saturday_Time.put(
									"GetCustom_Saturday_Time",
									item.getJSONObject("saturday"));

							Custom_Sunday_Time.put("GetCustom_Sunday_Time",
									item.getJSONObject("sunday"));
							
							handler.sendEmptyMessage(103);

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					} else if (resptype.equals("010501")) {
						// After a successful add, delete or edit, the department list is requested
						// next with the 070104 body. interNumber records which write came first,
						// for the navigation in the 070104 branch.
						Departmentspostparameter();
						postSample();
						interNumber = "010501";
					} else if (resptype.equals("010502")) {
						Departmentspostparameter();
						postSample();
						interNumber = "010502";
					} else if (resptype.equals("010503")) {
						Departmentspostparameter();
						postSample();
						interNumber = "010503";
					} else if (resptype.equals("070104")) {
						try {
							JSONArray item = new JSONObject(response)
									.getJSONObject("resp_data")
									.getJSONArray("departments");
							// Data.pageDepart is rebuilt from the response when it lists any
							// departments, so the all-members branch of the builders and later
							// screens see the refreshed list.
							if (item != null && item.length() > 0) {
								if (Data.list_info != null) {
									Data.pageDepart.clear();
								} else {
									Data.pageDepart = new ArrayList<DEPARTMENT>();
								}
								for (int i = 0; i < item.length(); i++) {
									JSONObject object = item.getJSONObject(i);
									DEPARTMENT dp = new DEPARTMENT();
									dp.setCompanyId(object
											.getString("m_company_id"));
									dp.setDepartmentId(object
											.getString("m_department_id"));
									dp.setDepartmentName(object
											.getString("department_name"));
									dp.setLevel(object.getString("path"));
									dp.setParentId(object
											.getString("parent_id"));
									dp.setSubCount(object.getInt("sub_count"));
									dp.setCheckAttendance(object
											.getString("checkattendance"));
									dp.setSouce(object.getString("souce"));
									dp.setAttendance_config_id(object
											.getString("attendance_config_id"));
									dp.setSub_select_quote(object
											.getInt("sub_select_quote"));
									Data.pageDepart.add(dp);
								}
							}
							// After an add, the completion screen opens and Data.selDepart is
							// emptied. After a delete or edit, the existing
							// ManageDepartmentActivity instance is finished and a new one is
							// started; an edit also shows a toast.
							if ("010501".equals(interNumber)) {
								startActivity(new Intent(
										Attendance_EditActivity.this,
										Attendance_CompleteActivity.class));
								finish();
								Data.selDepart.clear();
							} else if ("010502".equals(interNumber)) {
								ManageDepartmentActivity.instanceManage
										.finish();
								startActivity(new Intent(
										Attendance_EditActivity.this,
										ManageDepartmentActivity.class));
								finish();
							} else if ("010503".equals(interNumber)) {
								ToastUtil.showToast(getApplicationContext(),
										"编辑考勤成功");
								ManageDepartmentActivity.instanceManage
										.finish();
								startActivity(new Intent(
										Attendance_EditActivity.this,
										ManageDepartmentActivity.class));
								finish();
								if (Data.selDepart != null) {
									Data.selDepart.clear();
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				} else if ("0001".equals(retCode)) {
					// Code 0001 shows the server's message, has Data finish the other activities,
					// and opens the login screen unless Data.isLoginActivity reports true.
					ToastUtil.showToast(
							getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					Data.getInstance().finishLoginOtherAllActivity();
					if(!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Attendance_EditActivity.this, LoginActivity.class));
					}
				} else {
					// Any other code shows the server's msg in an info dialog through the handler.
					handler.sendMessage(handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString()));
				}
				handler.sendEmptyMessage(102);

			}

			// On a network failure, the waiting dialog is dismissed and a retry message is shown.
			@Override
			public void onError(Request request, HttpException httpException) {
				handler.sendEmptyMessage(102);
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	/**
	 * Builds the delete body, which identifies the configuration under
	 * oa_check_attendance_config_id; it is sent only from the confirmation dialog in onClick.
	 */
	public void Deletespost() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "010502");
			obj.put("client_type", "android");
			obj1.put("token",
					PublicAPI.getToken(getApplicationContext()));
			obj1.put("oa_check_attendance_config_id", config_id);
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj.put("post_content", obj1);

			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Branches on view id. Child screens are started with request codes, but onActivityResult
	 * tells their results apart by result code.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgLeft:
			ExitDialog();
			break;
		case R.id.imgright:
			// With four clock-ins, an empty WorkingTime2 or closeTime gives one toast, and an
			// empty WorkingTime or closeTime2 gives another; with two, only WorkingTime and
			// closeTime2 are required. A non-null config_id sends the edit body, otherwise the add
			// body.
			if (twotog.isChecked()) {
				if (WorkingTime2.getText().toString().equals("")
						|| closeTime.getText().toString().equals("")) {
					ToastUtil.showToast(getApplicationContext(),
							"一天两次打卡请开启相应的打卡时间");
				} else if (!WorkingTime.getText().toString().equals("")
						&& !closeTime2.getText().toString().equals("")) {
					if (config_id != null) {
						RedactDepartmentspost();
					} else {
						AddDepartmentspost();
					}
					postSample();
				} else {
					ToastUtil.showToast(getApplicationContext(), "上下班时间不能为空");
				}
			} else {

				if (WorkingTime.getText().toString().equals("")
						|| closeTime2.getText().toString().equals("")) {
					ToastUtil.showToast(getApplicationContext(), "上下班时间不能为空");
				} else {
					if (config_id != null) {
						RedactDepartmentspost();
					} else {
						AddDepartmentspost();
					}
					postSample();
				}
			}
			break;
		case R.id.deletebtn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("删除");
			builder.setMessage("是否删除考勤配置信息？");
			// The negative button runs Deletespost and then postSample; the positive button only
			// closes the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Deletespost();
							postSample();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
			break;
		case R.id.setdate:
			// SetDateActivity receives the seven flags, towtog and the four times;
			// onActivityResult reads the weekday flags back under result code 3.
			Intent Dateintent = new Intent(Attendance_EditActivity.this,
					SetDateActivity.class);
			Dateintent.putExtra("setMonday", getMonday);
			Dateintent.putExtra("setTuesday", getTuesday);
			Dateintent.putExtra("setWednesday", getWednesday);
			Dateintent.putExtra("setThursday", getThursday);
			Dateintent.putExtra("setFriday", getFriday);
			Dateintent.putExtra("setSaturday", getSaturday);
			Dateintent.putExtra("setSunday", getSunday);
			Dateintent.putExtra("code_type", towtog);
			Dateintent.putExtra("forenoon_begin",
					WorkingTime.getText().toString());
			Dateintent.putExtra("forenoon_end", closeTime.getText().toString());
			Dateintent.putExtra("afternoon_begin", WorkingTime2.getText()
					.toString());
			Dateintent.putExtra("afternoon_end", closeTime2.getText()
					.toString());
			startActivityForResult(Dateintent, 2);
			break;
		case R.id.WorkingTime:
			dateTimePicKDialog(0);
			break;
		case R.id.closeTime:
			dateTimePicKDialog(1);
			break;
		case R.id.WorkingTime2:
			dateTimePicKDialog(2);
			break;
		case R.id.closeTime2:
			dateTimePicKDialog(3);
			break;
		case R.id.set_allowcheckpersonnel:
			// Data.pageType 2 and Data.selPerson carry the current selection into the person
			// picker. Ids get a u_ prefix, e.g. m_user_id 15 becomes u_15.
			Data.pageType = "2";
			if (Data.selPerson != null) {
				Data.selPerson.clear();
			} else {
				Data.selPerson = new ArrayList<EntityBean>();
			}
			if (addattendance_users != null && addattendance_users.length() > 0) {
				for (int i = 0; i < addattendance_users.length(); i++) {
					try {
						JSONObject jsonAllPerson = addattendance_users
								.getJSONObject(i);
						if (jsonAllPerson != null) {
							EntityBean entity = new EntityBean();
							entity.setId("u_" + jsonAllPerson.getString("m_user_id"));
							entity.setName(jsonAllPerson.getString("real_name"));
							entity.setAvatar(jsonAllPerson.getString("avatar"));
							Data.selPerson.add(entity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			Intent allowcheckntent = new Intent(Attendance_EditActivity.this,
					PersonActivity_select.class);
			allowcheckntent.putExtra("listen", "set_allowcheckpersonnel");
			startActivityForResult(allowcheckntent, 2);
			break;
		case R.id.departmentslinlayout:
			// Data.selDepart is refilled with clones of tmpDepart, so the department screen starts
			// from the current choice without sharing objects with it.
			if (Data.selDepart != null && Data.selDepart.size() > 0) {
				Data.selDepart.clear();
			} else {
				Data.selDepart = new ArrayList<DEPARTMENT>();
			}
			if(tmpDepart != null && tmpDepart.size() > 0) {
				for(int i = 0; i < tmpDepart.size(); i++) {
					Data.selDepart.add((DEPARTMENT)tmpDepart.get(i).clone());
				}
			}
			Intent Departmentsintent = new Intent(
					Attendance_EditActivity.this,
					Attendance_SetDepartmentsActivity.class);
			Departmentsintent.putExtra("listen", "2");
			startActivityForResult(Departmentsintent, 3);

			break;

		case R.id.set_needlesscheckpersonnel:
			Data.pageType = "2";

			if (Data.selPerson != null) {
				Data.selPerson.clear();
			} else {
				Data.selPerson = new ArrayList<EntityBean>();
			}

			if (addexclude_users != null && addexclude_users.length() > 0) {
				for (int i = 0; i < addexclude_users.length(); i++) {
					try {
						JSONObject jsonNotAttPerson = addexclude_users
								.getJSONObject(i);
						if (jsonNotAttPerson != null) {
							EntityBean entity = new EntityBean();
							entity.setId("u_"
									+ jsonNotAttPerson.getString("m_user_id"));
							entity.setName(jsonNotAttPerson
									.getString("real_name"));
							entity.setAvatar(jsonNotAttPerson
									.getString("avatar"));
							Data.selPerson.add(entity);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 临时存放部门Id
			String departStr = "";
			Data.selDepartStr = ""; // 进入此页面时置空
			if (tmpDepart != null && tmpDepart.size() > 0) {
				for (int i = 0; i < tmpDepart.size(); i++) {
					departStr += tmpDepart.get(i).getDepartmentId() + ",";
				}
			}
			
			// For each department in departStr that is also in Data.pageDepart, Data.selDepartStr
			// gets its souce and id if souce is set and not 0, otherwise just its id; each item is
			// followed by a comma. Both sides are wrapped in commas so ids match whole: with
			// departStr 4,12, id 2 is not found, because ,4,12, contains no ,2,.
			if (departStr != null && !"".equals(departStr)) {
				if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
					for (int i = 0; i < Data.pageDepart.size(); i++) {
						if (("," + departStr).contains("," + Data.pageDepart.get(i).getDepartmentId() + ",")) {
							if (Data.pageDepart.get(i).getSouce() != null && !"".equals(Data.pageDepart.get(i).getSouce()) && !"0".equals(Data.pageDepart.get(i).getSouce())) {
								Data.selDepartStr += Data.pageDepart.get(i).getSouce() + "," + Data.pageDepart.get(i).getDepartmentId() + ",";
							} else {
								Data.selDepartStr += Data.pageDepart.get(i).getDepartmentId() + ",";
							}
						}
					}
				}
			}

			Intent needlesscheckintent = new Intent(Attendance_EditActivity.this,
					PersonActivity_select.class);
			needlesscheckintent.putExtra("departStr", departStr);
			needlesscheckintent.putExtra("listen", "set_needlesscheckpersonnel");
			startActivityForResult(needlesscheckintent, 3);
			break;
		case R.id.maplinlayout:
			// The point is a longitude,latitude string split at the comma. A location returned
			// from the map screen wins over the loaded point, and with no loaded point the
			// application's coordinates and address are used.
			if (data.getPoint() != null) {
				String[] strm = (coord != null ? coord : data.getPoint()).split(",");
				String longitude = strm[0];
				String latitude = strm[1];
				Intent bintent = new Intent(Attendance_EditActivity.this,
						MapLocationActivity.class);
				bintent.putExtra("listen", "1");
				bintent.putExtra("add", site != null ? site : data.getAttendance_address());
				bintent.putExtra("longitude", longitude);
				bintent.putExtra("latitude", latitude);

				startActivityForResult(bintent, 0);
			} else {
				String[] strm = Data.getInstance().getcoord().split(",");
				String longitude = strm[0];
				String latitude = strm[1];
				Intent bintent = new Intent(Attendance_EditActivity.this,
						MapLocationActivity.class);
				bintent.putExtra("listen", "1");
				bintent.putExtra("add", Data.getInstance().getadd());
				bintent.putExtra("longitude", longitude);
				bintent.putExtra("latitude", latitude);
				startActivityForResult(bintent, 0);
			}
			break;
		case R.id.setDeviationbtn:
			Intent Allowintent = new Intent(Attendance_EditActivity.this,
					AllowDeviationActivity.class);
			startActivityForResult(Allowintent, 1);

			break;
		}

	}

	/**
	 * Branches on resultCode: 1 carries the map's add and XYZ, 2 the deviation, 3 the weekday
	 * flags, 4 the departments, 5 the attendance members and 6 the excluded members. Any other
	 * code, including a cancelled screen, copies Data.pageDepart into Data.attendanceDepart. Here
	 * data is the result Intent, which hides the AttendanceDetails_info field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			address.setText(bundle.getString("add"));
			site = bundle.getString("add");
			coord = bundle.getString("XYZ");

			break;
		case 2:
			Bundle Allowbundle = data.getExtras();
			deviationtext.setText(Allowbundle.getString("scope") + "米");
			// scope is a digit string; e.g. 500 shows as 500 with the metre suffix and sets
			// deviation to 500.
			deviation = Integer.valueOf(Allowbundle.getString("scope"));

			break;
		case 3:
			Bundle Datebundle = data.getExtras();
			getMonday = Datebundle.getString("Monday");
			getTuesday = Datebundle.getString("Tuesday");
			getWednesday = Datebundle.getString("Wednesday");
			getThursday = Datebundle.getString("Thursday");
			getFriday = Datebundle.getString("Friday");
			getSaturday = Datebundle.getString("Saturday");
			getSunday = Datebundle.getString("Sunday");
			workdaytext
					.setText(PublicAPI.workday(getMonday, getTuesday,
							getWednesday, getThursday, getFriday, getSaturday,
							getSunday));
			break;
		case 4:
			checkattendance = 2;
			// When departments were picked, tmpDepart is replaced with clones of Data.selDepart
			// and their names are shown without brackets; an empty pick leaves tmpDepart as it was
			// and shows an empty text. Choosing all members clears tmpDepart, because the builders
			// then use Data.pageDepart.
			if (Data.is_selAll.equals("0")) {
				ArrayList<String> departments = new ArrayList<String>();
				if (Data.selDepart != null && Data.selDepart.size() > 0) {
					if (tmpDepart != null) {
						tmpDepart.clear();
					}
					for (int i = 0; i < Data.selDepart.size(); i++) {
						tmpDepart.add((DEPARTMENT)Data.selDepart.get(i).clone());
						departments.add(Data.selDepart.get(i)
								.getDepartmentName());
					}
				}
				departmentsname.setText(departments.toString().substring(1,
						departments.toString().length() - 1));
			} else {
				if (tmpDepart != null) {
					tmpDepart.clear();
				}
				departmentsname.setText("全部成员");
			}
			break;
		case 5:
			// The picker's selection in Data.selPerson replaces the previous attendance members,
			// and the count label follows its size. m_user_id is taken from getIdNumber, whereas
			// the selection handed to the picker used u_-prefixed ids.
			Data.pageType = "0";
			if (Data.selPerson != null && Data.selPerson.size() > 0) {
				if (addattendance_users != null) {
					addattendance_users = new JSONArray();
				}
			} else {
				addattendance_users = new JSONArray();
			}

			for (int i = 0; i < Data.selPerson.size(); i++) {
				JSONObject attPerson = new JSONObject();
				try {
					attPerson.put("m_user_id", Data.selPerson.get(i).getIdNumber());
					attPerson.put("real_name", Data.selPerson.get(i).getName());
					attPerson.put("avatar", Data.selPerson.get(i).getAvatar());
					addattendance_users.put(attPerson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			allowchecknum.setText(Data.selPerson.size() + "人");
			break;
		case 6:
			// Excluded members are replaced from Data.selPerson in the same way, and their count
			// is shown in needlesschecknum.
			Data.pageType = "0";
			if (Data.selPerson != null && Data.selPerson.size() > 0) {
				if (addexclude_users != null) {
					addexclude_users = new JSONArray();
				}
			} else {
				addexclude_users = new JSONArray();
			}

			for (int i = 0; i < Data.selPerson.size(); i++) {
				JSONObject excPerson = new JSONObject();
				try {
					excPerson.put("m_user_id", Data.selPerson.get(i).getIdNumber());
					excPerson.put("real_name", Data.selPerson.get(i).getName());
					excPerson.put("avatar", Data.selPerson.get(i).getAvatar());
					addexclude_users.put(excPerson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			needlesschecknum.setText(Data.selPerson.size() + "人");
			break;
		default:
			// Any other result refreshes Data.attendanceDepart with clones of Data.pageDepart.
			if (Data.attendanceDepart != null) {
				Data.attendanceDepart.clear();
			} else {
				Data.attendanceDepart = new ArrayList<DEPARTMENT>();
			}
			
			if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
				for (DEPARTMENT depart : Data.pageDepart) {
					Data.attendanceDepart.add((DEPARTMENT)depart.clone());
				}
			}
			
			break;
		}

	}

	/**
	 * Opens a 24-hour picker for index 0 (WorkingTime), 1 (closeTime), 2 (WorkingTime2) or 3
	 * (closeTime2). The picker starts at the field's HH:mm text, read by position: 08:30 gives
	 * hour 8 and minute 30, so the field must hold five characters.
	 */
	public void dateTimePicKDialog(final int index) {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.timepicker_dialog, null);
		final TimePicker timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		// 设置时间为24制
		timePicker.setIs24HourView(true);
		// 设置timepicker的焦点是不可获得
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// 设置timepicker的初始时间
		if (index == 0) {
			timePicker.setCurrentHour(Integer.valueOf(WorkingTime.getText()
					.toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(WorkingTime.getText()
					.toString().substring(3, 5)));
		} else if (index == 1) {
			timePicker.setCurrentHour(Integer.valueOf(closeTime.getText()
					.toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(closeTime.getText()
					.toString().substring(3, 5)));
		} else if (index == 2) {
			timePicker.setCurrentHour(Integer.valueOf(WorkingTime2.getText()
					.toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(WorkingTime2.getText()
					.toString().substring(3, 5)));
		} else if (index == 3) {
			timePicker.setCurrentHour(Integer.valueOf(closeTime2.getText()
					.toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(closeTime2.getText()
					.toString().substring(3, 5)));
		}
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("时间设置")
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// The picked time is formatted as zero-padded HH:mm, so string comparison
						// orders times correctly, e.g. 09:05 sorts before 12:00. A time that fails
						// its check is not set, and a toast is shown instead.
						int H = timePicker.getCurrentHour();
						int M = timePicker.getCurrentMinute();
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.set(Calendar.HOUR_OF_DAY, H);
						mCalendar.set(Calendar.MINUTE, M);
						SimpleDateFormat Tiemformat = new SimpleDateFormat(
								"HH:mm");

						// Index 0 must come before closeTime, or before closeTime2 when closeTime
						// is empty in the two-clock-in layout.
						if (index == 0) {
							if (closeTime.getText().toString().length() > 0) {
								if (Tiemformat.format(mCalendar.getTime())
										.compareTo(
												closeTime.getText().toString()) < 0) {
									WorkingTime.setText(Tiemformat
											.format(mCalendar.getTime()));
								} else {
									ToastUtil.showToast(
											getApplicationContext(),
											"请重新设置时间且小于上午下班时间");
								}
							} else {
								if (Tiemformat
										.format(mCalendar.getTime())
										.compareTo(
												closeTime2.getText().toString()) < 0) {
									WorkingTime.setText(Tiemformat
											.format(mCalendar.getTime()));
								} else {
									ToastUtil.showToast(
											getApplicationContext(),
											"请重新设置时间且小于下午下班班时间");
								}
							}
						} else if (index == 1) {
							// closeTime must fall strictly between WorkingTime and WorkingTime2.
							if (Tiemformat.format(mCalendar.getTime())
									.compareTo(
											WorkingTime.getText().toString()) > 0
									&& Tiemformat
											.format(mCalendar.getTime())
											.compareTo(
													WorkingTime2.getText()
															.toString()) < 0) {
								closeTime.setText(Tiemformat.format(mCalendar
										.getTime()));
							} else {
								ToastUtil.showToast(getApplicationContext(),
										"请重新设置时间且大于上午上班时间小于下午上班时间");
							}
						} else if (index == 2) {
							// WorkingTime2 must fall strictly between closeTime and closeTime2.
							if (Tiemformat
									.format(mCalendar.getTime())
									.compareTo(
											closeTime.getText().toString()) > 0
									&& Tiemformat
											.format(mCalendar.getTime())
											.compareTo(
													closeTime2.getText()
															.toString()) < 0) {
								WorkingTime2.setText(Tiemformat
										.format(mCalendar.getTime()));
							} else {
								ToastUtil.showToast(getApplicationContext(),
										"请重新设置时间且大于上午下班时间小于下午下班时间");
							}
						} else if (index == 3) {
							// In the four-clock-in layout, detected by closeTime being non-empty,
							// closeTime2 must come after WorkingTime2; otherwise it must come
							// after WorkingTime.
							if (closeTime.getText().toString().length() > 0) {
								if (Tiemformat
										.format(mCalendar.getTime())
										.compareTo(
												WorkingTime2.getText()
														.toString()) > 0) {
									closeTime2.setText(Tiemformat
											.format(mCalendar.getTime()));
								} else {
									ToastUtil
											.showToast(getApplicationContext(),
													"请重新设置时间且大于下午上班时间");
								}
							} else {
								if (Tiemformat
										.format(mCalendar.getTime())
										.compareTo(
												WorkingTime.getText().toString()) > 0) {
									closeTime2.setText(Tiemformat
											.format(mCalendar.getTime()));
								} else {
									ToastUtil
											.showToast(getApplicationContext(),
													"请重新设置时间且大于上班时间");
								}
							}
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Confirming finishes the screens collected by SetDepartmentActivityCollector and then this
	 * one, without sending any request.
	 */
	public void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("退出");
		builder.setMessage("您确认要退出考勤配置？");
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SetDepartmentActivityCollector.finishAll();
						finish();
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		builder.create().show();
	}

	/**
	 * Builds the body requesting all departments; postSample's 070104 branch rebuilds
	 * Data.pageDepart from the reply and then navigates by interNumber.
	 */
	public void Departmentspostparameter() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();

		try {
			obj.put("interface_number", "070104");
			obj.put("client_type", "android");
			obj1.put("token",
					PublicAPI.getToken(Attendance_EditActivity.this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("get_department_list", "all");
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the department list itself and rebuilds Data.pageDepart, wrapping each entry in its
	 * own try so one malformed department is skipped. It then calls postSample, which sends json
	 * again, and json still holds the department request unless another builder ran in between.
	 */
	public void DepartmentpostSample() {
		Departmentspostparameter();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				Log.d("retCode", retCode);
				if (retCode.equals("0000")) {

					try {
						JSONArray item = new JSONObject(response)
								.getJSONObject("resp_data").getJSONArray(
										"departments");
						if (item != null && item.length() > 0) {
							if (Data.list_info != null) {
								Data.pageDepart.clear();
							} else {
								Data.pageDepart = new ArrayList<DEPARTMENT>();
							}
							for (int i = 0; i < item.length(); i++) {
								try {
									JSONObject object = item.getJSONObject(i);
									DEPARTMENT dp = new DEPARTMENT();
									try {
										dp.setCompanyId(object
												.getString("m_company_id"));
										dp.setDepartmentId(object
												.getString("m_department_id"));
										dp.setDepartmentName(object
												.getString("department_name"));
										dp.setLevel(object.getString("path"));
										dp.setParentId(object
												.getString("parent_id"));
										dp.setSubCount(object
												.getInt("sub_count"));
										dp.setCheckAttendance(object
												.getString("checkattendance"));
										dp.setSouce(object.getString("souce"));
										dp.setAttendance_config_id(object.getString("attendance_config_id"));
										dp.setSub_select_quote(object.getInt("sub_select_quote"));
										Data.pageDepart.add(dp);
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						} else {
							// An empty department list only dismisses the waiting dialog;
							// postSample is still called afterwards.
							handler.sendEmptyMessage(102);
						}
						postSample();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg").toString());
	                Data.getInstance().finishLoginOtherAllActivity();
	                if(!Data.getInstance().isLoginActivity()) {
	                	startActivity(new Intent(Attendance_EditActivity.this,LoginActivity.class));
	                }
				} else {
					handler.sendMessage(handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg").toString()));
				}

			}

			@Override
			public void onError(Request request, HttpException httpException) {
				handler.sendMessage(handler
						.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

}
