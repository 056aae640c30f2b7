/*
 * Lets the user pick departments one level at a time for the attendance edit screen, from a
 * department cache shared across screens. Each instance lists the departments whose parent id
 * matches the id it was started with ("0" at the top) by filtering Data.pageDepart into listdata.
 * A pull-to-refresh fetches the full list from the server, replaces that cache and filters it
 * again. Tapping a row that has sub-departments opens another instance one level down with request
 * code 1, and a confirmed choice travels back up as result code 4. The picks live in
 * Data.selDepart and Data.is_selAll, which every level shares, and checkdata redraws them as
 * removable chips through the handler.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.app.widget.XXTreeListView.XXListView.IXListViewListener;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.DepartListAdapter;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.Attendance_EditActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder.HttpMethod;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartActivity extends Activity implements OnClickListener,IXListViewListener{

	/**
	 * Holds the most recently created instance, since each level of the tree is a separate
	 * DepartActivity.
	 */
	public static DepartActivity instanceDepartments=null;
	XXListView selectDepartmentsList=null;
	TextView departmentsNumText=null;
	LinearLayout allDepartmentsList=null;
	CheckBox selAllDeparts = null;
	DepartListAdapter adapter;

	private LinearLayout departmentlinyout;


	/**
	 * Rows shown for the current level, one map per department keyed by DepartmentName,
	 * DepartmentId, SubCount and others. The adapter is built on this list object, and setInitData
	 * clears and refills it in place and never reassigns it.
	 */
	ArrayList<Map<String, Object>> listdata;  
	String token;   //保存token
	Button confirm_btn;
	/**
	 * Filled by Departmentspostparameter, so that method must run before the request that posts
	 * this string is built.
	 */
	String	jsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Data.activityLists.add(this);
		setContentView(R.layout.attendance_departments);

		instanceDepartments=this;
		listdata=new ArrayList<Map<String, Object>>(); 

		// initView must run before setInitData, because the 103 message that setInitData posts
		// makes checkdata touch views that initView looks up.
		initView();

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("listen")){
			listen = (String) bundle.getString("listen");
		}
		if(bundle != null && bundle.containsKey("m_department_id")){
			departmentID=(String) bundle.getString("m_department_id");
		}else{
			departmentID = "0"; 
		}
		setInitData(departmentID);

		// Pull-to-refresh is the only way the server list is fetched here. Load-more is switched
		// off, which is why onLoadMore is empty.
		selectDepartmentsList.setXListViewListener(this);
		selectDepartmentsList.setRefreshTime();
		selectDepartmentsList.setPullRefreshEnable(true);
		selectDepartmentsList.setPullLoadEnable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
		// Cleared only while it still points at this instance, so a level being destroyed does not
		// wipe a reference that another level set later.
		if(instanceDepartments == this){
			instanceDepartments = null;
		}
	}
	/**
	 * Parent id used to filter the shared cache for this level; "0" is the top level. It is
	 * replaced by the m_department_id extra when one is passed.
	 */
	String departmentID="0";
	/**
	 * "1" ends a selection by launching Attendance_EditActivity directly. Any other value finishes
	 * with result 4 so each parent level passes the result up. Children receive the same value.
	 */
	String listen="1";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// From a child level, RESULT_OK (on-screen back) or RESULT_CANCELED (system back) means it was left via back, so the chips and checkboxes
		// are rebuilt from the shared selection. Result 4 means a choice was confirmed deeper
		// down (departments, or all of them), and it is passed up.
		if (requestCode == 1 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
			checkdata();
			adapter.notifyDataSetChanged();
		}else if(requestCode == 1 && resultCode == 4){
			// Result 4 is passed further up only when something is actually chosen. Otherwise this
			// level stays open.
			if((Data.selDepart != null && Data.selDepart.size() > 0) || "1".equals(Data.is_selAll)){
				Intent person = new Intent();
				person.setClass(this,Attendance_EditActivity.class);
				this.setResult(4, person);
				this.finish();
			}
		}
	}

	private void initView(){
		LinearLayout imgLeft=(LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);

		departmentlinyout = (LinearLayout) findViewById(R.id.departmentlinyout);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		departmentsNumText=(TextView)findViewById(R.id.DepartmentsNumText);

		allDepartmentsList=(LinearLayout) findViewById(R.id.allDepartmentsList);
		selAllDeparts = (CheckBox)findViewById(R.id.selAllDeparts);
		// The all-departments box starts checked only when the all flag is set and no individual
		// person selection exists.
		if((Data.selDepartPerson == null || Data.selDepartPerson.size() == 0) && "1".equals(Data.is_selAll)){
			selAllDeparts.setChecked(true);
		}
		selAllDeparts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choosing all departments drops any single picks first, so only the all flag
				// remains.
				if(Data.selDepart != null && Data.selDepart.size() > 0){
					Data.selDepart.clear();
				}
				if(listen.equals("1")){
					//如果是全部部门的话
					Data.is_selAll="1";
					Intent intent = new Intent(DepartActivity.this,Attendance_EditActivity.class);
					startActivity(intent);
					finish();
				}else{
					//其他的话
					Data.is_selAll="1";
					Intent editintent = new Intent();
					editintent.setClass(DepartActivity.this,Attendance_EditActivity.class);
					setResult(4, editintent);
					finish();
				}

			}
		});
		// The whole row behaves exactly like the checkbox, so tapping anywhere on it selects all
		// departments.
		allDepartmentsList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Data.selDepart != null && Data.selDepart.size() > 0){
					Data.selDepart.clear();
				}
				if(listen.equals("1")){
					//如果是全部部门的话
					Data.is_selAll="1";
					Intent intent = new Intent(DepartActivity.this,Attendance_EditActivity.class);
					startActivity(intent);
					finish();
				}else{
					//其他的话
					Data.is_selAll="1";
					Intent editintent = new Intent();
					editintent.setClass(DepartActivity.this,Attendance_EditActivity.class);
					setResult(4, editintent);
					finish();
				}
			}
		});



		selectDepartmentsList=(XXListView) findViewById(R.id.SelectDepartmentsList);

		adapter = new DepartListAdapter(DepartActivity.this,listdata);
		adapter.setHandler(handler);
		selectDepartmentsList.setAdapter(adapter);


		//部门列表的点击事件
		selectDepartmentsList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Positions include the list's header views. With one header, a tap at position 3
				// maps to listdata index 2.
				int i = arg2 - selectDepartmentsList.getHeaderViewsCount();
				if(listdata.get(i).get("SubCount") != null && Integer.valueOf(listdata.get(i).get("SubCount").toString()) > 0){
					Map<Integer, Boolean> state = adapter.state;
					// A row whose checkbox is ticked is being selected rather than opened, so only
					// unticked rows with SubCount above 0 open the next level.
					if(!state.get(i)){  //checkbox没有点击
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("m_department_id",
								listdata.get(i).get("DepartmentId").toString());//把部门id传递给下级部门页面
						bundle.putString("listen",listen);
						intent.putExtras(bundle);
						intent.setClass(DepartActivity.this, DepartActivity.class);
						DepartActivity.this.startActivityForResult(intent, 1);
					}
				}
			}
		});
	}
	/**
	 * Rebuilds the chip strip from Data.selDepart, one black 15sp label per department. Each chip
	 * removes its department from the shared selection when tapped, then redraws. Any pick unticks
	 * the all-departments box.
	 */
	public void checkdata(){
		//判断已选部门
		departmentlinyout.removeAllViews();
		if(Data.selDepart != null && Data.selDepart.size() > 0){
			selAllDeparts.setChecked(false);
			// The confirm button's background shows whether any department is picked.
			confirm_btn.setBackgroundResource(R.drawable.build_order_cust);
			for (int j = 0; j < Data.selDepart.size(); j++) {
				TextView departments_name = new TextView(this);
				departments_name
				.setBackgroundResource(R.drawable.icon_departments_name);
				departments_name.setTextColor(Color.BLACK);
				departments_name.setTextSize(15);
				departments_name.setGravity(Gravity.CENTER);

				LayoutParams layoutParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layoutParams.bottomMargin = 8;
				layoutParams.topMargin = 8;
				layoutParams.leftMargin=10;
				departments_name.setText(Data.selDepart.get(j).getDepartmentName());
				// The tag carries the department id so the click handler can find the matching
				// entry in the shared selection.
				departments_name.setTag(Data.selDepart.get(j).getDepartmentId());

				departments_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tView = (TextView)v;
						String departId = (String) tView.getTag();
						if(departId != null){
							if(Data.selDepart != null){
								for (DEPARTMENT depart : Data.selDepart) {
									if(depart.getDepartmentId().equals(departId)){
										// The loop stops right after the removal. Going on
										// iterating the for-each after changing the list would
										// throw ConcurrentModificationException.
										Data.selDepart.remove(depart);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}
							//刷新页面
							checkdata();
						}
					}
				});
				departmentlinyout.addView(departments_name,layoutParams);
			}
		}else{
			confirm_btn.setBackgroundResource(R.drawable.depart_color);
		}
	}
	//点击事件
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgLeft: 
			// RESULT_OK tells the parent level, in onActivityResult, to redraw its chips from the
			// shared selection.
			intent.setClass(this, DepartActivity.class);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.confirm_btn:
			// Confirming clears the all flag so the edit screen uses the individual picks in
			// Data.selDepart.
			if(listen.equals("1")){
				//如果是全部部门的话
				Data.is_selAll="0";
				Intent personintent = new Intent(DepartActivity.this,Attendance_EditActivity.class);
				startActivity(personintent);
				finish();
			}else{
				//其他的话
				Data.is_selAll="0";
				// At a non-"1" level, confirming with nothing picked does nothing and the screen
				// stays open.
				if(Data.selDepart != null && Data.selDepart.size() > 0){
					Intent editintent = new Intent();
					editintent.setClass(DepartActivity.this,Attendance_EditActivity.class);
					setResult(4, editintent);
					finish();
				}
			}
			break;

		default :
			break;
		}
	}

	/**
	 * Turns codes into UI work. 100 shows msg.obj in an info dialog, 101 and 102 show and dismiss
	 * the waiting dialog, 103 updates the count header and chips, and 104 redraws only the chips.
	 * The adapter is handed this handler in initView.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(DepartActivity.this, (String)msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(DepartActivity.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				//更改部门个数
				departmentsNumText.setText("部门("+listdata.size()+")");
				checkdata();
				break;
			case 104:
				//选择部门
				checkdata();
				break;
			default:
				break;
			}
		}
	};

	/*****部门获取接口*****/
	public void Departmentspostparameter() {

		// Builds a request with interface_number, client_type and a post_content object holding
		// the token, the account phone and get_department_list set to "all". Reading the
		// put_string wrapper back leaves jsonString as the string form of json itself. If a
		// JSONException occurs it is printed, and jsonString keeps its previous value.
		JSONObject json = new JSONObject();//第一个大字符串

		JSONObject json_one = new JSONObject(); 

		JSONObject json_two = null; //内部json对象

		try {
			///***********用来产生字符串************///
			json.put("interface_number", "070104");
			json.put("client_type", "android");


			json_one.put("token", PublicAPI.getToken(this));
			json_one.put("token_phone", Data.getInstance().getAccount_info().phone);
			json_one.put("get_department_list", "all");
			json.put("post_content", json_one);


			json_two = new JSONObject();
			json_two.put("put_string",json);
			jsonString= json_two.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*****部门请求******/
	public void DepartmentpostSample() {

		// Refreshes jsonString first, because the builder reads it immediately.
		Departmentspostparameter();
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.url("https://server.example/app.php?r=app/index")
		.addParams("post_string", jsonString)
		.method(HttpMethod.POST);
		HttpRequest request = builder.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String result) {
				// "0000" means success and "0001" means the session is no longer valid. Any other
				// code shows the server's msg text in a dialog.
				Map<String, Object> resultmap = GsonUtil.changeGsonToMaps(result);
				String retCode = resultmap.get("resp_code").toString();   //解析json结果码是否成功
				Log.d("retCode", retCode);
				if (retCode.equals("0000")) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result).getJSONObject("resp_data");
						JSONArray item = jsonObject.getJSONArray("departments");
						// An empty departments array leaves the existing cache untouched. When it
						// has entries, the cache is cleared and rebuilt rather than merged.
						if(item!=null&&item.length()>0){
							if(Data.pageDepart != null){
								Data.pageDepart.clear();
							}else{
								Data.pageDepart = new ArrayList<DEPARTMENT>();
							}
							for (int i = 0; i < item.length(); i++) {
								try {
									JSONObject object=item.getJSONObject(i);
									DEPARTMENT dp = new DEPARTMENT();
									dp.setCompanyId(object.getString("m_company_id"));
									dp.setDepartmentId(object.getString("m_department_id"));
									dp.setDepartmentName(object.getString("department_name"));
									dp.setLevel(object.getString("path"));
									dp.setParentId(object.getString("parent_id"));
									dp.setSubCount(object.getInt("sub_count"));
									String checkAttendance = object.getString("checkattendance");
									dp.setCheckAttendance(checkAttendance);
									dp.setSouce(object.getString("souce"));
									dp.setAttendance_config_id(object.getString("attendance_config_id"));
									dp.setSub_select_quote(object.getInt("sub_select_quote"));
									Data.pageDepart.add(dp);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
							// Filters the new cache again for this level's parent id, so a refresh
							// at a lower level shows that level's fresh children.
							setInitData(departmentID);
							adapter.notifyDataSetChanged();
							selectDepartmentsList.stop();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(103);
				} else if("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(result).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(DepartActivity.this,
								LoginActivity.class));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(result).get("msg").toString()));
				}
				// Whatever the result code, the pull-to-refresh indicator stops and the waiting
				// dialog is dismissed.
				selectDepartmentsList.stop();
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException e) {
				// A network failure shows a fixed retry message and ends the refresh the same way
				// a response does.
				handler.sendMessage(handler.obtainMessage(100,"网络异常，请重新尝试"));
				selectDepartmentsList.stop();
				handler.sendEmptyMessage(102);
			}

		});
	}
	
	/**
	 * Copies every cached department whose parent id equals departId into listdata. For example,
	 * with departId "0" only top-level departments are shown. It also creates Data.selDepart if it
	 * is null, so later code can read it without a null check.
	 */
	private void setInitData(String departId) {
		Map<String, Object> map;
		if(listdata != null&&listdata.size() > 0){
			listdata.clear();
		}
		if(Data.selDepart == null){
			Data.selDepart = new ArrayList<DEPARTMENT>();
		}
		if(Data.pageDepart != null && Data.pageDepart.size() > 0){
			for(int i=0;i < Data.pageDepart.size();i++){
				// Matching is by exact string equality, so an id such as "05" would not match "5".
				if(Data.pageDepart.get(i).getParentId().equals(departId)){
					map = new HashMap<String, Object>();
					map.put("DepartmentName",
							Data.pageDepart.get(i).getDepartmentName());
					map.put("DepartmentId",
							Data.pageDepart.get(i).getDepartmentId());
					map.put("ParentId",
							Data.pageDepart.get(i).getParentId());
					map.put("SubCount",
							Data.pageDepart.get(i).getSubCount());
					map.put("CheckAttendance",Data.pageDepart.get(i).getCheckAttendance());
					map.put("Attendance_config_id",Data.pageDepart.get(i).getAttendance_config_id());
					map.put("Souce",Data.pageDepart.get(i).getSouce());
					map.put("Sub_select_quote",Data.pageDepart.get(i).getSub_select_quote());
					listdata.add(map);
				}
			}
		}
		// Sent even when nothing matched, so the header count can read zero and the chips are
		// still redrawn.
		handler.sendEmptyMessage(103);
	}

	/**
	 * The id argument is ignored. Every refresh reloads the full department list.
	 */
	public void onRefresh(int id) {
		DepartmentpostSample();
	}

	public void onLoadMore(int id) {

	}
}
