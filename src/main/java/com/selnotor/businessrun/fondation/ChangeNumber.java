/*
 * Screen for changing the account's phone number: the user enters the new number, the password and
 * a verification code. The code button asks FondationModel to send a code and starts a 60-second
 * countdown that locks the button; the next button sends number, password and code through
 * FondationModel.changenum. The password leaves this class only as lowercase MD5 hex from MD5Util.
 * When the reply for interface 070702 arrives, a success toast shows,
 * Data.finishLoginOtherAllActivity is called and LoginActivity opens unless Data reports it is
 * already showing.
 */
package com.selnotor.businessrun.fondation;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fondation.Model.FondationModel;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.MD5Util;
import com.selnotor.businessrun.util.ToastUtil;

public class ChangeNumber extends BaseActivity implements View.OnClickListener{

	private EditText phoneedit;
	private EditText pwdedit;
	private Button getcode;
	private EditText codeedit;
	private TimeCount time;
	private FondationModel FondationModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenum);
		Data.activityLists.add(this);
		FondationModel = new FondationModel(this);
		initView();
		// Counts down 60000 ms in 1000 ms steps; it only ticks after start is called from the code
		// button.
		time = new TimeCount(60000, 1000);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from touching the button after the screen is gone.
		time.cancel();
		super.onDestroy();
	}
	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		getcode = (Button) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		Button nextbtn = (Button) findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(this);
		pwdedit = (EditText) findViewById(R.id.pwdedit);
		phoneedit = (EditText) findViewById(R.id.phoneedit);
		codeedit = (EditText) findViewById(R.id.codeedit);
		
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("070702")) {
			ToastUtil.showToast(getApplicationContext(), "更改成功！");
			Data.getInstance().finishLoginOtherAllActivity();
			if (!Data.getInstance().isLoginActivity()) {
				startActivity(new Intent(ChangeNumber.this, LoginActivity.class));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.getcode:
			// Only the phone field is required for a code request; the password hash is sent with
			// whatever the field holds.
			if(phoneedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
				return;
			}
			FondationModel.getcode(phoneedit.getText().toString(), MD5Util.MD5(
					pwdedit.getText().toString()).toLowerCase());
			time.start();
			break;
		case R.id.nextbtn:
			if(pwdedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
			if(phoneedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
				return;
			}
			if(codeedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				return;
			}
			FondationModel.changenum(phoneedit.getText().toString(), MD5Util.MD5(
					pwdedit.getText().toString()).toLowerCase(),codeedit.getText().toString());
			break;
		default:
			break;
		}
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			getcode.setText("获取验证码");
			getcode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			// Integer division: 45300 ms left shows as 45秒.
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
