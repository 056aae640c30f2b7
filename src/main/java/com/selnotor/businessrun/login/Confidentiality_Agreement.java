/*
 * Static screen that shows the confidentiality agreement layout; its only behaviour is the back
 * area closing the activity.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;

/**
 * 保密协议
 */
public class Confidentiality_Agreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confidentiality_agreement);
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
