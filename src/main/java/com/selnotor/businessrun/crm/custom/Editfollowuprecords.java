/*
 * Edits an existing customer follow-up record: its text and its images. onCreate first sends a
 * load request (interface 040205) for the record named by follow_log_id, turning the returned
 * image URLs into imginfo items. Pressing relact sends an update (interface 040201) with the
 * edited remark, the images from getImagesJSONArray and the record id. Both requests share the
 * jsonString field: each postJson method writes it and the send method that called it reads it
 * right after, so build and send must stay paired. The handler shows or dismisses the dialogs from
 * message codes sent by the network callbacks.
 */
package com.selnotor.businessrun.crm.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.model.Uprecords;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Editfollowuprecords extends InsertAndEditImageActivity implements View.OnClickListener  {
	/**
	 * Request body shared by both calls; it holds whatever the most recent postJson method built.
	 */
	private String jsonString;
	
	private String clientele_id;
	
	private EditText nametext;
	private String remark;
	/**
	 * Message codes: 100 shows msg.obj in an info dialog, 101 shows the waiting dialog, and 102
	 * and 103 both dismiss it.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Editfollowuprecords.this,(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Editfollowuprecords.this, "正在请求...");
				break;
			case 102:
			case 103:
				PublicAPI.DismissWaitingDialog();
				break;	
			}
		}
	};
	/**
	 * Filled by the load response, with one imginfo per entry in the record's "images" array.
	 */
	private ArrayList<imginfo> list;
	/**
	 * Names the record in both requests: as follow_log_id when loading and as id when updating.
	 */
	private String follow_log_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.editfollowuprecords);
		Intent intss=getIntent();
		clientele_id=intss.getStringExtra("clientele_id");
		remark=intss.getStringExtra("remark");
		follow_log_id=intss.getStringExtra("follow_log_id");
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		initGridView(noScrollgridview);
		// Turns off the adapter's add button; the photograph and photo views call photo() and
		// selectPicture() instead.
		getAdapter().setShowAddBT(false);
		// The load starts before the views below are bound; its response handling does not touch
		// nametext, which is filled from the Intent's remark.
		postminute();
		 LinearLayout imgLeft = (LinearLayout)findViewById(R.id.imgLeft);
		 imgLeft.setOnClickListener(this);
		 TextView relact = (TextView)findViewById(R.id.relact);
		 relact.setOnClickListener(this);
		 nametext = (EditText)findViewById(R.id.nametext);
		 nametext.setText(remark);
		 
		TextView photograph = (TextView)findViewById(R.id.photograph);
		photograph.setOnClickListener(this);
		TextView photo= (TextView) findViewById(R.id.photo);
		photo.setOnClickListener(this);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
		finish();
			break;
		// Sending the update does not show the waiting dialog; only a network error produces a
		// dialog.
		case R.id.relact:
			Log.e("sss","点击就要发送");
			postSample();
			break;
		case R.id.photograph:
			photo();
			break;
		case R.id.photo:
			selectPicture();
			break;
		}
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		
	}
	/**
	 * Builds the update body. The put_string wrapper is put in and read straight back, so
	 * jsonString ends up as obj itself, shaped {interface_number, client_type,
	 * post_content:{token, token_phone, remark, clientele_id, images, id, type}}. On
	 * JSONException, jsonString keeps its previous value.
	 */
	public void postJsonData() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		try {
			obj.put("interface_number", "040201");
			obj.put("client_type", "android");
			
			obj1.put("token", PublicAPI.getToken(Editfollowuprecords.this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The remark is sent trimmed, so text made only of spaces goes up as "".
			obj1.put("remark", nametext.getText().toString().trim());
			obj1.put("clientele_id", clientele_id);
			JSONArray sc= getImagesJSONArray();  
			
			obj1.put("images", sc);
			obj1.put("id", follow_log_id);
			// The update is always sent with type "2".
			obj1.put("type", "2");
			
			obj.put("post_content",obj1);
			obj2.put("put_string",obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 private void postSample() {
		  postJsonData();
		  HttpRequest request = new HttpRequestBuilder()
		  .url("https://app.example/app.php?r=app/index")
		  .addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
		  HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
		  @Override
		  public void onResponse(String response) {
			  Log.e("rrrrrr",response);
			  // resp_code is cast to String; on "0000" the screen closes.
			  Map<String, Object> map = GsonUtil.changeGsonToMaps(response);
			  String retCode = (String) map.get("resp_code");
			  if (retCode.equals("0000")) {
				  try {
						Editfollowuprecords.this.finish();
				  } catch (Exception e) {
					 e.printStackTrace();
				  }
			    } else if ("0001".equals(retCode)) {
			    	// On "0001" the server's msg is shown, the other activities are closed, and
			    	// LoginActivity is started unless Data.isLoginActivity() already reports true.
			    	ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString()
			    			 );
						Data.getInstance().finishLoginOtherAllActivity();
						if(!Data.getInstance().isLoginActivity()){
							startActivity(new Intent(Editfollowuprecords.this,LoginActivity.class));
						}
					}
		  }
		  @Override
		  public void onError(Request request, HttpException httpException) {
			  // The error text goes to the handler as code 100 and is shown in an info dialog.
			  handler.sendMessage(handler.obtainMessage(100,
					  httpException.getMessage()));
		  };
		  });
		 }
	/**
	 * Same envelope as postJsonData, but for the load request: it carries clientele_id and
	 * follow_log_id and no remark or images.
	 */
	public void postJsonminute() {
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONObject obj2 = new JSONObject();
		JSONObject ff = new JSONObject();
		try {
			obj.put("interface_number", "040205");
			obj.put("client_type", "android");
		
			obj1.put("token", PublicAPI.getToken(Editfollowuprecords.this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("clientele_id", clientele_id);
			obj1.put("follow_log_id", follow_log_id);
			obj.put("post_content", obj1);
			obj2.put("put_string", obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void postminute() {
		// Shows the waiting dialog before the request is built and sent.
		handler.sendEmptyMessage(101);
		postJsonminute();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr",response);
				Map<String, Object> map = GsonUtil.changeGsonToMaps(response);
				String retCode = (String) map.get("resp_code");
				if (retCode.equals("0000")) {
				try {
					JSONObject ss = new JSONObject(response);
					JSONObject object = ss.getJSONObject("resp_data");
					// The record sits at resp_data.data. Each getString below throws JSONException
					// if its key is missing; the catch then skips the rest of the parsing, image
					// list included.
					JSONObject data = object.getJSONObject("data");
					
					Uprecords ta = new Uprecords();
					ta.setClientele_id(data.getString("clientele_id"));
					ta.setFollow_log_id(data.getString("follow_log_id"));
					ta.setM_user_id(data.getString("m_user_id"));
					ta.setRemark(data.getString("remark")); 
					ta.setAddress_gps(data.getString("address_gps"));
					ta.setAddress(data.getString("address"));
					ta.setM_company_id(data.getString("m_company_id"));
					ta.setIs_del(data.getString("is_del"));
					ta.setAdd_date(data.getString("add_date"));
					ta.setType(data.getString("type"));
					ta.setDiscuss_num(data.getString("discuss_num"));
					list = new ArrayList<imginfo>();
					// Each element of the images array is taken as a URL string and wrapped in its
					// own imginfo.
					for (int j = 0; j < data.getJSONArray("images").length(); j++) {
						String childObject = data.getJSONArray("images").get(j).toString();
						imginfo te=new imginfo();
						te.setImgurl(childObject);
						list.add(te);
					}
					// optString returns "" instead of throwing when m_user_id is absent.
					ta.setUsericon(Data.getUserInfo(data.optString("m_user_id")).getAvatar());
 				} catch (Exception e) {
					e.printStackTrace();
				}
				 // Together with the 103 sent below, a successful load dismisses the dialog twice;
				 // 103 alone covers every other resp_code.
				 handler.sendEmptyMessage(102);
			    } else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString()
					 );
					// A "0001" load result sends the user to login and closes this screen.
					startActivity(new Intent(Editfollowuprecords.this,LoginActivity.class));
					finish();
				}
				handler.sendEmptyMessage(103);
			}
			
			@Override
			public void onError(Request request, HttpException httpException) { 	
				// Shows the error text, then 102 dismisses the waiting dialog that postminute
				// opened.
				handler.sendMessage(handler.obtainMessage(100,
						httpException.getMessage()));
				handler.sendEmptyMessage(102);
			}
		});
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		Data.removeActivity(this);
	}
}
