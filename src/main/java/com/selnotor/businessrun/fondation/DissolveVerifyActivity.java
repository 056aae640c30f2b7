/*
 * Verification step for dissolving a company: the user enters the password and a code. The code
 * button sends the password's lowercase MD5 hex through FondationModel.DissolveCode and starts a
 * 60-second countdown that locks the button; the right header control submits code and hash
 * through SubmitDissolve. A reply for interface 070404 shows a code-sent toast, and one for 070405
 * opens DissolveSucceed.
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
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.MD5Util;
import com.selnotor.businessrun.util.ToastUtil;

public class DissolveVerifyActivity extends BaseActivity implements View.OnClickListener{

	private EditText pwdedit;
	private EditText codeedit;
	private TimeCount time;
	private Button getcode;
	private FondationModel FondationModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dissolveverify);
		initView();
		Data.activityLists.add(this);
		// Click handlers use FondationModel, which is set before onCreate returns and thus before
		// any click is handled.
		FondationModel = new FondationModel(this);
		time = new TimeCount(60000, 1000);
	}
	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer updates the button after destruction.
		time.cancel();
		super.onDestroy();
	}
	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
		pwdedit = (EditText) findViewById(R.id.pwdedit);
		codeedit = (EditText) findViewById(R.id.codeedit);
		getcode = (Button) findViewById(R.id.getcode);
		pwdedit.setText("");
		codeedit.setText("");
		getcode.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		imgright.setOnClickListener(this);
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if(interface_number.equals("070404")){
			ToastUtil.showToast(getApplicationContext(), "验证码发送成功！");
		}
		if(interface_number.equals("070405")){
			startActivity(new Intent(DissolveVerifyActivity.this,DissolveSucceed.class));
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.getcode:
			// A code request needs the password, since its hash goes with the request.
			if(pwdedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
			FondationModel.DissolveCode(MD5Util.MD5(
					pwdedit.getText().toString()).toLowerCase());
			time.start();
			break;
		case R.id.imgright:
			// Submission needs both the password and the code; each missing field shows its own
			// toast and stops.
			if(pwdedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入密码");
				return;
			}
			if(codeedit.getText().toString().length()<=0){
				ToastUtil.showToast(getApplicationContext(), "请输入验证码");
				return;
			}
			FondationModel.SubmitDissolve(codeedit.getText().toString(), MD5Util.MD5(
					pwdedit.getText().toString()).toLowerCase());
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
			// Integer division: 12900 ms left shows as 12秒.
			getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
