/*
 * Supplier list screen: each time it resumes it empties the shared supplier list, posts a JSON
 * request, parses the reply into SupplierManagementModel entries, saves them to the local database
 * and binds them to a pull-to-refresh list. Dialogs and list binding run through numbered messages
 * to the handler rather than in the network callback. The static supplier list is also read by
 * SupplierSearch, so the search only sees what the last load here returned.
 */
package com.selnotor.businessrun.crm.supplier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.SupplierManagementAdpter;
import com.selnotor.businessrun.crm.model.SupplierManagementModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierManagement extends Activity implements
		View.OnClickListener, XXListView.IXListViewListener {
	private LinearLayout search_layout;
	private XXListView suppliermanagement;
	private SupplierManagementAdpter adpter;
	/**
	 * Shared with SupplierSearch, which filters it; replaced in onCreate and every onResume.
	 */
	public static ArrayList<SupplierManagementModel> supplier;
	private String jsonString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with Data so it can be finished together with other screens on login expiry;
		// onDestroy removes it.
		Data.activityLists.add(SupplierManagement.this);
		setContentView(R.layout.suppliermanagement);
		supplier = new ArrayList<SupplierManagementModel>();
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_layout.setOnClickListener(this);
		LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		
	}
	@Override
	public void onResume() {
		// A fresh list per load keeps an earlier visit's entries from being appended twice.
		supplier = new ArrayList<SupplierManagementModel>();
		postSamplee();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.search_layout:
			Intent intent_serch = new Intent(SupplierManagement.this,
					SupplierSearch.class);
			startActivity(intent_serch);
			break;
		case R.id.menu:
			Intent intent_Newsupplie = new Intent(SupplierManagement.this,
					NewlySupplier.class);
			startActivity(intent_Newsupplie);
			break;
		default:
			break;
		}
	}
	/**
	 * Codes: 100 shows msg.obj in an info dialog, 101 and 102 show and dismiss the waiting dialog,
	 * 103 binds the list.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(SupplierManagement.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(SupplierManagement.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// Rebuilt on every response so the adapter wraps the current supplier list, not
				// one replaced by onResume.
				suppliermanagement = (XXListView) findViewById(R.id.suppliermanagement);
				adpter = new SupplierManagementAdpter(SupplierManagement.this,supplier);
				suppliermanagement.setXListViewListener(SupplierManagement.this);
				suppliermanagement.setRefreshTime();
				suppliermanagement.setPullRefreshEnable(true);
				suppliermanagement.setPullLoadEnable(false);
				suppliermanagement.setAdapter(adpter);
				suppliermanagement.setDividerHeight(0);
				suppliermanagement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count header rows; with one header, position 3 maps to
						// supplier.get(2).
						position = position - (suppliermanagement.getHeaderViewsCount());
						Intent intent = new Intent(SupplierManagement.this,SupplierDetails.class);
						intent.putExtra("clientele_id", supplier.get(position).getClientele_id());
						intent.putExtra("clientele_name", supplier.get(position).getClientele_name());
						intent.putExtra("link_person_name", supplier.get(position).getLink_person_name());
						intent.putExtra("clientele_address",supplier.get(position).getClientele_address());
						intent.putExtra("phone", supplier.get(position).getPhone());
						intent.putExtra("remark", supplier.get(position).getRemark());
						intent.putExtra("fax", supplier.get(position).getFax());
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
		}

	};
	

	/**
	 * Fills jsonString: the outer object carries interface number and client type, post_content
	 * holds the token and account phone. Reading put_string back out of obj2 yields obj's text. On
	 * JSONException jsonString keeps its previous value.
	 */
	public void postJsonDataa() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();


		try {
			obj.put("interface_number", "040702");
			obj.put("client_type", "android");
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone",Data.getInstance().getAccount_info().phone);
			obj.put("post_content", obj1);
			

			obj2.put("put_string", obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 获取供应商列表的信息
	int um=1;
	private void postSamplee() {
		handler.sendEmptyMessage(101);
		//request请求
		postJsonDataa();
		HttpRequest request = new HttpRequestBuilder().url("https://server.example/app.php?r=app/index")
				.addParams("post_string",jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("rrrrrr", response);
						// 0000 means data, 0001 sends the user to login, any other code only
						// dismisses the dialog.
						String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
						if (retCode.equals("0000")) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONArray respdata = jsonObject.getJSONArray("resp_data");
								for (int i = 0; i < respdata.length(); i++) {
									JSONObject object = respdata.optJSONObject(i);
									SupplierManagementModel ta=new SupplierManagementModel();
									// A missing clientele_id throws, and the catch ends the loop
									// with earlier entries kept; other fields default to an empty
									// string.
									ta.setClientele_id(object.getString("clientele_id"));
									ta.setClientele_name(object.optString("clientele_name", ""));
									ta.setClientele_address(object.optString("clientele_address", ""));
									ta.setRemark(object.optString("remark", ""));
									ta.setFax(object.optString("fax", ""));
									ta.setPhone(object.optString("phone", ""));
									ta.setLink_person_id(object.optString("link_person_id", ""));
									ta.setLink_person_name(object.optString("link_person_name", ""));
									supplier.add(ta);
								}
								if (supplier!=null&&supplier.size()>0) {
									// An empty reply skips the database write.
									Data.getInstance().getMdb().insertSupplier(supplier);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(102);
						} else {
							handler.sendEmptyMessage(102);
							// 登录失效，返回登录页
							if ("0001".equals(retCode)) {
								ToastUtil.showToast(
										getApplicationContext(),
										GsonUtil.changeGsonToMaps(response)
												.get("msg").toString());
								Data.getInstance().finishLoginOtherAllActivity();
								if (! Data.getInstance().isLoginActivity()) {
									startActivity(new Intent(SupplierManagement.this, LoginActivity.class));
								}
							}
						}
						// Sent for success and failure codes alike, so the list is rebound even
						// when empty; onError does not send it.
						handler.sendEmptyMessage(103);
					}

					@Override
					public void onError(Request request, HttpException httpException) {
						// The list keeps whatever it held when the request fails.
						handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
						handler.sendEmptyMessage(102);
					}
				});

	}
	@Override
	public void onRefresh(int id) {
		// stop() ends the pull indicator right after the request is sent, not when the reply
		// arrives.
		supplier.clear();
		adpter.notifyDataSetChanged();
		postSamplee();
		suppliermanagement.stop();
	}
	@Override
	public void onLoadMore(int id) {
		
	}
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(SupplierManagement.this);
	}
}
