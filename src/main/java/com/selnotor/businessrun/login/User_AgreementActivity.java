/*
 * Static screen that shows the terms of service layout; its only behaviour is the back area
 * closing the activity.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;

/**
 * 服务条款
 */
public class User_AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
    }

    /**
     * The back area just finishes, returning to whichever screen started this one; the cast
     * expects the layout to declare imgLeft as a LinearLayout.
     */
    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
