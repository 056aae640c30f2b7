/*
 * Shows the signed-in user's profile and lets them edit it one field at a time. postSample builds
 * a request body with postJsonData, posts it, parses the reply into the static dtt and asks the
 * handler to copy dtt into the text views; the waiting and error dialogs are also driven by
 * handler messages. Tapping a row opens an editor activity with the current value and user id, and
 * onActivityResult writes the returned value into the view that matches the result code. Birthday
 * is edited in place: the date picker calls onDateSet, which updates the view and sends the date
 * through postJsonDataa and postSamplee, and both kinds of request share the jsonString field.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.entity.TypeEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.Address_Home;
import com.selnotor.businessrun.oa.company.Email_Oa;
import com.selnotor.businessrun.oa.company.Identity_Card;
import com.selnotor.businessrun.oa.company.Marriage_Status;
import com.selnotor.businessrun.oa.company.Name_Oa;
import com.selnotor.businessrun.oa.company.Native;
import com.selnotor.businessrun.oa.company.SetpositionsActivity;
import com.selnotor.businessrun.oa.company.Sex_Oa;
import com.selnotor.businessrun.oa.company.Son_Status;
import com.selnotor.businessrun.oa.company.Work_Code;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.imageloder.ImageLoader;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Calendar;

public class Personal_SettingsActivity extends Activity implements
		View.OnClickListener,DatePickerFragment.OnDatePickerListener {
	private TextView nametext, sextext, companytext, positiontext,
			jobnumbertext, phonenumbertext, emailtext, addtext, birthdaytext,nativetext,nationtext,cardtext,maritaltext,childrentext,Contactstext,Hometext;
	/**
	 * Loaded profile, or null until the first successful load; static, so a value loaded by one
	 * instance stays visible to later instances until a new load replaces it.
	 */
	public static CompanyPerson dtt;
	/**
	 * Request body written by postJsonData or postJsonDataa and read right after by the matching
	 * post method; each build overwrites the previous one.
	 */
	private String jsonString;
	 private CircleImageView iv_head_img;
	LinearLayout setposition;
	private LinearLayout setbirthday,setnative,setnation,setIdcard,setmarital,setchildren;

	/**
	 * Message codes: 100 shows msg.obj in an info dialog, 101 shows the waiting dialog, 102
	 * dismisses it, 103 copies dtt into the views. The handler is built on the main thread, so
	 * these run there even when a network callback sends them.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(
						Personal_SettingsActivity.this, (String) msg.obj);
				break;
			case 101:
				 PublicAPI.showWaitingDialog(
				 Personal_SettingsActivity.this, "正在请求...");
				break;
			case 102:
				 PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// 103 is also sent after a failed parse, when dtt may still be null.
				if (dtt == null) {
					break;
				}
				 Data.mImageLoader.DisplayImage("http://cdn.example/"+ dtt.getAvatar(), iv_head_img,false);
				nametext.setText(dtt.getReal_name());
				// Sex code "1" shows as 女; any other value shows as 男.
				if (dtt.getSex().equals("1")) {
					sextext.setText("女");
				} else {
					sextext.setText("男");
				}
				jobnumbertext.setText(dtt.getWork_code());
				emailtext.setText(dtt.getEmail());
				addtext.setText(dtt.getAddress());
				phonenumbertext.setText(dtt.getPhone());
				birthdaytext.setText(dtt.getBirthday());
				nativetext.setText(dtt.getNative_place());
				cardtext.setText(dtt.getIdentity_card());
				if (dtt.getMarriage_status().equals("1")) {
					maritaltext.setText("已婚");
				} else {
					maritaltext.setText("未婚");
				}
				// Written as "1".equals so a null son_status shows 无.
				if ("1".equals(dtt.getSon_status())) {
					childrentext.setText("有");
				} else {
					childrentext.setText("无");
				}
				nationtext.setText(dtt.getNation());
				positiontext.setText(dtt.getPosition());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reloads the profile each time the screen comes back to the front, including when an editor
	 * activity finishes.
	 */
	@Override
	public void onResume() {
		postSample();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		// Starting the request before initView works because handler messages are queued on the
		// main thread and only handled after onCreate returns, when the views exist.
		postSample();
		Data.activityLists.add(this);
		// Replaces the shared loader with one tied to this activity; handler code 103 uses it to
		// show the avatar.
		Data.mImageLoader = new ImageLoader(this);
		initView();
		TextView positionright = (TextView) findViewById(R.id.positionright);
		// Only an admin account (is_admin "1") sees the arrow and can tap the position row; for
		// anyone else that row has no listener.
		if (Data.getInstance().getAccount_info() != null
				&& "1".equals(Data.getInstance().getAccount_info().is_admin)) {
			positionright.setVisibility(View.VISIBLE);
			setposition.setOnClickListener(this);
		}
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		LinearLayout setaccount = (LinearLayout) findViewById(R.id.setaccount);// 账户设置按钮
		LinearLayout setdate = (LinearLayout) findViewById(R.id.setdate);// 修改时间
		LinearLayout setname = (LinearLayout) findViewById(R.id.setname);// 修改姓名
		LinearLayout setsex = (LinearLayout) findViewById(R.id.setsex);// 修改性别
		RelativeLayout setcompany = (RelativeLayout) findViewById(R.id.setcompany);// 修改公司
		setposition = (LinearLayout) findViewById(R.id.setposition);// 修改职位
		LinearLayout setjobnumber = (LinearLayout) findViewById(R.id.setjobnumber);// 修改工号

		LinearLayout setphonenumber = (LinearLayout) findViewById(R.id.setphonenumber);// 修改电话
		LinearLayout setemail = (LinearLayout) findViewById(R.id.setemail);// 修改邮箱
		LinearLayout setadd = (LinearLayout) findViewById(R.id.setadd);// 修改地址
		setbirthday = (LinearLayout) findViewById(R.id.setbirthday);// 修改生日
		setnative= (LinearLayout) findViewById(R.id.setnative);// 修改籍贯
		setnation= (LinearLayout) findViewById(R.id.setnation);// 修改民族
		setIdcard= (LinearLayout) findViewById(R.id.setIdcard);// 修改身份证
		setmarital= (LinearLayout) findViewById(R.id.setmarital);// 修改婚姻
		setchildren=(LinearLayout) findViewById(R.id.setchildren);//修改有无子女
		 setaccount.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		setdate.setOnClickListener(this);
		setname.setOnClickListener(this);
		setsex.setOnClickListener(this);
		setcompany.setOnClickListener(this);
		setjobnumber.setOnClickListener(this);
		setphonenumber.setOnClickListener(this);
		setemail.setOnClickListener(this);
		setadd.setOnClickListener(this);
		setbirthday.setOnClickListener(this);
		setnative.setOnClickListener(this);
		setnation.setOnClickListener(this);
		setIdcard.setOnClickListener(this);
		setmarital.setOnClickListener(this);
		setchildren.setOnClickListener(this);

		nametext = (TextView) findViewById(R.id.nametext);// 姓名
		sextext = (TextView) findViewById(R.id.sextext);// 性别

		companytext = (TextView) findViewById(R.id.companytext);// 公司名
		positiontext = (TextView) findViewById(R.id.positiontext);// 职位
		jobnumbertext = (TextView) findViewById(R.id.jobnumbertext);// 工号
		phonenumbertext = (TextView) findViewById(R.id.phonenumbertext);// 电话
		emailtext = (TextView) findViewById(R.id.emailtext);// 邮箱
		addtext = (TextView) findViewById(R.id.addtext);// 地址
		birthdaytext = (TextView) findViewById(R.id.birthdaytext);// 生日
		nativetext=(TextView) findViewById(R.id.nativetext);//籍贯
		nationtext=(TextView) findViewById(R.id.nationtext);//民族
		cardtext=(TextView) findViewById(R.id.cardtext);//身份证
		maritaltext=(TextView) findViewById(R.id.maritaltext);//婚姻
		childrentext=(TextView) findViewById(R.id.childrentext);//子女
		iv_head_img = (CircleImageView) findViewById(R.id.iv_head_img);
		iv_head_img.setOnClickListener(this);
		// Company line reads as the company name followed by "(账号:" plus the company id and ")".
		if (Data.getInstance().getAccount_info() != null) {
		companytext.setText(Data.getInstance().getAccount_info().m_company_name
				+ "(账号:"
				+ Data.getInstance().getAccount_info().m_company_id + ")");

		}
	}

	@Override
	public void onClick(View v) {
		Intent setaccount;
		// Until the profile has loaded, only back, account settings and birthday respond, because
		// every other case reads fields from dtt.
		if (dtt == null && v.getId() != R.id.imgLeft
				&& v.getId() != R.id.setaccount && v.getId() != R.id.setbirthday) {
			return;
		}
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		case R.id.setaccount:
			// 账户设置
			setaccount = new Intent();
			setaccount.setClass(Personal_SettingsActivity.this,
					SetAccountActivity.class);
			startActivity(setaccount);
			break;
		case R.id.setname:
			Intent nameIntent = new Intent(this, Name_Oa.class);
			nameIntent.putExtra("listen", "1");
			nameIntent.putExtra("m_user_id", dtt.getM_user_id());
			nameIntent.putExtra("real_name", dtt.getReal_name());
			// The request code is not checked on return; onActivityResult picks the field by
			// result code instead.
			startActivityForResult(nameIntent, 1);
			break;
		case R.id.setsex:
			Intent sexIntent = new Intent(this, Sex_Oa.class);
			sexIntent.putExtra("listen", "2");
			sexIntent.putExtra("m_user_id", dtt.getM_user_id());
			sexIntent.putExtra("sex", dtt.getSex());
			startActivityForResult(sexIntent, 1);
			break;
		case R.id.setposition:
			Intent positionIntent = new Intent(this,
					SetpositionsActivity.class);
			positionIntent.putExtra("listen", "3");
			positionIntent.putExtra("position", dtt.getPosition());
			positionIntent.putExtra("m_user_id", dtt.getM_user_id());
			positionIntent
					.putExtra("department_name", dtt.getDepartment_name());
			positionIntent.putExtra("department_id",
					dtt.getM_department_id());
			startActivityForResult(positionIntent, 2);
			break;
		case R.id.setjobnumber:
			Intent jobNumberIntent = new Intent(this, Work_Code.class);
			jobNumberIntent.putExtra("m_user_id", dtt.getM_user_id());
			jobNumberIntent.putExtra("listen", "4");
			jobNumberIntent.putExtra("work_code", dtt.getWork_code());
			startActivityForResult(jobNumberIntent, 1);
			break;
		case R.id.setemail:
			Intent emailIntent = new Intent(this, Email_Oa.class);
			emailIntent.putExtra("listen", "6");
			emailIntent.putExtra("m_user_id", dtt.getM_user_id());
			emailIntent.putExtra("email", dtt.getEmail());
			startActivityForResult(emailIntent, 1);
			break;
		case R.id.setadd:
			Intent addressIntent = new Intent(this, Address_Home.class);
			addressIntent.putExtra("listen", "7");
			addressIntent.putExtra("m_user_id", dtt.getM_user_id());
			addressIntent.putExtra("address", dtt.getAddress());
			startActivityForResult(addressIntent, 1);
			break;
		case R.id.setbirthday:
			// Birthday opens a date picker instead of an editor activity.
			dateTimePicKDialog();
			break;
		case R.id.setnative:
			Intent nativeIntent = new Intent(this, Native.class);
			nativeIntent.putExtra("listen", "8");
			nativeIntent.putExtra("m_user_id", dtt.getM_user_id());
			nativeIntent.putExtra("native_place", dtt.getNative_place());
			startActivityForResult(nativeIntent, 1);
			break;
		case R.id.setnation:
			Intent nationIntent = new Intent(this, SelectNationDialog.class);
			nationIntent.putExtra("listen", "9");
			nationIntent.putExtra("m_user_id", dtt.getM_user_id());
			nationIntent.putExtra("nation", dtt.getNation());
			startActivityForResult(nationIntent, 1);
			break;
		case R.id.setIdcard:
			Intent idCardIntent = new Intent(this, Identity_Card.class);
			idCardIntent.putExtra("listen", "10");
			idCardIntent.putExtra("m_user_id", dtt.getM_user_id());
			idCardIntent.putExtra("identity_card", dtt.getIdentity_card());
			startActivityForResult(idCardIntent, 1);
			break;
		case R.id.setmarital:
			Intent maritalIntent = new Intent(this, Marriage_Status.class);
			maritalIntent.putExtra("listen", "11");
			maritalIntent.putExtra("m_user_id", dtt.getM_user_id());
			maritalIntent.putExtra("marriage_status", dtt.getMarriage_status());
			startActivityForResult(maritalIntent, 1);
			break;
		case R.id.setchildren:
			Intent childrenIntent = new Intent(this, Son_Status.class);
			childrenIntent.putExtra("listen", "12");
			childrenIntent.putExtra("m_user_id", dtt.getM_user_id());
			childrenIntent.putExtra("son_status", dtt.getSon_status());
			startActivityForResult(childrenIntent, 1);
			break;	
		default:
			break;
		}
	}


	/**
	 * Dispatches on the result code each editor sets, not on the request code. For example, result
	 * 3 with marriage_status "0" shows 未婚. RESULT_OK (-1) and RESULT_CANCELED (0) match no case,
	 * so such a return leaves the views unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 3:
			// Any marriage_status other than "0" shows as 已婚.
			if (data.getExtras().getString("marriage_status").equals("0")) {
				maritaltext.setText("未婚");
			} else {
				maritaltext.setText("已婚");
			}
			break;
		case 450:
			if (data.getExtras().getString("son_status").equals("1")) {
				childrentext.setText("有");
			} else {
				childrentext.setText("无");
			}
			break;
		case 10:
			cardtext.setText(data.getExtras().getString("identity_card"));
			break;
		case 4:
			addtext.setText(data.getExtras().getString("address"));
			break;
		
		case 5:
			positiontext.setText(data.getExtras().getString("position"));
			break;
		case 880:
			nationtext.setText(data.getExtras().getString("nation"));
			break;
		case 1:
			nativetext.setText(data.getExtras().getString("native_place"));
			break;
		case 33:
			jobnumbertext.setText(data.getExtras().getString("work_code"));
			break;
		case 18:
			nametext.setText(data.getExtras().getString("real_name"));
			break;
		case 6:
			// Here the value is read with getStringExtra, not through getExtras.
			if (data.getStringExtra("sex").equals("1")) {
				sextext.setText("女");
			} else {
				sextext.setText("男");
			}
			break;
		case 66:
			emailtext.setText(data.getExtras().getString("edittext"));
			break;
		case 13:
			Hometext.setText(data.getExtras().getString("edittext"));
			break;
		case 14:
			Contactstext.setText(data.getExtras().getString("edittext"));
			break;
		case 521:
			phonenumbertext.setText(data.getExtras().getString("phone"));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the profile request under interface code "000012", with the stored phone, the saved
	 * token and the user id when account info exists.
	 */
	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("000012");
		PostContentEntity postContentEntity = new PostContentEntity(
				this);
		postContentEntity.token_phone = Data.getInstance().getAccount_info().phone;
		postContentEntity.token = PublicAPI.getToken(getApplicationContext());
		if (Data.getInstance().getAccount_info() != null) {
			postContentEntity.id = Data.getInstance().getAccount_info().getM_user_id();
			
		}
		interfaceEntity.post_content = postContentEntity;
		jsonString = new Gson().toJson(interfaceEntity);
	}

	/**
	 * On resp_code "0000" the reply is parsed into dtt and shown; "0001" shows the server message,
	 * closes the other activities and opens login if it is not already open; any other code shows
	 * the server message in a dialog.
	 */
	private void postSample() {
		// 显示进度对话框
		handler.sendEmptyMessage(101);

		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("look", response);
						String retCode = GsonUtil.changeGsonToMaps(response)
								.get("resp_code").toString();
						if (retCode.equals("0000")) {
							try {
								Gson json = new Gson();
								TypeEntity typeEntity = json.fromJson(response,
										TypeEntity.class);
								dtt = typeEntity.getResp_data().getData();

							} catch (Exception e1) {
								handler.sendEmptyMessage(102);
								e1.printStackTrace();
							}
							handler.sendEmptyMessage(103);
						} else if ("0001".equals(retCode)) {
							ToastUtil.showToast(getApplicationContext(),
									GsonUtil.changeGsonToMaps(response)
											.get("msg").toString());
							Data.getInstance().finishLoginOtherAllActivity();
							if (!Data.getInstance().isLoginActivity()) {
								startActivity(new Intent(
										Personal_SettingsActivity.this,
										LoginActivity.class));
							}

						} else {
							handler.sendMessage(handler.obtainMessage(100,
									GsonUtil.changeGsonToMaps(response)
											.get("msg").toString()));
						}
						// Dismisses the waiting dialog opened by 101 on every resp_code branch.
						handler.sendEmptyMessage(102);
					}

					@Override
					public void onError(Request request, HttpException httpException) {
						handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
						handler.sendEmptyMessage(102);
					}

				});
	}
	
	// 选择时间
	public void dateTimePicKDialog() {
		// This activity implements the fragment's OnDatePickerListener; the picked date comes back
		// through onDateSet.
		DatePickerFragment datePicker = new DatePickerFragment(this);
		datePicker.show(getFragmentManager(), "datePicker");

	}

	/**
	 * Last picked birthday as "year-month-day", read by postJsonDataa.
	 */
	private String birthday;
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		birthday = year + "-" + (month + 1) + "-" + day;
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		// Only the year is compared, so a later day within the current year is accepted.
		if (year <= mYear) {
			birthdaytext.setText(birthday);
			postSamplee();
		} else {
			ToastUtil
			.showToast(this, "不能选择比当前时间大的年份");
		}
	}
	/**
	 * Builds the birthday update under interface code "000006" with the user id and the birthday
	 * field.
	 */
	public void postJsonDataa() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
		PostContentEntity postContentEntity = new PostContentEntity(
				this);
		postContentEntity.m_user_id = Data.getInstance().getAccount_info().getM_user_id();
		postContentEntity.birthday = birthday;
		interfaceEntity.post_content = postContentEntity;
		jsonString = new Gson().toJson(interfaceEntity);
	}

	/**
	 * Sends the birthday update with no waiting dialog, so neither callback sends 102.
	 */
	private void postSamplee() {
		postJsonDataa();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("rrrrrr", response);
						String retCode = GsonUtil.changeGsonToMaps(response)
								.get("resp_code").toString();
						// Nothing to do on success: onDateSet already wrote the new date into the
						// view.
						if (retCode.equals("0000")) {
						} else if ("0001".equals(retCode)) {
							ToastUtil.showToast(getApplicationContext(),
									GsonUtil.changeGsonToMaps(response)
											.get("msg").toString());
							Data.getInstance().finishLoginOtherAllActivity();
							if (!Data.getInstance().isLoginActivity()) {
								startActivity(new Intent(
										Personal_SettingsActivity.this,
										LoginActivity.class));
							}

						} else {
							handler.sendMessage(handler.obtainMessage(100,
									GsonUtil.changeGsonToMaps(response)
											.get("msg").toString()));
						}
					}

					@Override
					public void onError(Request request, HttpException httpException) {
						handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
						
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared list it joined in onCreate.
		Data.removeActivity(this);
	}
}
