/*
 * Runs the first company-registration step, where the user enters a Chinese company name, a phone
 * number and an SMS code. The get-code button checks name and phone, starts a 60-second countdown
 * that disables the button, and posts the body built by postparameter. The submit button requires
 * the agreement checkbox, posts the code via posttwo and, on success, opens CreateComPwdActivity
 * with the returned registration token and the phone. Both requests send the logged-in account's
 * phone and report through the shared handler. posttwo also stores the typed phone in a static
 * field that the password screen reads.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 创建公司以及获取验证码页面
 */
public class CreateCompanyActivity extends Activity implements View.OnClickListener {

    /**
     * Filled from the code-check reply and passed on as the "token" extra.
     */
    String Company_Token;//公司注册令牌
    /**
     * Body of the code check, built by posttwo; json below holds the body that requests a code,
     * built by postparameter.
     */
    String codeproving;//验证码参数
    private EditText companyname;//公司名称
    private EditText phonenum;//手机号码
    private EditText codeedit;//验证码
    String json;
    private CheckBox checkBox;//是否同意协议
    /**
     * Countdown for the get-code button, created in onCreate and cancelled in onDestroy.
     */
    private TimeCount time;
    Button getcode;

    // 当前实例
    public static CreateCompanyActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcompany);

        instance = this;
        // 60000 ms in total with 1000 ms ticks gives about sixty one-second updates of the button
        // label.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback changes the button after the activity
        // is destroyed.
        time.cancel();
        super.onDestroy();
    }

    private void initView() {

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        companyname = (EditText) findViewById(R.id.companyname);
        phonenum = (EditText) findViewById(R.id.phonenum);
        codeedit = (EditText) findViewById(R.id.codeedit);
        TextView serverbtn = (TextView) findViewById(R.id.serverbtn);
        TextView confidentiality = (TextView) findViewById(R.id.confidentiality);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(listener);
        confidentiality.setOnClickListener(this);
        getcode = (Button) findViewById(R.id.getcode);
        serverbtn.setOnClickListener(this);

        imgLeft.setOnClickListener(this);
        imgright.setOnClickListener(this);
        getcode.setOnClickListener(this);
    }

    public void postparameter() {
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        JSONObject json3 = new JSONObject();
        try {
            json1.put("interface_number", "000002");
            json1.put("client_type", "android");//客户端类型
            // Sends the phone of the logged-in account from Data as token_phone; this is separate
            // from the phone typed on this screen.
            json2.put("token_phone", Data.getInstance().getAccount_info().phone);//登录令牌
            json2.put("company_name", companyname.getText().toString());//公司名称

            json2.put("phone", phonenum.getText().toString());
            json1.put("post_content", json2);
            json3.put("put_string", json1);
            // Only json1 ends up in the string; json3 is just a wrapper that is read back out at
            // once.
            json = json3.getJSONObject("put_string").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //公司验证码提交
    public static String phone;

    /**
     * Builds codeproving and also stores the typed phone in the static phone field, which
     * CreateComPwdActivity sends as token_phone, so the password screen depends on this having
     * run. Unlike the code request, this body carries no company_name.
     */
    public void posttwo() {
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        JSONObject json3 = new JSONObject();
        phone = phonenum.getText().toString();
        try {
            json1.put("interface_number", "000003");
            json1.put("client_type", "android");//客户端类型
            json2.put("token_phone", Data.getInstance().getAccount_info().phone);//登录令牌
            json2.put("verify_code", codeedit.getText().toString());//验证码
            json2.put("phone", phonenum.getText().toString());

            json1.put("post_content", json2);
            json3.put("put_string", json1);
            codeproving = json3.getJSONObject("put_string").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 100 shows msg.obj in an info dialog, 101 shows the waiting dialog, 102 dismisses it, and 103
     * toasts that the code request was sent.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    PublicAPI.showInfoDialog(CreateCompanyActivity.this,
                            (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(CreateCompanyActivity.this, "正在提交...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    ToastUtil.showToast(getApplicationContext(), "获取验证码信息已成功发送");
                    break;

            }
        }
    };

    private void postCreate() {
        posttwo();//提交的参数
        handler.sendEmptyMessage(101);
        HttpRequest request = new HttpRequestBuilder().url("https://service.example/app.php?r=app/index")
                .addParams("post_string",codeproving).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onError(Request ro, HttpException e) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onResponse(String s) {
                // Success is resp_code "0000", and the token is then read from
                // resp_data.register_tmp_token. If that read fails, the exception is printed and
                // the next screen still opens with Company_Token at its earlier value.
                if (GsonUtil.changeGsonToMaps(s).get("resp_code")
                        .toString().equals("0000")) {
                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(s);
                        JSONObject jb = jsonobj.getJSONObject("resp_data");

                        Company_Token = jb.getString("register_tmp_token");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent mIntent3 = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("token", Company_Token);//注册令牌（运转）
                    bundle.putString("usernum", phonenum.getText().toString());//手机号码
                    mIntent3.putExtras(bundle);
                    mIntent3.setClass(CreateCompanyActivity.this, CreateComPwdActivity.class);
                    startActivity(mIntent3);
                } else {
                    // Any other code shows the server's msg field in a dialog and stays on this
                    // screen.
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(s).get("msg").toString()));
                }
                // Sent on both branches so the waiting dialog is always dismissed once a reply
                // arrives.
                handler.sendEmptyMessage(102);
            }
        });
    }

    //获取验证码
    private void postobtain() {
        postparameter();//提交的参数
        handler.sendEmptyMessage(101);
        HttpRequest request = new HttpRequestBuilder().url("https://service.example/app.php?r=app/index")
                .addParams("post_string",json).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.e("21312312", json);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onError(Request ro, HttpException e) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                // Calling onFinish directly restores the button's label, clickability and
                // background at once; cancel then stops the ticks that would otherwise disable the
                // button again.
                time.onFinish();
                time.cancel();
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onResponse(String s) {
                if (GsonUtil.changeGsonToMaps(s).get("resp_code")
                        .toString().equals("0000")) {
                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(s);
                        // resp_data is only looked up; nothing from it is kept.
                        jsonobj.getJSONObject("resp_data");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(103);
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(s).get("msg").toString()));
                    // A rejected request frees the button the same way a network error does, so
                    // the user can retry without waiting out the 60 seconds.
                    time.onFinish();
                    time.cancel();
                }
                handler.sendEmptyMessage(102);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.serverbtn:
                startActivity(new Intent(CreateCompanyActivity.this, User_AgreementActivity.class));
                break;
            case R.id.confidentiality:
                startActivity(new Intent(CreateCompanyActivity.this, Confidentiality_Agreement.class));
                break;
            case R.id.imgright:
                // Submission requires the agreement checkbox through readtype. The checks then run
                // in order: name present, name Chinese, phone present, code present; only the
                // first failing check shows a toast.
                if (readtype == 1) {
                    if (companyname.getText().toString().length() <= 0) {
                        ToastUtil.showToast(getApplicationContext(), "请输入公司名称");
                    } else if (!PublicAPI.checkNameChese(companyname.getText().toString())) {
                        ToastUtil.showToast(getApplicationContext(), "公司名称请输入中文");
                    } else if (phonenum.getText().toString().length() <= 0) {
                        ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                    } else if (codeedit.getText().toString().length() <= 0) {
                        ToastUtil.showToast(getApplicationContext(), "请输入验证码");
                    } else {
                        postCreate();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请阅读并同意服务条款和保密协议！");
                }
                break;
            case R.id.getcode:
                // Requesting a code skips the agreement and code checks but applies the same name
                // and phone checks as submission.
                if (companyname.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入公司名称");
                } else if (!PublicAPI.checkNameChese(companyname.getText().toString())) {
                    ToastUtil.showToast(getApplicationContext(), "公司名称请输入中文");
                } else if (phonenum.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else {
                    // The countdown starts before the request is sent, so the button is already
                    // disabled while the request is in flight.
                    time.start();//开始计时
                    postobtain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1 while the agreement checkbox is ticked, 0 otherwise; the listener below keeps it in step.
     */
    int readtype = 0;
    CheckBox.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads checkBox directly instead of isChecked; inside this callback both give the
            // same state.
            if (checkBox.isChecked()) {
                readtype = 1;
            } else {
                readtype = 0;
            }
        }
    };

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Puts the label, clickability and normal background back; postobtain also calls this
            // directly to end the countdown early.
            getcode.setText("获取验证码");
            getcode.setClickable(true);
            getcode.setBackgroundResource(R.drawable.build_order_cust);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getcode.setClickable(false);
            // Integer division shows whole seconds, e.g. 45300 ms left gives "45秒"; each tick also
            // keeps the button unclickable with the depart_color background.
            getcode.setText(millisUntilFinished / 1000 + "秒");
            getcode.setBackgroundResource(R.drawable.depart_color);
        }
    }

}
