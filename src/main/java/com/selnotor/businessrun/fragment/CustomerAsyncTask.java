/*
 * Fetches customers and their linked contacts from the server and stores them in the local
 * database. onPreExecute does all the work: it builds the request from the token, the account
 * phone and the newest update time in the local database, then posts it. doInBackground and
 * onPostExecute do nothing. The response callback turns the clientele array into customer records
 * and the link_person array into contact records, both as NEWCusment objects, and passes the two
 * lists to insertCustomer. A 0001 response code leads to the login screen instead.
 */
package com.selnotor.businessrun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.crm.model.NEWCusment;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Context used for the token lookup, toasts and starting the login screen; it is held until
	 * the response arrives.
	 */
	private Context mContext = null;

	public CustomerAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// The request's parameters are read from the local database on the main thread: every
		// database call closes the shared connection, which a read on another thread would break.
		initCustomer(mContext);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Returns at once; the request is asynchronous and its result is handled in the callback,
		// not in onPostExecute.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	public boolean isNeedClearCustomer() {

		// Always returns true, whatever the state.
		return true;
	}

	/**
	 * Builds the post_string JSON by hand: interface_number and client_type at the top level, and
	 * post_content holding the token, the account phone and max_update_time from selectPersonMax.
	 * Returns null if any put throws JSONException.
	 */
	private String getCustomerParam(Context context) {
		String json = null;
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		try {
			obj.put("interface_number", "041122");
			obj.put("client_type", "android");

			obj1.put("token", PublicAPI.getToken(context));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("max_update_time", Data.getInstance().getMdb()
					.selectPersonMax());
			obj.put("post_content", obj1);
			json = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 开线程获取客户
	 */
	private void initCustomer(final Context context) {
		// Posts to the same endpoint with the same post_string parameter as the member request in
		// ContactsFragment.
		HttpRequest sendFordgetPasswordReq = new HttpRequestBuilder()
				.url("https://app.example/app.php?r=app/index")
				.addParams("post_string",getCustomerParam(context))
				.method(HttpRequestBuilder.HttpMethod.POST).build();

		HttpUtil.getInstance().sendRequest(sendFordgetPasswordReq,
				new ResultCallBack<String>() {

					// Network errors are ignored: there is no retry and no message, and the
					// database keeps its current rows.
					@Override
					public void onError(Request request, HttpException e) {

					}

					@Override
					public void onResponse(String response) {
						Log.d("-------resp", response);
						// Both lists start empty, so a success response with empty arrays still
						// calls insertCustomer with two empty lists.
						List<NEWCusment> clientList = new ArrayList<NEWCusment>();
						List<NEWCusment> personLinkList = new ArrayList<NEWCusment>();
						try {
							JSONObject info = new JSONObject(response);
							String retCode = info.getString("resp_code");
							// Only 0000 parses and stores, and 0001 redirects to login; any other
							// code is ignored.
							if (retCode.equals("0000")) {
								JSONObject respdata = info.getJSONObject("resp_data");
								// org.json getters throw JSONException rather than return null
								// when a key is missing, so a missing data object, array or field
								// ends in the catch below and nothing is inserted, even records
								// already parsed.
								if (respdata != null && respdata.getJSONObject("data") != null) {
									JSONArray client = respdata.getJSONObject("data").getJSONArray("clientele");
									JSONArray personLink = respdata.getJSONObject("data").getJSONArray("link_person");
									/****客户列表***/
									if(client!=null && client.length()>0){
										for(int i=0;i<client.length();i++){
											JSONObject mData = client.getJSONObject(i);
											NEWCusment cust = new NEWCusment();
											// Every customer field is read with a strict getter,
											// so one record missing any of them stops the whole
											// batch.
											cust.setClientele_id(mData.getString("clientele_id"));
                                            cust.setClientele_level_id(mData.getString("clientele_level_id"));
                                            cust.setClientele_status_id(mData.getString("clientele_status_id"));
                                            cust.setClientele_name(mData.getString("clientele_name"));
                                            cust.setClientele_code(mData.getString("clientele_code"));
                                            cust.setClientele_address(mData.getString("clientele_address"));
                                            cust.setClientele_gps(mData.getString("clientele_gps"));
                                            cust.setRemark(mData.getString("remark"));
                                            cust.setIs_del(mData.getInt("is_del"));
                                            cust.setAdd_company_id(mData.getString("add_company_id"));
                                            cust.setAdd_user_id(mData.getString("add_user_id"));
                                            cust.setType(mData.getString("type"));
                                            cust.setIs_active(mData.getString("is_active"));
                                            cust.setM_user_id(mData.getString("m_user_id"));
                                            cust.setM_company_id(mData.getString("m_company_id"));
                                            cust.setMain_link_person(mData.getString("main_link_person"));
                                            cust.setJoin_id(mData.getString("join_id"));
                                            cust.setAdd_time(mData.getString("add_time"));
                                            cust.setUpdate_time(mData.getString("update_time"));
                                            cust.setIs_my_follow(mData.getBoolean("is_my_follow"));
                                            // followPerson entries are joined with a comma after
                                            // each one, so ["a","b"] becomes "a,b,", and an empty
                                            // array gives "".
                                            String followPerson = "";
                                            if(mData.getJSONArray("followPerson")!=null && mData.getJSONArray("followPerson").length()>0){
                                                for(int k=0;k<mData.getJSONArray("followPerson").length();k++){
                                                    followPerson += (mData.getJSONArray("followPerson").getString(k)+",");
                                                }
                                            }
                                            cust.setFollowPerson(followPerson);
											clientList.add(cust);
										}
									}
									/*******联系人列表****/
									if(personLink!=null && personLink.length()>0){
										for(int i=0;i<personLink.length();i++){
											JSONObject mData = personLink.getJSONObject(i);
											NEWCusment cust = new NEWCusment();
											// Contacts reuse NEWCusment and keep clientele_id
											// alongside the contact fields.
											cust.setClientele_id(mData.getString("clientele_id"));
                                            cust.setLink_person_id(mData.getString("link_person_id"));
                                            cust.setLink_person_name(mData.getString("link_person_name"));
                                            cust.setPhone(mData.getString("phone"));
                                            cust.setTell(mData.getString("tell"));
                                            cust.setPost(mData.getString("post"));
                                            cust.setEmail(mData.getString("email"));
                                            cust.setQq(mData.getString("qq"));
                                            cust.setWeixin(mData.getString("weixin"));
                                            cust.setFax(mData.getString("fax"));
                                            cust.setSex(mData.getString("sex"));
                                            cust.setBirthday(mData.getString("birthday"));
                                            cust.setAddress(mData.getString("address"));
                                            cust.setRemark(mData.getString("remark"));
                                            cust.setIs_main(mData.getInt("is_main"));
                                            personLinkList.add(cust);
										}
									}
								}
								//插入数据库
								Data.getInstance().getMdb().insertCustomer(clientList, personLinkList, false);
							} else if ("0001".equals(retCode)) {
								// On 0001 the server's msg is toasted, Data is asked to finish the
								// other activities, and LoginActivity is started from the stored
								// context unless Data reports it is already showing.
								ToastUtil.showToast(context, GsonUtil
										.changeGsonToMaps(response).get("msg").toString());
								Data.getInstance().finishLoginOtherAllActivity();
								if (!Data.getInstance().isLoginActivity()) {
									context.startActivity(new Intent(context,
											LoginActivity.class));
								}
							}
						}catch (Exception e){
                            e.printStackTrace();
						}
					}
				});
	}
}
