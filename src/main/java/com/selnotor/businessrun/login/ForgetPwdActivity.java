/*
 * Takes a phone number, asks the server for a password-recovery SMS code (interface 000025), and
 * once both phone and code are filled in passes them to ChangePwdActivity in a Bundle. The request
 * callbacks report dialogs and toasts through the handler's what codes. A 60-second TimeCount
 * locks the code button while a code is pending, and the failure paths reset it early. The
 * activity adds itself to Data.activityLists in onCreate and removes itself in onDestroy.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：输入手机号码，获取短信验证码（000025），再到ChangePwdActivity设置新密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    private EditText phonenum;// 手机号码
    private EditText codeedit;// 验证码
    private Button getcode;
    /**
     * Created once in onCreate, with 60000 ms in total and a 1000 ms tick, and reused for every
     * code request.
     */
    private TimeCount time;
    /**
     * Body string written by postparameter and read by postSample; it stays null if building the
     * JSON throws.
     */
    String json = null;

    // 100: info dialog, 101: waiting dialog, 102: dismiss waiting dialog, 103: code sent
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(ForgetPwdActivity.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(ForgetPwdActivity.this, "请稍后...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    ToastUtil.showToast(getApplicationContext(), "验证码发送成功");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        Data.activityLists.add(this);
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        initView();
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        phonenum = (EditText) findViewById(R.id.phonenum);
        codeedit = (EditText) findViewById(R.id.codeedit);
        getcode = (Button) findViewById(R.id.getcode);
        imgLeft.setOnClickListener(this);
        imgright.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.getcode:// 获取验证码
                // Only emptiness is checked here; any non-blank text is sent as the phone number.
                if (phonenum.getText().toString().trim().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else {
                    // Started before the request so the button locks at once; both failure paths
                    // in postSample undo this.
                    time.start();// 开始计时
                    postSample();
                }
                break;
            case R.id.imgright:// 下一步：设置新密码
                // Only presence is checked; the code is not verified on this screen but passed on
                // with the phone under the keys phone and code.
                if (phonenum.getText().toString().trim().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else if (codeedit.getText().toString().trim().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入验证码");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phonenum.getText().toString().trim());
                    bundle.putString("code", codeedit.getText().toString().trim());
                    intent.putExtras(bundle);
                    intent.setClass(ForgetPwdActivity.this, ChangePwdActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds {interface_number, client_type, post_content:{token_phone, phone, type}}, wraps it in
     * put_string and reads it back out, so json holds only the inner object.
     */
    public void postparameter() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000025");
            obj.put("client_type", "android");
            // Assumes Data holds account info; token_phone is that stored phone, which may differ
            // from the number typed below.
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("phone", phonenum.getText().toString().trim());
            // 验证码用途：2 找回密码（1 支付配置、4 更换手机号、5 退出公司）
            obj1.put("type", "2");
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            json = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body, shows the waiting dialog, then POSTs json as the post_string form field.
     */
    private void postSample() {
        postparameter();
        handler.sendEmptyMessage(101);
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api-server.example/app.php?r=app/index")
                .addParams("post_string", json)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // resp_code 0000 means success; any other code shows the server's msg text in the
                // info dialog.
                if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {
                    handler.sendEmptyMessage(103);
                } else {
                    handler.sendMessage(handler.obtainMessage(100,
                            GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                    // cancel alone does not fire onFinish, so it is called by hand to re-enable
                    // the button at once and let the user retry.
                    time.cancel();
                    time.onFinish();
                }
                // Sent after the result message on both response branches, so the waiting dialog
                // from 101 is dismissed.
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                time.cancel();
                time.onFinish();
                handler.sendEmptyMessage(102);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the remaining ticks that would otherwise update the button of a
        // destroyed activity.
        super.onDestroy();
        time.cancel();
        // Pairs with the activityLists.add in onCreate.
        Data.removeActivity(this);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the label, clickability and background; the failure paths in postSample also
         * call it directly.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            getcode.setText("获取验证码");
            getcode.setClickable(true);
            getcode.setBackgroundResource(R.drawable.build_order_cust);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Set on every tick, so the button stays locked for the whole countdown.
            getcode.setClickable(false);
            // Whole seconds by integer division: 45300 ms left shows 45秒.
            getcode.setText(millisUntilFinished / 1000 + "秒");
            getcode.setBackgroundResource(R.drawable.depart_color);
        }
    }
}
