/*
 * Shows the account settings screen with the account's phone number, a back button and entries
 * that open ChangeNumber and ChangePwdActivity. The activity adds itself to Data.activityLists in
 * onCreate and removes itself with Data.removeActivity in onDestroy, so that shared list holds it
 * only while it is alive.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

public class SetAccountActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setaccount);
        // Paired with Data.removeActivity in onDestroy. Dropping either call leaves the shared
        // list out of step with the live activities.
        Data.activityLists.add(this);
        initView();
    }


    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout setaccount = (LinearLayout) findViewById(R.id.setaccount);
        LinearLayout ChangePwdBtn = (LinearLayout) findViewById(R.id.ChangePwdBtn);
        imgLeft.setOnClickListener(this);
        setaccount.setOnClickListener(this);
        ChangePwdBtn.setOnClickListener(this);
        TextView nametext = (TextView) findViewById(R.id.nametext);
        // The phone comes from the shared account info, which must already be loaded when this
        // screen opens.
        nametext.setText(Data.getInstance().getAccount_info().phone);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the two navigation branches give it a target
        // class. The back branch just finishes.
        Intent intent = new Intent();
        switch (v.getId()) {


            case R.id.imgLeft:
                finish();
                break;
            case R.id.setaccount:
                intent.setClass(this, ChangeNumber.class);
                startActivity(intent);
                break;
            case R.id.ChangePwdBtn:
                intent.setClass(this, ChangePwdActivity.class);
                startActivity(intent);
                break;

        }

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        Data.removeActivity(this);
    }
}
