/*
 * Shows and edits one user's extra profile details: birthday, native place, identity card,
 * marriage status and whether they have children. A POST with interface code 000012 loads the
 * record into faker, and the Handler copies it into the labels on the main thread; the same
 * Handler drives the waiting and error dialogs. Tapping a row opens an editor activity for that
 * field, whose result updates its label in onActivityResult, while the birthday is picked here in
 * a dialog and saved with code 000006. jsonString is a shared buffer that each builder method
 * fills right before its request reads it.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.entity.TypeEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Calendar;

public class MoreMore extends Activity implements View.OnClickListener {
	private String jsonString;
	private TextView brithdaya, sonssss, dreeeeeeee, caoldid, makeee;
	private DatePicker datepicker;
	private String native_place, identity_card, m_user_id, marriage_status,
			son_;
	/**
	 * Today's date, captured each time the birthday dialog opens; year is the upper bound for the
	 * chosen year.
	 */
	private int year, month, day;
	/**
	 * Year last chosen in the picker.
	 */
	private int yeara;
	private String birthdayStr;
	/**
	 * Last profile loaded by postSamplee; it stays null until the first successful load, so
	 * onClick may pass null starting values to the editors.
	 */
	private CompanyPerson faker;

	/**
	 * Built while the activity is constructed on the main thread, so these cases run on the UI
	 * thread even when the HTTP callback sends the message. 100 shows msg.obj in an info dialog,
	 * 101 and 102 show and hide the waiting dialog, and 103 copies faker into the labels.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 异常处理
				PublicAPI.showInfoDialog(MoreMore.this, (String) msg.obj);
				break;
			case 101:// 正在加载
				PublicAPI.showWaitingDialog(MoreMore.this, "正在请求...");
				break;
			case 102:// 正在加载消失
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				brithdaya.setText(faker.getBirthday());
				dreeeeeeee.setText(faker.getNative_place());
				caoldid.setText(faker.getIdentity_card());
				// Null and the literal text "null" both leave the label blank; "1" shows married
				// and any other value unmarried.
				if (faker.getMarriage_status() != null
						&& !faker.getMarriage_status().equals("null")) {
					if (faker.getMarriage_status().equals("1")) {
						makeee.setText("已婚");
					} else {
						makeee.setText("未婚");
					}

				} else {
					makeee.setText(" ");
				}
				// Same pattern for children: "0" shows none, any other value shows yes, and null
				// or "null" shows a blank.
				if (faker.getSon_status() != null
						&& !faker.getSon_status().equals("null")) {
					if (faker.getSon_status().equals("0")) {
						sonssss.setText("无");
					} else {
						sonssss.setText("有");

					}
				} else {
					sonssss.setText(" ");

				}
				break;
			}
		}
	};

	@Override
	public void onResume() {
		Log.i("", "4");

		// Reloads on every resume, so values saved by an editor screen are fetched again when it
		// returns.
		postSamplee();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.moremore);
		m_user_id = getIntent().getStringExtra("m_user_id");
		// Runs before the labels are looked up below; message 103 is only handled on the main
		// looper after onCreate has returned, so the views are set by then.
		postSamplee();

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout briseday = (LinearLayout) findViewById(R.id.briseday);
		briseday.setOnClickListener(this);
		LinearLayout dreesscs = (LinearLayout) findViewById(R.id.dreesscs);
		dreesscs.setOnClickListener(this);
		LinearLayout cardids = (LinearLayout) findViewById(R.id.cardids);
		cardids.setOnClickListener(this);
		LinearLayout mac = (LinearLayout) findViewById(R.id.mac);
		mac.setOnClickListener(this);
		LinearLayout songirl = (LinearLayout) findViewById(R.id.songirl);
		songirl.setOnClickListener(this);
		brithdaya = (TextView) findViewById(R.id.brithdaya);
		dreeeeeeee = (TextView) findViewById(R.id.dreeeeeeee);
		caoldid = (TextView) findViewById(R.id.caoldid);
		makeee = (TextView) findViewById(R.id.makeee);
		sonssss = (TextView) findViewById(R.id.sonssss);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, because every editor is started with 110; the
		// result code says which field changed. Backing out gives RESULT_CANCELED (0), which
		// matches no case, so data is not read then.
		switch (resultCode) {
		case 1:
			native_place = data.getStringExtra("native_place");
			dreeeeeeee.setText(native_place);
			break;
		case 2:
			identity_card = data.getStringExtra("identity_card");
			caoldid.setText(identity_card);
			break;
		case 3:
			marriage_status = data.getStringExtra("marriage_status");
			// Here "0" shows unmarried and anything else married.
			if (marriage_status.equals("0")) {
				makeee.setText("未婚");
			} else {
				makeee.setText("已婚");
			}

			break;
		// 450 carries the children flag; "0" shows none.
		case 450:
			son_ = data.getStringExtra("son_status");
			if (son_.equals("0")) {
				sonssss.setText("无");
			} else {
				sonssss.setText("有");

			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.briseday:
			dateTimePicKDialog();
			break;
		case R.id.dreesscs:
			Intent inetnt_drass = new Intent(MoreMore.this, Native.class);
			inetnt_drass.putExtra("m_user_id", m_user_id);
			// faker is null until the first load succeeds, so the editor may receive a null
			// starting value.
			inetnt_drass.putExtra("native_place", faker == null ? null : faker.getNative_place());
			startActivityForResult(inetnt_drass, 110);
			break;
		case R.id.cardids:
			Intent Identity = new Intent(MoreMore.this, Identity_Card.class);
			Identity.putExtra("m_user_id", m_user_id);
			Identity.putExtra("identity_card", faker == null ? null : faker.getIdentity_card());
			startActivityForResult(Identity, 110);
			break;
		case R.id.mac:
			Intent Identity_marriage_status = new Intent(MoreMore.this,
					Marriage_Status.class);
			Identity_marriage_status.putExtra("m_user_id", m_user_id);
			Identity_marriage_status.putExtra("marriage_status",
					faker == null ? null : faker.getMarriage_status());
			startActivityForResult(Identity_marriage_status, 110);
			break;
		case R.id.songirl:
			Intent Identity_Son_Status = new Intent(MoreMore.this,
					Son_Status.class);
			Identity_Son_Status.putExtra("m_user_id", m_user_id);
			Identity_Son_Status.putExtra("son_status", faker == null ? null : faker.getSon_status());
			startActivityForResult(Identity_Son_Status, 110);
			break;
		}
	}

	public void postJsonDataa() {
		// Code 000012 with post_content.id set to the user asks for that user's profile; the JSON
		// lands in jsonString, which postSamplee reads right after.
		InterfaceEntity interfaceEntity = new InterfaceEntity("000012");
		PostContentEntity postContentEntity = new PostContentEntity(
				getApplicationContext());
		postContentEntity.id = m_user_id;
		interfaceEntity.post_content = postContentEntity;

		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSamplee() {
		// Shows the waiting dialog first; the response branches below end with message 102, and
		// onError sends it too.
		handler.sendEmptyMessage(101);
		postJsonDataa();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("acer", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("seek", response);
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				// 0000 means success: resp_data.data becomes faker and message 103 fills the
				// labels; a null record leaves them unchanged. A parse failure dismisses the
				// dialog and logs the exception.
				if (retCode.equals("0000")) {
					try {
						Gson json = new Gson();
						TypeEntity ty = json.fromJson(response,
								TypeEntity.class);
						faker = ty.getResp_data().getData();
						if (faker != null) {
							handler.sendEmptyMessage(103);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(102);
						e.printStackTrace();
					}
				} else {
					// 0001 shows the server msg, closes the other screens through Data and opens
					// LoginActivity unless Data reports a login screen already present.
					if ("0001".equals(retCode)) {
						ToastUtil.showToast(
								getApplicationContext(),
								GsonUtil.changeGsonToMaps(response).get("msg")
										.toString());
						// 这里要将所有页面关闭之后跳到登录页
						Data.getInstance().finishLoginOtherAllActivity();
						if (!Data.getInstance().isLoginActivity()) {
							startActivity(new Intent(MoreMore.this,
									LoginActivity.class));
						}
					} else {
						// Any other code shows the server msg in an info dialog.
						handler.sendMessage(handler.obtainMessage(100, GsonUtil
								.changeGsonToMaps(response).get("msg")
								.toString()));
					}
				}

				// Reached after every branch above, so the waiting dialog is dismissed on success
				// as well.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Transport failure: show a fixed network-error dialog, then dismiss the waiting
				// dialog.
				handler.sendMessage(handler.obtainMessage(100,
						"网络异常，请重新尝试"));
				handler.sendEmptyMessage(102);
			}
		});
	}

	/**
	 * 设置出生日期
	 */
	public void dateTimePicKDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.birthday_dialog, null);
		datepicker = (DatePicker) dateTimeLayout.findViewById(R.id.datePicker);
		// The picker starts at today, and year, month and day keep today's date for the check
		// below.
		Calendar mCalendar = Calendar.getInstance();
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH);
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		datepicker.init(year, month, day,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence +1; picking 7 May 1990 gives
						// "1990-5-7", with no zero padding.
						birthdayStr = new StringBuilder().append(year)
								.append("-").append(monthOfYear + 1)
								.append("-").append(dayOfMonth).toString();
						yeara = year;
					}
				});
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("生日设置")
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The string is rebuilt from the picker here, so the result does not
						// depend on whether onDateChanged fired.
						yeara = datepicker.getYear();
						birthdayStr = new StringBuilder().append(yeara)
								.append("-").append(datepicker.getMonth() + 1)
								.append("-").append(datepicker.getDayOfMonth()).toString();
						// Only the year is compared: any date in the current year or earlier is
						// shown and sent, so a later day this year passes; a later year only
						// raises a toast.
						if (yeara <= year) {
							brithdaya.setText(birthdayStr);
							// The label changes before the server answers, and postSample does not
							// change it back.
							postSample();
						} else {
							ToastUtil
									.showToast(MoreMore.this, "不能选择比当前时间大的年份");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	// 生日 json

	public void postJsonData() {
		// Code 000006 with birthday and m_user_id; Name_Oa and Native send the same code with
		// other fields set.
		InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
		PostContentEntity postContentEntity = new PostContentEntity(
				MoreMore.this);
		postContentEntity.birthday = birthdayStr;
		postContentEntity.m_user_id = m_user_id;
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSample() {
		// Overwrites the shared jsonString just before the request reads it.
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		// No waiting dialog is shown for this save and no reply code changes the screen; only a
		// transport failure is reported, through message 100.
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr", response);
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				if (retCode.equals("0000")) {
				}
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				handler.sendMessage(handler.obtainMessage(100,
						"网络异常，请重新尝试"));
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the activityLists.add in onCreate so Data no longer holds this activity.
		Data.removeActivity(this);
	}
}
