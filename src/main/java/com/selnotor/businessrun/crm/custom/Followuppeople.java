/*
 * Member picker for choosing the follow-up people of one customer, built on MembersSelectActivity,
 * which supplies the title bar, the members adapter and the grid of selected users. The customer
 * id comes from the clientele_id extra in onCreate. Tapping done builds a JSON request by hand,
 * listing the m_user_id of every selected user, and posts it. A 0000 reply closes the screen.
 */
package com.selnotor.businessrun.crm.custom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.crm.SalesOpportunity.MembersSelectActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;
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

public class Followuppeople extends MembersSelectActivity implements
		View.OnClickListener {
	/**
	 * Rebuilt from scratch for every request, so ids from an earlier attempt are not sent twice.
	 */
	private JSONArray followusers = new JSONArray();
	private String jsonString;
	private String clientele_id;
	private EntityBean entBean;
	private List<EntityBean> svcf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		 clientele_id = it.getStringExtra("clientele_id");
	}

	/**
	 * 初始化顶部控件。子类必须实现
	 */
	@Override
	public void initTitleBar() {
		// Position 0 is cancel, which asks for confirmation through showDialog; position 2 is
		// done, which submits.
		mTitleBarView.initTitleBar(-1, "取消", "跟进人", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {

						switch (position) {
						case 0:
							showDialog("是否退出编辑？");
							break;
						case 2:
							// A members adapter holding exactly one item blocks submission with a
							// prompt to pick a follow-up person.
							if (getMembersAdapter().getCount() == 1) {
								PublicAPI.showInfoDialog(Followuppeople.this,
										"请选择客户跟进人");
								return;
							}
							 postSampledeltet();
							break;

						default:
							break;
						}
					}
				});
	}
	/**
	 * 提交跟进人的数据
	 ***/
	public void postJsonDatadelet() {
		// Builds {interface_number, client_type, post_content:{token, token_phone, clientele_id,
		// follow_users:[ids]}}. obj2 wraps obj under put_string only for it to be read straight
		// back, so jsonString ends up as the text of obj. If any put throws JSONException, the
		// trace is printed and jsonString keeps its earlier value.
		JSONObject  obj=new JSONObject();
		JSONObject  obj1=new JSONObject();
		JSONObject  obj2=new JSONObject();
		try {
			obj.put("interface_number", "041119");// 接口编号
			 obj.put("client_type", "android");// 操作设备的名字
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			 obj1.put("clientele_id",clientele_id);// 客户id
			
			followusers = new JSONArray();
			ArrayList<USER> xx = createMembersFormGridViewNodes();
			for (int i = 0; i < xx.size(); i++) {
				followusers.put(xx.get(i).getM_user_id());
			}
			 obj1.put("follow_users", followusers);
			  obj.put("post_content",obj1);
			
			obj2.put("put_string", obj);
			jsonString=obj2.getJSONObject("put_string").toString();


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 此方法执行http访问，并获取map值
	 */
	private void postSampledeltet() {
	
		// Fills jsonString before the request is built from it.
		postJsonDatadelet();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();

		HttpUtil util2 = HttpUtil.getInstance();
		util2.sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr", response);
				// 0000 closes the screen. 0001 shows msg, closes the other tracked activities and
				// opens login if it is not already showing. Other codes are ignored.
				String retCode = (String) GsonUtil.changeGsonToMaps(response).get(
						"resp_code");
				if(retCode.equals("0000")){
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if("0001".equals(retCode))
					{
					ToastUtil.showToast(getApplicationContext(),
								GsonUtil.changeGsonToMaps(response).get("msg")
										.toString());
		                Data.finishLoginOtherAllActivity();
		                if (!Data.getInstance().isLoginActivity()){
		                    startActivity(new Intent(Followuppeople.this, LoginActivity.class));
		                }
			}
		}
			@Override
			public void onError(Request request, HttpException e) {
				// Failures only show a retry message; the current selection is kept.
				ToastUtil.showToast(getApplicationContext(),
						"网络异常，请重新尝试");
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared activity list.
		Data.removeActivity(this);
		
	}
}
