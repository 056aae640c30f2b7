/*
 * Shows an about screen whose back area closes it and whose two text links open the
 * confidentiality agreement and user agreement screens. The activity adds itself to the shared
 * Data.activityLists on creation and removes itself on destruction, so that list holds it only
 * while it lives.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.Confidentiality_Agreement;
import com.selnotor.businessrun.login.User_AgreementActivity;
import com.selnotor.businessrun.util.Data;

public class AboutPrepActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutprep);
		// Registered after setContentView; onDestroy must remove this same instance or the list
		// keeps a reference to a finished activity.
		Data.activityLists.add(this);
		initView();
	}

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView confidentiality = (TextView) findViewById(R.id.confidentiality);
		TextView serverbtn = (TextView) findViewById(R.id.serverbtn);	
		
		confidentiality.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutPrepActivity.this,Confidentiality_Agreement.class));
			}
		});
		serverbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutPrepActivity.this,User_AgreementActivity.class));
			}
		});
	
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
