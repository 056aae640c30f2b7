/*
 * Lets the user choose how to record a follow-up for one customer: by phone or chat, or by a
 * customer visit. Customer id, name and a position-time flag come from the launching Intent and
 * are forwarded to the chosen screen. The phone/chat screen is started for a result, and any
 * result closes this screen as well, passing 1203 on to this screen's caller when the child
 * returned it. The screen registers itself in Data.activityLists and the static instance field,
 * and onDestroy removes both.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.NewCustomer_VisitAcitvity;
import com.selnotor.businessrun.crm.customervisit.SeeCheckinActivity;
import com.selnotor.businessrun.util.Data;

public class AddFollowuptheway extends Activity {
	private String clientele_id;
	private String clientele_follow_log_position_time;
	private String clientele_name;
	/**
	 * Points at the live screen so other code can reach it; onDestroy clears it only while it
	 * still refers to this object, so a newer instance is not wiped.
	 */
	public static AddFollowuptheway instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(AddFollowuptheway.this);
		setContentView(R.layout.addfollowuptheway);
		instance = this;
		Intent intss = getIntent();
		 clientele_id = intss.getStringExtra("clientele_id");
		 clientele_name = intss.getStringExtra("clientele_name");
		clientele_follow_log_position_time= intss.getStringExtra("clientele_follow_log_position_time");


		LinearLayout imgLeft= (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击电话、聊天
		LinearLayout communication =(LinearLayout) findViewById(R.id.communication);
		communication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent idx = new Intent(AddFollowuptheway.this,AddPhoneCommunication.class);
				idx.putExtra("clientele_id", clientele_id);
				// Request code 2 is not checked in onActivityResult; any result from this child
				// closes the screen.
				startActivityForResult(idx, 2);
					}
		});
		
		//点击客户拜访
		LinearLayout customer_visit =(LinearLayout) findViewById(R.id.customer_visit);
		customer_visit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be non-null; "1" opens NewCustomer_VisitAcitvity, and any other
				// value opens SeeCheckinActivity, which also receives the customer name.
				if (clientele_follow_log_position_time.equals("1")) {
					Intent intent = new Intent(AddFollowuptheway.this,NewCustomer_VisitAcitvity.class);
					intent.putExtra("clientele_id", clientele_id);
					intent.putExtra("clientele_follow_log_position_time", clientele_follow_log_position_time);
					startActivity(intent);
				}else{
					Intent intentr = new Intent(AddFollowuptheway.this,SeeCheckinActivity.class);
					intentr.putExtra("clientele_id",clientele_id);
					intentr.putExtra("clientele_name", clientele_name);
					intentr.putExtra("clientele_follow_log_position_time", clientele_follow_log_position_time);
					startActivity(intentr);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returned result finishes this screen; only 1203 is passed back explicitly, and
		// otherwise no result is set before finishing.
		if (resultCode==1203) {
			Intent intent = new Intent();
			setResult(1203, intent);
			finish();
		}else{
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(AddFollowuptheway.this);
		if (instance == this) {
			instance = null;
		}
	}
	
}
