/*
 * Shows one day's attendance summary for a single attendance configuration and lets the user open
 * the detail list behind each count. onCreate reads the config id, date and header strings from
 * the launching Intent, wires the click targets, and calls postSample. postSample builds the
 * request body through datapost and posts it; the callback parses the reply into StateData, the
 * OutsidenumText fields and the slot time strings. It then posts message 103 to handler, which
 * runs initView to fill the labels. initView reads printtype, so it must only run after a reply
 * has set it. All dialog and view work goes through handler.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.CheckStateNuminfo;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 考勤详情
 */
public class Attendance_listActivity extends Activity implements View.OnClickListener{
	/**
	 * Summary labels bound in initView, one group per check slot (morning in, morning out,
	 * afternoon in, afternoon out); each group has on-time, late or early, not clocked and
	 * out-of-range counts.
	 */
	private TextView forenoon_endtime ,forenoon_beginText,afternoon_begintext,afternoon_endtext;
	private TextView punctualitynum,latenum,notClicknum,Outsidenum,forenoon_end_punctualitynum,forenoon_end_Earlynum,forenoon_end_outnum;
	private TextView afternoon_begin_punctualitynum ,afternoon_begin_latenum,afternoon_begin_notOutnum, Outsidenum1,Outsidenum2,Outsidenum3;
	private TextView afternoon_end_punctualitynum,afternoon_end_Earlynum, afternoon_endnotOutnum;
	/**
	 * Intent extras; any key missing from the Bundle leaves its field null. config_id and date go
	 * into the request and are forwarded to every detail screen; China and Week only fill the
	 * header.
	 */
	String China, Week, config_id, date;
	/**
	 * Holds the per-slot counts as strings, copied from the reply's zs, cd, wdk, cs and zt fields
	 * and read back by initView.
	 */
	CheckStateNuminfo StateData;
	LinearLayout layout, layout1;
	/**
	 * Out-of-range counts ("cf" in the reply), kept outside StateData; index 0 to 3 follows the
	 * slot order morning in, morning out, afternoon in, afternoon out.
	 */
	private String OutsidenumText, OutsidenumText1,OutsidenumText2,OutsidenumText3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_list);
		// Registers this screen in the shared activity list; onDestroy removes it again, so the
		// two calls must stay paired.
		Data.activityLists.add(this);
		StateData = new CheckStateNuminfo();
		// Each extra is read only if present, so a missing key keeps the field's null rather than
		// storing a default.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("config_id")) {
				config_id = bundle.getString("config_id");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("date")) {
				date = bundle.getString("date");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("China")) {
				China = bundle.getString("China");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("Week")) {
				Week = bundle.getString("Week");
			}
		}
		// The request is asynchronous, so setting the header texts after it starts still happens
		// before any reply is drawn.
		postSample();
		TextView datetext =(TextView) findViewById(R.id.datetext);
		TextView daytext =(TextView) findViewById(R.id.daytext);
		datetext.setText(China);
		daytext.setText(Week);
		LinearLayout imgLeft= (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		initbtnView();
	}

	/**
	 * Binds the 16 slot click targets to onClick, grouped in the same slot order as the switch
	 * there; the back button is wired separately in onCreate.
	 */
	private void initbtnView() {
		LinearLayout punctualitybtn = (LinearLayout) findViewById( R.id.punctualitybtn);
		LinearLayout latebtn = (LinearLayout) findViewById( R.id.latebtn);
		LinearLayout notClick = (LinearLayout) findViewById( R.id.notClick);
		LinearLayout Outside = (LinearLayout) findViewById( R.id.Outside);
		Outside .setOnClickListener(this);
		punctualitybtn.setOnClickListener(this);
		latebtn.setOnClickListener(this);
		notClick.setOnClickListener(this);

		LinearLayout forenoon_end_punctualitybtn = (LinearLayout) findViewById( R.id.forenoon_end_punctualitybtn);
		LinearLayout forenoon_end_Earlybtn = (LinearLayout) findViewById( R.id.forenoon_end_Earlybtn);
		LinearLayout forenoon_end_outbtn = (LinearLayout) findViewById( R.id.forenoon_end_outbtn);
		LinearLayout Outside1 = (LinearLayout) findViewById( R.id.Outside1);
		Outside1 .setOnClickListener(this);
		forenoon_end_punctualitybtn.setOnClickListener(this);
		forenoon_end_Earlybtn.setOnClickListener(this);
		forenoon_end_outbtn.setOnClickListener(this);

		LinearLayout afternoon_begin_punctualitybtn = (LinearLayout) findViewById( R.id.afternoon_begin_punctualitybtn);
		LinearLayout afternoon_begin_latebtn = (LinearLayout) findViewById( R.id.afternoon_begin_latebtn);
		LinearLayout afternoon_begin_notOutbtn = (LinearLayout) findViewById( R.id.afternoon_begin_notOutbtn);
		LinearLayout Outside2 = (LinearLayout) findViewById( R.id.Outside2);
		Outside2.setOnClickListener(this);
		afternoon_begin_punctualitybtn.setOnClickListener(this);
		afternoon_begin_latebtn.setOnClickListener(this);
		afternoon_begin_notOutbtn.setOnClickListener(this);

		LinearLayout afternoon_end_punctualitybtn = (LinearLayout) findViewById( R.id.afternoon_end_punctualitybtn);
		LinearLayout afternoon_end_Earlybtn = (LinearLayout) findViewById( R.id.afternoon_end_Earlybtn);
		LinearLayout afternoon_endnotOutbtn = (LinearLayout) findViewById( R.id.afternoon_endnotOutbtn);
		LinearLayout Outside3 = (LinearLayout) findViewById( R.id.Outside3);
		Outside3.setOnClickListener(this);
		afternoon_end_punctualitybtn.setOnClickListener(this);
		afternoon_end_Earlybtn.setOnClickListener(this);
		afternoon_endnotOutbtn.setOnClickListener(this);
	}

	/**
	 * Called only from handler message 103, after a reply has been parsed; it looks up the label
	 * views and writes the slot times and counts, each count suffixed with 人.
	 */
	private void initView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		forenoon_beginText = (TextView) findViewById(R.id.forenoon_beginText);
		forenoon_endtime = (TextView) findViewById(R.id.forenoon_endtime);
		afternoon_begintext = (TextView) findViewById(R.id.afternoon_begintext);
		afternoon_endtext = (TextView) findViewById(R.id.afternoon_endtext);

		// Times default to empty strings, so a slot the reply did not fill shows just its caption.
		// For example, with print_code_type "2" only the morning-in and afternoon-out times are
		// parsed, and the morning-out label reads only 上午下班.
		forenoon_beginText.setText("上午上班" + forenoon_begin_time);
		forenoon_endtime.setText("上午下班" + forenoon_end_time);
		afternoon_begintext.setText("下午上班" + afternoon_begin_time);
		afternoon_endtext.setText("下午下班" + afternoon_end_time);

		punctualitynum = (TextView) findViewById(R.id.punctualitynum);
		latenum = (TextView) findViewById(R.id.latenum);
		notClicknum = (TextView) findViewById(R.id.notClicknum);
		Outsidenum = (TextView) findViewById(R.id.Outsidenum);

		forenoon_end_punctualitynum = (TextView) findViewById(R.id.forenoon_end_punctualitynum);
		forenoon_end_Earlynum = (TextView) findViewById(R.id.forenoon_end_Earlynum);
		forenoon_end_outnum = (TextView) findViewById(R.id.forenoon_end_outnum);
		Outsidenum1 = (TextView) findViewById(R.id.Outsidenum1);

		afternoon_begin_punctualitynum = (TextView) findViewById(R.id.afternoon_begin_punctualitynum);
		afternoon_begin_latenum = (TextView) findViewById(R.id.afternoon_begin_latenum);
		afternoon_begin_notOutnum = (TextView) findViewById(R.id.afternoon_begin_notOutnum);
		Outsidenum2 = (TextView) findViewById(R.id.Outsidenum2);

		afternoon_end_punctualitynum = (TextView) findViewById(R.id.afternoon_end_punctualitynum);
		afternoon_end_Earlynum = (TextView) findViewById(R.id.afternoon_end_Earlynum);
		afternoon_endnotOutnum = (TextView) findViewById(R.id.afternoon_endnotOutnum);
		Outsidenum3 = (TextView) findViewById(R.id.Outsidenum3);

		// Only type "4" shows all four slots. Every other value, including "2", hides layout and
		// layout1 and fills only the first and last slot groups, leaving the middle counts
		// untouched.
		if (printtype.equals("4")) {
			layout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			punctualitynum.setText(StateData.getForenoon_beginzs() + "人");
			latenum.setText(StateData.getForenoon_begincd() + "人");
			notClicknum.setText(StateData.getForenoon_beginwdk() + "人");
			Outsidenum.setText(OutsidenumText + "人");

			forenoon_end_punctualitynum.setText(StateData.getForenoon_endzs()
					+ "人");
			forenoon_end_Earlynum.setText(StateData.getForenoon_endzt() + "人");
			forenoon_end_outnum.setText(StateData.getForenoon_endwdk() + "人");
			Outsidenum1.setText(OutsidenumText1 + "人");

			afternoon_begin_punctualitynum.setText(StateData.getAfternoon_beginzs()
					+ "人");
			afternoon_begin_latenum.setText(StateData.getAfternoon_begincd() + "人");
			afternoon_begin_notOutnum.setText(StateData.getAfternoon_beginwdk()
					+ "人");
			Outsidenum2.setText(OutsidenumText2 + "人");

			afternoon_end_punctualitynum.setText(StateData.getAfternoon_endzs()
					+ "人");
			afternoon_end_Earlynum.setText(StateData.getAfternoon_endzt() + "人");
			afternoon_endnotOutnum.setText(StateData.getAfternoon_endwdk() + "人");
			Outsidenum3.setText(OutsidenumText3 + "人");
		} else {
			// This branch deliberately skips the forenoon_end and afternoon_begin labels, which
			// matches the "2" parse path that never fills those StateData fields.
			layout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			punctualitynum.setText(StateData.getForenoon_beginzs() + "人");
			latenum.setText(StateData.getForenoon_begincd() + "人");
			notClicknum.setText(StateData.getForenoon_beginwdk() + "人");
			Outsidenum.setText(OutsidenumText + "人");

			afternoon_end_punctualitynum.setText(StateData.getAfternoon_endzs()
					+ "人");
			afternoon_end_Earlynum.setText(StateData.getAfternoon_endzt() + "人");
			afternoon_endnotOutnum.setText(StateData.getAfternoon_endwdk() + "人");
			Outsidenum3.setText(OutsidenumText3 + "人");
		}
	}

	/**
	 * 展开具体信息页
	 */
	@Override
	public void onClick(View v) {
		Intent Intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// The back area closes this screen without starting anything.
		case R.id.imgLeft:
			finish();
			break;
		case R.id.punctualitybtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "1");
			bundle.putString("type", "1");
			bundle.putString("state", "上班准时");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.latebtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "1");
			bundle.putString("type", "2");
			bundle.putString("state", "上班迟到");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.notClick:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "1");
			bundle.putString("type", "0");
			bundle.putString("state", "未签到");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.Outside:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "1");
			bundle.putString("type", "3");
			bundle.putString("state", "范围外");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;

		// Morning clock-out group: time_type "2"; type "2" here means leaving early rather than
		// arriving late.
		case R.id.forenoon_end_punctualitybtn://上午班
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "2");
			bundle.putString("type", "1");
			bundle.putString("state", "下班准时");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.forenoon_end_Earlybtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "2");
			bundle.putString("type", "2");
			bundle.putString("state", "下班早退");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.forenoon_end_outbtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "2");
			bundle.putString("type", "0");
			bundle.putString("state", "未签退");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.Outside1:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "2");
			bundle.putString("type", "3");
			bundle.putString("state", "范围外");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;

		// Afternoon clock-in group, time_type "3", with the same type codes as the morning
		// clock-in group.
		case R.id.afternoon_begin_punctualitybtn://下午班
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "3");
			bundle.putString("type", "1");
			bundle.putString("state", "上班准时");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.afternoon_begin_latebtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "3");
			bundle.putString("type", "2");
			bundle.putString("state", "上班迟到");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.afternoon_begin_notOutbtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "3");
			bundle.putString("type", "0");
			bundle.putString("state", "未签到");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.Outside2:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "3");
			bundle.putString("type", "3");
			bundle.putString("state", "范围外");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;

		// Afternoon clock-out group, time_type "4"; its out-of-range state text differs from the
		// other three groups.
		case R.id.afternoon_end_punctualitybtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "4");
			bundle.putString("type", "1");
			bundle.putString("state", "下班准时");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.afternoon_end_Earlybtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "4");
			bundle.putString("type", "2");
			bundle.putString("state", "下班早退");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.afternoon_endnotOutbtn:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "4");
			bundle.putString("type", "0");
			bundle.putString("state", "未签退");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		case R.id.Outside3:
			bundle.putString("config_id", config_id);
			bundle.putString("date", date);
			bundle.putString("time_type", "4");
			bundle.putString("type", "3");
			bundle.putString("state", "范围之外");
			Intent.putExtras(bundle);
			Intent.setClass(this, Attendance_DetailAcitvity.class);
			startActivity(Intent);
			break;
		}
	}

	/**
	 * Builds the request body and stores it in json for postSample. The structure is put_string →
	 * {interface_number, client_type, post_content → {token_phone, token,
	 * oa_check_attendance_config_id, date}}, but only the inner object's string is kept. The
	 * put_string wrapper never leaves this method.
	 */
	public void datapost() {
		JSONObject object = new JSONObject();
		JSONObject object1 = new JSONObject();
		JSONObject object2 = new JSONObject();
		try {
			object.put("interface_number", "010506");
			object.put("client_type", "android");
			// Reads the logged-in phone from the Data singleton; this assumes account info has
			// already been loaded.
			object1.put("token_phone", Data.getInstance().getAccount_info().phone);
			object1.put("token", PublicAPI.getToken(getApplicationContext()));
			object1.put("oa_check_attendance_config_id", config_id);
			object1.put("date", date);
			object.put("post_content", object1);
			object2.put("put_string", object);
			// If any put throws, this line is skipped and json keeps its previous value, which is
			// null on the first call.
			json = object2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field initializer, so it binds to the thread that builds the Activity. Posting
	 * here moves dialog and view work off the HTTP callback. Codes: 100 shows msg.obj as an info
	 * dialog, 101 shows the waiting dialog, 102 dismisses it, 103 renders the parsed data.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Attendance_listActivity.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Attendance_listActivity.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				initView();
				break;
			}
		}
	};

	/**
	 * Shared between datapost, the response callback and initView.
	 */
	String json = null;
	/**
	 * Set from time.print_code_type in the reply; it chooses which sections are parsed and which
	 * layout initView uses.
	 */
	String printtype;
	String forenoon_begin_time = "";
	String forenoon_end_time = "";
	String afternoon_begin_time = "";
	String afternoon_end_time = "";
	/**
	 * datapost must run first, because the request builder reads json on the very next steps.
	 */
	private void postSample() {
		datapost();
		// The waiting dialog is shown before sending; every branch of onResponse and onError later
		// sends 102 to dismiss it.
		handler.sendEmptyMessage(101);
		
		HttpRequest request = new HttpRequestBuilder()
		.url("https://app.example/app.php?r=app/index")
		.addParams("post_string", json)
		.method(HttpRequestBuilder.HttpMethod.POST)
		.build();
		// The callback handles three reply codes. "0000" is parsed and rendered. "0001" shows the
		// server message and sends the user to login. Any other code shows the server message in a
		// dialog.
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				// resp_code is read through a generic map and compared as a string, so both "0000"
				// and "0001" must match exactly.
				String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
				if (retCode.equals("0000")) {
					try {
						// All attendance data lives under resp_data.data. time holds the slot
						// times and print_code_type, and each slot section holds its counts.
						JSONObject item = new JSONObject(response).getJSONObject("resp_data").getJSONObject("data");
						printtype = item.getJSONObject("time").getString("print_code_type");
						
						JSONObject timeobj = item.getJSONObject("time");
						// Type "2" carries only the morning check-in and afternoon check-out
						// sections. Reading the other two sections here would throw JSONException,
						// so only these two are parsed.
						if (printtype.equals("2")) {
							forenoon_begin_time = timeobj.getString("forenoon_begin");
							afternoon_end_time = timeobj.getString("afternoon_end");
							JSONObject forenoon_begin = item.getJSONObject("shangwu_qiandao");
							JSONObject afternoon_end = item.getJSONObject("xiawu_qiantui");
							StateData.setForenoon_beginzs(forenoon_begin.getString("zs"));
							StateData.setForenoon_begincd(forenoon_begin.getString("cd"));
							StateData.setForenoon_beginwdk(forenoon_begin.getString("wdk"));
							StateData.setForenoon_begincs(forenoon_begin.getString("cs"));
							StateData.setForenoon_beginzt(forenoon_begin.getString("zt"));
							OutsidenumText = forenoon_begin.getString("cf");

							StateData.setAfternoon_endzs(afternoon_end.getString("zs"));
							StateData.setAfternoon_endcd(afternoon_end.getString("cd"));
							StateData.setAfternoon_endwdk(afternoon_end.getString("wdk"));
							StateData.setAfternoon_endcs(afternoon_end.getString("cs"));
							StateData.setAfternoon_endzt(afternoon_end.getString("zt"));
							OutsidenumText3 = afternoon_end.getString("cf");
						} else {
							// Any other type expects all four sections. A missing section throws
							// at the lookup, skipping all the setters that follow.
							JSONObject forenoon_begin = item.getJSONObject("shangwu_qiandao");
							JSONObject forenoon_end = item.getJSONObject("shangwu_qiantui");
							JSONObject afternoon_begin = item.getJSONObject("xiawu_qiandao");
							JSONObject afternoon_end = item.getJSONObject("xiawu_qiantui");

							forenoon_begin_time = timeobj.getString("forenoon_begin");
							forenoon_end_time = timeobj.getString("forenoon_end");
							afternoon_begin_time = timeobj.getString("afternoon_begin");
							afternoon_end_time = timeobj.getString("afternoon_end");

							StateData.setForenoon_beginzs(forenoon_begin.getString("zs"));
							StateData.setForenoon_begincd(forenoon_begin.getString("cd"));
							StateData.setForenoon_beginwdk(forenoon_begin.getString("wdk"));
							StateData.setForenoon_begincs(forenoon_begin.getString("cs"));
							StateData.setForenoon_beginzt(forenoon_begin.getString("zt"));
							OutsidenumText = forenoon_begin.getString("cf");

							StateData.setForenoon_endzs(forenoon_end.getString("zs"));
							StateData.setForenoon_endcd(forenoon_end.getString("cd"));
							StateData.setForenoon_endwdk(forenoon_end.getString("wdk"));
							StateData.setForenoon_endcs(forenoon_end.getString("cs"));
							StateData.setForenoon_endzt(forenoon_end.getString("zt"));
							OutsidenumText1 = forenoon_end.getString("cf");

							StateData.setAfternoon_beginzs(afternoon_begin.getString("zs"));
							StateData.setAfternoon_begincd(afternoon_begin.getString("cd"));
							StateData.setAfternoon_beginwdk(afternoon_begin.getString("wdk"));
							StateData.setAfternoon_begincs(afternoon_begin.getString("cs"));
							StateData.setAfternoon_beginzt(afternoon_begin.getString("zt"));
							OutsidenumText2 = afternoon_begin.getString("cf");
							
							StateData.setAfternoon_endzs(afternoon_end.getString("zs"));
							StateData.setAfternoon_endcd(afternoon_end.getString("cd"));
							StateData.setAfternoon_endwdk(afternoon_end.getString("wdk"));
							StateData.setAfternoon_endcs(afternoon_end.getString("cs"));
							StateData.setAfternoon_endzt(afternoon_end.getString("zt"));
							OutsidenumText3 = afternoon_end.getString("cf");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// 103 is sent whenever the code is "0000", even after a parse exception, so
					// initView draws whatever state was stored before the failure.
					handler.sendEmptyMessage(103);
				}else if("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
					// Closes other open screens, then starts LoginActivity only if one is not
					// already present, so two login screens are never stacked.
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Attendance_listActivity.this, LoginActivity.class));
					}
				}
				else {
					// The server's msg is passed as msg.obj, which handler case 100 casts back to
					// String.
					handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
				}
				// Sent after all three branches so the waiting dialog from 101 is always
				// dismissed, including on the re-login path.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Dismissing before sending 100 keeps the waiting dialog from lingering over the
				// network error dialog.
				handler.sendEmptyMessage(102);
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes the entry added in onCreate before the superclass tears the screen down.
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
