/*
 * Fetches the customer levels from the server and lists them with CustomerLevelSetCopyAdpter. A
 * leading "无" entry with level id "0" comes first. The steps run in order: onCreate builds and
 * posts a JSON request, the callback parses resp_data.data into ClientgradeModel rows, and a
 * handler message then creates the ListView adapter. When onActivityResult receives code 1230, it
 * returns the chosen lever_name and level_id to this screen's caller under that same code.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.CustomerLevelSetCopyAdpter;
import com.selnotor.businessrun.crm.model.ClientgradeModel;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户等级设置
 */
public class CustomerLevelSetCopy extends Activity implements View.OnClickListener {

	private LinearLayout imgLeft;
	/**
	 * Read from the starting Intent and passed as-is to the adapter constructor.
	 */
	private String state_leverss;//判断列表是否有被点击的选项
	
	private String stage_name;
	
	/**
	 * Static, so it holds one value for the whole class. Each onCreate replaces it with its
	 * Intent's clientele_id extra.
	 */
	public static String clientele_id;
	//保存客户等级构造类
	ArrayList<ClientgradeModel> clientgrad_list;

	private CustomerLevelSetCopyAdpter adpter;
	private ListView leves_views;

	/**
	 * Filled by postJsonData. postSample reads it right after calling that method to build the
	 * POST parameter.
	 */
	private String jsonString;

	/**
	 * Tied to the creating thread's looper, so callbacks touch the UI only through it. Code 100
	 * shows msg.obj in an info dialog, 101 opens the waiting dialog, 102 closes it, and 103 builds
	 * the list.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(CustomerLevelSetCopy.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(CustomerLevelSetCopy.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// The adapter exists only after this message has been handled. Until then adpter
				// is null.
				leves_views = (ListView)findViewById(R.id.leves_views);
				leves_views.setDividerHeight(0);
				adpter = new CustomerLevelSetCopyAdpter(CustomerLevelSetCopy.this,clientgrad_list,state_leverss);
				leves_views.setAdapter(adpter);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to Data.activityLists here and removed in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.customerlevelset);
		Intent intext = getIntent();
		intext.getStringExtra("type");
		clientele_id = intext.getStringExtra("clientele_id");
		state_leverss = intext.getStringExtra("state_leverss");
		// The request is asynchronous. clientgrad_list is created just after this call.
		postSample();
		
		clientgrad_list = new ArrayList<ClientgradeModel>();
		//左上角--返回
		imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1230 forwards lever_name and level_id under the same code and closes. Code 2
		// refreshes the list. All other codes just close.
		if(resultCode==1230){
			Intent intent = new Intent();
			intent.putExtra("lever_name", data.getStringExtra("lever_name"));
			intent.putExtra("level_id", data.getStringExtra("level_id"));
			setResult(1230, intent);
			finish();
		}else if(resultCode==2){
			adpter.notifyDataSetChanged();
		}else{
			finish();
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
	 * 全部等级接口拼接
	 */
	public void postJsonData() {
		// Builds the request body: a fixed interface code plus a PostContentEntity made from this
		// activity, serialized by Gson.
		InterfaceEntity interfaceEntity = new InterfaceEntity("040302");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	/**
	 * 客户等级列表接口
	 */
	private void postSample() {
		// Opens the waiting dialog before sending. A later code 102 closes it.
		handler.sendEmptyMessage(101);
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("ssssccc",response);
				// resp_code is taken from GsonUtil's map view of the body. The records are then
				// read through org.json.
				String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
				if (retCode.equals("0000")) {
					
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("resp_data");
						JSONArray item = jsonObject.getJSONArray("data");
						
						// The "无" row with id "0" is added before the server rows. For example, 3
						// returned records make 4 rows.
						ClientgradeModel tbc = new ClientgradeModel();
						tbc.setLevel_id("0");
						tbc.setLevel_name("无");
						
						clientgrad_list.add(tbc);
						
						for (int i = 0; i < item.length(); i++) {
							JSONObject object = item.getJSONObject(i);
							ClientgradeModel tb = new ClientgradeModel();
							tb.setM_company_id(object.getString("m_company_id"));
							tb.setLevel_id(object.getString("level_id"));
							tb.setLevel_name(object.getString("level_name"));
							tb.setDiscount(object.getString("discount"));
							clientgrad_list.add(tb);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(102);
				} else if ("0001".equals(retCode)) {
					// For "0001", the server's msg is shown as a toast, then
					// Data.finishLoginOtherAllActivity runs. LoginActivity is started only when
					// Data.isLoginActivity is false.
					ToastUtil.showToast(getApplicationContext(),GsonUtil.changeGsonToMaps(response).get("msg").toString());
					Data.finishLoginOtherAllActivity();
					if(!Data.isLoginActivity())
					startActivity(new Intent(CustomerLevelSetCopy.this,LoginActivity.class));
				}
				// Runs after every response branch, so the ListView is set up even if no rows were
				// parsed.
				handler.sendEmptyMessage(103);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Closes the waiting dialog, then shows the exception text in an info dialog.
				handler.sendEmptyMessage(102);
				handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registration in Data.activityLists.
		Data.removeActivity(this);
	}

}
