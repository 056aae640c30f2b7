/*
 * Shows the customers the signed-in user follows: each resume or pull-to-refresh posts a request,
 * stores the returned customers and contacts in the local database, then reloads the list from
 * that database. initCustomer sends the request built by getCustomerParam. On success it fills
 * clientList and personLinkList, inserts them, builds the quoted id list in the static followids
 * and sends message 103 to the handler. The handler reads matching m_customer rows into custm and
 * rebinds the list. A popup re-runs the same query sorted by add time or by update time, and an
 * extra chooses between opening a customer and returning one to the caller.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Client_list_Adepter;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.CrmEd_search;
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

public class Client extends Activity implements View.OnClickListener, XXListView.IXListViewListener{
	private LinearLayout imgLeft, rela_one,rela_two,rela_three;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place so
	 * notifyDataSetChanged can show new rows.
	 */
	public List<NEWCusment> custm;
	private Client_list_Adepter adapter;
	private TextView menu,textView6,line;
	private XXListView client_list;
	/**
	 * Read from the "select_one_client" extra in onCreate; when true, tapping a row returns that
	 * customer to the caller instead of opening its details.
	 */
	private boolean mbSelectOneClient = false;
	private PopupWindow popupWindow;
	private CheckBox customeraddresscheckBox, createNewCustomercheckBox;// 最新创建、最近更新
	private TextView textView4,t_see;
	private String jsonString;
	/**
	 * Id list from the most recent successful response; the popup's sort options rebuild their
	 * queries from it without a new request.
	 */
	private JSONArray follow_ids;
	private JSONArray access_ids;
	/**
	 * Static, so the value is shared by every instance; it holds ids already passed through
	 * sqlEscapeString and joined by commas, ready to go inside an SQL IN clause.
	 */
	public static String followids = "";
	String block = "";
	/**
	 * Message codes: 100 shows an info dialog with msg.obj as text, 101 shows the waiting dialog,
	 * 102 dismisses it, and 103 reloads the list from the database.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Client.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Client.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				custm.clear();
				// Uses the static followids built in onResponse just before 103 is sent, newest
				// add_time first.
				List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+followids+") and is_del=0 order by add_time desc");
				if(selList != null && selList.size() > 0){
					for(NEWCusment newCust : selList){
						custm.add(newCust);
					}
				}
				// The list is looked up and fully reconfigured on every 103, with a new adapter
				// over the same custm list each time.
				client_list = (XXListView) findViewById(R.id.client_list);
				client_list.setDividerHeight(0);
				adapter = new Client_list_Adepter(Client.this, custm);
				client_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Adapter positions include header views, so the header count is
						// subtracted; with one header, tapping the first customer gives position 1
						// and index 0.
						int i = position - client_list.getHeaderViewsCount();
						if (!mbSelectOneClient) {
							Intent intent = new Intent(Client.this,
									Clientinformation.class);
							intent.putExtra("clientele_name",
									custm.get(i)
									.getClientele_name());
							intent.putExtra("clientele_gps",
									custm.get(i)
									.getClientele_gps());
							intent.putExtra("clientele_status_id",
									custm.get(i).getClientele_status_id());
							intent.putExtra("clientele_id",
									custm.get(i).getClientele_id());
							intent.putExtra("clientele_address",
									custm.get(i).getClientele_address());
							intent.putExtra("is_my_follow",
									custm.get(i).isIs_my_follow());
							intent.putExtra("block",block);
							startActivity(intent);
						} else {
							// Selection mode: only the name and id go back to the caller with
							// RESULT_OK, and this screen closes.
							Intent intent = new Intent();
							intent.putExtra("clientele_name",
									custm.get(i).getClientele_name());
							intent.putExtra("clientele_id",
									custm.get(i).getClientele_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
				client_list.setXListViewListener(Client.this);
				client_list.setAdapter(adapter);
				// Pull-to-refresh calls onRefresh, which fetches again; load-more stays disabled
				// because onLoadMore does nothing.
				client_list.setRefreshTime();
				client_list.setPullRefreshEnable(true);
				client_list.setPullLoadEnable(false);
				break;
			}
		};
	};
    @Override
    public void onResume() {
    	// Runs on every resume, so coming back from any screen started here triggers a fresh
    	// request and list rebuild.
    	initCustomer();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list so Data can close it later, for example when the
		// session ends; onDestroy removes it.
		Data.activityLists.add(this);
		setContentView(R.layout.client);
		custm = new ArrayList<NEWCusment>();
		mbSelectOneClient = getIntent().getBooleanExtra("select_one_client",
				false);
		imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(Client.this);
		textView6 = (TextView)findViewById(R.id.textView6);
		line = (TextView)findViewById(R.id.line);
		t_see = (TextView)findViewById(R.id.t_see);
		rela_one = (LinearLayout)findViewById(R.id.rela_one);
		rela_one.setOnClickListener(this);
		rela_two = (LinearLayout)findViewById(R.id.rela_two);
		rela_two.setOnClickListener(this);
		LinearLayout lookatthecustomers = (LinearLayout) findViewById(R.id.lookatthecustomer);
		lookatthecustomers.setOnClickListener(this);
		TextView manage = (TextView) findViewById(R.id.manage);
		manage.setOnClickListener(this);
		// The management entry is shown only when account info exists and its is_admin value is
		// "1"; otherwise it keeps its layout visibility.
		if (Data.getInstance().getAccount_info()!=null&&"1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
			manage.setVisibility(View.VISIBLE);
		}
		menu = (TextView) findViewById(R.id.menu);
		menu.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.menu://创建
			Intent inyx = new Intent(this,
					CreateNewCustomer.class);
			startActivity(inyx);
			break;
		case R.id.manage://客户管理
			Intent iny = new Intent(this,
					Customermanagement.class);
			startActivity(iny);
			break;
		case R.id.lookatthecustomer:		//看看客户
			Intent inys = new Intent(this,
					Lookatthecustomer.class);
			startActivity(inys);
			break;
		case R.id.rela_one:		//我的跟进
			Intent inysee = new Intent(this,
					CrmEd_search.class);
			inysee.putExtra("is_my_follow","1");
			startActivity(inysee);
			break;
		case R.id.rela_two:
			// rela_two toggles the sort popup: if it is showing, it is closed and the arrow points
			// down; otherwise the arrow points up and the popup opens.
			if (isShow) {
				LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
				activity.getBackground().setAlpha(50);
				popupWindow.dismiss();
				t_see.setBackgroundResource(R.drawable.down);
				isShow = false;
			} else {
				t_see.setBackgroundResource(R.drawable.up);
				showwindow(v);
				isShow = true;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * True while the sort popup is showing; every close path (option chosen, cancel, dismiss
	 * listener) sets it back to false.
	 */
	boolean isShow = false;

	/**
	 * A new popup and new listeners are built on each open; each checkbox re-queries the same
	 * follow ids with a different ORDER BY, and textView6 holds the current sort label.
	 */
	private void showwindow(View v) {
		View c = LayoutInflater.from(this).inflate(R.layout.newest_pupwindow,
				null);
		customeraddresscheckBox = (CheckBox) c
				.findViewById(R.id.customeraddresscheckBox);
		customeraddresscheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按创建时间排序
				custm.clear();
				isShow = false;
				// Local variable that hides the static field; sqlEscapeString wraps each id in
				// single quotes, so ids 5 and 9 become "'5','9'," before the trailing comma is
				// cut.
				String followids = "";
				for(int i = 0;follow_ids != null && i<follow_ids.length();i++){
					  try {
						if(follow_ids.get(i) != null){
							  followids += DatabaseUtils.sqlEscapeString(follow_ids.get(i).toString())+",";
						  }
						} catch (JSONException e) {
							e.printStackTrace();
						}
				   }
				// With no follow ids no query runs, so custm stays empty and the list shows no
				// rows.
				if(followids != null && !"".equals(followids)){
					followids = followids.substring(0, followids.length() - 1);
					List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+followids+") and is_del=0 order by add_time desc");
					if(selList != null && selList.size() > 0){
						for(int i = 0 ;i < selList.size();i++){
							custm.add(selList.get(i));
						}
					}
				}
				// The adapter is null until the first 103 message; in that case only the data list
				// is cleared.
				if (adapter != null) adapter.notifyDataSetChanged();
				textView6.setText("最新创建");
				t_see.setBackgroundResource(R.drawable.down);
				popupWindow.dismiss();
			}
		});
		createNewCustomercheckBox = (CheckBox) c
				.findViewById(R.id.CreateNewCustomercheckBox);
		createNewCustomercheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按更新时间排序
				custm.clear();
				isShow = false;
				// Same steps as the option above; only the query's ORDER BY uses update_time
				// instead of add_time.
				String followids = "";
				for(int i = 0;follow_ids != null && i<follow_ids.length();i++){
				  try {
					if(follow_ids.get(i) != null){
						  followids += DatabaseUtils.sqlEscapeString(follow_ids.get(i).toString())+",";
					  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
			   }
			if(followids != null && !"".equals(followids)){
				followids = followids.substring(0, followids.length() - 1);
				List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+followids+") and is_del=0 order by update_time desc");
				if(selList != null && selList.size() > 0){
					for(int i = 0 ;i < selList.size();i++){
						custm.add(selList.get(i));
					}
				}
			}

				if (adapter != null) adapter.notifyDataSetChanged();
				textView6.setText("最近更新");
				t_see.setBackgroundResource(R.drawable.down);
				popupWindow.dismiss();
			}
		});
		TextView miss = (TextView) c.findViewById(R.id.miss);
		miss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				t_see.setBackgroundResource(R.drawable.down);
				isShow = false;
			}
		});
		// Full-size, focusable popup; the background drawable set after it lets outside touches
		// close it.
		popupWindow = new PopupWindow(c, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Runs however the popup closes, so the arrow and isShow are reset even when the user taps
		// outside.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				t_see.setBackgroundResource(R.drawable.down);
				t_see.setBackgroundResource(R.drawable.down);
				isShow = false;
			}
		});
		popupWindow.showAsDropDown(line);
		// Pre-checks the option matching the label, so the popup shows the sort that is currently
		// applied.
		if (textView6.getText().toString().equals("最新创建")) {
			customeraddresscheckBox.setChecked(true);
		} else if (textView6.getText().toString().equals("最近更新")) {
			createNewCustomercheckBox.setChecked(true);
		}
	}
	/**
	 * Reused between responses; both are cleared before each parse so only the latest response is
	 * inserted.
	 */
	List<NEWCusment> clientList = new ArrayList<NEWCusment>();
	List<NEWCusment> personLinkList = new ArrayList<NEWCusment>();

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh repeats the full fetch and database reload.
		initCustomer();
	}

	@Override
	public void onLoadMore(int id) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}
	/**
	 * Builds the request envelope into jsonString: interface_number and client_type at the top,
	 * and a post_content object with the token, the account phone and the local database's max
	 * update value. If a JSONException occurs, jsonString keeps its previous value.
	 */
	private void getCustomerParam() {
		JSONObject obj= new JSONObject();
		JSONObject obj1= new JSONObject();
		try {
			obj.put("interface_number", "041122");
			obj.put("client_type", "android");
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("max_update_time", Data.getInstance().getMdb().selectPersonMax());
			obj.put("post_content", obj1);

			jsonString = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void initCustomer() {
		// The waiting dialog appears before the request; every outcome (success, other codes,
		// parse failure, network error) sends 102 to close it.
		handler.sendEmptyMessage(101);
		getCustomerParam();
		HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index").addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String result) {
				Log.e("ss", result);
				try {
					// Only "0000" and "0001" are handled; any other code just closes the dialog.
					String retCode =  new JSONObject(result).getString("resp_code");
					if (retCode.equals("0000")) {
						JSONObject respdata = new JSONObject(result).getJSONObject("resp_data");
						// org.json's getJSONObject and getJSONArray throw when a key is missing
						// instead of returning null, so a missing "data" or array lands in the
						// catch below with the network toast.
						if (respdata!=null&&respdata.getJSONObject("data")!=null) {
							JSONArray client = respdata.getJSONObject("data").getJSONArray("clientele");
							JSONArray personLink = respdata.getJSONObject("data").getJSONArray("link_person");
							// Kept in fields so the popup's sort options can rebuild their queries
							// later.
							follow_ids = respdata.getJSONObject("data").getJSONArray("follow_ids");
							access_ids = respdata.getJSONObject("data").getJSONArray("access_ids");
							clientList.clear();
							if (client!=null&&client.length()>0) {
								for(int i=0;i<client.length();i++){
									JSONObject mData =client.getJSONObject(i);
									NEWCusment cust = new NEWCusment();
									cust.setClientele_id(mData.getString("clientele_id"));
									cust.setClientele_level_id(mData.getString("clientele_level_id"));
									cust.setClientele_status_id(mData.getString("clientele_status_id"));
									cust.setClientele_name(mData.getString("clientele_name"));
									cust.setClientele_code(mData.getString("clientele_code"));
									cust.setClientele_address(mData.getString("clientele_address"));
									cust.setClientele_gps(mData.getString("clientele_gps"));
									cust.setRemark(mData.getString("remark"));
									// getString and getInt also throw when a field is missing, so
									// one incomplete customer aborts the whole response.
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
									// Follower names are joined with a trailing comma, e.g.
									// ["a","b"] becomes "a,b,"; an empty array gives "".
									String followPerson = "";
									if (mData.getJSONArray("followPerson")!=null&&mData.getJSONArray("followPerson").length()>0) {
										for (int k=0;k<mData.getJSONArray("followPerson").length();k++) {
											followPerson += mData.getJSONArray("followPerson").getString(k) + ",";
										}
									}
									cust.setFollowPerson(followPerson);
									clientList.add(cust);
								}
							}

							personLinkList.clear();
							if (personLink!=null&&personLink.length()>0) {
								for(int i=0;i<personLink.length();i++){
									JSONObject mData =personLink.getJSONObject(i);
									NEWCusment cust = new NEWCusment();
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

						// Rebuilds the static id list the same way as the popup does, and 103
						// reads it once this response is handled.
						followids = "";
						for(int i = 0;i<follow_ids.length();i++){
								if(follow_ids.get(i) != null){
									  followids += DatabaseUtils.sqlEscapeString(follow_ids.get(i).toString())+",";
								  }
						   }
						if(followids != null && !"".equals(followids)){
							followids = followids.substring(0, followids.length() - 1);
					}
						handler.sendEmptyMessage(103);

					}else if ("0001".equals(retCode)) {
						// The session branch shows the server's msg text, closes the other
						// registered activities, and opens login unless a login screen is already
						// showing.
						ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(result).get("msg").toString());
						Data.finishLoginOtherAllActivity();
						if (!Data.isLoginActivity()) {
							startActivity(new Intent(Client.this, LoginActivity.class));
						}
					}
					handler.sendEmptyMessage(102);
				} catch (Exception e) {
					// Any parse or JSON error shows a retry toast and closes the waiting dialog;
					// the list keeps its previous contents.
					ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
					handler.sendEmptyMessage(102);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
				handler.sendEmptyMessage(102);
			}
		});
	}
}
