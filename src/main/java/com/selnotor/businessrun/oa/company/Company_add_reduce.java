/*
 * Edits the child departments of one department. On open it copies id and name from each shared
 * Data.pageDepart entry whose parent id equals the DepartmentId extra into the list adapter, with
 * a footer for adding rows. On the yhea click it checks the names, then posts edited and deleted
 * rows in one request. On success it fetches the full department list, stores it in
 * Data.pageDepart and reopens Company. The fields fcc and delList are set in onClick and read
 * later by postJsonData and the response callback, so saving must start from onClick.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.CompanyCateListview;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.DepartmentsEntity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company_add_reduce extends Activity implements View.OnClickListener {

	/**
	 * Request body built by postparameter and sent by giveSample; postparameter must run first.
	 */
	String json;
	/**
	 * Static, so it outlives this screen; holds the departments array from the last successful
	 * list response, which ConsequenceNo reads.
	 */
	static JSONArray	item;
	CompanyCateListview adapter;
	 private ListView cat_list; 
	 private String jsonString;
	String DepartmentId;
	private ArrayList<DepartmentsEntity> fcc;
	/**
	 * Rows removed in the adapter, read from adapter.des on save; they are sent with the edited
	 * rows and, after success, used to detach people from those departments.
	 */
	private List<DepartmentsEntity> delList;
	DepartmentsEntity depart = null;
	/**
	 * Rebuilt in full by ConsequenceNo and then published as Data.pageDepart.
	 */
	public static List<DEPARTMENT> pageDepart;
	/**
	 * Initial rows handed to the adapter; only id and name are filled.
	 */
	private ArrayList<DepartmentsEntity> ete;
	
	private TextView addressbook = null;
	private View footView;
	private String department_name = null;
	
	/**
	 * Network callbacks post codes here instead of touching dialogs: 100 shows msg.obj as text in
	 * an info dialog, 101 shows the waiting dialog and 102 dismisses it; other codes are ignored.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Company_add_reduce.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Company_add_reduce.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registers in the shared activity list; onDestroy removes it again.
		Data.activityLists.add(this);
		setContentView(R.layout.activity_company); 
		addressbook = (TextView)findViewById(R.id.addressbook);
		Intent getIntent = getIntent();
		DepartmentId = getIntent.getStringExtra("DepartmentId");
		department_name = getIntent.getStringExtra("m_department_name");
		if(department_name!=null && !"".equals(department_name) ){
			addressbook.setText(department_name);
		}
		ete = new ArrayList<DepartmentsEntity>();
		
		// Filter by parent id: with entries whose parent ids are "5", "5" and "7" and DepartmentId
		// "5", ete gets two rows.
		if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
			for (int i = 0; i < Data.pageDepart.size(); i++) {
				if (Data.pageDepart.get(i).getParentId().equals(DepartmentId)) {
					depart = new DepartmentsEntity();
					depart.setDepartment_id(Data.pageDepart.get(i)
							.getDepartmentId());
					depart.setDepartment_name(Data.pageDepart.get(i)
							.getDepartmentName());
					ete.add(depart);
				}

			}

		}
		
		initVieww();
		
		TextView yhea= (TextView) findViewById(R.id.yhea);
		yhea.setOnClickListener(this);

	}

	private void initVieww() {
        cat_list = (ListView)findViewById(R.id.cat_list);
        // The adapter is created once and reused on any later call, so rows already edited are
        // kept.
        if (adapter == null){
            adapter = new CompanyCateListview(this, ete);
            
        }
        cat_list.setDividerHeight(0);
        // The footer is attached while the list has no adapter; on older Android releases ListView
        // accepts footers only before setAdapter.
        cat_list.setAdapter(null);
        addFooterView();
        cat_list.setAdapter(adapter);
        
        LinearLayout imgLeft= (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

	}
    
private void addFooterView() {
		// Clicks on the inflated footer go to this activity's onClick.
		footView = this.getLayoutInflater().inflate(R.layout.layout_add_department, null);
		// 添加底部的点击事件
		footView.setOnClickListener(this);
		this.cat_list.addFooterView(footView);
	}
/**
 * Builds jsonString for interface "070103" under the current DepartmentId. Edited rows come first,
 * then deleted rows: 2 edited and 1 deleted gives 3 departments. With only deletions the deleted
 * list is sent alone, and with neither, departments is left unset.
 */
public void postJsonData() {
		// Json-Content
		InterfaceEntity interfaceEntity = new InterfaceEntity("070103");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		postContentEntity.parent_id = DepartmentId;
		if(fcc!=null && fcc.size()>0){
			
			if(delList!=null && delList.size() > 0){
				// Copying first leaves the list returned by getcommitdata unchanged when the
				// deleted rows are appended.
				fcc = new ArrayList<DepartmentsEntity>(fcc);
				fcc.addAll(delList);
			}
			
			postContentEntity.departments = fcc;
		}else{
			if(delList!=null && delList.size() > 0){
				postContentEntity.departments = delList;
			}
		}
		interfaceEntity.post_content = postContentEntity;
		Gson gs = new Gson();
		jsonString = gs.toJson(interfaceEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			// Going back finishes this screen and opens Company again with the same department id
			// and name.
			finish();
			Intent intent=new Intent(this, Company.class);
			intent.putExtra("m_department_id", DepartmentId);
			intent.putExtra("department_name", department_name);
			startActivity(intent);
			break;
			
		case R.id.yhea:
			this.fcc = (ArrayList<DepartmentsEntity>) adapter.getcommitdata();
			delList = adapter.des;
			// Validation result: 0 sends the request, 1 means an empty name or nothing to send,
			// and 2 means a duplicate name.
			int isError =0;
			if(fcc!=null && fcc.size()>0){
				
				List<String> checkDepartName = new ArrayList<String>();
				// Stops at the first error. Names are compared after trimming, so "Sales" and "
				// Sales " count as duplicates. Rows checked before the error have already had
				// their ids changed.
				for(DepartmentsEntity deEntity : fcc){
					if(deEntity.getDepartment_name() == null || "".equals(deEntity.getDepartment_name().trim())){
						isError = 1;
						break;
					}else{
						if(checkDepartName.contains(deEntity.getDepartment_name().trim())){
							isError = 2;
							break;
						}else{
							checkDepartName.add(deEntity.getDepartment_name().trim());
						}
					}
					// Reached only by rows that passed both name checks; the change is made on the
					// row object itself, so the adapter sees it too.
					if(deEntity.getDepartment_id().startsWith("c")){
						// 以c开头的编号清空后再提交
						deEntity.setDepartment_id("");
					}
					
				}
				
				
			}else{
				// With no edited rows, saving still goes ahead if there are deletions.
				if(delList==null || delList.size()==0){
					isError = 1;
				}
			}
			
			if(isError == 0){
				//更新加新
				postSample();
				
			}else if(isError == 1){
				ToastUtil.showToast(this, "部门信息不能为空");
			}else if(isError == 2){
				ToastUtil.showToast(this, "部门名称不能重复");
			}else{
				ToastUtil.showToast(this, "操作失败");
			}
			break;
			
		case R.id.add_department:
            
			DepartmentsEntity de = new DepartmentsEntity();
        	// A new row starts with id "0" and an empty name, so saving before it is named gives
        	// error 1.
        	de.setDepartment_id("0");
        	de.setDepartment_name("");
        	de.setIs_del(0);
        	adapter.addlist(de);
        	adapter.notifyDataSetChanged();//通知adapter
        		
			break;	
			
		default:
			break;
		}
		
	}

	private void postSample() {
		// The waiting dialog is shown before the body is built; each callback branch ends by
		// dismissing it.
		handler.sendEmptyMessage(101);
		
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://qipao.example/app.php?r=app/index").addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("rrrrrr", response);
						// "0000" is success. "0001" shows the server message, finishes the other
						// activities and opens LoginActivity unless it is already open. Any other
						// code shows the server message in a dialog.
						Map<String, Object> getMap = GsonUtil.changeGsonToMaps(response);
						String code = getMap.get("resp_code").toString();
						if (code.equals("0000")) {
							try {
								
								// Detaches people whose department was deleted: a person with
								// m_department_id "12" has that id and the department name cleared
								// if "12" is among the deleted rows. Any exception here is logged,
								// and the list refresh still runs.
								if(Data.listdtat!=null && Data.listdtat.size()>0 && delList!=null && delList.size()>0){
									
									for(CompanyPerson cp:Data.listdtat){
										for(DepartmentsEntity de:delList){
											if(cp.getM_department_id().equals(de.getDepartment_id())){
												cp.setDepartment_name("");
												cp.setM_department_id("");
											}
										}
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Chains the list refresh, which shows its own waiting dialog before
							// this callback's dismissal is handled.
							giveSample();
						} else if ("0001".equals(code)) {
							ToastUtil.showToast(getApplicationContext(),
									GsonUtil.changeGsonToMaps(response).get("msg")
											.toString());
							Data.getInstance()
									.finishLoginOtherAllActivity();
							if (!Data.getInstance()
									.isLoginActivity()) {
								startActivity(new Intent(
										Company_add_reduce.this,
										LoginActivity.class));
							}
						} else {
							handler.sendMessage(handler
									.obtainMessage(
											100,
											GsonUtil.changeGsonToMaps(
													response)
													.get("msg").toString()));

						}
						handler.sendEmptyMessage(102);
					}
					
					@Override
					public void onError(Request request, HttpException httpException) {

						handler.sendMessage(handler.obtainMessage(100,
								"网络异常，请重新尝试"));
						handler.sendEmptyMessage(102);
					}
				});
		
	}
	
	
	 /**
	  * Builds the interface "070104" request with client type, token, account phone and
	  * get_department_list "all". The outer put_string wrapper is only used to read the inner
	  * object back, so json holds just that inner object's text.
	  */
	 public void postparameter() {
			JSONObject obj = new JSONObject();
			JSONObject obj1 = new JSONObject();
			JSONObject obj2 = new JSONObject();
			
			try{
			obj.put("interface_number", "070104");
			obj.put("client_type", "android");
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("get_department_list", "all");
			
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			json = obj2.getJSONObject("put_string").toString();
		}catch(JSONException e){
			e.printStackTrace();	
		}
	 }
	 
	
	  /**
	   * Posts json and, on success, replaces the shared department list, then returns to Company
	   * for the same department. Codes "0001" and others are handled as in postSample.
	   */
	  public void giveSample(){
		  
		  postparameter();
			handler.sendEmptyMessage(101);
			
			HttpRequest request = new HttpRequestBuilder()
					.url("https://qipao.example/app.php?r=app/index")
					.addParams("post_string", json)
					.method(HttpRequestBuilder.HttpMethod.POST)
					.build();
			HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
				@Override
				public void onResponse(String response) {
					Map<String, Object> getMap = GsonUtil.changeGsonToMaps(response);
					String code = getMap.get("resp_code").toString();
					
					if (code.equals("0000")) {
						try {
							// A missing resp_data or departments key throws JSONException, which
							// is only logged, so the screen stays open and no navigation happens.
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jsonObject1 = jsonObject.getJSONObject("resp_data");
							item = jsonObject1.getJSONArray("departments");
							ConsequenceNo();
							Intent intent=new Intent(Company_add_reduce.this, Company.class);
							intent.putExtra("m_department_id", DepartmentId);
							intent.putExtra("department_name", department_name);
							startActivity(intent);
							finish();
							Log.e("departments",item+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if ("0001".equals(code)) {
						ToastUtil.showToast(getApplicationContext(),
								GsonUtil.changeGsonToMaps(response).get("msg")
										.toString());
						Data.getInstance()
								.finishLoginOtherAllActivity();
						if (!Data.getInstance()
								.isLoginActivity()) {
							startActivity(new Intent(
									Company_add_reduce.this,
									LoginActivity.class));
						}
					} else {
						handler.sendMessage(handler
								.obtainMessage(
										100,
										GsonUtil.changeGsonToMaps(
												response)
												.get("msg").toString()));

					}
							
					handler.sendEmptyMessage(102);
				}
				
				@Override
				public void onError(Request request, HttpException httpException) {

					handler.sendMessage(handler.obtainMessage(100,
							"网络异常，请重新尝试"));
					handler.sendEmptyMessage(102);
				}
			});

		}
			
	

	/**
	 * Always replaces pageDepart, even when item is null or empty, in which case Data.pageDepart
	 * becomes an empty list. A department lacking any expected key throws before add and is
	 * skipped, while the others are kept.
	 */
	public void ConsequenceNo(){
		JSONObject object = null;
		pageDepart = new ArrayList<DEPARTMENT>();
		if(item!=null && item.length()>0){
			for(int i=0;i<item.length();i++){
				try {
					object = item.getJSONObject(i);
					DEPARTMENT dp = new DEPARTMENT();
					dp.setCompanyId(object.getString("m_company_id"));
					dp.setDepartmentId(object.getString("m_department_id"));
					dp.setDepartmentName(object.getString("department_name"));
					dp.setLevel(object.getString("path"));
					dp.setParentId(object.getString("parent_id"));
					dp.setSubCount(object.getInt("sub_count"));
					dp.setCheckAttendance(object.getString("checkattendance"));
					dp.setSouce(object.getString("souce"));
					dp.setAttendance_config_id(object.getString("attendance_config_id"));
					dp.setSub_select_quote(object.getInt("sub_select_quote"));
					pageDepart.add(dp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		
		}
		
		Data.pageDepart = pageDepart;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the shared list does not keep finished
		// screens.
		Data.removeActivity(this);
	}
	
}
