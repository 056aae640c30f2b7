/*
 * Lets the user pick departments and members from a company tree, one level per screen, and keeps
 * the picks in the shared Data.selDepartPerson list. setInitData builds the rows for the current
 * department from Data.pageDepart and Data.list_info: child departments first, then a members
 * header and the active members. Tapping a department starts another instance of this activity for
 * result with request code 1, so deeper levels report result codes that each parent either passes
 * up or answers by closing. Pull-to-refresh re-fetches departments and users from the server, and
 * the responses post handler messages that rebuild the rows and the bar of selected names.
 * Data.pageType "1" makes the final actions open the message editor directly, while other values
 * return a result to the caller.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.DepartOrPerson_select_Adpter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.message.AddOrEditMessageActivity;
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

public class DepartOrPersonActivity_select extends Activity implements View.OnClickListener,XXListView.IXListViewListener{

	/**
	 * Rows for the adapter; each map has "eName" and "eId", whose prefix "d_", "k_" or "u_" marks
	 * a department, the members header or a member. The adapter holds this same list object, so it
	 * is cleared and refilled in place rather than replaced.
	 */
	ArrayList<Map<String, Object>>listdata;
	DepartOrPerson_select_Adpter adapter;
	/**
	 * Child departments counted by the last setInitData run; handler case 103 hides the count
	 * label when it is 0.
	 */
	int departCount=0;//总用部门数	
	XXListView selectDepartmentsList=null;//显示列表
	TextView departmentsNumText=null;//本层部门数
	
	LinearLayout allDepartmentsList=null;//全部部门
	
	CheckBox selAllDeparts=null;//全部部门
	private LinearLayout departmentlinyout;
	private String messge;
	/**
	 * Department whose children are listed; "0" when the intent has no "m_department_id", which
	 * setInitData treats as the root level.
	 */
	String departmentID;//部门id
	Button confirm_btn;//确定按钮
	String listen;//监听类型
	 /**
	  * jsonString holds the request body built by Departmentspostparameter or postJsonData and is
	  * read right after by the request builder, so each build must come before its send.
	  */
	 String jsonString,token;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in Data.activityLists; onDestroy takes it out again through
		// Data.removeActivity.
		Data.activityLists.add(this);
		setContentView(R.layout.attendance_departments);
		TextView title = (TextView) findViewById(R.id.title);
		listdata=new ArrayList<Map<String,Object>>();
		
		allDepartmentsList=(LinearLayout)findViewById(R.id.allDepartmentsList);
		allDepartmentsList.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// "messge" only picks the title: absent or empty shows the department-and-member title,
		// anything else the notify title.
		if (bundle != null && bundle.containsKey("messge")) {
			messge = bundle.getString("messge");
		}
		if (bundle != null && bundle.containsKey("listen")) {
			listen = bundle.getString("listen");
		}
		if(bundle!=null&&bundle.containsKey("m_department_id")){
			departmentID= bundle.getString("m_department_id");
		}else{
			departmentID= "0";	
		}
		// Runs before initView, so only listdata is filled here; the 103 it posts is handled after
		// onCreate returns, by which time the count label and the chip bar have been looked up.
		setInitData(departmentID);
		
		if(messge==null || "".equals(messge)){ //消息过来的设置标题
			title.setText("选择部门和成员");
		}else{
			title.setText("选择通知的成员");
		}
		
		initView();
		
		// Pull-down calls onRefresh; load-more is switched off, matching the empty onLoadMore.
		selectDepartmentsList.setXListViewListener(this);
		selectDepartmentsList.setRefreshTime();
		selectDepartmentsList.setPullRefreshEnable(true);
		selectDepartmentsList.setPullLoadEnable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//离开页面后，再返回。
		if(requestCode == 1 && resultCode == RESULT_OK){
			checkdata();
			adapter.notifyDataSetChanged();
		}else if(requestCode == 1 && resultCode == 2){
			if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
				Intent intent = new Intent();  
				intent.putExtra("finishType", "1");
		        intent.setClass(this, AddOrEditMessageActivity.class);
		        	setResult(2, intent);
		        	finish();
			}
		}else if(requestCode == 1 && resultCode == 3){
			if("0".equals(Data.pageType) && Data.selDepartPerson!=null){
				Data.selDepartPerson.clear();
			}
			
			Intent intent = new Intent(); 
			intent.putExtra("finishType", "1");
		    intent.setClass(this, AddOrEditMessageActivity.class);
		     setResult(3, intent);
		     finish();
		}else if(requestCode == 1 && resultCode == 4){
			Intent intent = new Intent();  
	        intent.setClass(this, AddOrEditMessageActivity.class);
			startActivity(intent);
			finish();
		}else{
			if("0".equals(Data.pageType) && Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
				Data.selDepartPerson.clear();
			}
			finish();
		}
	}
	
	private void initView(){
		LinearLayout imgLeft=(LinearLayout)findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		departmentlinyout=(LinearLayout)findViewById(R.id.departmentlinyout);
		confirm_btn=(Button)findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
		allDepartmentsList=(LinearLayout)findViewById(R.id.allDepartmentsList);
		
		selAllDeparts=(CheckBox)findViewById(R.id.selAllDeparts);//全部部门
		// The all-departments box starts checked only when nothing is selected and pageType is
		// "0".
		if((Data.selDepartPerson == null || Data.selDepartPerson.size()==0) && "0".equals(Data.pageType)){
			selAllDeparts.setChecked(true);
		}
		selAllDeparts.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Re-checking keeps a tap from ever unchecking the box; choosing "all" is
				// expressed by clearing the selection.
				selAllDeparts.setChecked(true);
				if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
					Data.selDepartPerson.clear();
				}
				// pageType "1" opens the editor directly; otherwise result 3 makes each parent
				// level clear and close as well, see onActivityResult.
				if("1".equals(Data.pageType)){
					Intent intent = new Intent();
			        intent.putExtra("finishType", "1");
			        intent.setClass(DepartOrPersonActivity_select.this, AddOrEditMessageActivity.class);
			        startActivity(intent);
			        finish();
				}else{
					Intent intent = new Intent();  
			        intent.putExtra("finishType", "1");
			        intent.setClass(DepartOrPersonActivity_select.this, AddOrEditMessageActivity.class);
			        setResult(3, intent);
			        finish();
				}
			}
		});
		// The whole row does what the checkbox does, except that it leaves the box state alone.
		allDepartmentsList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
					Data.selDepartPerson.clear();
				}
				if("1".equals(Data.pageType)){
					Intent intent = new Intent();
			        intent.putExtra("finishType", "1");
			        intent.setClass(DepartOrPersonActivity_select.this, AddOrEditMessageActivity.class);
			        startActivity(intent);
			        finish();
				}else{
					Intent intent = new Intent();  
			        intent.putExtra("finishType", "1");
			        intent.setClass(DepartOrPersonActivity_select.this, AddOrEditMessageActivity.class);
			        setResult(3, intent);
			        finish();
				}
			}
		});

		departmentsNumText = (TextView) findViewById(R.id.DepartmentsNumText);//部门数
		selectDepartmentsList = (XXListView) findViewById(R.id.SelectDepartmentsList);//部门显示列表
		
		adapter = new DepartOrPerson_select_Adpter(this, listdata);
		adapter.setHandler(handler);
		selectDepartmentsList.setAdapter(adapter);
		selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Clicked positions count header views, so they are shifted to index listdata;
				// with one header, tapping the first row gives 1, which becomes index 0.
				position = position - selectDepartmentsList.getHeaderViewsCount();
				// Department rows open a deeper level with the prefix stripped, e.g. "d_12" passes
				// "12"; member rows and the "k_" header only toggle the row's checkbox when the
				// row view has one.
				if(listdata.get(position).get("eId").toString().startsWith("d_")){
					//点部门进入其下级部门或成员
					Intent intent = new Intent();  
					Bundle bundle = new Bundle();  
			        bundle.putString("m_department_id",listdata.get(position).get("eId").toString().substring(2));
			        intent.putExtras(bundle); 
			        intent.setClass(DepartOrPersonActivity_select.this, DepartOrPersonActivity_select.class);
			        startActivityForResult(intent,1);
				}else{
					CheckBox linkmankBox = (CheckBox) view.findViewById(R.id.linkmankBox);
					if(linkmankBox!=null){
						linkmankBox.setChecked(!linkmankBox.isChecked());
					}
				}
			}
		});
	}
	/**
	 * Rebuilds the chip bar from Data.selDepartPerson: one TextView per selected entry, tagged
	 * with its id, where tapping a chip removes that entry and redraws. A non-empty selection also
	 * unchecks the all-departments box, and the confirm background switches between two drawables
	 * depending on whether anything is selected.
	 */
	public void checkdata(){
		// This runs on every 103 and 104 and after each chip removal, so old chips are dropped
		// first to avoid duplicates.
		departmentlinyout.removeAllViews();
		if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
			selAllDeparts.setChecked(false);
			confirm_btn.setBackgroundResource(R.drawable.build_order_cust);
			for (int j= 0; j < Data.selDepartPerson.size(); j++) {
				TextView departments_name = new TextView(this);
				departments_name.setBackgroundResource(R.drawable.icon_departments_name);
				departments_name.setTextColor(Color.BLACK);
				departments_name.setTextSize(15);
				departments_name.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutParams.bottomMargin=8;
				layoutParams.topMargin=8;
				
				layoutParams.leftMargin = 10;
				departments_name.setText(Data.selDepartPerson.get(j).getName());
				departments_name.setTag(Data.selDepartPerson.get(j).getId());

				departments_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView tView = (TextView)v;
						
						String departId =(String)tView.getTag();
						if(departId!=null){
							if (Data.selDepartPerson!=null) {
								for (EntityBean bean : Data.selDepartPerson) {
									// Only the first entry with the matching id is removed; the
									// break right after remove is needed because continuing a
									// for-each over a list just changed would throw
									// ConcurrentModificationException.
									if(bean.getId().equals(departId)){
										Data.selDepartPerson.remove(bean);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}
							// Redraws the chips even when no entry matched the tag.
							checkdata();
						}
					}
				});

				departmentlinyout.addView(departments_name, layoutParams);
			}
		}else{
			confirm_btn.setBackgroundResource(R.drawable.depart_color);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			Intent intent = new Intent();  
	        intent.setClass(DepartOrPersonActivity_select.this, DepartOrPersonActivity_select.class);
	        // -1 equals RESULT_OK, so the parent level treats the back arrow as a return and
	        // refreshes its chips instead of closing.
	        setResult(-1,intent);
			finish();
			break;
		case R.id.confirm_btn://提交
			// Confirm does nothing with an empty selection; pageType "1" opens the editor,
			// otherwise result 2 is returned and each parent level passes it up.
			if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
				if("1".equals(Data.pageType)){
					Intent intent1 = new Intent();
					intent1.putExtra("finishType", "1");
			        intent1.setClass(this, AddOrEditMessageActivity.class);
			        startActivity(intent1);
			        finish();
				}else{
					Intent intent1 = new Intent();  
					intent1.putExtra("finishType", "1");
					intent1.setClass(this, AddOrEditMessageActivity.class);
					setResult(2, intent1);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Departments whose parent id equals departmentId come first, then, if any active members
	 * match, a "k_" header row carrying the member count, then those members. For example, 2 child
	 * departments and 3 active members give rows d_, d_, k_ "联系人(3)", u_, u_, u_, with departCount
	 * 2.
	 */
	private void setInitData(String departmentId){
			//查找子类(部门或成员)
			departCount=0;
			if(listdata!=null && listdata.size()>0){
				listdata.clear();
			}
			// Creates the shared selection list if it is absent, so later size checks and the chip
			// bar always find a list.
			if(Data.selDepartPerson == null){
				Data.selDepartPerson = new ArrayList<EntityBean>();
			}
			if(Data.pageDepart != null && Data.pageDepart.size()>0){
				for(int i = 0;i<Data.pageDepart.size(); i++ ){
					if(Data.pageDepart.get(i).getParentId().equals(departmentId)){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("eName", Data.pageDepart.get(i).getDepartmentName());
						map.put("eId","d_"+ Data.pageDepart.get(i).getDepartmentId());
						map.put("eParentId", Data.pageDepart.get(i).getParentId());
						listdata.add(map);
						departCount++;
					}
				}
			}
			
			//查询人
			List<Map<String, Object>> personList = null;
			if(Data.list_info!=null && Data.list_info.size()>0){
				personList = new ArrayList<Map<String,Object>>();
				for(CompanyPerson person:Data.list_info){
						if("0".equals(departmentId)){
							// At the root, members whose department id is "0", null or the text
							// "null" are listed next to the top-level departments.
							if(person.getM_department_id().equals(departmentId) || person.getM_department_id()==null || "null".equals(person.getM_department_id())){
								// Only members with status "1" become rows.
								if("1".equals(person.getStatus())){
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("eName", person.getReal_name());//姓名
									map.put("eId", "u_"+person.getM_user_id());
									map.put("eDepartName", person.getDepartment_name());//部门
									map.put("ePosition", person.getPosition());//职位
									map.put("eAvatar", person.getAvatar());//头像
									personList.add(map);
								}
							}
						}else {
							if(person.getM_department_id().equals(departmentId)){
								if("1".equals(person.getStatus())){
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("eName", person.getReal_name());//姓名
									map.put("eId", "u_"+person.getM_user_id());
									map.put("eDepartName", person.getDepartment_name());//部门
									map.put("ePosition", person.getPosition());//职位
									map.put("eAvatar", person.getAvatar());//头像
									personList.add(map);
								}
							}
						}
				}
			}
			// The header row is added only when at least one member matched, so a level without
			// members shows departments alone.
			Map<String, Object> kMap = new HashMap<String, Object>();
			if(personList!=null && personList.size()>0){
				kMap.put("eId", "k_");
				kMap.put("eName", "联系人("+personList.size()+")");
				listdata.add(kMap);
				listdata.addAll(personList);
			}
		
		// Views are updated through 103 rather than directly, because the first call comes from
		// onCreate before initView has run.
		handler.sendEmptyMessage(103);
	}
	
	
	
	/**
	 * 100 shows msg.obj in a dialog, 101 and 102 show and hide the waiting dialog, 103 updates the
	 * department count label and the chips, 104 updates only the chips, and 105 rebuilds the rows
	 * from Data.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String info = (String) msg.obj;
				PublicAPI.showInfoDialog(DepartOrPersonActivity_select.this, info);
				break;
			case 101:
				// 显示进度条
				PublicAPI.showWaitingDialog(DepartOrPersonActivity_select.this, "正在请求...");
				break;
			case 102:
				// 隐藏进度条
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				if(departCount==0){
					departmentsNumText.setVisibility(View.GONE);
				}else{
					departmentsNumText.setVisibility(View.VISIBLE);
					departmentsNumText.setText("部门(" + departCount + ")");
				}
				checkdata();
				break;
			case 104:
				checkdata();
				break;
			case 105:
				setInitData(departmentID);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void onRefresh(int id) {
		 // Both requests run asynchronously, so the setInitData call below rebuilds rows from what
		 // Data already holds. Each response replaces Data's lists and posts 105, which
		 // rebuilds the rows, the count label and the chips.
		 DepartmentpostSample();
		 postSample();
		setInitData(departmentID);
		adapter.notifyDataSetChanged();
		// Ends the pull-refresh animation at once, without waiting for either response.
		selectDepartmentsList.stop();
	}
	
	  /**
	   * Builds the department-list body in jsonString: interface number, client type, and
	   * post_content with the token, the account phone and "all". Wrapping obj in obj2 and reading
	   * it back yields obj's JSON text; on JSONException jsonString keeps its previous value.
	   */
	  public void Departmentspostparameter(){
		  	JSONObject obj=new JSONObject();
			JSONObject obj1=new JSONObject();
			JSONObject obj2=new JSONObject();
			try {
				obj.put("interface_number", "070104");
				obj.put("client_type", "android");
				 obj1.put("token", PublicAPI.getToken(this));
				 obj1.put("token_phone",Data.getInstance().getAccount_info().phone);
				 obj1.put("get_department_list", "all"); 
				 obj.put("post_content", obj1);
		    	obj2.put("put_string", obj);
		    	jsonString=obj2.getJSONObject("put_string").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

	    /**
	     * The response code decides the path: "0000" stores departments, "0001" sends the user to
	     * log in, any other code shows the server's msg in a dialog.
	     */
	    public void DepartmentpostSample() {
	    	Departmentspostparameter();
	    	 HttpRequest request = new HttpRequestBuilder()
	         .url("https://api.example/app.php?r=app/index")
	         .addParams("post_string", jsonString)
	         .method(HttpRequestBuilder.HttpMethod.POST)
	         .build();
	    	 
	    	 HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			    	@Override
			    public void onResponse(String response) {
			   	
			    		String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
			    		Log.d("retCode",retCode);
			    		if (retCode.equals("0000")) {
			    			try {
								JSONObject jsonObject=new JSONObject(response);
								JSONObject json=jsonObject.getJSONObject("resp_data");
								JSONArray jsonArray = json.getJSONArray("departments");
									// Data.pageDepart is replaced only when the array is
									// non-empty, so an empty result keeps the old departments;
									// each entry is parsed on its own, so an entry missing a field
									// is skipped while the rest are kept.
									if (jsonArray!=null&& jsonArray.length()>0) {
									if(Data.pageDepart!=null){
										Data.pageDepart.clear();
									}else{
										Data.pageDepart=new ArrayList<DEPARTMENT>();
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										try {
										JSONObject jsonObject1 = jsonArray.getJSONObject(i);
										DEPARTMENT dp=new DEPARTMENT();
										dp.setCompanyId( jsonObject1.getString("m_company_id"));
										dp.setDepartmentId(jsonObject1.getString("m_department_id"));
										dp.setDepartmentName(jsonObject1.getString("department_name"));
										dp.setLevel(jsonObject1.getString("path"));
										dp.setParentId(jsonObject1.getString("parent_id"));
										dp.setSubCount(jsonObject1.getInt("sub_count"));
										dp.setCheckAttendance(jsonObject1.getString("checkattendance"));
										dp.setSouce(jsonObject1.getString("souce"));
										dp.setAttendance_config_id(jsonObject1.getString("attendance_config_id"));
										dp.setSub_select_quote(jsonObject1.getInt("sub_select_quote"));
										Data.pageDepart.add(dp);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					  // 105 is posted on success even if parsing failed, rebuilding the rows from
					  // whatever Data now holds.
					  handler.sendEmptyMessage(105);
			    	 }else if ("0001".equals(retCode)) {// 提示重新登录
			 			ToastUtil.showToast(
			 					getApplicationContext(),
			 					GsonUtil.changeGsonToMaps(response)
			 							.get("msg").toString());

			 			// Closes the other activities through Data and opens the login screen
			 			// unless it is already showing.
			 			Data.getInstance().finishLoginOtherAllActivity();
			 			if (!Data.getInstance().isLoginActivity()) {
			 				Intent intent = new Intent(DepartOrPersonActivity_select.this,
			 						LoginActivity.class);
			 				startActivity(intent);
			 			}
			 		}else{
			    		  handler.sendMessage(handler.obtainMessage(100,GsonUtil.changeGsonToMaps(response).get("msg").toString()));
			    	  }
			    	  // 102 follows every response here and every network error below.
			    	  handler.sendEmptyMessage(102);
			    		} @Override
				    public void onError(Request request, HttpException httpException) {
				        handler.sendMessage(handler.obtainMessage(100,"网络异常，请重新尝试"));
		                handler.sendEmptyMessage(102);
				    }
				});
		 }

	/**
	 * Builds the user-list body with Gson from interface "070301", a PostContentEntity made from
	 * this context, and get_users "all".
	 */
	public void postJsonData(){
    	InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		postContentEntity.get_users = "all";
	interfaceEntity.post_content = postContentEntity;
    jsonString = new Gson().toJson(interfaceEntity);
    }
     private void postSample() {
    	 postJsonData();
    	
     HttpRequest request = new HttpRequestBuilder()
         .url("https://api.example/app.php?r=app/index")
         .addParams("post_string", jsonString)
         .method(HttpRequestBuilder.HttpMethod.POST)
         .build();
      HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
    	  @Override
    	  public void onResponse(String response) {
    	   	
	    		String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
	    		Log.d("retCode",retCode);
	    	  if (retCode.equals("0000")) {
    	 	try {
				JSONObject jsonObject=new JSONObject(response);
				JSONObject json=jsonObject.getJSONObject("resp_data");
				JSONArray jsonArray = json.getJSONArray("user_list");
				// Both member lists are cleared only when the array is non-empty; status "1" users
				// go to Data.list_info, status "0" to Data.listdtat, and others are dropped.
				// optString gives "" for a missing field, so a user without status lands in
				// neither list.
				if(jsonArray.length()>0){
					if(Data.list_info!=null){
						Data.list_info.clear();
					}else{
						Data.list_info=new ArrayList<CompanyPerson>();
					}
					if(Data.listdtat!=null){
						Data.listdtat.clear();
					}else{
						Data.listdtat=new ArrayList<CompanyPerson>();
					}
					for(int i =0 ;i <jsonArray.length();i++){
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						CompanyPerson userlist=new CompanyPerson();
	     				 	userlist.setPhone(jsonObject2.optString("phone"));
						 	userlist.setM_user_id(jsonObject2.optString("m_user_id"));
						 	userlist.setReal_name(jsonObject2.optString("real_name"));
						 	userlist.setStatus( jsonObject2.optString("status"));
						 	userlist.setIs_admin(jsonObject2.optString("is_admin"));
						 	userlist.setPinyin(jsonObject2.optString("pinyin"));
						 	userlist.setDepartment_name( jsonObject2.optString("department_name"));
						 	userlist.setPosition( jsonObject2.optString("position"));
						 	userlist.setM_department_id(jsonObject2.optString("m_department_id"));
						 	if(userlist.getStatus().equals("1")){
						 		Data.list_info.add(userlist);
						 	}
						 	if(userlist.getStatus().equals("0")){
						 		Data.listdtat.add(userlist);
						 	}
	    	    		   	// Posted once per user; each only refreshes the count label and chips
	    	    		   	// from the current departCount.
	    	    		   	handler.sendEmptyMessage(103);
					}
					// After the loop, 105 rebuilds the rows so the new members appear.
					handler.sendEmptyMessage(105);
				 }
			} catch (Exception e) {
		        e.printStackTrace();
			}		 
    				  
    	  } else if ("0001".equals(retCode)) {// 提示重新登录
     			ToastUtil.showToast(
     					getApplicationContext(),
     					GsonUtil.changeGsonToMaps(response)
     							.get("msg").toString());
     			Data.getInstance().finishLoginOtherAllActivity();
    			if (!Data.getInstance().isLoginActivity()) {
    				Intent intent = new Intent(DepartOrPersonActivity_select.this,
    						LoginActivity.class);
    				startActivity(intent);
    			}
     		}else{
	    		  handler.sendMessage(handler.obtainMessage(100,GsonUtil.changeGsonToMaps(response).get("msg").toString()));
	    	  }
	    	  handler.sendEmptyMessage(102);
    	  } @Override
	    public void onError(Request request, HttpException httpException) {
	        handler.sendMessage(handler.obtainMessage(100,"网络异常，请重新尝试"));
          handler.sendEmptyMessage(102);
	    }
	});
    }     
	@Override
	public void onLoadMore(int id) {
		
	}
    
	@Override
	protected void onDestroy() {// 销毁时从栈里移除
		super.onDestroy();
		Data.removeActivity(this);
	}
}
