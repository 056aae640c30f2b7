/*
 * Read-only screen showing one supplier from intent extras, with buttons to text or call its phone
 * and a menu popup offering edit or delete. Editing passes all seven values to NewlySupplier and
 * finishes this screen; NewlySupplier opens a new details screen after a successful save. Deleting
 * runs postSampledeltet, which shows a waiting dialog through handler, posts the delete request,
 * and on success removes the local record and finishes. Messages 100, 101 and 102 sent to handler
 * show the info dialog, show the waiting dialog and dismiss it.
 */
package com.selnotor.businessrun.crm.supplier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商详细信息
 */
public class SupplierDetails extends Activity implements View.OnClickListener{
	/**
	 * Id from the intent; forwarded to the editor and sent in the delete payload.
	 */
	private String clientele_id;
	private RelativeLayout menu;
	private String clientele_name;
	private String link_person_name;
	private String clientele_address;
	private String phone;
	private String remark;
	private String fax;
	/**
	 * Replaced by a new popup on each menu tap; the popup's own click listeners dismiss it through
	 * this field.
	 */
	private PopupWindow popupWindow;
	private String jsonString;//请求json字串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.Call(this);
		PublicAPI.SendSms(this);
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.supplierdetails);
		Intent intent=getIntent();
		clientele_id=intent.getStringExtra("clientele_id");
		clientele_name=intent.getStringExtra("clientele_name");
		link_person_name=intent.getStringExtra("link_person_name");
		clientele_address=intent.getStringExtra("clientele_address");
		phone=intent.getStringExtra("phone");
		remark=intent.getStringExtra("remark");
		fax=intent.getStringExtra("fax");

		LinearLayout imgLeft=findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		TextView company=findViewById(R.id.company);
		company.setText(clientele_name);
		TextView position=findViewById(R.id.position);
		position.setText(link_person_name);
		TextView homeadress=findViewById(R.id.homeadress);
		homeadress.setText(clientele_address);
		TextView phonetext=findViewById(R.id.phone);
		phonetext.setText(phone);
		TextView faxtext=findViewById(R.id.fax);
		faxtext.setText(fax);
		TextView remarktetxt=findViewById(R.id.remark);
		remarktetxt.setText(remark);
		RelativeLayout ems_button=findViewById(R.id.ems_button);//发短信
		ems_button.setOnClickListener(this);
		RelativeLayout call_button=findViewById(R.id.call_button);//打电话
		call_button.setOnClickListener(this);
		// Kept as a field because the popup is anchored under it.
		menu=findViewById(R.id.menu);
		menu.setOnClickListener(this);
	}
	private void showwindow(View view){
		View c=LayoutInflater.from(this).inflate(R.layout.supplierdetails_pupwindow, null);
		View redact_layout=c.findViewById(R.id.redact_layout);
		redact_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Passes the values this screen was opened with, so the editor prefills from them;
                // this screen then finishes, and the editor opens a new one after saving.
                Intent intent = new Intent(SupplierDetails.this,NewlySupplier.class);
				intent.putExtra("clientele_id",clientele_id);
				intent.putExtra("clientele_name",clientele_name);
				intent.putExtra("link_person_name",link_person_name);
				intent.putExtra("clientele_address",clientele_address);
				intent.putExtra("phone",phone);
				intent.putExtra("remark",remark);
				intent.putExtra("fax",fax);
				startActivity(intent);
				popupWindow.dismiss();
				finish();
			}
		});
		View delet=c.findViewById(R.id.delet);
		delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The popup closes right away while the request continues; the callback reports
				// the outcome.
				postSampledeltet();
				popupWindow.dismiss();
			}
		});
		// The popup is focusable with outside touches enabled, so a tap elsewhere dismisses it.
		popupWindow=new PopupWindow(c, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(menu);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgLeft:
				finish();
				break;
			case R.id.menu:
				showwindow(v);
				break;
			case R.id.ems_button:
				try {
					// Opens a messaging app addressed to phone; any exception from startActivity
					// is shown as the permission toast.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
					startActivity(intent);
				}catch (Exception ex){
					ToastUtil.showToast(this,"请给予应用程序发送短信权限");
					ex.printStackTrace();
				}
				break;
			case R.id.call_button:
				try {
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
					// without it startActivity throws a SecurityException, which is caught below.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);


				}catch (Exception ex){
					ToastUtil.showToast(this,"请给予应用程序通话权限");
					ex.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 将数据封装成json格式
	 */
	public void postJsonDatadelet() {
		// Resulting jsonString holds interface_number, client_type and a post_content object with
		// token, token_phone and clientele_id.
		JSONObject obj = new JSONObject();// 请求json
		JSONObject obj1= new JSONObject();// 请求json的content值
		JSONObject obj2= new JSONObject();//请求实体
		try {
			//供应商删除
			obj.put("interface_number", "041102");
			obj.put("client_type", "android");
			obj1.put("token", PublicAPI.getToken(this));
			obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
			obj1.put("clientele_id", clientele_id);
			obj.put("post_content", obj1);
			obj2.put("put_string",obj);
			jsonString = obj2.getJSONObject("put_string").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * okhttp提交数据
	 */
	private void postSampledeltet() {
		// The waiting dialog is requested before anything else, and both callbacks send 102 to
		// close it.
		handler.sendEmptyMessage(101);
		// Must run before the request is built, because it fills jsonString.
		postJsonDatadelet();
		HttpRequest request = new HttpRequestBuilder().url("https://server.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>(){
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr", response);
				handler.sendEmptyMessage(102);
				String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
				if (retCode.equals("0000")) {
					try {
						// On success the local record with this id is removed before the screen
						// finishes; if that call throws, the exception is printed and the screen
						// stays open.
						Data.getInstance().getMdb().deleteSupplier(clientele_id);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
					// Closes the other tracked activities and opens LoginActivity unless Data
					// reports that one is already open.
					Data.finishLoginOtherAllActivity();
					if ((Data.isLoginActivity()) == false) {
						Intent intent = new Intent(SupplierDetails.this, LoginActivity.class);
						startActivity(intent);
					}
				}else {
					ToastUtil.showToast(getApplicationContext(), String.valueOf(GsonUtil.changeGsonToMaps(response).get("msg")));
				}
			}
			@Override
			public void onError(Request request, HttpException e) {
				// Shows the error message in the info dialog, then 102 dismisses the waiting
				// dialog; handler processes the two messages in that order.
				handler.sendMessage(handler.obtainMessage(100, e.getMessage()));
				handler.sendEmptyMessage(102);
			}
		});
	}
	/**
	 * 提示框与等待框的消息处理
	 */
	final Handler handler = new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					PublicAPI.showInfoDialog(SupplierDetails.this, (String) msg.obj);
					break;
				case 101:
					PublicAPI.showWaitingDialog(SupplierDetails.this, "正在请求...");
					break;
				case 102:
					PublicAPI.DismissWaitingDialog();
					break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate.
		Data.removeActivity(this);
	}
}
