/*
 * Fetches and lists the people counted under one punch slot and result for one day. onCreate reads
 * the five extras and builds the list with the state label as title. postSample then has datapost
 * serialise the request, shows the waiting dialog and sends a single request. On success each row
 * is added to list_info, and the handler redraws and toggles the empty-state text. Session expiry
 * goes to login, and other codes or network errors show a message. The list loads once, with no
 * paging or refresh.
 */
package com.selnotor.businessrun.oa.clocking;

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

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Attendance_DetailAdapter;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.bean.Statistics_info;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤明细：the people behind one count of the day statistics (interface 010508). Extras:
 * config_id, date, time_type (punch slot "1" to "4"), type ("1" on time, "2" late or early, "0"
 * not punched, "3" out of range) and state (the label, shown as the title).
 */
public class Attendance_DetailAcitvity extends Activity {
	private ListView detaillist;
	private TextView emptytext;
	private Attendance_DetailAdapter adapter;
	/**
	 * Backing list shared with the adapter; rows are only appended, so the adapter must be
	 * notified afterwards.
	 */
	List<Statistics_info> list_info = new ArrayList<Statistics_info>();
	/**
	 * Sent to the server as received. state only feeds the title.
	 */
	String config_id, date, time_type, type, state;
	String json = null;

	/**
	 * 100 shows msg.obj in an info dialog, 101 and 102 show and hide the waiting dialog, 103 shows
	 * the list.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Attendance_DetailAcitvity.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Attendance_DetailAcitvity.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				adapter.notifyDataSetChanged();
				// 103 is sent only after a successful response, so the empty hint marks a success
				// with zero parsed rows.
				emptytext.setVisibility(list_info.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_detail);
		// Registered in the shared Data.activityLists; onDestroy removes the entry.
		Data.activityLists.add(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			config_id = bundle.getString("config_id");
			date = bundle.getString("date");
			time_type = bundle.getString("time_type");
			type = bundle.getString("type");
			state = bundle.getString("state");
		}
		initView();
		postSample();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Attendance_DetailAcitvity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		// Without state, the title keeps its layout text.
		if (state != null) {
			title.setText(state);
		}
		emptytext = (TextView) findViewById(R.id.emptytext);
		detaillist = (ListView) findViewById(R.id.detaillist);
		adapter = new Attendance_DetailAdapter(this, list_info);
		detaillist.setAdapter(adapter);
	}

	/**
	 * Builds {interface_number, client_type, post_content:{token_phone, token, config id, date,
	 * time_type, type}} and stores that object's string in json. On JSONException, json keeps its
	 * previous value, null on the first call.
	 */
	public void datapost() {
		JSONObject object = new JSONObject();
		JSONObject object1 = new JSONObject();
		JSONObject object2 = new JSONObject();
		try {
			object.put("interface_number", "010508");
			object.put("client_type", "android");
			object1.put("token_phone", Data.getInstance().getAccount_info().phone);
			object1.put("token", PublicAPI.getToken(getApplicationContext()));
			object1.put("oa_check_attendance_config_id", config_id);
			object1.put("date", date);
			object1.put("time_type", time_type);
			object1.put("type", type);
			object.put("post_content", object1);
			object2.put("put_string", object);
			json = object2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postSample() {
		datapost();
		// Shown after the body is built; message 102 in both callbacks closes it.
		handler.sendEmptyMessage(101);
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app.example/app.php?r=app/index")
				.addParams("post_string", json)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("返回", response);
				// "0000" is success and "0001" means the session must log in again. Any other code
				// shows the server's msg.
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				if (retCode.equals("0000")) {
					try {
						JSONArray array = new JSONObject(response)
								.getJSONObject("resp_data").getJSONArray("data");
						// Rows are appended without clearing, since postSample is called only from
						// onCreate.
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							// The adapter reads avatar, real_name, time and excuse without a null
							// check, so a missing key is taken as "".
							Statistics_info info = new Statistics_info();
							info.setM_user_id(item.optString("m_user_id"));
							info.setReal_name(item.optString("real_name"));
							info.setAvatar(item.optString("avatar"));
							info.setDepartment_name(item.optString("department_name"));
							info.setTime(item.optString("time"));
							info.setPoint(item.optString("point"));
							info.setAddress(item.optString("address"));
							info.setExcuse(item.optString("excuse"));
							list_info.add(info);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Sent even after a parse error, so a partial list is still drawn.
					handler.sendEmptyMessage(103);
				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();
					// LoginActivity is started only when it is not already the shown screen.
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Attendance_DetailAcitvity.this,
								LoginActivity.class));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(100,
							GsonUtil.changeGsonToMaps(response).get("msg").toString()));
				}
				// Runs for every result code, closing the waiting dialog from postSample.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Closes the waiting dialog, then shows a generic network-error message; list_info
				// is left unchanged.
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
