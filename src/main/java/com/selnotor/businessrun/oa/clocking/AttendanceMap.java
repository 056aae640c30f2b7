/*
 * Displays a punch location as text. onCreate copies the add, longitude and latitude extras into
 * fields, and initView then puts the address in one TextView and a longitude/latitude line in the
 * other. The left bar button closes the screen.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;

/**
 * Shows where a punch was made, from the extras add (address), longitude and latitude
 * (strings, as split from the record's point).
 */
public class AttendanceMap extends Activity {
	String add, longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_map);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			add = bundle.getString("add");
			longitude = bundle.getString("longitude");
			latitude = bundle.getString("latitude");
		}
		// initView must run after the extras are read, because it copies these fields into the
		// views.
		initView();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttendanceMap.this.finish();
			}
		});
		TextView addtext = (TextView) findViewById(R.id.add);
		TextView pointtext = (TextView) findViewById(R.id.pointtext);
		addtext.setText(add);
		// If either coordinate is missing, the point line keeps its layout text instead of showing
		// "null".
		if (longitude != null && latitude != null) {
			pointtext.setText("经度 " + longitude + "，纬度 " + latitude);
		}
	}
}
