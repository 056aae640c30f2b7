/*
 * Edits one employee's home address. The screen shows the address passed in by its caller and, on
 * the save button, posts the trimmed text with the employee id as interface 000006. A "0000" reply
 * hands the address back with result code 4 and closes the screen, and "0001" sends the user to
 * the login screen. Any other code shows the server's msg or a fallback toast. The activity is
 * added to Data.activityLists on create and removed on destroy.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Map;

public class Address_Home extends Activity {
	// m_user_id 员工ID
	private String m_user_id;
	/**
	 * Written by postJsonData and read by postSample, so each request carries the text as of that
	 * click.
	 */
	private String jsonString;
	private String address;

	private EditText nametext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Data.activityLists
		.add(this);
		setContentView(R.layout.address_home);
		Intent intext = getIntent();
		m_user_id = intext.getStringExtra("m_user_id");
		address = intext.getStringExtra("address");

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Address_Home.this.finish();
			}
		});

		TextView redact = (TextView) findViewById(R.id.redact);
		redact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is refused with a toast; nametext is assigned
				// below, but this only runs after a click, when it is already set.
				if (!"".equals(nametext.getText().toString().trim())) {
					postSample();
				} else {
					ToastUtil.showToast(Address_Home.this, "地址不能为空");
				}

			}
		});

		nametext = (EditText) findViewById(R.id.nametext);
		nametext.setText(address);
	}

	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity(
				"000006");
		interfaceEntity.interface_number = "000006";

		interfaceEntity.client_type = "android";
		PostContentEntity postContentEntity = new PostContentEntity(this);
		postContentEntity.address = nametext.getText().toString().trim();
		postContentEntity.m_user_id = m_user_id;
		interfaceEntity.post_content = postContentEntity;

		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	// 接口
	private void postSample() {
		// Must run first so jsonString reflects the current text.
		postJsonData();

		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {

				Log.e("rrrrrr", response);
				Map<String, String> retMap = GsonUtil
						.changeGsonToMaps(response);
				String retCode = retMap.get("resp_code");

				if (retCode.equals("0000")) {
					try {
						Intent intent = new Intent();
						intent.putExtra("address", nametext.getText()
								.toString().trim());
						// Code 4 is what Callingcarbost handles as ADDRESS_RESULT_CODE, reading
						// the "address" extra put here.
						Address_Home.this.setResult(4, intent);
						Address_Home.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					// Closes the other screens and opens login unless Data.isLoginActivity()
					// reports one is already shown.
					Data.finishLoginOtherAllActivity();
					if (!Data.isLoginActivity()) {
						Address_Home.this.startActivity(new Intent(
								Address_Home.this, LoginActivity.class));
					}

				} else {
					// The server's msg is shown only when it is non-blank; otherwise the generic
					// save-failed text appears.
					if (retMap.get("msg") != null
							&& !"".equals(retMap.get("msg").toString().trim())) {
						ToastUtil.showToast(Address_Home.this, retMap.get("msg"));
					}else{
						ToastUtil.showToast(Address_Home.this, "保存失败");
					}
				}

			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// The screen stays open on network failure so the user can retry.
				ToastUtil.showToast(Address_Home.this, "网络异常，请重新尝试");
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}

}
