/*
 * Shows a read-only record of a late clock-in: the "time" and "reason" extras passed by the
 * caller. The left button closes the screen.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class Attendance_ShowLateActivity extends Activity {
	private String time,
			reason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_showlate);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			time = bundle.getString("time");
			reason=bundle.getString("reason");
		}
		initView();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) this.findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Attendance_ShowLateActivity.this.finish();
			}
		});
		TextView timetext=(TextView)this.findViewById(R.id.timetext);
		TextView latetext=(TextView)this.findViewById(R.id.latetext);
		// The time is shown after a clock-in time label, and the reason is displayed exactly as
		// received.
		timetext.setText("打卡时间："+time);
		latetext.setText(reason);
	}
}
