/*
 * Screen for viewing and binding the ID and key of the payment channel sent as code "2", built on
 * the shared activity_alipay layout with its own title. onCreate asks Payment_Model for the stored
 * binding. The 070902 reply in onModelMessage fills pay_info and then runs initView, which is
 * where every field and click handler is attached. A 60-second countdown locks the code button
 * after each code request, and the save button submits the binding, confirmed by a 070901 reply.
 */
package com.selnotor.businessrun.Value_Added_Services;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.Value_Added_Services.Model.Payment_Model;
import com.selnotor.businessrun.Value_Added_Services.Model.pay_info;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TenPayActivity extends BaseActivity{
	/**
	 * Created in onCreate; started by the code button and cancelled in onDestroy when present.
	 */
	private TimeCount time;
	private Button getcode;
	private EditText IDedit;
	private EditText MD5edit;
	private TextView phoneedit;
	private EditText codeedit;
	private Payment_Model Payment_Model;
	/**
	 * Binding read from the 070902 reply. Its account being the text "null" marks that there is no
	 * binding yet, which decides both the form's visibility and the save rules.
	 */
	pay_info pay_info=new pay_info();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.activity_alipay);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("财付通");
		Payment_Model = new Payment_Model(TenPayActivity.this);
		// Code "2" must stay the same as the code passed to bindingpaycenter in the save handler.
		Payment_Model.Getpaycenter("2");
		// 60,000 ms in total, ticking every 1,000 ms.
		time = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled only when it exists, so destroying the screen before it is
		// created does not fail here.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	private void initView(){
		 IDedit=(EditText)findViewById(R.id.IDedit);
		 MD5edit=(EditText)findViewById(R.id.MD5edit);
		 phoneedit=(TextView)findViewById(R.id.phoneedit);
		 codeedit=(EditText)findViewById(R.id.codeedit);
		 LinearLayout  layout=(LinearLayout)findViewById(R.id.layout);
		 // The existing-binding block is revealed and prefilled only when an account is present.
		 if(!pay_info.getAccount().equals("null")){
			layout.setVisibility(LinearLayout.VISIBLE);
			phoneedit.setText(pay_info.getAdmin_phone());
			IDedit.setText(pay_info.getAccount());
			MD5edit.setText(pay_info.getPasswd());
		 }
		LinearLayout imgLeft=(LinearLayout)findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TenPayActivity.this.finish();
				
			}
		});
		getcode=(Button)findViewById(R.id.getcode);
		getcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Locks the button first, then requests a code for the phone shown in phoneedit.
				time.start();
				Payment_Model.TestGetCode(phoneedit.getText().toString());
				
			}
		});
		Button savebtn=(Button)findViewById(R.id.savebtn);
		savebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Changing an existing binding needs a non-empty SMS code. A first binding needs
				// both ID and key and sends an empty code.
				if(!pay_info.getAccount().equals("null")){
					if(codeedit.getText().toString().length()>0){
						Payment_Model.bindingpaycenter("2", IDedit.getText().toString(), MD5edit.getText().toString(), codeedit.getText().toString());
					}else {
						ToastUtil.showToast(getApplicationContext(), "验证码不能为空");
					}
				}else {
					if(IDedit.getText().toString().length()>0&&MD5edit.getText().toString().length()>0){
						Payment_Model.bindingpaycenter("2", IDedit.getText().toString(), MD5edit.getText().toString(), "");
					}else {
						ToastUtil.showToast(getApplicationContext(), "ID或密钥为空");
					}
				}
			}
		});
		
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Only three reply tags are handled; any other tag is ignored.
		if(interface_number.equals("070902")){
			JSONObject jsonobject=(JSONObject)obj;
			try {
				JSONObject respdata=jsonobject.getJSONObject("resp_data");
				pay_info.setAccount(respdata.getString("account"));
				pay_info.setPasswd(respdata.getString("passwd"));
				pay_info.setAdmin_phone(respdata.getString("admin_phone"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initView();
		}else if(interface_number.equals("070901")){
			ToastUtil.showToast(getApplicationContext(), "财付通配置绑定成功");
		}else if(interface_number.equals("000025")){
			ToastUtil.showToast(getApplicationContext(), "验证码发送成功");
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
	
		@Override
		public void onFinish() {// 计时完毕时触发
				getcode.setText("获取验证码");
				getcode.setClickable(true);
				
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
				getcode.setClickable(false);
				// Shows whole seconds left by truncating: 30,400 ms becomes 30 followed by the
				// seconds suffix.
				getcode.setText(millisUntilFinished / 1000+"秒");
		}
		
	}	

}
