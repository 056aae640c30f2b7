/*
 * Screen for renaming the user's company: it starts with the name passed in the companyname extra,
 * and the redact control posts the trimmed new name to the server. postSample first has
 * postJsonData build a 000006 InterfaceEntity with the name and the user id and store its Gson
 * text in jsonString, then sends it as the post_string form parameter by POST through HttpUtil.
 * The reply's resp_code chooses between saving the name locally, returning to login, and showing
 * an error toast.
 */
package com.selnotor.businessrun.fondation;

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

public class Company_name extends Activity {

	private EditText nametext;

	/**
	 * Filled by postJsonData and read by postSample; only valid after postJsonData has run.
	 */
	private String jsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_name);
		nametext = (EditText) findViewById(R.id.nametext);
		String companyname = getIntent().getStringExtra("companyname");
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

				// Whitespace-only names are refused because the text is trimmed before the test.
				if (!"".equals(nametext.getText().toString().trim())) {
					postSample();
				} else {
					ToastUtil.showToast(Company_name.this, "公司名称不能为空");
				}
			}
		});
		nametext.setText(companyname);
	}

	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
		PostContentEntity postContentEntity = new PostContentEntity(
				Company_name.this);
		postContentEntity.company_name = nametext.getText().toString().trim();
		postContentEntity.m_user_id = Data.getInstance().getAccount_info()
				.getM_user_id();
		interfaceEntity.setPost_content(postContentEntity);
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSample() {
		postJsonData();

		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String paramT) {
				Log.e("rrrrrr", paramT);

				// The reply is parsed into a Map of strings; only its resp_code and msg entries
				// are read.
				Map<String, String> retMap = GsonUtil
						.changeGsonToMaps(paramT);
				String retCode = retMap.get("resp_code");
				// On 0000 the local database row and the in-memory account get the new name before
				// the screen closes; an exception in these steps is printed and the screen stays
				// open.
				if (retCode.equals("0000")) {
					try {

						Data.getInstance().getMdb().updateLoginInfo(Data.getInstance().getAccount_info().m_company_id,nametext.getText().toString().trim());
						Data.getInstance().getAccount_info()
								.setM_company_name(nametext.getText().toString().trim());
						finish();
						ToastUtil.showToast(Company_name.this, "保存成功");

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(paramT).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Company_name.this, LoginActivity.class));
					}
				} else {
					// Any other code shows msg when it is present and not blank, else a generic
					// failure text.
					if (retMap.get("msg") != null
							&& !"".equals(retMap.get("msg").toString()
									.trim())) {
						ToastUtil.showToast(
								Company_name.this,
								retMap.get("msg"));
					} else {
						ToastUtil.showToast(Company_name.this,
								"保存失败");
					}
				}
			}

			@Override
			public void onError(Request request, HttpException e) {
				ToastUtil.showToast(Company_name.this, "网络异常，请重新尝试");
			}
		});

	}
}
