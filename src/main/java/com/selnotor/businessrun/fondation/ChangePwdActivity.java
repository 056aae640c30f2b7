/*
 * Password change screen: three fields take the old password and the new one twice, and the next
 * button checks them before FondationModel.SetChangePwd receives lowercase MD5 hex of the old and
 * the repeated new password. A reply for interface 000005 calls Data.finishLoginOtherAllActivity
 * and opens LoginActivity unless Data reports it is already showing; error replies go to the
 * BaseActivity handler unchanged.
 */
package com.selnotor.businessrun.fondation;

import android.content.Intent;
import android.os.Bundle;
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

public class ChangePwdActivity extends BaseActivity{

	private EditText oldpwd;
	private EditText newpwd;
	private EditText newpwd1;
	private FondationModel FondationModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd);
		FondationModel = new FondationModel(this);
		initView();
	}

	private void initView() {
		oldpwd = (EditText) findViewById(R.id.oldpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwd1 = (EditText) findViewById(R.id.newpwd1);
		Button nextbtn = (Button) findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order old, new, match, and each failure shows its own toast
				// and stops; lengths count the raw text, so a field holding only spaces passes.
				if(oldpwd.length()<=0){
					ToastUtil.showToast(getApplicationContext(), "旧密码不能为空");
					return;
				}
				if(newpwd.length()<=0||newpwd1.length()<=0){
					ToastUtil.showToast(getApplicationContext(), "新密码不能为空");
					return;
				}
				if(!newpwd.getText().toString().equals(newpwd1.getText().toString())){
					ToastUtil.showToast(getApplicationContext(), "两次密码不一致");
					return;
				}
				// newpwd1 equals newpwd here because of the check above, so either could be
				// hashed.
				FondationModel.SetChangePwd(MD5Util.MD5(oldpwd.getText().toString()).toLowerCase(), MD5Util.MD5(newpwd1.getText().toString()).toLowerCase());
			}
		});
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("000005")) {
			Data.getInstance().finishLoginOtherAllActivity();
			if (!Data.getInstance().isLoginActivity()) {
				startActivity(new Intent(ChangePwdActivity.this,
						LoginActivity.class));
			}
		}
	}
	@Override
	public void onModelErrorMessage(Object obj, String interface_number,
			String resp_code) {
		// Adds nothing to the inherited handling.
		super.onModelErrorMessage(obj, interface_number, resp_code);
	}

}
