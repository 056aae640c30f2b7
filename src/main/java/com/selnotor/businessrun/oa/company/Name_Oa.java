/*
 * Edit screen for a user's real name, opened with m_user_id, real_name and listen extras. Saving
 * needs non-blank text and posts interface code 000006 with the trimmed name; on success the name
 * is also written to the local store from Data.getMdb(), copied into the signed-in account when
 * the edited user is that account, and returned to the caller before the screen closes. Reply code
 * 0001 sends the user back to login, and other failures show the server message or a fallback
 * toast.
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

public class Name_Oa extends Activity {
	private String jsonString, real_name;
	private EditText nametext;
	private String m_user_id;
	private String listen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.name_oa);
		Intent intext = getIntent();

		m_user_id = intext.getStringExtra("m_user_id");
		real_name = intext.getStringExtra("real_name");
		// listen picks the result code on success: "1" gives 18, anything else, null included,
		// gives 1.
		listen = intext.getStringExtra("listen");

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView redact = (TextView) findViewById(R.id.redact);
		redact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty; nametext is assigned further down, but
				// clicks only arrive after onCreate returns.
				if (!"".equals(nametext.getText().toString().trim())) {
					postSample();
				} else {
					ToastUtil.showToast(Name_Oa.this, "姓名不能为空");
				}
			}
		});
		nametext = (EditText) findViewById(R.id.nametext);
		nametext.setText(real_name);

	}

	/**
	 * RealnameOa json
	 */

	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		// The trimmed text is sent, matching what is stored locally and returned.
		postContentEntity.real_name = nametext.getText().toString().trim();
		postContentEntity.m_user_id = m_user_id;
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSample() {
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr", response);
				Map<String, String> retMap =GsonUtil
						.changeGsonToMaps(response);
				String retCode = retMap
						.get("resp_code");
				if (retCode.equals("0000")) {
					try {
						Intent intent = new Intent();
						intent.putExtra("real_name", nametext.getText()
								.toString().trim());
						// m_user_id and the account's m_user_id go through Integer.valueOf; a
						// non-numeric id throws, the catch logs it, and the screen stays open with
						// no result set.
						Data.getInstance().getMdb()
								.updateCollectName(
										Integer.valueOf(m_user_id),
										Data.getInstance().getAccount_info().m_company_id,
										Integer.valueOf(Data.getInstance().getAccount_info().m_user_id),
										nametext.getText().toString()
												.trim());
						// Keeps the cached account name in step when users edit their own name.
						if (Data.getInstance().getAccount_info().m_user_id.equals(m_user_id)) {
							Data.getInstance().getAccount_info().setReal_name(
									nametext.getText().toString().trim());
						}
						if (listen != null && "1".equals(listen)) {
							setResult(18, intent);
						} else {
							setResult(1, intent);
						}
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if ("0001".equals(retCode)) {
						ToastUtil.showToast(
								getApplicationContext(),
								GsonUtil.changeGsonToMaps(response).get("msg")
										.toString());
						// 这里要将所有页面关闭之后跳到登录页
						Data.getInstance().finishLoginOtherAllActivity();
						if (!Data.getInstance().isLoginActivity()) {
							startActivity(new Intent(Name_Oa.this,
									LoginActivity.class));
						}
					} else if (retMap.get("msg") != null
							&& !"".equals(retMap.get("msg").toString().trim())) {
						ToastUtil.showToast(Name_Oa.this, retMap.get("msg"));
					} else {
						ToastUtil.showToast(Name_Oa.this, "保存失败");
					}
				}

			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Network failures only toast; the screen stays open with the text for a retry.
				ToastUtil.showToast(Name_Oa.this,
						"网络异常，请重新尝试");
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}
}
