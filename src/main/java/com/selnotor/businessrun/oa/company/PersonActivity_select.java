/*
 * Lets the user pick company members by browsing departments one level at a time, with the picks
 * kept in the shared Data.selPerson list. Department and user lists are cached in static Data
 * fields. setInitData turns the cache for one department into rows for the adapter. Tapping a
 * department row opens another copy of this screen for that department, so the screens form a
 * stack. When a screen closes, its result code climbs the stack through onActivityResult.
 * Pull-to-refresh re-fetches both lists from the server and rebuilds the rows through the handler,
 * which also keeps dialogs, the department count and the bar of selected names in step.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Person_select_Adpter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.Attendance_EditActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.task.AddTaskActivity;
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

public class PersonActivity_select extends Activity implements View.OnClickListener,XXListView.IXListViewListener{
	Person_select_Adpter adapter;
	/**
	 * Rows shown by the adapter; each map's eId has a prefix: "d_" for a department, "u_" for a
	 * user, "k_" for the contacts header. It is cleared and refilled in place because the adapter
	 * keeps this same list reference.
	 */
	ArrayList<Map<String, Object>> listdata;
	Button confirm_btn;
	private LinearLayout departmentlinyout;

	XXListView selectDepartmentsList=null;
	TextView departmentsNumText=null;
	/**
	 * Id of the department whose children this screen lists; "0" means the top level.
	 */
	String departmentID,token;
	/**
	 * listen is the mode passed by the caller, departStr a list of department ids that containsId
	 * can search, and attType "1" marks a screen opened for a department found in departStr.
	 */
	String listen,departStr,attType;
	/**
	 * Number of department rows added by the last setInitData; message 103 shows it.
	 */
	int departCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list; onDestroy removes it again.
		Data.activityLists.add(this);
		setContentView(R.layout.activity_sel_person);
		// Must exist before initView, because the adapter is built around this list reference.
		listdata=new ArrayList<Map<String,Object>>();
		initView();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("listen")){
			listen = bundle.getString("listen");//取得传入的参数listen 
			departStr=bundle.getString("departStr");
			attType=bundle.getString("attType");
		}
		if (bundle!=null&&bundle.containsKey("m_department_id"))
		{
			departmentID = bundle.getString("m_department_id");
		}else {
			departmentID="0";
		}
		// Rows are built from whatever is already cached; the server is only asked again on
		// pull-to-refresh.
		setInitData(departmentID);
		selectDepartmentsList.setXListViewListener(this);
		selectDepartmentsList.setRefreshTime();
		selectDepartmentsList.setPullRefreshEnable(true);
		// Load-more is turned off and onLoadMore is empty, so all rows come from one setInitData
		// pass.
		selectDepartmentsList.setPullLoadEnable(false);
	}
/**
 * Handles what a child screen, started with request code 1, sends back; the branches decide
 * whether this screen stays open, passes the result up, or closes.
 */
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	//requestCode标示请求的标示
	super.onActivityResult(requestCode, resultCode, data);
	// The back arrow of a child sends -1, which equals RESULT_OK, so coming back from a child only
	// redraws the name bar and the list.
	if(requestCode==1&&resultCode==Activity.RESULT_OK){//部门列表设置
		checkdata();
		adapter.notifyDataSetChanged();//刷新列表
		}else if(requestCode==1&&resultCode==2){
			if(Data.selPerson!=null&&Data.selPerson.size()>0){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
					finish();
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
					finish();
				}else{
					Intent personInt=new Intent();
					personInt.putExtra("finishType", "1");
					personInt.setClass(PersonActivity_select.this, AddTaskActivity.class);
					setResult(2,personInt);
					finish();
				}
			}else if("2".equals(Data.pageType)){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
				}
				finish();
			}
		}
		else if(resultCode==5||resultCode==6){
			//没有新选择人且有之前选择的人，直接返回此页面
			if(Data.selPerson!=null&&Data.selPerson.size()>0){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
					finish();
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
					finish();
				}else{
					Intent personInt=new Intent();
					personInt.putExtra("finishType", "1");
					personInt.setClass(PersonActivity_select.this, AddTaskActivity.class);
					setResult(2,personInt);
					finish();
				}
			}else if("2".equals(Data.pageType)){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
				}
				finish();
			}
		}else{
			if(Data.selPerson!=null&&Data.selPerson.size()>0){
				Data.selPerson.clear();
			}
			finish();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		departmentlinyout=(LinearLayout)findViewById(R.id.departmentlinyout);
		confirm_btn=(Button)findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("选择成员");
		departmentsNumText=(TextView)findViewById(R.id.DepartmentsNumText);
		selectDepartmentsList=(XXListView)findViewById(R.id.SelectDepartmentsList);
		adapter=new Person_select_Adpter(PersonActivity_select.this, listdata);
		adapter.setHandler(handler);
		selectDepartmentsList.setAdapter(adapter);
		selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views too; with one header, position 1 is row 0.
				int i=position-selectDepartmentsList.getHeaderViewsCount ();
				String columnName=listdata.get(i).get("eId").toString();
				Log.e("x", columnName);
				// Department rows open a child screen; any other row toggles its checkbox, and
				// nothing happens if the row has none.
				if(listdata.get(i).get("eId").toString().startsWith("d_")){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					if(listen!=null&&!"".equals(listen)){
						bundle.putString("listen", listen);
						bundle.putString("departStr", departStr);
						// substring(2) drops the "d_" prefix, so "d_17" is looked up as "17" in
						// departStr.
						if(departStr!=null&&containsId(departStr, listdata.get(i).get("eId").toString().substring(2))){
							bundle.putString("attType", "1");
						}
					}
					bundle.putString("m_department_id",listdata.get(i).get("eId").toString().substring(2));
					intent.putExtras(bundle);
					intent.setClass(PersonActivity_select.this, PersonActivity_select.class);
					// Request code 1 is the one onActivityResult checks for.
					startActivityForResult(intent,1);
				}else{
					CheckBox check=(CheckBox)view.findViewById(R.id.linkmankBox);
					if(check!=null){
						check.setChecked(!check.isChecked());
					}
				}
			}
		});
	}
	//刷新页面将判断是否有成员条件用在此处
	public void checkdata(){
		// All labels are removed first, so repeated calls never duplicate names.
		departmentlinyout.removeAllViews();
		if(Data.selPerson!=null&&Data.selPerson.size()>0){
			confirm_btn.setBackgroundResource(R.drawable.build_order_cust);
			for (int j = 0; j < Data.selPerson.size(); j++) {
				// Only entries whose selType is false get a label.
				if(!Data.selPerson.get(j).isSelType()){
					TextView departments_name=new TextView(this);
					departments_name.setBackgroundResource(R.drawable.icon_departments_name);//设置文本框的背景 
					departments_name.setTextColor(Color.BLACK);
					departments_name.setTextSize(15);
					departments_name.setGravity(android.view.Gravity.CENTER);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.bottomMargin = 8;
					layoutParams.topMargin = 8;
					layoutParams.leftMargin = 10;
					departments_name.setText(Data.selPerson.get(j).getName());
					// The tag holds the entry's id so the click handler can find it in
					// Data.selPerson.
					departments_name.setTag(Data.selPerson.get(j).getId());
					departments_name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tView = (TextView) v;
							String departId = (String) tView.getTag();
							if (departId != null) {
								if (Data.selPerson != null) {
									// Removes the first entry with this id. The break also ends
									// the for-each right after the removal, before the iterator
									// could throw ConcurrentModificationException.
									for (EntityBean entityBean : Data.selPerson) {
										if (entityBean.getId().equals(departId)) {
											Data.selPerson.remove(entityBean);
											adapter.notifyDataSetChanged();
											break;
											}
									}
								}
								checkdata();
							}
						}
					});
					departmentlinyout.addView(departments_name, layoutParams);
				}
			}
		}else{
			confirm_btn.setBackgroundResource(R.drawable.depart_color);
		}
		// With pageType "2" the button keeps its active background even with no selection.
		if("2".equals(Data.pageType)){
			confirm_btn.setBackgroundResource(R.drawable.build_order_cust);
		}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			Intent intent=new Intent();
			intent.setClass(PersonActivity_select.this, PersonActivity_select.class);
			// -1 is RESULT_OK, so the parent treats this as a plain return and only refreshes; it
			// does not close.
			setResult(-1, intent);
			finish();
			break;
		case R.id.confirm_btn:
			// Confirm returns 5 for the allow mode, 6 for the needless mode and 2 with finishType
			// "1" otherwise. With an empty selection it only closes when pageType is "2".
			if(Data.selPerson!=null&&Data.selPerson.size()>0){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
				}else{
					Intent personInt=new Intent();
					personInt.putExtra("finishType", "1");
					setResult(2,personInt);
				}
				finish();
			}else	if("2".equals(Data.pageType)){
				if("set_allowcheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(5,personInt);
				}else if("set_needlesscheckpersonnel".equals(listen)){
					Intent personInt=new Intent();
					personInt.setClass(PersonActivity_select.this, Attendance_EditActivity.class);
					setResult(6,personInt);
				}
				finish();
			}
			break;

		default:
			break;
		}
	}
	//弹出提示框、等待框及刷新已选成员
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String retMessage = (String) msg.obj;
				PublicAPI.showInfoDialog(PersonActivity_select.this, retMessage);
				break;
			case 101:
				PublicAPI.showWaitingDialog(PersonActivity_select.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// For example, departCount 3 shows "部门(3)"; 0 hides the label.
				if(departCount==0){
					departmentsNumText.setVisibility(View.GONE);
					}else{
						departmentsNumText.setVisibility(View.VISIBLE);
						departmentsNumText.setText("部门("+departCount+")");
						}
				checkdata();
				break;
			case 104:
				checkdata();
				break;
			case 105:
				// Rebuilds for the department this screen is showing, using the newly filled
				// caches.
				setInitData(departmentID);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 拼接接口
	 */
	String jsonString;
	/**
	 * Builds {interface_number, client_type, post_content:{token, token_phone,
	 * get_department_list:"all"}}. The outer put_string wrapper is read back out, so jsonString
	 * holds only the inner object. On a JSONException the old jsonString stays.
	 */
	public void Departmentspostparameter() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "070104");
			obj.put("client_type", "android");
			obj1.put("token",PublicAPI.getToken(PersonActivity_select.this));
			obj1.put("token_phone",Data.getInstance().getAccount_info().phone);
			obj1.put("get_department_list","all");
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取公司部门列表
	 */
	public void DepartmentpostSample() {
		// Must run first so that jsonString holds the department request and not the user-list
		// one.
		Departmentspostparameter();
		HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").
				addParams("post_string", jsonString).
				method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>(){
			@Override
			public void onResponse(String response) {
				// The response code is read through a map; the body is then parsed a second time
				// with org.json to get at the nested arrays.
				String respCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
				Log.d("retCode", respCode);
				if (respCode.equals("0000")) {//成功返回正确jSon数据
					try {
						JSONObject jsonobject=new JSONObject(response);
						JSONObject respjson = jsonobject.getJSONObject("resp_data");
						JSONArray jsonArray = respjson.getJSONArray("departments");
						// The department cache is replaced only when the array has entries; an
						// empty list keeps the old departments.
						if(jsonArray!=null&&jsonArray.length()>0){
							if(Data.pageDepart != null){
								Data.pageDepart.clear();
							}else{
								Data.pageDepart=new ArrayList<DEPARTMENT>();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each department has its own try, so one malformed entry is
								// skipped and the rest are kept.
								try {
									JSONObject obj=jsonArray.getJSONObject(i);
									DEPARTMENT dp=new DEPARTMENT();
									dp.setCompanyId(obj.getString("m_company_id"));
									dp.setDepartmentId(obj.getString("m_department_id"));
									dp.setDepartmentName(obj.getString("department_name"));
									dp.setLevel(obj.getString("path"));
									dp.setParentId(obj.getString("parent_id"));
									dp.setSubCount(obj.getInt("sub_count"));
									dp.setCheckAttendance(obj.getString("checkattendance"));
									dp.setSouce(obj.getString("souce"));
									dp.setAttendance_config_id(obj.getString("attendance_config_id"));
									dp.setSub_select_quote(obj.getInt("sub_select_quote"));
									//添加部门列表数据
									Data.pageDepart.add(dp);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(105);
				}else if("0001".equals(respCode)){
					// Code "0001" shows the server message, closes the other screens and opens the
					// login screen unless it is already showing.
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString() ); 
					Data.getInstance().finishLoginOtherAllActivity();
				if(!Data.getInstance().isLoginActivity()){
				startActivity(new Intent(PersonActivity_select.this, LoginActivity.class));
				}
		}else{
			 handler.sendMessage(handler.obtainMessage(100,GsonUtil.changeGsonToMaps(response).get("msg").toString()));
				}
				// Dismisses the waiting dialog whatever code came back.
				handler.sendEmptyMessage(102);
			}
			@Override
			public void onError(Request request,HttpException httpException)
				{
					handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
					handler.sendEmptyMessage(102);
				}

			});
	}

	/**
	 * Serialises the user-list request with Gson into jsonString.
	 */
	public void postJsonData() {
		InterfaceEntity interfaceE = new InterfaceEntity("070301");
		PostContentEntity postContentE = new PostContentEntity(PersonActivity_select.this);
		postContentE.get_users = "all";
		interfaceE.post_content = postContentE;
		Gson gs = new Gson();
		jsonString = gs.toJson(interfaceE);
	}
	private void postSample() {
		postJsonData();
		HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").
				addParams("post_string", jsonString).
				method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>(){
			@Override
			public void onResponse(String response) {
				String respCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
				Log.d("retCode", respCode);
				if (respCode.equals("0000")) {//成功返回正确jSon数据
					try {	
						JSONObject jsonobject=new JSONObject(response);
						JSONObject respjson = jsonobject.getJSONObject("resp_data");
						JSONArray jsonArray = respjson.getJSONArray("user_list");
						if(jsonArray!=null&&jsonArray.length()>0){
							// Users are split by status: "1" goes to list_info, the list
							// setInitData reads, and "0" goes to listdtat; any other status is
							// dropped.
							if(Data.list_info != null){
								Data.list_info.clear();
							}else{
								Data.list_info=new ArrayList<CompanyPerson>();
							}
							if(Data.listdtat != null){
								Data.listdtat.clear();
							}else{
								Data.listdtat=new ArrayList<CompanyPerson>();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj=jsonArray.getJSONObject(i);
								CompanyPerson userlist = new CompanyPerson();
								// optString gives an empty string for a missing key instead of
								// throwing, so absent fields do not end the parse.
								userlist.setPhone(obj.optString("phone"));
								userlist.setM_user_id(obj.optString("m_user_id"));
								userlist.setReal_name(obj.optString("real_name"));
								userlist.setStatus(obj.optString("status"));
								userlist.setIs_admin(obj.optString("is_admin"));
								userlist.setPinyin(obj.optString("pinyin"));
								userlist.setDepartment_name(obj.optString("department_name"));
								// 职位
								userlist.setPosition(obj.optString("position"));
								userlist.setM_department_id(obj.optString("m_department_id"));
								if(userlist.getStatus().equals("1")){
									Data.list_info.add(userlist);
								}
								if(userlist.getStatus().equals("0")){
								Data.listdtat.add(userlist);
								}
								handler.sendEmptyMessage(105);
							}
						}
					} catch (Exception e) {//捕获异常
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(100, "数据解析异常，请重新尝试"));
					}
					handler.sendEmptyMessage(102);
				}
			}
			@Override
			public void onError(Request request, HttpException httpException)
				{
					handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
				}

			});
	}
	/**
	 * 设置人员和部门数据
	 */
	private void setInitData(String departId) {
		departCount=0;
		if(listdata!=null&&listdata.size()>0){
			listdata.clear();
		}
		// Keeps the shared selection non-null, because the name bar and the confirm logic call
		// size() on it.
		if(Data.selPerson==null){
			Data.selPerson=new ArrayList<EntityBean>();
		}
		if(Data.pageDepart!=null&&Data.pageDepart.size()>0){
			for (int i = 0; i < Data.pageDepart.size(); i++) {
				if(Data.pageDepart.get(i).getParentId().equals(departId)){
					// In the needless mode, unless attType is "1", child departments are limited
					// to ids in Data.selDepartStr when that string is set; otherwise every child
					// is listed.
					if("set_needlesscheckpersonnel".equals(listen)&&!"1".equals(attType)){
						if(Data.selDepartStr!=null&&!"".equals(Data.selDepartStr)){
							if(containsId(Data.selDepartStr, Data.pageDepart.get(i).getDepartmentId())){
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("eName", Data.pageDepart.get(i).getDepartmentName());
								map.put("eId","d_"+Data.pageDepart.get(i).getDepartmentId());
								map.put("eParentId", Data.pageDepart.get(i).getParentId());
								listdata.add(map);
								departCount++;
							}
						}else{
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("eName", Data.pageDepart.get(i).getDepartmentName());
							map.put("eId","d_"+Data.pageDepart.get(i).getDepartmentId());
							map.put("eParentId", Data.pageDepart.get(i).getParentId());
							listdata.add(map);
							departCount++;
						}
					}else{
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("eName", Data.pageDepart.get(i).getDepartmentName());
						map.put("eId","d_"+Data.pageDepart.get(i).getDepartmentId());
						map.put("eParentId", Data.pageDepart.get(i).getParentId());
						listdata.add(map);
						departCount++;
					}
				}
			}
		}
		List<Map<String, Object>> listK=null;
		if(Data.list_info!=null&&Data.list_info.size()>0){
			listK=new ArrayList<Map<String,Object>>();
			for (CompanyPerson compan : Data.list_info) {
				// At the top level the needless mode lists no users. Other modes list users whose
				// department is "0", null or the text "null".
				if("0".equals(departId)){
					if("set_needlesscheckpersonnel".equals(listen)){
					}else{
						if (compan.getM_department_id().equals(departId) ||
								compan.getM_department_id() == null ||"null".equals(compan.getM_department_id())) {
							if("1".equals(compan.getStatus())){
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("eName", compan.getReal_name()); 
								map.put("eId", "u_"+compan.getM_user_id());
								map.put("eDepartName", compan.getDepartment_name());
								map.put("ePosition", compan.getPosition());
								map.put("eAvatar", compan.getAvatar());
								listK.add(map);
							}
						}
					}
				}else{
					// Below the top level in the needless mode with departStr set, a user must
					// both belong to a department in departStr and belong to this department.
					if("set_needlesscheckpersonnel".equals(listen)&&departStr!=null&&!"".equals(departStr)){
						if(containsId(departStr, compan.getM_department_id())){
							if (compan.getM_department_id().equals(departId)) {
								if("1".equals(compan.getStatus())){
									Map<String, Object> map=new HashMap<String, Object>();
									map.put("eName", compan.getReal_name()); 
									map.put("eId", "u_"+compan.getM_user_id());
									map.put("eDepartName", compan.getDepartment_name());
									map.put("ePosition", compan.getPosition());
									map.put("eAvatar", compan.getAvatar());
									listK.add(map);
								}
							}
						}
					}else{
						if (compan.getM_department_id().equals(departId)) {
							if("1".equals(compan.getStatus())){
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("eName", compan.getReal_name()); 
								map.put("eId", "u_"+compan.getM_user_id());
								map.put("eDepartName", compan.getDepartment_name());
								map.put("ePosition", compan.getPosition());
								map.put("eAvatar", compan.getAvatar());
								listK.add(map);
							}
						}
					}
				}
			}
		}
		// The header goes in only when users were found; 4 users give "联系人(4)" followed by the 4
		// user rows.
		Map<String, Object> kMap=new HashMap<String, Object>();
		if(listK!=null&&listK.size()>0){
			kMap.put("eId", "k_");
			kMap.put("eName", "联系人("+listK.size()+")");
			listdata.add(kMap);
			listdata.addAll(listK);
		}
		handler.sendEmptyMessage(103);
	}
	/**
	 * Splits idList on runs of characters other than letters, digits and underscore, then compares
	 * whole tokens. For example, "3,15;7" contains "15", but "153" does not match "15".
	 */
	private static boolean containsId(String idList, String id) {
		for (String s : idList.split("[^0-9A-Za-z_]+")) {
			if (s.equals(id)) {
				return true;
			}
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(PersonActivity_select.this);
	}
	@Override
	public void onRefresh(int id) {
		// Both requests run asynchronously; their results rebuild the rows later through message
		// 105, while stop() ends the pull indicator at once.
		DepartmentpostSample();
				postSample();
		adapter.notifyDataSetChanged();//刷新列表
		selectDepartmentsList.stop();
	}
	@Override
	public void onLoadMore(int id) {
	}
}
