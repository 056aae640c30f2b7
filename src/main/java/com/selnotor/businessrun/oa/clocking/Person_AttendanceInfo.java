/*
 * Shows one day's attendance record for the date passed in the launching Intent. onCreate reads
 * the "date" extra and calls postSample, which has datapost serialize the request into the json
 * field and then posts it. The success callback stores the reply's "data" object and its "number"
 * field in item and type, then sends message 103 so the handler runs initView. initView fills the
 * text views from four punch objects when type is "4", or from only two of them otherwise. Handler
 * codes 100 to 102 show the info dialog and open and close the waiting dialog around the request.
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
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_AttendanceInfo extends Activity implements
		View.OnClickListener {
	List<Attendance_Dayinfo> list_info = new ArrayList<Attendance_Dayinfo>();
	/**
	 * Written by the success branch of postSample's callback and read directly by initView, so
	 * both this and type must be set before message 103 is handled.
	 */
	JSONObject item;
	/**
	 * Copy of the reply's "number" field; the value "4" selects the four-punch layout in initView,
	 * and any other value selects the two-punch one.
	 */
	String type;
	private TextView datetext,daytext,forenoon_beginstatus,forenoon_beginexcuse,forenoon_beginadd,forenoon_beginetime,forenoon_endstatus,forenoon_endexcuse,forenoon_endadd,forenoon_endtime,afternoon_beginstatus,afternoon_beginexcuse,afternoon_beginadd,afternoon_begintime,afternoon_endstatus,
	afternoon_endexcuse,afternoon_endadd,afternoon_endtime,forenoon_beginreason,forenoon_endreason,afternoon_beginreason,afternoon_endreason;
	private LinearLayout layout,layout1;
	private LinearLayout reasonlayout,reasonlayout1,reasonlayout2,reasonlayout3;
	/**
	 * Taken from the "date" Intent extra and left null when the extra is absent; datapost then
	 * sends no date key, because org.json's put removes a key whose value is null.
	 */
	String date;
	/**
	 * Message codes: 100 shows msg.obj in an info dialog, 101 opens the waiting dialog, 102 closes
	 * it, and 103 renders the stored record. The network callback sends its dialog and rendering
	 * work through here instead of calling those methods itself.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Person_AttendanceInfo.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Person_AttendanceInfo.this,
						"正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				
				initView();

				break;
			}
		}
	};
	String json=null;
	int page_num=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_attendanceinfo);
		// Paired with the removal in onDestroy, so Data's activity list holds this screen only
		// while it exists.
		Data.activityLists.add(this);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("date")){
			date=bundle.getString("date");
		}	
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		// Runs last, so date has already been read when datapost builds the request body.
		postSample();
	}
	 /**
	  * Looks up every view on each call and then copies fields of item into them. A missing key
	  * makes getString throw JSONException, which skips every later assignment in the try and is
	  * only printed.
	  */
	 private void initView() {
				datetext=(TextView)findViewById(R.id.datetext);
				daytext=(TextView)findViewById(R.id.daytext);
				layout=(LinearLayout)findViewById(R.id.layout);
				layout1=(LinearLayout)findViewById(R.id.layout1);
				forenoon_beginstatus=(TextView)findViewById(R.id.forenoon_beginstatus);
				forenoon_beginexcuse=(TextView)findViewById(R.id.forenoon_beginexcuse);
				forenoon_beginadd=(TextView)findViewById(R.id.forenoon_beginadd);
				forenoon_beginetime=(TextView)findViewById(R.id.forenoon_beginetime);
				forenoon_endstatus=(TextView)findViewById(R.id.forenoon_endstatus);
				forenoon_endexcuse=(TextView)findViewById(R.id.forenoon_endexcuse);
				forenoon_endadd=(TextView)findViewById(R.id.forenoon_endadd);
				forenoon_endtime=(TextView)findViewById(R.id.forenoon_endtime);
				afternoon_beginstatus=(TextView)findViewById(R.id.afternoon_beginstatus);
				afternoon_beginexcuse=(TextView)findViewById(R.id.afternoon_beginexcuse);
				afternoon_beginadd=(TextView)findViewById(R.id.afternoon_beginadd);
				afternoon_begintime=(TextView)findViewById(R.id.afternoon_begintime);
				afternoon_endstatus=(TextView)findViewById(R.id.afternoon_endstatus);
				afternoon_endexcuse=(TextView)findViewById(R.id.afternoon_endexcuse);
				afternoon_endadd=(TextView)findViewById(R.id.afternoon_endadd);
				afternoon_endtime=(TextView)findViewById(R.id.afternoon_endtime);
				reasonlayout=(LinearLayout)findViewById(R.id.reasonlayout);
				reasonlayout1=(LinearLayout)findViewById(R.id.reasonlayout1);
				reasonlayout2=(LinearLayout)findViewById(R.id.reasonlayout2);
				reasonlayout3=(LinearLayout)findViewById(R.id.reasonlayout3);
				
				forenoon_beginreason=(TextView)findViewById(R.id.forenoon_beginreason);
				forenoon_endreason=(TextView)findViewById(R.id.forenoon_endreason);
				afternoon_beginreason=(TextView)findViewById(R.id.afternoon_beginreason);
				afternoon_endreason=(TextView)findViewById(R.id.afternoon_endreason);
				try {
					datetext.setText(item.getString("date"));
					daytext.setText(item.getString("week"));
					// Type "4" shows layout and layout1 and fills all four punch blocks
					// (shangwu_qiandao, shangwu_qiantui, xiawu_qiandao, xiawu_qiantui). The else
					// branch hides those two layouts and fills only shangwu_qiandao and
					// xiawu_qiantui.
					if(type.equals("4")){
						layout.setVisibility(View.VISIBLE);
						layout1.setVisibility(View.VISIBLE);
						forenoon_beginstatus.setText(item.getJSONObject("shangwu_qiandao").getString("status"));
						forenoon_beginexcuse.setText(item.getJSONObject("shangwu_qiandao").getString("excuse"));
						forenoon_beginadd.setText(item.getJSONObject("shangwu_qiandao").getString("address"));
						forenoon_beginetime.setText(item.getJSONObject("shangwu_qiandao").getString("time"));
						forenoon_endstatus.setText(item.getJSONObject("shangwu_qiantui").getString("status"));
						forenoon_endexcuse.setText(item.getJSONObject("shangwu_qiantui").getString("excuse"));
						forenoon_endadd.setText(item.getJSONObject("shangwu_qiantui").getString("address"));	
						forenoon_endtime.setText(item.getJSONObject("shangwu_qiantui").getString("time"));
						afternoon_beginstatus.setText(item.getJSONObject("xiawu_qiandao").getString("status"));
						afternoon_beginexcuse.setText(item.getJSONObject("xiawu_qiandao").getString("excuse"));
						afternoon_beginadd.setText(item.getJSONObject("xiawu_qiandao").getString("address"));
						afternoon_begintime.setText(item.getJSONObject("xiawu_qiandao").getString("time"));
						afternoon_endstatus.setText(item.getJSONObject("xiawu_qiantui").getString("status"));
						afternoon_endexcuse.setText(item.getJSONObject("xiawu_qiantui").getString("excuse"));
						afternoon_endadd.setText(item.getJSONObject("xiawu_qiantui").getString("address"));
						afternoon_endtime.setText(item.getJSONObject("xiawu_qiantui").getString("time"));
						// A reason row is hidden only when its status is exactly "准时". Nothing
						// here makes a row visible, so for any other status the visibility set in
						// the layout stands.
						if(item.getJSONObject("shangwu_qiandao").getString("status").equals("准时")){
							reasonlayout.setVisibility(View.GONE);
						}
						if(item.getJSONObject("shangwu_qiantui").getString("status").equals("准时")){
							reasonlayout1.setVisibility(View.GONE);
						}
						if(item.getJSONObject("xiawu_qiandao").getString("status").equals("准时")){
							reasonlayout2.setVisibility(View.GONE);
						}
						if(item.getJSONObject("xiawu_qiantui").getString("status").equals("准时")){
							reasonlayout3.setVisibility(View.GONE);
						}
						// The reason label becomes the status followed by "理由" only when the
						// status is neither "准时" nor "未打卡". With "未打卡" the row stays shown and
						// keeps its label from the layout; with "准时" the row is hidden and its
						// label is not touched.
						if(!item.getJSONObject("shangwu_qiandao").getString("status").equals("准时")
								&&!item.getJSONObject("shangwu_qiandao").getString("status").equals("未打卡")){
							forenoon_beginreason.setText(item.getJSONObject("shangwu_qiandao").getString("status")+"理由");
							
						}
						if(!item.getJSONObject("shangwu_qiantui").getString("status").equals("准时")
								&&!item.getJSONObject("shangwu_qiantui").getString("status").equals("未打卡")){
							forenoon_endreason.setText(item.getJSONObject("shangwu_qiantui").getString("status")+"理由");
						}
						if(!item.getJSONObject("xiawu_qiandao").getString("status").equals("准时")
								&&!item.getJSONObject("xiawu_qiandao").getString("status").equals("未打卡")){
							afternoon_beginreason.setText(item.getJSONObject("xiawu_qiandao").getString("status")+"理由");
						}
						if(!item.getJSONObject("xiawu_qiantui").getString("status").equals("准时")
								&&!item.getJSONObject("xiawu_qiantui").getString("status").equals("未打卡")){
							afternoon_endreason.setText(item.getJSONObject("xiawu_qiantui").getString("status")+"理由");
						}
					}
					else{
						layout.setVisibility(View.GONE);
						layout1.setVisibility(View.GONE);
						forenoon_beginstatus.setText(item.getJSONObject("shangwu_qiandao").getString("status"));
						forenoon_beginexcuse.setText(item.getJSONObject("shangwu_qiandao").getString("excuse"));
						forenoon_beginadd.setText(item.getJSONObject("shangwu_qiandao").getString("address"));
						forenoon_beginetime.setText(item.getJSONObject("shangwu_qiandao").getString("time"));
						afternoon_endstatus.setText(item.getJSONObject("xiawu_qiantui").getString("status"));
						afternoon_endexcuse.setText(item.getJSONObject("xiawu_qiantui").getString("excuse"));
						afternoon_endadd.setText(item.getJSONObject("xiawu_qiantui").getString("address"));	
						afternoon_endtime.setText(item.getJSONObject("xiawu_qiantui").getString("time"));
						if(item.getJSONObject("shangwu_qiandao").getString("status").equals("准时")){
							reasonlayout.setVisibility(View.GONE);
						}
						if(item.getJSONObject("xiawu_qiantui").getString("status").equals("准时")){
							reasonlayout3.setVisibility(View.GONE);
						}
						if(!item.getJSONObject("shangwu_qiandao").getString("status").equals("准时")
								&&!item.getJSONObject("shangwu_qiandao").getString("status").equals("未打卡")){
							forenoon_beginreason.setText(item.getJSONObject("shangwu_qiandao").getString("status")+"理由");
							
						}
						if(!item.getJSONObject("xiawu_qiantui").getString("status").equals("准时")
								&&!item.getJSONObject("xiawu_qiantui").getString("status").equals("未打卡")){
							afternoon_endreason.setText(item.getJSONObject("xiawu_qiantui").getString("status")+"理由");
						}
					
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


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
	 * Builds the body
	 * {"interface_number":"010513","client_type":"android","post_content":{token_phone, token,
	 * date}} and stores its text in json. postSample reads that field, so this method must run
	 * before the request is built.
	 */
	public void datapost(){
		  //初始化
	      JSONObject obj = new JSONObject();
	      JSONObject obj1=new JSONObject();
	      JSONObject obj2=new JSONObject();
	      
	      try {
			obj.put("interface_number", "010513");
			obj.put("client_type", "android");
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("token", PublicAPI.getToken(getApplicationContext()));
			obj1.put("date", date);

			obj.put("post_content",obj1);
			// obj is wrapped under "put_string" and immediately read back out, so json ends up as
			// obj's own text without the wrapper.
			obj2.put("put_string", obj);
			json= obj2.getJSONObject("put_string").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	      
	}
	 /**
	  * Sends 101 before the request, and the callback sends 102 on error and at the end of every
	  * reply branch, so the waiting dialog opened here is closed whatever the outcome.
	  */
	 private void postSample() {
		 datapost();
		 handler.sendEmptyMessage(101);
			HttpRequest request = new HttpRequestBuilder()
					.url("https://api.example/app.php?r=app/index")
					.addParams("post_string", json)
					.method(HttpRequestBuilder.HttpMethod.POST).build();

			HttpUtil.getInstance().sendRequest(request,
					new ResultCallBack<String>() {

						@Override
						public void onError(Request request, HttpException httpException) {
						
					              handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
					              handler.sendEmptyMessage(102);
						 
						}

						@Override
						public void onResponse(String response) {
							
							Log.e("返回", response);
							// resp_code is read through a Gson map before any branch runs. "0000"
							// parses the record; "0001" toasts msg, finishes the other tracked
							// activities and opens LoginActivity unless Data reports it is already
							// open; any other code shows msg in a dialog.
							String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
									
							if (retCode.equals("0000")) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									JSONObject jsonObject2=jsonObject		
									.getJSONObject("resp_data");

										
										// item and type are written here and then rendered by
										// message 103 below, which is sent after the try whether
										// or not parsing threw.
										item=jsonObject2.getJSONObject("data");

										type=item.getString("number");

										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(103);
									

							} else if ("0001".equals(retCode)) {
								ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
										startActivity(new Intent(Person_AttendanceInfo.this, LoginActivity.class));
								}

							} else {
								handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
			
							}
							handler.sendEmptyMessage(102);
							
						}

					});
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
