/*
 * Lets the user pick an allowed deviation range and returns it to the caller as the "scope" string
 * extra with result code 2. Three radio buttons give 300, 500 or 800. The fourth opens a dialog
 * for a custom whole number from 1 to 5000, which returns immediately once confirmed. Leaving
 * through the header button or the back key returns the current choice; if nothing was chosen, the
 * activity finishes without setting a result.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.ToastUtil;

public class AllowDeviationActivity extends Activity implements View.OnClickListener {

	private RadioGroup radioGroup;
	/**
	 * Null until a choice is made; that null decides whether leaving sets a result.
	 */
	String deviation;
	RadioButton radiobtn, radiobtn1, radiobtn2, radiobtn3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allowdeviation);
		initView();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.gendergroup);
		radiobtn = (RadioButton) findViewById(R.id.radiobtn);
		radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);
		radiobtn2 = (RadioButton) findViewById(R.id.radiobtn2);
		radiobtn3 = (RadioButton) findViewById(R.id.radiobtn3);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radiobtn:
					deviation = "300";
					break;
				case R.id.radiobtn1:
					deviation = "500";
					break;
				case R.id.radiobtn2:
					deviation = "800";
					break;
				case R.id.radiobtn3:
					// Choosing the custom option changes nothing by itself; deviation is set only
					// when the dialog is confirmed, and cancelling keeps the earlier value.
					showDialog();
					break;
				}
			}
		});

	}

	/***
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			if (deviation == null) {
				finish();
			} else {
				Intent aintent = new Intent(this, Attendance_EditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("scope", deviation);
				aintent.putExtras(bundle);
				setResult(2, aintent);
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on the first event stops a held key from repeating; returning true consumes
		// the press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (deviation == null) {
				finish();
			} else {
				Intent aintent = new Intent(this, Attendance_EditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("scope", deviation);
				aintent.putExtras(bundle);
				setResult(2, aintent);
				finish();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	// 弹出输入对话框
	public void showDialog() {
		final LinearLayout EditView = (LinearLayout) getLayoutInflater().inflate(R.layout.edit_allowdeviation, null);
		final EditText allowedit = (EditText) EditView.findViewById(R.id.allowedit);
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("请输入自定义范围").setView(EditView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int range;
				try {
					// Empty or non-numeric input fails here, and the dialog closes without any
					// change.
					range = Integer.valueOf(allowedit.getText().toString());
				} catch (NumberFormatException e) {
					// 输入为空或不是数字
					return;
				}
				// For example, 5000 is accepted, while 0 or 5001 only shows the toast and leaves
				// deviation unchanged.
				if (range > 0 && range <= 5000) {
					// The text is stored as the user typed it, not the parsed number.
					deviation = allowedit.getText().toString();
					Intent aintent = new Intent(AllowDeviationActivity.this, Attendance_EditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("scope", deviation);
					aintent.putExtras(bundle);
					setResult(2, aintent);
					finish();
				} else
					ToastUtil.showToast(getApplicationContext(), "最大范围不能超过5000米");
			}
		}).setNegativeButton("取消", null).show();
	}
}
