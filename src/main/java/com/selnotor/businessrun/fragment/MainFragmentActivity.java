/*
 * Runs the app's main tab screen: four fragments held in a list are swapped into one container as
 * the radio tab bar changes, starting on index 2. On creation it also starts location and
 * splash-resource loading, registers a message receiver, registers with the push library and
 * reports its registration id, asks the server for a version check, and schedules a daily midnight
 * broadcast. Departments and contacts are fetched in a chain: a background task builds the
 * department request into jsonString and posts it, and that response's handler rebuilds
 * Data.pageDepart, then builds and posts the user request, whose handler fills Data.list_info and
 * Data.listdtat. The jsonString and json fields are shared request buffers, so each builder must
 * run right before the post that reads it.
 */
package com.selnotor.businessrun.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.html5.Html5FragmentActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.ActionBroadCast;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.splash.model.getSplashInfoAsyncTask;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.DownLoadManager;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.jpush.ExampleUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends Html5FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	// 程序入口activity管理
	public static MainFragmentActivity instanceManage = null;

	private RadioGroup radioGroup;

	/**
	 * Order matches the radio buttons in rg_tab_bar: onCheckedChanged uses a checked button's
	 * child position as the index into this list.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Request body shared by Departmentspostparameter, postJsonData and postSample; each builder
	 * overwrites it, and postSample sends whatever it holds at call time.
	 */
	private String jsonString;
	/**
	 * Request body shared by getversion and postJPush; both write this field, so each builder must
	 * be followed at once by its own post.
	 */
	String json = null;

	/**
	 * Starts at 0, so the first back press always shows the exit toast, since the current time
	 * minus 0 exceeds 2000 ms.
	 */
	private long exitTime; // 程序主页退出计时

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.selnotor.businessrun.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageFragment messagefragment; // 消息
	private ContactsFragment contactsfragment; // 通讯录
	private ApplyFragment applyFragment; // 应用
	private BasicFragment basicfragment; // 基础
	private String versionCode;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	AlarmManager am;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.addActivity(this);
		setContentView(R.layout.activity_main);
		Data.activityLists.add(this);
		// Drops the cached department and contact lists so the fetch chain started from initView
		// rebuilds them from scratch.
		Data.pageDepart = null;
		Data.list_info = null;
		Data.listdtat = null;
		instanceManage = this;

		// 获取定位数据
		PublicAPI.Location(this);

		// 启动获取fragment上面界面资源
		getSplashInfoAsyncTask autoAsyncTask = new getSplashInfoAsyncTask(this);
		autoAsyncTask.execute();

		registerMessageReceiver(); // used for receive msg

		// 调用极光推送
		JPushInterface.setDebugMode(true);
		// Must run before JPushinitView, which reads the registration id from the initialised
		// library.
		JPushInterface.init(this);
		JPushinitView();

		// Sets versionCode, which getversion_post below sends as ver_id, so it has to run first.
		initView();

		// =============检查版本接口==================
		am = (AlarmManager) getSystemService(ALARM_SERVICE);

		getversion_post();
		Calendar calendar = Calendar.getInstance();
		// Example: at 15:30 on day D, adding 24 hours gives 15:30 on D+1, and zeroing hour, minute
		// and second below gives 00:00 of D+1, the next midnight; milliseconds are left as they
		// were.
		calendar.add(Calendar.HOUR, 24);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// 每天零点刷新当天的考勤模板及打卡记录
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0,
				new Intent(this, ActionBroadCast.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

	}

	@Override
	public void initView() {
		super.initView();
		messagefragment = new MessageFragment();
		contactsfragment = new ContactsFragment();
		basicfragment = new BasicFragment();
		applyFragment = new ApplyFragment();
		// Hands the apply and basic fragments to the parent class, which keeps its own references
		// to them.
		setApplyFragment(applyFragment);
		setBasicfragment(basicfragment);
		// 得到软件的版本号

		try {
			// Stores the version name string, not the numeric version code; on failure versionCode
			// stays null.
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		fragments = new ArrayList<Fragment>();
		fragments.add(messagefragment);
		fragments.add(contactsfragment);
		fragments.add(applyFragment);
		fragments.add(basicfragment);
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab_bar);
		radioGroup.setOnCheckedChangeListener(this);

		// Shows index 2 directly without checking a radio button, so no listener call happens
		// here.
		startFragment(2); // 默认打开应用模块

		// Starts the department-then-contacts fetch chain off the main thread.
		new getDepartmentsAsyncTask().execute();
	}

	/**
	 * Index must be 0 to 3 to match the four fragments. The index is also recorded in the parent
	 * class, and commitAllowingStateLoss lets the swap commit even after state has been saved, at
	 * the cost of losing it on restore.
	 */
	private void startFragment(int Index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fragments.get(Index);
		setCurFragmentIndex(Index);
		ft.replace(R.id.main_framelayout, fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * 设置首页处于哪个tab上
	 * 
	 * @param resId
	 */
	public void startRadio(int resId) {
		// Checking the button fires onCheckedChanged, which swaps in the matching fragment; resId
		// must belong to a child of the group, or the lookup yields null.
		RadioButton radioButton = (RadioButton) radioGroup
				.findViewById(resId);
		radioButton.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 得到被选中的radio
		int radioButtonNum = radioGroup.getChildCount();
		// Scans the children instead of using checkedId, so the fragment index is the checked
		// button's position; if none is checked, it falls back to index 0. Every child is cast to
		// RadioButton.
		int sIndex = 0;
		for (int i = 0; i < radioButtonNum; i++) {
			RadioButton btnButton = (RadioButton) radioGroup.getChildAt(i);
			if (btnButton.isChecked()) {
				sIndex = i;
				break;
			}
		}
		startFragment(sIndex);
	}

	// ==============极光部分==================
	private void JPushinitView() {
		String uuid = ExampleUtil.getImei(getApplicationContext(), "");
		// Uses the registration id as the push alias, with no tags.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				JPushInterface.getRegistrationID(this), null, null);
		// Reports the id to the server only when the library returns one.
		if (JPushInterface.getRegistrationID(this) != null) {
			getJPush(JPushInterface.getRegistrationID(this), uuid);
		}
	}

	// ===============第二部分拉取接口的封装的方法======================
	public void Departmentspostparameter() {
		String token = PublicAPI.getToken(this);
		JSONObject obj1 = null;
		JSONObject obj = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "070104");
			obj.put("client_type", "android");
			obj1 = new JSONObject();
			obj1.put("token", token);
			obj1.put("get_department_list", "all");
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			// Only the inner put_string object's text is kept, so the obj2 wrapper does not reach
			// jsonString.
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ========================联系人部分============================
	/*
	 * 拉取人员信息的接口"070301"
	 */
	public void postJsonData() {
		InterfaceEntity mData = new InterfaceEntity("070301");
		PostContentEntity mPostContentEntity = new PostContentEntity(this);

		mPostContentEntity.token_phone = Data.getInstance().getAccount_info().phone;
		mPostContentEntity.get_users = "all";
		mData.post_content = mPostContentEntity;
		Gson gson = new Gson();
		// Overwrites jsonString with the Gson form of the user-list request; postSample then sends
		// it.
		jsonString = gson.toJson(mData);

	}

	/**
	 * Builds the department request and posts it on a background thread. The reply arrives later
	 * through the HttpUtil callback, which is why onPostExecute has nothing to do.
	 */
	private class getDepartmentsAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Must run before postSample, which reads jsonString.
			Departmentspostparameter();

			postSample();

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

		}
	}

	/*
	 * 第二部分联系人之间==================================
	 */
	private void postSample() {
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();

		// Use the HttpUtil to execute the request
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {
						// If the response cannot be turned into a map, the callback does nothing.
						// Otherwise it expects resp_code and type keys in every reply.
						Map map = GsonUtil.changeGsonToMaps(response);
						if (map != null) {
							String resp_code = map.get("resp_code").toString();
							String type = map.get("type").toString();
							// 判断服务器返回结果
							if (resp_code.equals("0000")) {
								// =========部门部分======================
								if ("070104".equals(type)) {
									JSONObject mj;
									try {
										mj = new JSONObject(response);
										Log.e("departments", response);
										JSONArray mJSONArray = mj
												.getJSONObject("resp_data")
												.getJSONArray("departments");
										// 判断数据是否返回
										if (mJSONArray != null
												&& mJSONArray.length() > 0) {
											if (Data.pageDepart != null) {
												Data.pageDepart.clear();
											} else {
												Data.pageDepart = new ArrayList<DEPARTMENT>();
											}
											// An entry missing any key read with getString or
											// getInt throws inside the inner try, so only that
											// department is skipped and the rest are kept.
											for (int i = 0; i < mJSONArray
													.length(); i++) {
												JSONObject mDepartmentmJsonObject = null;
												try {
													mDepartmentmJsonObject = mJSONArray
															.getJSONObject(i);
													// ===============解析部分
													DEPARTMENT department = new DEPARTMENT();
													department
															.setCompanyId(mDepartmentmJsonObject
																	.getString("m_company_id"));
													department
															.setDepartmentId(mDepartmentmJsonObject
																	.getString("m_department_id"));
													department
															.setDepartmentName(mDepartmentmJsonObject
																	.getString("department_name"));
													department
															.setLevel(mDepartmentmJsonObject
																	.getString("path"));
													department
															.setParentId(mDepartmentmJsonObject
																	.getString("parent_id"));
													department
															.setSubCount(mDepartmentmJsonObject
																	.getInt("sub_count"));
													department
															.setCheckAttendance(mDepartmentmJsonObject
																	.getString("checkattendance"));
													department
															.setSouce(mDepartmentmJsonObject
																	.getString("souce"));
													department
															.setAttendance_config_id(mDepartmentmJsonObject
																	.getString("attendance_config_id"));
													department
															.setSub_select_quote(mDepartmentmJsonObject
																	.getInt("sub_select_quote"));
													Data.pageDepart
															.add(department);// 添加部门信息至部门模型

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										}
										// ================第二次访问接口
										postJsonData();
										postSample();
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

								} else if ("070301".equals(type)) {
									try {
										// Both lists are emptied before parsing, so a failure
										// partway through leaves them partly filled.
										if (Data.list_info != null) {
											Data.list_info.clear();
										} else {
											Data.list_info = new ArrayList<CompanyPerson>();
										}
										if (Data.listdtat != null) {
											Data.listdtat.clear();
										} else {
											Data.listdtat = new ArrayList<CompanyPerson>();
										}
										JSONObject mJSONObject = new JSONObject(
												response);
										JSONArray resp_data = mJSONObject
												.getJSONObject("resp_data")
												.getJSONArray("user_list");
										// optString yields an empty string for missing keys.
										// Persons with status "1" go to list_info and those with
										// "0" go to listdtat; any other status is dropped.
										if (resp_data.length() > 0) {
											for (int i = 0; i < resp_data
													.length(); i++) {
												JSONObject person_info = resp_data
														.getJSONObject(i);
												CompanyPerson person = new CompanyPerson();
												person.setPhone(person_info
														.optString("phone"));
												person.setM_user_id(person_info
														.optString("m_user_id"));
												person.setReal_name(person_info
														.optString("real_name"));
												person.setStatus(person_info
														.optString("status"));
												person.setIs_admin(person_info
														.optString("is_admin"));
												person.setPinyin(person_info
														.optString("pinyin"));
												person.setDepartment_name(person_info
														.optString("department_name"));
												person.setPosition(person_info
														.optString("position"));
												person.setAvatar(person_info
														.optString("avatar"));
												person.setM_department_id(person_info
														.optString("m_department_id"));
												if (person.getStatus().equals(
														"1")) {
													Data.list_info.add(person);
												}
												if (person.getStatus().equals(
														"0")) {
													Data.listdtat.add(person);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else if ("0001".equals(resp_code)) {
								// 跳转到登录页面
								String msg = GsonUtil.changeGsonToMaps(
										response).get("msg").toString();
								// 提示返回信息
								ToastUtil.showToast(getApplicationContext(),
										msg);
								// Closes the other tracked activities, then opens the login screen
								// unless it is already showing.
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
									startActivity(new Intent(
											MainFragmentActivity.this,
											LoginActivity.class));
								}
							} else {
								// Any other code only shows the server's msg.
								String msg = GsonUtil.changeGsonToMaps(
										response).get("msg").toString();
								// 提示返回信息
								ToastUtil.showToast(getApplicationContext(),
										msg);
							}
						}

					}

					@Override
					public void onError(Request request, HttpException e) {

					}
				});
	}

	// 第二部分方法结束=====================================
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		// Clears the static reference only when it still points to this instance, so a newer
		// instance is not wiped.
		if (instanceManage == this) {
			instanceManage = null;
		}
		super.onDestroy();
		Data.removeActivity(this);

	}

	// 接收消息广播
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority affects only ordered broadcasts.
		filter.setPriority(1000); // 指定优先接收广播
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// From API level 33 the receiver is registered as not exported, so only broadcasts sent
		// from within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// Android 14 起须注明是否导出
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * onReceive is empty, so received messages have no effect.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	public void getversion() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = null;
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "070402");
			obj.put("client_type", "android");
			obj1 = new JSONObject();
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("ver_id", versionCode);
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			// Stores the inner put_string text in the shared json field, carrying ver_id from
			// versionCode.
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getversion_post() {

		// json is also written by postJPush, so building it right before the request keeps the
		// version body.
		getversion();

		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();

		// Use the HttpUtil to execute the request
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject mj = new JSONObject(response);
							String resp_code = mj.getString("resp_code");

							// On success, resp_data.data.app_url is passed to DownLoadManager to
							// check for and offer an update. Any missing key or parse error lands
							// in the catch below and is only logged.
							if (resp_code.equals("0000")) {
								JSONObject mJSONArray = new JSONObject(response)
										.getJSONObject("resp_data");
								// 启动新版本检查
								DownLoadManager mUpdateManager = new DownLoadManager(
										MainFragmentActivity.this);
								mUpdateManager.checkUpdateInfo(mJSONArray
										.getJSONObject("data").getString(
												"app_url"));
							} else if ("0001".equals(resp_code)) {
								// 跳转到登录页面
								String msg = GsonUtil.changeGsonToMaps(
										response).get("msg").toString();
								// 提示返回信息
								ToastUtil.showToast(getApplicationContext(),
										msg);
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
									startActivity(new Intent(
											MainFragmentActivity.this,
											LoginActivity.class));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, HttpException e) {

					}
				});
	}

	// =====================jpush

	public void postJPush(String registration_id, String uuid) {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = null;
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "000019");
			obj.put("client_type", "android");
			obj1 = new JSONObject();
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("phone", Data.getInstance().getAccount_info().phone);
			obj1.put("push_registration_id", registration_id);
			obj1.put("uuid", uuid);
			obj1.put("m_user_id", Data.getInstance().getAccount_info().m_user_id);
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getJPush(String registration_id, String uuid) {

		// Writes the registration id and device uuid into the shared json field just before the
		// request reads it.
		postJPush(registration_id, uuid);

		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();

		// Use the HttpUtil to execute the request
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject mj = new JSONObject(response);
							String resp_code = mj.getString("resp_code");
							// Success needs no action; only the re-login code is handled.
							if (resp_code.equals("0000")) {

							} else if ("0001".equals(resp_code)) {
								// 跳转到登录页面
								String msg = GsonUtil.changeGsonToMaps(
										response).get("msg").toString();
								// 提示返回信息
								ToastUtil.showToast(getApplicationContext(),
										msg);
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
									startActivity(new Intent(
											MainFragmentActivity.this,
											LoginActivity.class));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Request request, HttpException e) {

					}
				});
	}

	/**
	 * 监听返回按钮，点击两次返回桌面
	 */
	@Override
	public void onBackPressed() {
		// Example: with exitTime 0, a press at t=10000 shows the toast and sets exitTime to 10000;
		// a press at 11500 differs by 1500, which is at most 2000, so it exits; a press at 12500
		// would differ by 2500 and show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			// After the home screen is started, the whole process is ended.
			System.exit(0);
		}
	}

}
