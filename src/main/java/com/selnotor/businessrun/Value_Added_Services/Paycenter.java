/*
 * Entry screen with two rows: the online row opens Online_PaymentActivity, while the offline row
 * and the back area both just finish this screen. It adds itself to Data.activityLists in onCreate
 * and removes itself in onDestroy.
 */
package com.selnotor.businessrun.Value_Added_Services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class Paycenter extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is registered before its layout is set; the matching removal is in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.paycenter);
		initView();
		
		
	}

	private void initView(){
		LinearLayout imgLeft=(LinearLayout)findViewById(R.id.imgLeft);
		RelativeLayout online_payment=(RelativeLayout)findViewById(R.id.online_payment);
		RelativeLayout Offline_payment=(RelativeLayout)findViewById(R.id.Offline_payment);
		
		imgLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Paycenter.this.finish();
				
			}
		});
		online_payment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Paycenter.this.startActivity(new Intent(Paycenter.this,Online_PaymentActivity.class));
				
			}
		});
		// Does the same as the back area: no screen is opened, and this one simply closes.
		Offline_payment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Paycenter.this.finish();
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
