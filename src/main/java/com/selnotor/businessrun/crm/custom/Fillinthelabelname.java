/*
 * Small form for renaming a tag: it shows the name from the tag_name extra in an edit field. When
 * the layout's back button is tapped, it returns the trimmed text as tag_name with result code
 * 9966 and closes.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class Fillinthelabelname extends Activity implements View.OnClickListener{
	private EditText nametext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.fillinthelabelname);
		Intent it = getIntent();
		String tag_name = it.getStringExtra("tag_name");
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		nametext = (EditText) findViewById(R.id.nametext);
		nametext.setText(tag_name);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgLeft:
			
			Intent intent = new Intent();
			intent.putExtra("tag_name", nametext.getText().toString().trim());
			// 9966 is the code Editthecustomerlabel checks in onActivityResult; the system back
			// key skips this and returns no name.
			setResult(9966, intent);
			finish();
			
			break;

		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
		
	}

}
