/*
 * Collects a free-text reason for a late or out-of-range clock-in and returns it to the caller
 * under the "Excuse" extra. The caller's "status" extra picks the result code, and the "type"
 * extra only changes the prompt. The left button closes the screen without setting a result.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.ToastUtil;

/**
 * 考勤 迟到理由界面
 * 
 * 
 */
public class Attendance_ReasonActivity extends Activity implements
		View.OnClickListener {
	private EditText reasontext;
	private String status, type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_reason);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			status = bundle.getString("status");
			type = bundle.getString("type");
		}
		initView();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) this.findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout imgright = (LinearLayout) this.findViewById(R.id.imgright);
		imgright.setOnClickListener(this);
		reasontext = (EditText) this.findViewById(R.id.reasontext);
		TextView   describe=(TextView)findViewById(R.id.describe);
		// Type "1" swaps in a prompt asking why the sign-in is outside the range; any other value
		// keeps the layout's default text.
		if(type.equals("1")){
			describe.setText("请输入在范围外签到的理由");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			this.finish();
			break;
		case R.id.imgright:
			// Whitespace-only input counts as empty and shows a toast instead, but the saved
			// excuse is the untrimmed text.
			if (reasontext.getText().toString() != null
					&& !"".equals(reasontext.getText().toString().trim())) {
				Intent editintent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Excuse", reasontext.getText().toString());
				editintent.putExtras(bundle);
				editintent.setClass(Attendance_ReasonActivity.this,
						AttendanceActivity.class);
				// Status "1" to "4" maps straight to result code 1 to 4. For example, status "3"
				// returns code 3 with the excuse. Any other status leaves the screen open and
				// sends nothing back.
				if (status.equals("1")) {
					this.setResult(1, editintent);
					this.finish();
				} else if (status.equals("2")) {
					this.setResult(2, editintent);
					this.finish();
				}else if (status.equals("3")) {
					this.setResult(3, editintent);
					this.finish();
				}else if (status.equals("4")) {
					this.setResult(4, editintent);
					this.finish();
				}
			} else {
				ToastUtil.showToast(this.getApplicationContext(), "请输入理由信息！");
			}
			break;
		default:
			break;
		}
	}

}
