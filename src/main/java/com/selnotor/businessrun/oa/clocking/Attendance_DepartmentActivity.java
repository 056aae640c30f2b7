/*
 * Displays a department statistics list that needs no request or extras. onCreate sets the layout,
 * makes the left bar finish the screen, and gives the list an adapter built from this context
 * alone, so every row comes from the adapter itself.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.StatisticsListAdapter;

/**
 * Attendance statistics by department: lists the rows StatisticsListAdapter gives (it holds no
 * data of its own yet).
 */
public class Attendance_DepartmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_department);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Attendance_DepartmentActivity.this.finish();
			}
		});
		ListView departmentlist = (ListView) findViewById(R.id.departmentlist);
		// The adapter gets no data list, only the context.
		departmentlist.setAdapter(new StatisticsListAdapter(this));
	}
}
