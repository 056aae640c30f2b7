/*
 * Sets a new password for the phone and verification code passed in by the previous screen. The
 * next button checks that both fields hold at least six characters and match. postSample then
 * sends the lowercased MD5Util hash of the password, along with the phone, code and account phone.
 * On resp_code "0000" the handler's 103 case toasts, waits one second and closes LoginActivity
 * through its static instance. It also calls Data's finishLoginOtherAllActivity and reopens
 * LoginActivity with a SUCCEED extra unless Data reports a login activity. The screen is listed in
 * Data.activityLists only between onCreate and onDestroy.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.MD5Util;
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
 * 修改密码
 */
public class ChangePwdActivity extends Activity implements
        View.OnClickListener {
    private EditText pwdedit, pwdedit2;
    /**
     * Read from the "phone" and "code" extras; both stay null when the intent has no extras.
     */
    private String Phone, Code;
    // 100: info dialog, 101: waiting dialog, 102: dismiss waiting dialog, 103: password changed
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    PublicAPI.showWaitingDialog(ChangePwdActivity.this, "请稍后...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 100:
                    String msss = (String) msg.obj;
                    PublicAPI.showInfoDialog(ChangePwdActivity.this, msss);
                    break;
                case 103:
                    ToastUtil.showToast(getApplicationContext(),
                            "修改密码成功,即将跳转登陆页面");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e("error", "" + e);
                    }
                    // The old login screen is finished first, so at most the freshly started one
                    // remains.
                    LoginActivity.instance.finish();
                    Data.getInstance().finishLoginOtherAllActivity();

                    // Keeps a second login screen from being opened when Data already reports one.
                    if (!Data.getInstance()
                            .isLoginActivity()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // LoginActivity receives "SUCCEED" under the key "Intent".
                        bundle.putString("Intent", "SUCCEED");
                        intent.putExtras(bundle);
                        intent.setClass(ChangePwdActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    String json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        // Added here and removed in onDestroy, so the shared list holds this screen only while it
        // exists.
        Data.activityLists.add(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Phone = bundle.getString("phone");
            Code = bundle.getString("code");
        }
        initView();
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) this
                .findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        pwdedit = (EditText) this.findViewById(R.id.pwdedit);
        pwdedit2 = (EditText) this.findViewById(R.id.pwdedit2);
        Button nextbtn = (Button) this.findViewById(R.id.nextbtn);
        nextbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.nextbtn:
                // The <= 0 test is already covered by < 6. For example, "12345" (five characters)
                // is rejected and "123456" passes.
                if (pwdedit.getText().toString().length() <= 0
                        || pwdedit.getText().toString().length() < 6) {
                    ToastUtil.showToast(getApplicationContext(),
                            "请输入密码且不能小于6位");
                    break;
                }
                if (pwdedit2.getText().toString().length() <= 0
                        || pwdedit2.getText().toString().length() < 6) {
                    ToastUtil.showToast(getApplicationContext(),
                            "请输入密码且不能小于6位");
                    break;
                }
                // Checked only after both length tests pass, so the mismatch message appears only
                // when each field has six or more characters.
                if (!pwdedit.getText().toString().equals(pwdedit2.getText().toString())) {
                    ToastUtil.showToast(getApplicationContext(),
                            "两次密码输入不一致");
                    break;
                }
                postSample();
                break;
        }
    }

    /**
     * The outer object carries the interface number and client type, and post_content carries
     * phone, verify_code, token_phone and password. The put_string wrapper is read straight back,
     * so json is the outer object's text. org.json drops a key whose value is null, so a missing
     * phone or code leaves that key out.
     */
    public void postparameter() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "070603");
            obj.put("client_type", "android");
            obj1.put("phone", Phone);
            obj1.put("verify_code", Code);
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            // Either field would do, since onClick required them to be equal; only the lowercased
            // MD5Util result is sent.
            obj1.put("password", MD5Util.MD5(pwdedit2.getText().toString()).toLowerCase());
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            json = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postSample() {
        postparameter();
        handler.sendEmptyMessage(101);
        final HttpRequest request = new HttpRequestBuilder()
                .url("https://api-server.example/app.php?r=app/index")
                .addParams("post_string", json)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success 103 is queued before 102, so the screens are closed and
                        // LoginActivity started before the waiting dialog is dismissed.
                        if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {
                            handler.sendEmptyMessage(103);
                        } else {
                            handler.sendMessage(handler.obtainMessage(
                                    100,
                                    GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                        }
                        handler.sendEmptyMessage(102);
                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        // Network failures show a fixed message rather than the server's msg.
                        handler.sendMessage(handler.obtainMessage(
                                100,
                                "网络异常，请重新尝试"));
                        handler.sendEmptyMessage(102);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in onCreate so the shared list drops this screen when it is
        // destroyed.
        Data.activityLists.remove(this);
        super.onDestroy();
    }
}
