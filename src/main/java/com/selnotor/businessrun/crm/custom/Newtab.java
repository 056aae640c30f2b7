/*
 * First step of creating a tag: the user types a name and taps next, which opens AddTags with the
 * trimmed name in the fc extra. This screen stays underneath, so back returns to it.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class Newtab  extends Activity implements View.OnClickListener {
private EditText customername;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Data.activityLists.add(this);
	setContentView(R.layout.newtab);
	
	LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
	imgLeft.setOnClickListener(this);
	TextView next = (TextView) findViewById(R.id.next);
	next.setOnClickListener(this);
	customername = (EditText) findViewById(R.id.customername);
	// The field gets a click listener, but onClick has no case for its id, so taps on it do
	// nothing extra.
	customername.setOnClickListener(this);
	
}
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.imgLeft:
		finish();
		break;
	case R.id.next:
		Intent inx=new Intent(this, AddTags.class);
		inx.putExtra("fc",customername.getText().toString().trim());
		startActivity(inx);
		break;
	
	}
	
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
		
	}

}
