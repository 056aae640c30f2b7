/*
 * Offers two actions: back closes this screen, and the login button returns to an existing
 * LoginActivity and clears any screens stacked above it.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;

/**
 * 申请加入公司的提示页面（000004 返回 1034：该手机号已申请过或已是公司成员）
 */
public class JoinHintActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_hint);
        initView();
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        Button loginbtn = (Button) findViewById(R.id.join_hint_login);
        imgLeft.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.join_hint_login:// 返回登录页面，关闭其上的加入公司页面
                Intent intent = new Intent(JoinHintActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes every activity above an existing LoginActivity in the task,
                // and SINGLE_TOP reuses that instance rather than creating another, so the user
                // lands on the original login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Closes this screen even when no LoginActivity was in the stack and the flags
                // cleared nothing.
                finish();
                break;
            default:
                break;
        }
    }
}
