/*
 * Lists the user's attendance months ten per page and opens a detail screen for a tapped month.
 * postSample has datapost serialize the current page_num into json and posts it. On a "0000" reply
 * it appends one Attendance_Dayinfo per returned element to list_info, then message 103 sorts the
 * list and rebuilds the adapter. The list view's pull-to-refresh and load-more callbacks reset or
 * advance page_num and call postSample again, and a failed page rolls page_num back so the same
 * page is requested next time.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Person_AttendanceMonth_Adpter;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Person_AttendanceMonth extends Activity implements
		View.OnClickListener, XXListView.IXListViewListener {
	private Person_AttendanceMonth_Adpter adapter;
	/**
	 * This activity is its refresh and load listener; stop() is called on error and at the start
	 * of every reply so that the pull indicator ends.
	 */
	private XXListView attendanlist;

	/**
	 * Collects rows across pages and is cleared only by onRefresh, so each successful load adds to
	 * the rows earlier pages returned.
	 */
	List<Attendance_Dayinfo> list_info = new ArrayList<Attendance_Dayinfo>();

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Person_AttendanceMonth.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Person_AttendanceMonth.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// newest month first
				Collections.sort(list_info, new Comparator<Attendance_Dayinfo>() {
		    			
						@Override
		    			public int compare(Attendance_Dayinfo lhs, Attendance_Dayinfo rhs) {
		    				
		    				Date item1=PublicAPI.DateUtil.stringToDate(lhs.getDate(),"yyyy-MM");
		    				Date item2=PublicAPI.DateUtil.stringToDate(rhs.getDate(), "yyyy-MM");
		    				if (item1.before(item2)) {
		    					return 1;
		    				} else if (item2.before(item1)) {
		    					return -1;
		    				} else {
		    					return 0;
		    				}
		    			}
		    		});
				initView();

				break;
			}
		}
	};
	String json=null;
	/**
	 * Page to request next: it starts at 1, onLoadMore raises it, and it is lowered again when
	 * that page fails.
	 */
	int page_num=1;
	String config_id;
	String nextPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_day_list);
		Data.activityLists.add(this);
		attendanlist = (XXListView) findViewById(R.id.attendanlist);
		attendanlist.setPullForRefreshAndLoad(this);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		postSample();
	}

	/**
	 * Every message 103 sets a new adapter over list_info, so each page load redraws the whole
	 * list.
	 */
	private void initView() {
		adapter = new Person_AttendanceMonth_Adpter(
				Person_AttendanceMonth.this, list_info);
		attendanlist.setAdapter(adapter);
		attendanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if(position!=0){
					Intent intent=new Intent();
					 Bundle bundle = new Bundle();  
				   	// The header shifts positions by one, so tapping position 3 opens list_info
				   	// index 2, and that row's month string is passed as the "date" extra.
				   	bundle.putString("date", list_info.get(position-1).getDate());
					intent.putExtras(bundle);  
					intent.setClass(Person_AttendanceMonth.this, Person_AttendanceDay.class);
					startActivity(intent);
				}
				
			}
		});

	}

	@Override
	public void onRefresh(int id) {
		if (list_info != null)
			list_info.clear();
		// Clearing before the request keeps the refreshed rows from being appended to the old
		// ones.
		page_num = 1;
		postSample();

	}

	// 加载更多事件
	@Override
	public void onLoadMore(int id) {
			// Example: after pages 1 and 2 have loaded, page_num is 2 and this requests page 3. If
			// page 3 fails, onError or the branch for codes other than "0000" and "0001" sets it
			// back to 2.
			page_num+=1;
				postSample();

	}
	
	public void setGoodsNumber(int number, int position) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void datapost(){
		  //初始化
	      JSONObject obj = new JSONObject();
	      JSONObject obj1=new JSONObject();
	      JSONObject obj2=new JSONObject();
	      
	      try {
			// Same envelope as Person_AttendanceInfo's request, but post_content carries page_num
			// and a fixed page_per of 10 instead of a date.
			obj.put("interface_number", "010511");
			obj.put("client_type", "android");
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("token", PublicAPI.getToken(getApplicationContext()));
			obj1.put("page_num",  page_num);
			obj1.put("page_per", 10);
		

			obj.put("post_content",obj1);
			obj2.put("put_string", obj);
			json= obj2.getJSONObject("put_string").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	      
	}
	 private void postSample() {
		 datapost();
			HttpRequest request = new HttpRequestBuilder()
					.url("https://api.example/app.php?r=app/index")
					.addParams("post_string", json)
					.method(HttpRequestBuilder.HttpMethod.POST).build();

			HttpUtil.getInstance().sendRequest(request,
					new ResultCallBack<String>() {

						@Override
						public void onError(Request request, HttpException httpException) {
							attendanlist.stop();
							// Never goes below 1, so a failed first page is simply requested again
							// as page 1.
							if (page_num > 1) {
								page_num--;
							}
							handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
					
						 
						}

						@Override
						public void onResponse(String response) {
							
							Log.e("返回", response);
							String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
							attendanlist.stop();
							if (retCode.equals("0000")) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									JSONObject jsonObject2=jsonObject		
									.getJSONObject("resp_data");
									JSONArray item=jsonObject2.getJSONArray("data");
					
									// An empty "data" array adds no rows, but message 103 still
									// re-sorts and rebinds the existing ones.
									if(item.length()>0)
									{
										for (int i = 0; i < item.length(); i++) {
											JSONObject item1 = item.getJSONObject(i);
											Attendance_Dayinfo info=new Attendance_Dayinfo();
											info.setChina(item1.getString("china"));
											info.setDate(item1.getString("months"));
											list_info.add(info);
										}
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(103);
								

							} else if ("0001".equals(retCode)) {
								ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
										startActivity(new Intent(Person_AttendanceMonth.this, LoginActivity.class));
								}

							} else {
								if (page_num > 1) {
									page_num--;
								}
								handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
			
							}
							
							
						}

					});
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
