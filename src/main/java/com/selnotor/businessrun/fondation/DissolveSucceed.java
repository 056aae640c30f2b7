/*
 * Confirmation screen after dissolving a company: it shows the user's real name and company name
 * from Data's account info, and its button closes this screen, calls
 * Data.finishLoginOtherAllActivity and opens LoginActivity unless Data reports it is already
 * showing.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;

public class DissolveSucceed extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dissolvesucceed);
		initView();
		// Registered after initView; onDestroy removes this same instance from the shared list.
		Data.activityLists.add(this);
	}

	private void initView() {
		TextView text1 = (TextView) findViewById(R.id.text1);
		text1.setText(Data.getInstance().getAccount_info().getReal_name()+"已经成功解散"+Data.getInstance().getAccount_info().m_company_name+"公司");
		Button nextbtn = (Button) findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// finish only schedules the close, so the startActivity below still runs from this
				// activity.
				Data.getInstance().finishLoginOtherAllActivity();
				if (!Data.getInstance().isLoginActivity()) {
					startActivity(new Intent(DissolveSucceed.this, LoginActivity.class));
				}
			}
		});
	
	}

	@Override
	protected void onDestroy() {
		Data.activityLists.remove(this);
		super.onDestroy();
	}
}
