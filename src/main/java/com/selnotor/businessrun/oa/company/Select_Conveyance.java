/*
 * Lets the user browse the company's department tree and pick one person. Each instance shows one
 * department's sub-departments, followed by a contacts header and that department's active users.
 * The rows are built by setInitData from the static caches Data.pageDepart and Data.list_info.
 * Pull-to-refresh runs two HTTP requests that refill those caches, and the callbacks post handler
 * messages that rebuild the list on the UI thread. Tapping a department opens a nested instance
 * with request code 1. A pick is passed back up through every instance as result code 6 with name
 * and Id, until it reaches SelectConnect.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Select_conceyance_Adpter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人界面
 */
public class Select_Conveyance extends Activity implements View.OnClickListener, XXListView.IXListViewListener {

	/**
	 * Number of sub-department rows found by the last setInitData; message 103 shows it in the
	 * department label or hides the label.
	 */
	int departCount = 0;
	XXListView selectDepartmentsList = null;// 列表

	TextView departmentsNumText = null;// 部门数量

	Button confirm_btn;
	/**
	 * This list is the adapter's backing list and is only ever mutated in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	ArrayList<Map<String, Object>> listdata;

	Select_conceyance_Adpter adapter;

	private LinearLayout departmentlinyout;
	/**
	 * "0" denotes the root level; nested instances receive the tapped department's id without its
	 * "d_" prefix.
	 */
	String departmentID;
	String token;

	/**
	 * Request body shared by both requests; each builder overwrites it just before its own request
	 * is built, so a builder and its request must run in that order.
	 */
	String jsonString;

	/**
	 * Only forwarded to nested instances when non-empty; it is not read for anything else here.
	 */
	String listen;

	/**
	 * Created on the main thread, so network callbacks post here instead of touching views
	 * directly. Message 100 shows msg.obj as an info dialog, 101 and 102 show and dismiss the
	 * waiting dialog, 103 updates the department label, and 104 rebuilds the rows.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				PublicAPI.showInfoDialog(Select_Conveyance.this, (String) msg.obj);
				break;
			case 101:// 显示正在请求加载
				PublicAPI.showWaitingDialog(Select_Conveyance.this, "正在请求...");
				break;
			case 102:// 取消正在请求加载
				PublicAPI.DismissWaitingDialog();
				break;

			case 104:
				// Rebuilds the rows for this instance's own department from the freshly filled
				// caches.
				setInitData(departmentID);
				adapter.notifyDataSetChanged();
				break;

			case 103:
				// departCount is zero when the department has no sub-departments, so the label is
				// hidden instead of showing "部门(0)".
				if (departCount == 0) {
					departmentsNumText.setVisibility(View.GONE);
				} else {
					departmentsNumText.setVisibility(View.VISIBLE);
					departmentsNumText.setText("部门(" + departCount + ")");
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.activity_sel_person);
		// Must exist before initView, because the adapter is constructed around this same list
		// instance.
		listdata = new ArrayList<Map<String, Object>>();
		initView();

		RelativeLayout relyout1 = (RelativeLayout) findViewById(R.id.relyout1);
		relyout1.setVisibility(View.GONE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("listen")) {
			listen = bundle.getString("listen");
		}

		if (bundle != null && bundle.containsKey("m_department_id")) {
			departmentID = bundle.getString("m_department_id");
		} else {
			// Without the extra the screen starts at the root, which lists departments whose
			// parent_id is "0".
			departmentID = "0";
		}
		// Built only from whatever the static caches already hold; no request is sent until the
		// user pulls to refresh.
		setInitData(departmentID);

		selectDepartmentsList.setXListViewListener(this);
		selectDepartmentsList.setRefreshTime();
		selectDepartmentsList.setPullRefreshEnable(true);
		// Only pull-to-refresh is used, so onLoadMore is left empty.
		selectDepartmentsList.setPullLoadEnable(false);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is a nested department screen; RESULT_OK from its back button only
        // redraws this list and keeps this screen open.
        if (requestCode == 1 && RESULT_OK == resultCode) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == 2) {

            // A code 2 result from a nested screen is re-sent as code 6 with the same name and Id,
            // so it keeps travelling up the chain.
            Intent personInt = new Intent();
            personInt.putExtra("name", data.getStringExtra("name"));
            personInt.putExtra("Id", data.getStringExtra("Id"));
            personInt.setClass(this, SelectConnect.class);
            setResult(6, personInt);
            finish();
        } else {
            // Codes 5 and 6 are forwarded for any request code, so a pick made several levels deep
            // finishes each instance in turn. Any other code except RESULT_CANCELED simply closes
            // this screen.
            if (resultCode == 5 || resultCode == 6) {
                Intent personInt = new Intent();
                personInt.putExtra("name", data.getStringExtra("name"));
                personInt.putExtra("Id", data.getStringExtra("Id"));
                personInt.setClass(this, SelectConnect.class);
                setResult(6, personInt);
                finish();
            } else if (resultCode != RESULT_CANCELED) {
                finish();
            }
        }
    }

	private void initView() {
		LinearLayout img_left = (LinearLayout) findViewById(R.id.imgLeft);
		img_left.setOnClickListener(this);

		departmentlinyout = (LinearLayout) findViewById(R.id.departmentlinyout);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);

		TextView titleTxt = (TextView) findViewById(R.id.title);
		titleTxt.setText("选择成员");
		departmentsNumText = (TextView) findViewById(R.id.DepartmentsNumText);
		selectDepartmentsList = (XXListView) findViewById(R.id.SelectDepartmentsList);

		adapter = new Select_conceyance_Adpter(this, listdata);


		selectDepartmentsList.setAdapter(adapter);
		selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Positions include the list's header views; with one header, tapping the first
				// data row gives position 1, which maps to index 0.
				position = position - selectDepartmentsList.getHeaderViewsCount();

					// The eId prefix tells rows apart: "d_" is a department, "u_" a user and "k_"
					// the contacts header. For example, "d_15" opens a nested instance for
					// department "15".
					if (listdata.get(position).get("eId").toString().startsWith("d_")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if (listen != null && !"".equals(listen))
							bundle.putString("listen", listen);
						bundle.putString("m_department_id", String.valueOf(listdata.get(position).get("eId").toString().substring(2)));
						intent.putExtras(bundle);
						intent.setClass(Select_Conveyance.this, Select_Conveyance.class);
						startActivityForResult(intent,1);
					} else {
						// Non-department rows toggle their checkbox only if the row layout has
						// one; the header row may not.
						CheckBox linkmankBox = (CheckBox) itemView.findViewById(R.id.linkmankBox);
						if (linkmankBox != null)
							linkmankBox.setChecked(!linkmankBox.isChecked());
					}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imgLeft:
			// RESULT_OK makes the parent instance just redraw its list instead of closing.
			Intent intent = new Intent();
			intent.setClass(Select_Conveyance.this, Select_Conveyance.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// 联网获取数据
		DepartmentpostSample();
		// Both requests are asynchronous, so this notify and stop run before any reply arrives.
		// The real refresh happens later when a callback posts message 104.
		postSample();
		adapter.notifyDataSetChanged();
		selectDepartmentsList.stop();
	}

	@Override
	public void onLoadMore(int id) {
	}

	/**
	 * Builds the 070104 department-list request: interface number and client type at the top
	 * level, with token, account phone and "get_department_list":"all" inside post_content. The
	 * put_string wrapper is read straight back out, so jsonString holds just the inner object.
	 */
	public void Departmentspostparameter() {

		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "070104");
			obj.put("client_type", "android");

			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("get_department_list", "all");
			obj.put("post_content", obj1);

			obj2.put("put_string", obj);
			jsonString = obj2.getJSONObject("put_string").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void DepartmentpostSample() {
		Departmentspostparameter();
		HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String result) {
				Map<String, Object> resMap = GsonUtil.changeGsonToMaps(result);
				// "0000" is success. "0001" shows the server's msg, calls
				// Data.finishLoginOtherAllActivity and opens LoginActivity unless
				// Data.isLoginActivity is true. Any other code shows msg in an info dialog.
				String retCode = resMap.get("resp_code").toString();
				Log.d("retCode", retCode);

				if (retCode.equals("0000")) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject rtnJson = json.getJSONObject("resp_data");
						JSONArray item = rtnJson.getJSONArray("departments");
						// The cache is cleared and refilled only when at least one department
						// comes back; an empty array leaves the previous cache in place.
						if (item != null && item.length() > 0) {
							if (Data.pageDepart != null) {
								Data.pageDepart.clear();
							} else {
								Data.pageDepart = new ArrayList<DEPARTMENT>();
							}
							for (int i = 0; i < item.length(); i++) {
								try {
									JSONObject object = item.getJSONObject(i);
									DEPARTMENT dp = new DEPARTMENT();
									// A department object missing any of these fields is skipped,
									// while the others are still added.
									try {
										dp.setCompanyId(object.getString("m_company_id"));
										dp.setDepartmentId(object.getString("m_department_id"));
										dp.setDepartmentName(object.getString("department_name"));
										dp.setLevel(object.getString("path"));
										dp.setParentId(object.getString("parent_id"));
										dp.setSubCount(Integer.valueOf(object.getInt("sub_count")));

										dp.setCheckAttendance(object.getString("checkattendance"));
										dp.setSouce(object.getString("souce"));
										dp.setAttendance_config_id(object.getString("attendance_config_id"));

										dp.setSub_select_quote(Integer.valueOf(object.getInt("sub_select_quote")));
										Data.pageDepart.add(dp);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Sent even if parsing threw, so the list is rebuilt from whatever the cache
					// holds at that point.
					Message msg = handler.obtainMessage();
					msg.what = 104;
					handler.sendMessage(msg);

				} else {
					if ("0001".equals(retCode)) {
						ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(result).get("msg").toString());
						Data.finishLoginOtherAllActivity();

						if (!Data.isLoginActivity()) {
							startActivity(new Intent(Select_Conveyance.this, LoginActivity.class));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(result).get("msg").toString()));

					}
				}
				// Every response branch ends by dismissing the waiting dialog; onError does the
				// same after its message.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException e) {
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
				handler.sendEmptyMessage(102);

			}
		});

	}

	/**
	 * Gson serializes interface "070301" with post content requesting all users
	 * ("get_users":"all") into the shared jsonString.
	 */
	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
		Gson gson = new Gson();
		PostContentEntity postContentEntity = new PostContentEntity(Select_Conveyance.this);
		postContentEntity.get_users = "all";
		interfaceEntity.post_content = postContentEntity;
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSample() {
		postJsonData();
		HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String result) {
				Map<String, Object> resMap = GsonUtil.changeGsonToMaps(result);
				String retCode = resMap.get("resp_code").toString();
				Log.d("retCode", retCode);
				// Only the success code is handled here; other response codes produce no message.
				if (retCode.equals("0000")) {
					try {
						JSONArray contacts;
						JSONObject json = new JSONObject(result);
						JSONObject rtnJson = json.getJSONObject("resp_data");
						contacts = rtnJson.getJSONArray("user_list");
						// Both user caches are replaced only when user_list is non-empty. Status
						// "1" users go to Data.list_info, which setInitData reads; status "0"
						// users go to Data.listdtat; any other status is dropped.
						if (contacts.length() > 0) {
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
							for (int i = 0; i < contacts.length(); i++) {
								JSONObject object = contacts.getJSONObject(i);
								CompanyPerson userlist = new CompanyPerson();

								userlist.setPhone(object.optString("phone"));
								userlist.setM_user_id(object.optString("m_user_id"));
								userlist.setReal_name(object.optString("real_name"));
								userlist.setStatus(object.optString("status"));
								userlist.setIs_admin(object.optString("is_admin"));
								userlist.setPinyin(object.optString("pinyin"));
								userlist.setDepartment_name(object.optString("department_name"));
								userlist.setPosition(object.optString("position"));
								userlist.setM_department_id(object.optString("m_department_id"));
								if (userlist.getStatus().equals("1")) {
									Data.list_info.add(userlist);
								}
								if (userlist.getStatus().equals("0")) {
									Data.listdtat.add(userlist);
								}
								// Posted once per user, so the department label is refreshed
								// repeatedly while parsing runs.
								Message msg = handler.obtainMessage();
								msg.what = 103;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(104);
					handler.sendEmptyMessage(102);
				}
			}

			@Override
			public void onError(Request request, HttpException e) {
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	/**
	 * Clears the rows in place, then adds each cached department whose parent_id equals departId
	 * with the "d_" prefix, counting them into departCount. Next come the status "1" users of
	 * departId under a "k_" header row. For example, with departId "3", two child departments and
	 * five matching users, the result is two department rows, "联系人(5)", and five user rows, with
	 * departCount set to 2.
	 */
	private void setInitData(String departId) {

		departCount = 0;
		if (listdata != null && listdata.size() > 0) {
			listdata.clear();
		}
		// Only makes sure the shared selection list exists; nothing is added to it here.
		if (null == Data.selPerson) {
			Data.selPerson = new ArrayList<>();
		}
		if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
			for (int i = 0; i < Data.pageDepart.size(); i++) {
				if (Data.pageDepart.get(i).getParentId().equals(departId)) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("eName", Data.pageDepart.get(i).getDepartmentName());
					map.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
					map.put("eParentId", Data.pageDepart.get(i).getParentId());
					listdata.add(map);
					departCount++;
				}
			}
		}
		List<Map<String, Object>> personList = null;
		// 联系人
		if (Data.list_info != null && Data.list_info.size() > 0) {
			personList = new ArrayList<Map<String, Object>>();
			for (CompanyPerson person : Data.list_info) {
				if ("0".equals(departId)) {
					// At the root, users whose department id is "0", null or the literal string
					// "null" are all shown, so users with no department appear at the top level.
					if (person.getM_department_id().equals(departId) || person.getM_department_id() == null || "null".equals(person.getM_department_id())) {
						if ("1".equals(person.getStatus())) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("eName", person.getReal_name());
							map.put("eId", "u_" + person.getM_user_id());
							map.put("eDepartName", person.getDepartment_name());
							map.put("ePosition", person.getPosition());
							map.put("eAvatar", person.getAvatar());
							personList.add(map);
						}
					}
				} else {
					if (person.getM_department_id().equals(departId)) {
						if ("1".equals(person.getStatus())) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("eName", person.getReal_name());
							map.put("eId", "u_" + person.getM_user_id());
							map.put("eDepartName", person.getDepartment_name());
							map.put("ePosition", person.getPosition());
							map.put("eAvatar", person.getAvatar());
							personList.add(map);
						}
					}
				}
			}
		}

		Map<String, Object> kMap = new HashMap<String, Object>();
		if (null != personList && personList.size() > 0) {
			// The header row is added only when at least one user matched, so a department with no
			// active users shows only its sub-departments.
			kMap.put("eId", "k_");
			kMap.put("eName", "联系人" + "(" + personList.size() + ")");
			listdata.add(kMap);
			listdata.addAll(personList);
		}

		// The label update goes through the handler like the network path does, and reads
		// departCount as set above.
		handler.sendEmptyMessage(103);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from Data's activity list, matching the add made in onCreate.
		Data.removeActivity(this);
	}
}
