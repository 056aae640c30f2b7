/*
 * Lets the user request a verification code and submit it to unbind the account given by the "ID"
 * extra. CompanyModel performs both requests. Their outcomes come back through onModelMessage,
 * keyed by interface number: 070409 for sending the code and 070403 for the unbinding. A TimeCount
 * countdown blocks the code button for 60 seconds after each request.
 */
package com.selnotor.businessrun.fondation;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.model.CompanyModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

public class Relieve_Verify extends BaseActivity {

    private Button getcode;
    private EditText codeedit;
    /**
     * This field has the same name as its type, so calls such as CompanyModel.getCode() go to this
     * instance.
     */
    private CompanyModel CompanyModel;
    private TimeCount time;
    String ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relieve_verify);
        initView();
        // Registers this screen in Data's shared activity list.
        Data.activityLists.add(this);
        //接收传递过来的ID
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ID")) {
                // ID stays null when the extra is missing and is passed on as-is to Setdimission.
                ID = bundle.getString("ID");
            }
        }
        CompanyModel = new CompanyModel(this);
        //60秒倒计时结束后才能再次发送验证码
        time = new TimeCount(60000, 1000);
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        codeedit = (EditText) findViewById(R.id.codeedit);
        getcode = (Button) findViewById(R.id.getcode);

        //获取验证码
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request and the countdown start together; clicks are blocked only once
                // onTick disables the button.
                CompanyModel.getCode();
                time.start();
            }
        });

        //返回键
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Relieve_Verify.this.finish();
            }
        });
        //确定解除绑定
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the typed code untrimmed, together with ID; success is reported through
                // onModelMessage, not here.
                CompanyModel.Setdimission(codeedit.getText().toString(), "", ID);
            }
        });

    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        if (interface_number.equals("070409")) {
            ToastUtil.showToast(getApplicationContext(), "验证码发送成功！");
        } else if (interface_number.equals("070403")) {
            ToastUtil.showToast(getApplicationContext(), "解除绑定成功！");
            // After a successful unbinding, Data's finishLoginOtherAllActivity runs, and
            // LoginActivity is started only when isLoginActivity reports false.
            Data.getInstance().finishLoginOtherAllActivity();
            if (!Data.getInstance().isLoginActivity()) {
                startActivity(new Intent(Relieve_Verify.this, LoginActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks, so they cannot update the button of a destroyed
        // screen.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getcode.setText("获取验证码");
            getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setClickable(false);
            // Integer division shows whole seconds left; for example, 42999 ms becomes 42秒.
            getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
