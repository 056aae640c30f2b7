/*
 * Records a phone or chat follow-up for a customer: a trimmed remark plus the images held by the
 * inherited image grid, posted directly over HTTP as interface 040201 with type "2". postSample
 * first has postJsonData fill jsonString, then sends it as the post_string parameter. On resp_code
 * "0000" the screen returns result 1203 and closes, which makes AddFollowuptheway close too. On
 * "0001" it shows the server's msg, closes the other activities and opens LoginActivity unless it
 * is already showing.
 */
package com.selnotor.businessrun.crm.custom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPhoneCommunication extends InsertAndEditImageActivity implements View.OnClickListener {

	private GridView noScrollgridview;
	private TextView clientsname;
	private EditText nametext;
	private String clienteNAME;
	private String client_id;
	private String clientele_id;
	private String jsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.accredit(this);
		super.onCreate(savedInstanceState);
		Data.activityLists.add(AddPhoneCommunication.this);
		setContentView(R.layout.addphonecommunication);
		Intent intent = getIntent();
		// Only the customer id is read from the Intent; it goes into every request this screen
		// sends.
		clientele_id = intent.getStringExtra("clientele_id");
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);

		TextView relact = (TextView) findViewById(R.id.relact);
		relact.setOnClickListener(this);
		nametext = (EditText) findViewById(R.id.nametext);
		TextView photograph = (TextView) findViewById(R.id.photograph);
		photograph.setOnClickListener(this);
		TextView photo = (TextView)findViewById(R.id.photo);
		photo.setOnClickListener(this);
		MyGridView gridView = (MyGridView) findViewById(R.id.noScrollgridview);
		initGridView(gridView);
		// The grid's own add button is hidden; images are added through the photograph and photo
		// buttons, which call photo() and selectPicture().
		getAdapter().setShowAddBT(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft: finish();
			break;
		case R.id.relact:
			postSample();
			break;
		case R.id.photograph: photo();
			break;
		case R.id.photo: selectPicture();
			break;
		}
	}
	/**
	 * Builds put_string as {interface_number, client_type, post_content: {token, token_phone,
	 * remark, clientele_id, images, type}}; obj2 only wraps it, and just the inner object is
	 * stored in jsonString. If a put throws, jsonString keeps its earlier value.
	 */
	public void postJsonData() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "040201");
			obj.put("client_type", "android");

			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The remark is trimmed and may be empty; nothing here checks it.
			obj1.put("remark", nametext.getText().toString().trim());
			obj1.put("clientele_id", clientele_id);

			JSONArray sc = getImagesJSONArray();
			obj1.put("images", sc);
			obj1.put("type", "2");
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {

	}
	private void postSample(){
		
		postJsonData();
		
		HttpRequest request = new HttpRequestBuilder()
				.url("https://backend.example/app.php?r=app/index")
				.addParams("post_string",jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		// 发送请求并获取服务的的数据.
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onError(Request request, HttpException e) {
				ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
			}

			@Override
			public void onResponse(String orderJsonStr) {
				Log.e("rrrrrr", orderJsonStr);
				Map orderMap = GsonUtil.changeGsonToMaps(orderJsonStr);
				String retCode = (String) orderMap.get("resp_code");
				// Any code other than "0000" or "0001" leaves the screen open and shows no
				// message.
				if (retCode.equals("0000")) {
					try {
						Intent inten = new Intent(AddPhoneCommunication.this, AddFollowuptheway.class);
						// setResult only carries this Intent back as data; the result code 1203 is
						// what AddFollowuptheway reacts to by finishing.
						setResult(1203,inten);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(orderJsonStr).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();// 退出之前所有activity
					if (!Data.getInstance().isLoginActivity()) {// 防止多次打开LoginActivity
						startActivity(new Intent(AddPhoneCommunication.this,LoginActivity.class));
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(AddPhoneCommunication.this);
	}

}
