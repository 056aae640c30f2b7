/*
 * Lists the days of one month that have attendance records, ten per page, in a pull-to-refresh
 * list, and opens the detail screen for a tapped day. The month comes from the "date" extra and is
 * sent with the page number in each POST. Each successful response appends its days to list_info,
 * then the handler sorts the whole list newest-first and rebuilds the adapter. Refresh clears the
 * list and restarts at page 1, while load-more requests the next page. On a server error or
 * network failure, the page counter is stepped back so the same page can be requested again.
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
import com.selnotor.businessrun.adapter.Person_AttendanceDay_Adpter;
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

public class Person_AttendanceDay extends Activity implements
		View.OnClickListener,
		com.app.widget.XXTreeListView.XXListView.IXListViewListener {
	private XXListView attendanlist;
	private Person_AttendanceDay_Adpter adapter;
	String date;
	/**
	 * Holds every page loaded since the last refresh, and is re-sorted in full after each
	 * response.
	 */
	List<Attendance_Dayinfo> list_info = new ArrayList<Attendance_Dayinfo>();
	String nextPage;

	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Person_AttendanceDay.this,
						(String) msg.obj);

				break;
			case 101:
				PublicAPI.showWaitingDialog(Person_AttendanceDay.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// Message 103 sorts with the later date first; for example, a later day in the
				// month comes before an earlier one. After sorting, it rebuilds the adapter and
				// row listener through initView.
				Collections.sort(list_info,new Comparator<Attendance_Dayinfo>() {

					@Override
					public int compare(Attendance_Dayinfo lhs,
							Attendance_Dayinfo rhs) {
						// Both dates are parsed with the yyyy-MM-dd pattern, so the comparison
						// depends on getDate returning strings in that form.
						Date date1 = PublicAPI.DateUtil.stringToDate(lhs.getDate(), "yyyy-MM-dd");  
		                Date date2 = PublicAPI.DateUtil.stringToDate(rhs.getDate(), "yyyy-MM-dd");  
		                if(date1.before(date2)){  
		                    return 1;  
		                }  
		                if(date2.before(date1)){
		                    return -1;
		                }
						return 0;
					}
					
				});
				initView();

				break;
			}
		}

	};
	String json = null;
	/**
	 * One-based page index, sent as "page_num". onLoadMore raises it and onRefresh resets it to 1.
	 */
	int page_num=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_day_list);
		Data.activityLists.add(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("date")) {
				date = bundle.getString("date");

			}

		}
		// The list view is looked up before postSample because the response callback calls
		// attendanlist.stop().
		attendanlist = (XXListView) findViewById(R.id.attendanlist);
		attendanlist.setPullForRefreshAndLoad(this);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		postSample();

	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}

	private void initView() {
		
		adapter = new Person_AttendanceDay_Adpter(this, list_info);
		attendanlist.setAdapter(adapter);
		attendanlist
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Uses arg2 - 1 as the list_info index, so list position 1 is taken to be the
				// first day.
				bundle.putString("date",list_info.get(arg2 - 1).getDate());
					intent.putExtras(bundle);
					intent.setClass(Person_AttendanceDay.this,
							Person_AttendanceInfo.class);
				startActivity(intent);
			}
		});

	}
	

	@Override
	public void onRefresh(int id) {
		// Clearing before resetting the page keeps the reloaded first page from being appended
		// after stale rows.
		if (list_info != null) {
			list_info.clear();
		}
		page_num=1;
		postSample();
	}

	@Override
	public void onLoadMore(int id) {
		// Increments before sending, so datapost sends the new value. If the request fails, the
		// callback undoes the increment.
		page_num++;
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

	// 重新任务组装数据
	public void datapost() {
		JSONObject otherjo = new JSONObject();
		JSONObject jo = new JSONObject();
		JSONObject putjo = new JSONObject();

		try {
			otherjo.put("interface_number", "010512");
			otherjo.put("client_type", "android");
			jo.put("token_phone", Data.getInstance().getAccount_info().phone);
			jo.put("token", PublicAPI.getToken(getApplicationContext()));
			// The "date" extra is sent under the key "month". page_per is fixed at 10 rows per
			// page.
			jo.put("month", date);
			jo.put("page_num", page_num);
			jo.put("page_per", 10);
			otherjo.put("post_content", jo);
			putjo.put("put_string", otherjo);
			json = putjo.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postSample() {
		datapost();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				Object code = GsonUtil.changeGsonToMaps(response).get(
						"resp_code");
				String result = code.toString();
				if (result.equals("0000")) {
					try {
						JSONObject jo = new JSONObject(response);
						JSONArray array = jo.getJSONObject("resp_data")
								.getJSONArray("data");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								// Reuses jo for each array element. The outer response object is
								// no longer needed once the array has been read.
								jo = array.getJSONObject(i);
								Attendance_Dayinfo sysinfo = new Attendance_Dayinfo();
								sysinfo.setDate(jo.getString("date"));
								sysinfo.setWeek(jo.getString("week"));
								list_info.add(sysinfo);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Ends the list's refresh or load state before the sort-and-rebind message
					// runs.
					attendanlist.stop();
							handler.sendEmptyMessage(103);
				} else if ("0001".equals(result)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						Intent i = new Intent(Person_AttendanceDay.this,
								LoginActivity.class);
						startActivity(i);
					}
				} else {
					attendanlist.stop();
					// Steps back only above page 1. For example, a failed load of page 3 leaves
					// page_num at 2, so the next load-more asks for page 3 again.
					if (page_num > 1) {
						page_num--;
					}
					Message msg = handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onError(Request arg0, HttpException arg1) {
				// On a network failure, the loading state ends and the page rolls back as in the
				// server-error branch, then a retry message is shown.
				attendanlist.stop();
				if (page_num > 1) {
					page_num--;
				}
				Message msg = handler.obtainMessage(100, "网络异常，请重新尝试");
				handler.sendMessage(msg);
			}
		});

	}

}
