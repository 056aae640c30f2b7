/*
 * Shows a completion screen whose button behaviour depends on the type_id extra. A non-zero
 * type_id shows a pending-approval message, and the button opens LoginActivity and then finishes
 * both this screen and the earlier login instance. A zero or absent type_id makes the button close
 * the department management, map and collected setup activities, then start a new
 * ManageDepartmentActivity.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.SetDepartmentActivityCollector;

public class Attendance_CompleteActivity extends Activity {

	/**
	 * Stays 0 when the extra is absent, which selects the department flow below.
	 */
	int type_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_complete);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey("type_id")) {
			type_id = bundle.getInt("type_id");
		}

		initView();
	}

	private void initView() {
		TextView contenttext = (TextView) findViewById(R.id.contenttext);
		TextView accomplishbtn = (TextView) findViewById(R.id.accomplishbtn);
		if (type_id != 0) {
			contenttext.setText("成功提交申请，待公司管理员通过后，将短信提醒您");
			accomplishbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(Attendance_CompleteActivity.this,LoginActivity.class));
					finish();
					// Uses the static instance reference to close the login screen that was
					// already open.
					LoginActivity.instance.finish();
				}
			});
		} else {
			accomplishbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The open setup screens are finished before a fresh ManageDepartmentActivity
					// is started on top of them.
					ManageDepartmentActivity.instanceManage.finish();
					MapLocationActivity.instance.finish();
					SetDepartmentActivityCollector.finishAll();
					startActivity(new Intent(Attendance_CompleteActivity.this, ManageDepartmentActivity.class));
					finish();
				}
			});
		}
	}

}
