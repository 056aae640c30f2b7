/*
 * Menu screen that adds itself to Data.activityLists and then routes taps. Each of three rows
 * opens one binding screen: AlipayActivity, PospayActivity or TenPayActivity. The back area
 * finishes the screen, and onDestroy removes it from the shared list.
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

public class Online_PaymentActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays in the shared activity list for its whole life; onDestroy removes the
		// same instance.
		Data.activityLists.add(this);
		setContentView(R.layout.online_payment);
		initView();
	}

	private void initView(){
		LinearLayout imgLeft=(LinearLayout)findViewById(R.id.imgLeft);
		RelativeLayout alipay=(RelativeLayout)findViewById(R.id.alipay);
		RelativeLayout pos=(RelativeLayout)findViewById(R.id.pos);
		RelativeLayout TenPay=(RelativeLayout)findViewById(R.id.TenPay);
		
		imgLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Online_PaymentActivity.this.finish();
				
			}
		});
		alipay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each row starts a new screen on top and leaves this one on the back stack, so
				// finishing the child returns here.
				Online_PaymentActivity.this.startActivity(new Intent(Online_PaymentActivity.this,AlipayActivity.class));
				
			}
		});
		pos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Online_PaymentActivity.this.startActivity(new Intent(Online_PaymentActivity.this,PospayActivity.class));
				
			}
		});
		TenPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Online_PaymentActivity.this.startActivity(new Intent(Online_PaymentActivity.this,TenPayActivity.class));
				
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
