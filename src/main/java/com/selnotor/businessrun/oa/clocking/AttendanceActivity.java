package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.bean.Clocking_Template;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤：今日打卡
 * 
 * Shows today's schedule (the template times tp_*) and what has been punched (fact_*), kept in
 * Data.clocking_template, and punches the slots: 1 morning start, 2 morning end, 3 afternoon
 * start, 4 afternoon end. With no morning end and afternoon start in the template the day has two
 * punches (slots 1 and 4). Both the query and the punch go to the /lua form service, as
 * ActionBroadCast does. A punch outside the allowed range of the site, a late start or an early
 * end first asks for a reason (Attendance_ReasonActivity, which returns it under "Excuse" with the
 * slot as result code). A punched slot with a reason opens Attendance_ShowLateActivity.
 */
public class AttendanceActivity extends Activity implements
		View.OnClickListener, AMapLocationListener {
	private static final String LUA_URL = "https://server.example/lua";
	/**
	 * Slot names as used by the fact_ keys, index 1 to 4.
	 */
	private static final String[] SLOTS = { "", "forenoon_begin",
			"forenoon_end", "afternoon_begin", "afternoon_end" };

	private TextView statetext, add;
	private LinearLayout[] slotLayout = new LinearLayout[5];
	private TextView[] slotLabel = new TextView[5];
	private TextView[] slotTime = new TextView[5];
	private TextView[] slotState = new TextView[5];
	private TextView[] slotBtn = new TextView[5];

	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * The last good fix and its address; null until the first one.
	 */
	String longitude, latitude, address;
	String username;
	/**
	 * True once a query reply has been read, so "no schedule" can be told from "not loaded".
	 */
	boolean loaded = false;

	/**
	 * 100 shows msg.obj in an info dialog, 101 and 102 show and hide the waiting dialog, 103
	 * redraws the slots from Data.clocking_template, 104 shows the located address (msg.obj).
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(AttendanceActivity.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(AttendanceActivity.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				showTemplate();
				break;
			case 104:
				address = (String) msg.obj;
				add.setText(address);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_main);
		Data.activityLists.add(this);
		if (Data.clocking_template == null) {
			Data.clocking_template = new Clocking_Template();
		}
		// The /lua service knows the user by the login phone, as in ActionBroadCast.
		username = getSharedPreferences("userInfo", MODE_PRIVATE).getString("USER_NAME", "");
		initView();
		activat();
		postSample();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ActionBroadCast may have refreshed the template meanwhile.
		if (loaded) {
			showTemplate();
		}
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		TextView datetext = (TextView) findViewById(R.id.datetext);
		TextView daytext = (TextView) findViewById(R.id.daytext);
		Date now = new Date();
		datetext.setText(new SimpleDateFormat("yyyy年MM月dd日").format(now));
		daytext.setText(new SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(now));
		statetext = (TextView) findViewById(R.id.statetext);
		add = (TextView) findViewById(R.id.add);
		TextView relocate = (TextView) findViewById(R.id.relocate);
		relocate.setOnClickListener(this);

		int[] layoutIds = { 0, R.id.slot1_layout, R.id.slot2_layout, R.id.slot3_layout, R.id.slot4_layout };
		int[] labelIds = { 0, R.id.slot1_label, R.id.slot2_label, R.id.slot3_label, R.id.slot4_label };
		int[] timeIds = { 0, R.id.slot1_time, R.id.slot2_time, R.id.slot3_time, R.id.slot4_time };
		int[] stateIds = { 0, R.id.slot1_state, R.id.slot2_state, R.id.slot3_state, R.id.slot4_state };
		int[] btnIds = { 0, R.id.slot1_btn, R.id.slot2_btn, R.id.slot3_btn, R.id.slot4_btn };
		for (int i = 1; i <= 4; i++) {
			slotLayout[i] = (LinearLayout) findViewById(layoutIds[i]);
			slotLabel[i] = (TextView) findViewById(labelIds[i]);
			slotTime[i] = (TextView) findViewById(timeIds[i]);
			slotState[i] = (TextView) findViewById(stateIds[i]);
			slotBtn[i] = (TextView) findViewById(btnIds[i]);
			slotLayout[i].setOnClickListener(this);
			slotBtn[i].setOnClickListener(this);
			slotLayout[i].setVisibility(View.GONE);
		}

		LinearLayout my_attendance = (LinearLayout) findViewById(R.id.my_attendance);
		my_attendance.setOnClickListener(this);
		LinearLayout attendance_statistics = (LinearLayout) findViewById(R.id.attendance_statistics);
		attendance_statistics.setOnClickListener(this);
		LinearLayout attendance_setting = (LinearLayout) findViewById(R.id.attendance_setting);
		attendance_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.relocate:
			add.setText("定位中");
			activat();
			break;
		case R.id.my_attendance:
			startActivity(new Intent(this, Person_AttendanceMonth.class));
			break;
		case R.id.attendance_statistics:
			Intent statistics = new Intent(this, ManageDepartmentActivity.class);
			statistics.putExtra("click_type", "statistics");
			startActivity(statistics);
			break;
		case R.id.attendance_setting:
			startActivity(new Intent(this, ManageDepartmentActivity.class));
			break;
		case R.id.slot1_btn:
			punchClick(1);
			break;
		case R.id.slot2_btn:
			punchClick(2);
			break;
		case R.id.slot3_btn:
			punchClick(3);
			break;
		case R.id.slot4_btn:
			punchClick(4);
			break;
		case R.id.slot1_layout:
			showPunch(1);
			break;
		case R.id.slot2_layout:
			showPunch(2);
			break;
		case R.id.slot3_layout:
			showPunch(3);
			break;
		case R.id.slot4_layout:
			showPunch(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the schedule. Nothing to punch today (no start and no end time) hides the slots.
	 */
	private void showTemplate() {
		Clocking_Template t = Data.clocking_template;
		if (isEmpty(t.getTp_forenoon_begin()) && isEmpty(t.getTp_afternoon_end())) {
			statetext.setText("今日无需打卡");
			for (int i = 1; i <= 4; i++) {
				slotLayout[i].setVisibility(View.GONE);
			}
			return;
		}
		boolean four = isFour();
		statetext.setText("考勤范围：" + getOffset() + "米内");
		for (int i = 1; i <= 4; i++) {
			if (!four && (i == 2 || i == 3)) {
				slotLayout[i].setVisibility(View.GONE);
				continue;
			}
			slotLayout[i].setVisibility(View.VISIBLE);
			if (four) {
				slotLabel[i].setText(i == 1 ? "上午上班" : i == 2 ? "上午下班" : i == 3 ? "下午上班" : "下午下班");
			} else {
				slotLabel[i].setText(i == 1 ? "上班" : "下班");
			}
			slotTime[i].setText(hhmm(getTp(i)));
			if (isPunched(i)) {
				String status = getFact(i, "status");
				slotState[i].setText((isEmpty(status) ? "已打卡" : status) + "  "
						+ hhmm(getFact(i, "time"))
						+ (isEmpty(getFact(i, "address")) ? "" : "  " + getFact(i, "address")));
				slotBtn[i].setVisibility(View.GONE);
			} else {
				slotState[i].setText("未打卡");
				slotBtn[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the time and reason of a punched slot that carries a reason.
	 */
	private void showPunch(int slot) {
		if (isPunched(slot) && !isEmpty(getFact(slot, "excuse"))) {
			Intent intent = new Intent(this, Attendance_ShowLateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("time", getFact(slot, "time"));
			bundle.putString("reason", getFact(slot, "excuse"));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * A punch needs a fix. Outside the range of the site ("type" "1") or late / early (any other
	 * type) it first asks for a reason; otherwise it is sent at once.
	 */
	private void punchClick(int slot) {
		if (isPunched(slot)) {
			return;
		}
		if (longitude == null || latitude == null) {
			ToastUtil.showToast(getApplicationContext(), "正在定位，请稍后再试");
			return;
		}
		String type = null;
		if (isOutside()) {
			type = "1";
		} else {
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			String tp = hhmm(getTp(slot));
			if (tp.length() == 5) {
				// 上班晚于规定时间为迟到，下班早于规定时间为早退
				if ((slot == 1 || slot == 3) && now.compareTo(tp) > 0) {
					type = "2";
				} else if ((slot == 2 || slot == 4) && now.compareTo(tp) < 0) {
					type = "2";
				}
			}
		}
		if (type != null) {
			Intent intent = new Intent(this, Attendance_ReasonActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", String.valueOf(slot));
			bundle.putString("type", type);
			intent.putExtras(bundle);
			startActivityForResult(intent, slot);
		} else {
			punchpost(slot, "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reason screen returns the slot (1 to 4) as result code.
		if (resultCode >= 1 && resultCode <= 4 && data != null && data.getExtras() != null) {
			punchpost(resultCode, data.getExtras().getString("Excuse"));
		}
	}

	/**
	 * 查询今日考勤模板及打卡记录
	 */
	private void postSample() {
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url(LUA_URL)
				.addParams("status", "query")
				.addParams("phone", username)
				.addParams("client_type", "android")
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				try {
					setTemplate(new JSONObject(response));
					loaded = true;
					handler.sendEmptyMessage(103);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(100, "获取今日考勤失败，请重新尝试"));
				}
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				handler.sendEmptyMessage(102);
				statetext.setText("获取今日考勤失败");
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	/**
	 * 打卡. The reply is the day's record again, as for the query; the slot counts as punched once
	 * its time is there, otherwise "msg" (if any) says why not.
	 */
	private void punchpost(final int slot, String excuse) {
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url(LUA_URL)
				.addParams("status", "insert")
				.addParams("phone", username)
				.addParams("client_type", "android")
				.addParams("slot", SLOTS[slot])
				.addParams("point", longitude + "," + latitude)
				.addParams("address", address == null ? "" : address)
				.addParams("excuse", excuse == null ? "" : excuse)
				.addParams("uuid", UUID.randomUUID().toString())
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				handler.sendEmptyMessage(102);
				try {
					JSONObject info = new JSONObject(response);
					setTemplate(info);
					loaded = true;
					handler.sendEmptyMessage(103);
					if (isPunched(slot)) {
						ToastUtil.showToast(getApplicationContext(), "打卡成功");
					} else {
						String msg = info.optString("msg");
						handler.sendMessage(handler.obtainMessage(100,
								isEmpty(msg) ? "打卡失败，请重新尝试" : msg));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(100, "打卡失败，请重新尝试"));
				}
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				handler.sendEmptyMessage(102);
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	/**
	 * Fills Data.clocking_template from a /lua reply (the keys ActionBroadCast reads, plus offset).
	 * A missing key reads as "".
	 */
	private void setTemplate(JSONObject info) {
		Clocking_Template t = Data.clocking_template;
		t.setTp_forenoon_begin(info.optString("tp_forenoon_begin"));
		t.setTp_forenoon_end(info.optString("tp_forenoon_end"));
		t.setTp_afternoon_begin(info.optString("tp_afternoon_begin"));
		t.setTp_afternoon_end(info.optString("tp_afternoon_end"));
		t.setTp_point(info.optString("tp_point"));
		t.setOffset(info.optString("offset"));
		t.setFact_forenoon_begin_status(info.optString("fact_forenoon_begin_status"));
		t.setFact_forenoon_begin_time(info.optString("fact_forenoon_begin_time"));
		t.setFact_forenoon_begin_point(info.optString("fact_forenoon_begin_point"));
		t.setFact_forenoon_begin_address(info.optString("fact_forenoon_begin_address"));
		t.setFact_forenoon_begin_excuse(info.optString("fact_forenoon_begin_excuse"));
		t.setFact_forenoon_begin_uuid(info.optString("fact_forenoon_begin_uuid"));
		t.setFact_forenoon_end_status(info.optString("fact_forenoon_end_status"));
		t.setFact_forenoon_end_time(info.optString("fact_forenoon_end_time"));
		t.setFact_forenoon_end_point(info.optString("fact_forenoon_end_point"));
		t.setFact_forenoon_end_address(info.optString("fact_forenoon_end_address"));
		t.setFact_forenoon_end_excuse(info.optString("fact_forenoon_end_excuse"));
		t.setFact_forenoon_end_uuid(info.optString("fact_forenoon_end_uuid"));
		t.setFact_afternoon_begin_status(info.optString("fact_afternoon_begin_status"));
		t.setFact_afternoon_begin_time(info.optString("fact_afternoon_begin_time"));
		t.setFact_afternoon_begin_point(info.optString("fact_afternoon_begin_point"));
		t.setFact_afternoon_begin_address(info.optString("fact_afternoon_begin_address"));
		t.setFact_afternoon_begin_excuse(info.optString("fact_afternoon_begin_excuse"));
		t.setFact_afternoon_begin_uuid(info.optString("fact_afternoon_begin_uuid"));
		t.setFact_afternoon_end_status(info.optString("fact_afternoon_end_status"));
		t.setFact_afternoon_end_time(info.optString("fact_afternoon_end_time"));
		t.setFact_afternoon_end_point(info.optString("fact_afternoon_end_point"));
		t.setFact_afternoon_end_address(info.optString("fact_afternoon_end_address"));
		t.setFact_afternoon_end_excuse(info.optString("fact_afternoon_end_excuse"));
		t.setFact_afternoon_end_uuid(info.optString("fact_afternoon_end_uuid"));
		setAttendanceStatus();
	}

	/**
	 * Data.attendance_status ("yyyy-MM-dd_1" done, "yyyy-MM-dd_0" not yet) from
	 * Data.clocking_template: today's attendance is done when every punch of the day is made, or
	 * when there is nothing to punch. The unprocessed-work list reads it.
	 */
	public static void setAttendanceStatus() {
		Clocking_Template t = Data.clocking_template;
		boolean done = isEmpty(t.getTp_forenoon_begin()) || !isEmpty(t.getFact_forenoon_begin_time());
		done = done && (isEmpty(t.getTp_forenoon_end()) || !isEmpty(t.getFact_forenoon_end_time()));
		done = done && (isEmpty(t.getTp_afternoon_begin()) || !isEmpty(t.getFact_afternoon_begin_time()));
		done = done && (isEmpty(t.getTp_afternoon_end()) || !isEmpty(t.getFact_afternoon_end_time()));
		Data.attendance_status = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + (done ? "1" : "0");
	}

	/**
	 * Four punches when the template has a morning end and an afternoon start.
	 */
	private boolean isFour() {
		return !isEmpty(Data.clocking_template.getTp_forenoon_end())
				&& !isEmpty(Data.clocking_template.getTp_afternoon_begin());
	}

	private String getTp(int slot) {
		Clocking_Template t = Data.clocking_template;
		switch (slot) {
		case 1:
			return t.getTp_forenoon_begin();
		case 2:
			return t.getTp_forenoon_end();
		case 3:
			return t.getTp_afternoon_begin();
		default:
			return t.getTp_afternoon_end();
		}
	}

	/**
	 * One fact_ field ("status", "time", "address" or "excuse") of a slot.
	 */
	private String getFact(int slot, String field) {
		Clocking_Template t = Data.clocking_template;
		switch (slot) {
		case 1:
			return "status".equals(field) ? t.getFact_forenoon_begin_status()
					: "time".equals(field) ? t.getFact_forenoon_begin_time()
					: "address".equals(field) ? t.getFact_forenoon_begin_address()
					: t.getFact_forenoon_begin_excuse();
		case 2:
			return "status".equals(field) ? t.getFact_forenoon_end_status()
					: "time".equals(field) ? t.getFact_forenoon_end_time()
					: "address".equals(field) ? t.getFact_forenoon_end_address()
					: t.getFact_forenoon_end_excuse();
		case 3:
			return "status".equals(field) ? t.getFact_afternoon_begin_status()
					: "time".equals(field) ? t.getFact_afternoon_begin_time()
					: "address".equals(field) ? t.getFact_afternoon_begin_address()
					: t.getFact_afternoon_begin_excuse();
		default:
			return "status".equals(field) ? t.getFact_afternoon_end_status()
					: "time".equals(field) ? t.getFact_afternoon_end_time()
					: "address".equals(field) ? t.getFact_afternoon_end_address()
					: t.getFact_afternoon_end_excuse();
		}
	}

	private boolean isPunched(int slot) {
		return !isEmpty(getFact(slot, "time"));
	}

	/**
	 * The allowed range in metres; 300 when the reply has none (the editor's default).
	 */
	private int getOffset() {
		try {
			return Integer.valueOf(Data.clocking_template.getOffset());
		} catch (NumberFormatException e) {
			return 300;
		}
	}

	/**
	 * True when the last fix is farther from the site (tp_point "longitude,latitude") than the
	 * allowed range. A site that cannot be read counts as in range.
	 */
	private boolean isOutside() {
		String tp_point = Data.clocking_template.getTp_point();
		if (isEmpty(tp_point) || tp_point.split(",").length < 2) {
			return false;
		}
		try {
			double siteLng = Double.valueOf(tp_point.split(",")[0].trim());
			double siteLat = Double.valueOf(tp_point.split(",")[1].trim());
			float[] results = new float[1];
			Location.distanceBetween(Double.valueOf(latitude), Double.valueOf(longitude),
					siteLat, siteLng, results);
			return results[0] > getOffset();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * "08:30:00" or "2016-05-12 08:30:00" → "08:30"; anything shorter is shown as it is.
	 */
	private String hhmm(String time) {
		if (isEmpty(time)) {
			return "";
		}
		String t = time.trim();
		if (t.contains(" ")) {
			t = t.substring(t.lastIndexOf(" ") + 1);
		}
		return t.length() >= 5 ? t.substring(0, 5) : t;
	}

	private static boolean isEmpty(String s) {
		return s == null || "".equals(s) || "null".equals(s);
	}

	/**
	 * Starts locating; the fix is kept up to date while this screen is open.
	 */
	public void activat() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			mLocationOption.setInterval(6000);
			mlocationClient.setLocationOption(mLocationOption);
		}
		mlocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				final double lat = amapLocation.getLatitude();
				final double lng = amapLocation.getLongitude();
				longitude = String.valueOf(lng);
				latitude = String.valueOf(lat);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String text = MapLocationActivity.getAddress(AttendanceActivity.this, lat, lng);
						if (text != null) {
							handler.sendMessage(handler.obtainMessage(104, text));
						}
					}
				}).start();
			} else {
				Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo());
				add.setText(address == null ? "定位失败" : address);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.activityLists.remove(this);
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

}
