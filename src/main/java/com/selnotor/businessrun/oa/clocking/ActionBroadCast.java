/*
 * Each broadcast reads the stored user name and posts a form query for the attendance template and
 * clock records. On reply, it copies the template times, the check point, and the status, time,
 * point, address, excuse and uuid of the four clock records into the shared
 * Data.clocking_template, then calls AttendanceActivity.setAttendanceStatus so that the screen can
 * reflect them. Network errors and incomplete replies leave the template as it was.
 */
package com.selnotor.businessrun.oa.clocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBroadCast extends BroadcastReceiver {

	/**
	 * Only numbers the log lines; it is static so that the count carries across receiver
	 * instances.
	 */
	private static int num = 0;

	String username;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("ActionBroadCast","New Message !" + (num++));
		// An empty string is sent as phone when no user name is stored.
		username = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("USER_NAME", "");
		postSample();
	}

	/**
	 * 以表单方式异步查询考勤模板及打卡记录，结果写入 Data.clocking_template
	 */
	private void postSample() {
		String url = "https://server.example/lua";
		HttpRequest request = new HttpRequestBuilder()//
				.url(url)//
				.addParams("status", "query")//
				.addParams("phone", username)//
				.addParams("client_type","android")//
				.method(HttpRequestBuilder.HttpMethod.POST)//
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("ActionBroad", response);
				JSONObject info;
				try {
					info = new JSONObject(response);
					// 先确认所有字段均存在，避免模板被部分更新
					info.getString("tp_point");
					// Each of the four periods needs tp_<part> and six fact_<part>_<field> keys,
					// for example fact_forenoon_begin_status.
					for (String part : new String[]{"forenoon_begin", "forenoon_end", "afternoon_begin", "afternoon_end"}) {
						info.getString("tp_" + part);
						for (String field : new String[]{"status", "time", "point", "address", "excuse", "uuid"}) {
							info.getString("fact_" + part + "_" + field);
						}
					}
					Data.clocking_template.setTp_forenoon_begin(info.getString("tp_forenoon_begin"));
					Data.clocking_template.setTp_forenoon_end(info.getString("tp_forenoon_end"));
					Data.clocking_template.setTp_afternoon_begin(info.getString("tp_afternoon_begin"));
					Data.clocking_template.setTp_afternoon_end(info.getString("tp_afternoon_end"));
					Data.clocking_template.setTp_point(info.getString("tp_point"));
					Data.clocking_template.setFact_forenoon_begin_status(info.getString("fact_forenoon_begin_status"));
					Data.clocking_template.setFact_forenoon_begin_time(info.getString("fact_forenoon_begin_time"));
					Data.clocking_template.setFact_forenoon_begin_point(info.getString("fact_forenoon_begin_point"));
					Data.clocking_template.setFact_forenoon_begin_address(info.getString("fact_forenoon_begin_address"));
					Data.clocking_template.setFact_forenoon_begin_excuse(info.getString("fact_forenoon_begin_excuse"));
					Data.clocking_template.setFact_forenoon_begin_uuid(info.getString("fact_forenoon_begin_uuid"));
					Data.clocking_template.setFact_forenoon_end_status(info.getString("fact_forenoon_end_status"));
					Data.clocking_template.setFact_forenoon_end_time(info.getString("fact_forenoon_end_time"));
					Data.clocking_template.setFact_forenoon_end_point(info.getString("fact_forenoon_end_point"));
					Data.clocking_template.setFact_forenoon_end_address(info.getString("fact_forenoon_end_address"));
					Data.clocking_template.setFact_forenoon_end_excuse(info.getString("fact_forenoon_end_excuse"));
					Data.clocking_template.setFact_forenoon_end_uuid(info.getString("fact_forenoon_end_uuid"));
					Data.clocking_template.setFact_afternoon_begin_status(info.getString("fact_afternoon_begin_status"));
					Data.clocking_template.setFact_afternoon_begin_time(info.getString("fact_afternoon_begin_time"));
					Data.clocking_template.setFact_afternoon_begin_point(info.getString("fact_afternoon_begin_point"));
					Data.clocking_template.setFact_afternoon_begin_address(info.getString("fact_afternoon_begin_address"));
					Data.clocking_template.setFact_afternoon_begin_excuse(info.getString("fact_afternoon_begin_excuse"));
					Data.clocking_template.setFact_afternoon_begin_uuid(info.getString("fact_afternoon_begin_uuid"));
					Data.clocking_template.setFact_afternoon_end_status(info.getString("fact_afternoon_end_status"));
					Data.clocking_template.setFact_afternoon_end_time(info.getString("fact_afternoon_end_time"));
					Data.clocking_template.setFact_afternoon_end_point(info.getString("fact_afternoon_end_point"));
					Data.clocking_template.setFact_afternoon_end_address(info.getString("fact_afternoon_end_address"));
					Data.clocking_template.setFact_afternoon_end_excuse(info.getString("fact_afternoon_end_excuse"));
					Data.clocking_template.setFact_afternoon_end_uuid(info.getString("fact_afternoon_end_uuid"));
					// Runs only after all 29 fields are written, so the activity reads a
					// consistent template.
					AttendanceActivity.setAttendanceStatus();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, HttpException httpException) {
			}
		});
	}

}
