/*
 * Lists the days of one attendance configuration page by page and opens a tapped day's detail
 * list. onCreate reads config_id and department, builds the list, shows the waiting dialog and
 * fetches page 1. Pull-to-refresh resets to page 1, and load-more advances page_num before
 * fetching again. postSample has datapost serialise the request into the shared json field,
 * appends each returned day to list_info, and posts handler messages that sort, redraw and manage
 * dialogs. page_num is shared state that the failure paths step back.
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
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.AttendanCdListAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计：one configuration's days (interface 010507, ten per page, newest first). A day opens
 * Attendance_listActivity with config_id, date, China and Week. The "department" extra (the
 * configuration's department names) is shown as the title.
 */
public class Attendance_DayActivity extends Activity implements
		View.OnClickListener, XXListView.IXListViewListener {
	private AttendanCdListAdapter adapter;
	private XXListView attendanlist;
	/**
	 * Backing list shared with the adapter. Pages are appended here and sorted in place, so the
	 * adapter must be notified after each change.
	 */
	List<Attendance_Dayinfo> list_info = new ArrayList<Attendance_Dayinfo>();
	String config_id, department;
	/**
	 * Request body written by datapost and read straight after by postSample.
	 */
	String json = null;
	/**
	 * 1-based page to request. Only onRefresh, onLoadMore and the failure branches change it.
	 */
	int page_num = 1;

	/**
	 * 100 shows msg.obj in an info dialog, 101 and 102 show and hide the waiting dialog, 103 sorts
	 * and shows the list.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Attendance_DayActivity.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Attendance_DayActivity.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// newest day first; dates are "yyyy-MM-dd", so string order is date order
				Collections.sort(list_info, new Comparator<Attendance_Dayinfo>() {
					@Override
					public int compare(Attendance_Dayinfo lhs, Attendance_Dayinfo rhs) {
						return rhs.getDate().compareTo(lhs.getDate());
					}
				});
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_day_list);
		// Registered in the shared Data.activityLists; onDestroy removes the entry.
		Data.activityLists.add(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			config_id = bundle.getString("config_id");
			department = bundle.getString("department");
		}
		initView();
		// Shows the waiting dialog; both the response and error callbacks dismiss it with message
		// 102.
		handler.sendEmptyMessage(101);
		postSample();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		// An empty department, or the literal text "null", falls back to the generic title.
		if (department != null && !"".equals(department) && !"null".equals(department)) {
			title.setText(department);
		} else {
			title.setText("考勤统计");
		}
		attendanlist = (XXListView) findViewById(R.id.attendanlist);
		adapter = new AttendanCdListAdapter(this, list_info);
		attendanlist.setAdapter(adapter);
		attendanlist.setPullForRefreshAndLoad(this);
		attendanlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position counts the refresh header.
				int num = position - attendanlist.getHeaderViewsCount();
				// Positions outside list_info are ignored.
				if (num >= 0 && num < list_info.size()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("config_id", config_id);
					bundle.putString("date", list_info.get(num).getDate());
					bundle.putString("China", list_info.get(num).getChina());
					bundle.putString("Week", list_info.get(num).getWeek());
					intent.putExtras(bundle);
					intent.setClass(Attendance_DayActivity.this,
							Attendance_listActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh(int id) {
		// Clearing first makes the refreshed page 1 replace the shown rows instead of duplicating
		// them.
		list_info.clear();
		page_num = 1;
		postSample();
	}

	// 加载更多事件
	@Override
	public void onLoadMore(int id) {
		// Advanced before the request is made. If it fails, the error paths decrement it so the
		// next attempt asks for the same number.
		page_num += 1;
		postSample();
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

	/**
	 * Builds {interface_number, client_type, post_content:{token_phone, token, config id,
	 * page_num, page_per 10}} and stores that object's string in json. putjo only wraps it to be
	 * read back. On JSONException, json keeps its previous value.
	 */
	public void datapost() {
		JSONObject otherjo = new JSONObject();
		JSONObject jo = new JSONObject();
		JSONObject putjo = new JSONObject();
		try {
			otherjo.put("interface_number", "010507");
			otherjo.put("client_type", "android");
			jo.put("token_phone", Data.getInstance().getAccount_info().phone);
			jo.put("token", PublicAPI.getToken(getApplicationContext()));
			jo.put("oa_check_attendance_config_id", config_id);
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
		// The whole JSON text is sent as the single post_string parameter.
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				// resp_code "0000" means success and "0001" sends the user to login. Any other
				// code shows the server's msg.
				String result = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				if (result.equals("0000")) {
					// count stays 0 if parsing fails, which also turns load-more off. For example,
					// 10 rows keep load-more on, while 7 rows turn it off.
					int count = 0;
					try {
						JSONArray array = new JSONObject(response)
								.getJSONObject("resp_data").getJSONArray("data");
						count = array.length();
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							Attendance_Dayinfo info = new Attendance_Dayinfo();
							// date uses getString, so a day without one throws and ends the loop,
							// keeping the rows parsed before it. week and china default to "".
							info.setDate(item.getString("date"));
							info.setWeek(item.optString("week"));
							info.setChina(item.optString("china"));
							list_info.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A short page is the last one.
					attendanlist.setHaveMore(count >= 10);
					attendanlist.stop();
					attendanlist.setRefreshTime();
					// The sort runs after every page, so appended older pages and out-of-order
					// rows still end up newest first.
					handler.sendEmptyMessage(103);
				} else if ("0001".equals(result)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();
					// LoginActivity is started only when it is not already the shown screen.
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Attendance_DayActivity.this,
								LoginActivity.class));
					}
				} else {
					attendanlist.stop();
					// Undoes the load-more increment so the next attempt repeats this page; page 1
					// stays 1.
					if (page_num > 1) {
						page_num--;
					}
					handler.sendMessage(handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg").toString()));
				}
				// Runs for all three result codes, closing the dialog shown in onCreate.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request arg0, HttpException arg1) {
				// Same rollback as a failed response: stop the list's loading state, step page_num
				// back, close the dialog and show a network-error message.
				attendanlist.stop();
				if (page_num > 1) {
					page_num--;
				}
				handler.sendEmptyMessage(102);
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
