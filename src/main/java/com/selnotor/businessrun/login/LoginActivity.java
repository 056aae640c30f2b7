/*
 * Logs in with phone and password (interface 000001). On success it stores the account in Data and
 * in the local database, saves the credentials and token to the userInfo preferences, then
 * replaces itself with MainFragmentActivity. It also opens the forgot-password, create-company and
 * join-company screens. initView prefills the form from the saved preferences, and an extra
 * "Intent" equal to "SUCCEED" clears the saved password instead. The request callbacks report
 * through the handler's what codes.
 */
package com.selnotor.businessrun.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.MD5Util;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.jpush.ExampleUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面：手机号码 + 密码登录（000001），以及创建公司、加入公司、忘记密码的入口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // 当前实例（修改密码、创建公司、申请加入成功后用来关闭登录页面）
    public static LoginActivity instance = null;

    private EditText phoneedit;// 手机号码
    private EditText pwdedit;// 密码
    private SharedPreferences sp;// 保存登录帐号、密码和令牌
    /**
     * Token from the last successful reply; it is also saved to preferences under TOKEN.
     */
    String token;
    /**
     * post_content of the current request, rebuilt by each postparameter call.
     */
    JSONObject obj1;
    /**
     * Body string written by postparameter and read by postSample; it stays null if building the
     * JSON throws.
     */
    String json = null;

    // 100: info dialog, 101: waiting dialog, 102: dismiss waiting dialog, 103: login succeeded
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(LoginActivity.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(LoginActivity.this, "正在登录...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    startActivity(new Intent(LoginActivity.this,
                            MainFragmentActivity.class));
                    // Finishing removes the login screen, so Back from the main screen does not
                    // return here.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        instance = this;
        // The same userInfo file is read by other screens; AttendanceActivity, for example, reads
        // USER_NAME from it.
        sp = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        initView();

        Bundle bundle = getIntent().getExtras();
        // Putting the constant first tolerates a missing key. initView has already prefilled the
        // fields, so the password box is cleared after it and not before.
        if (bundle != null && "SUCCEED".equals(bundle.getString("Intent"))) {
            // 找回密码成功：旧密码已失效，不再自动登录，请用新密码登录
            SharedPreferences.Editor editor = sp.edit();
            // ISCHECK is left as it is, so on the next start initView prefills an empty password.
            editor.putString("PASSWORD", "");
            editor.commit();
            pwdedit.setText("");
            ToastUtil.showToast(getApplicationContext(), "请使用新密码登录");
        }
    }

    private void initView() {
        phoneedit = (EditText) findViewById(R.id.login_phone);
        pwdedit = (EditText) findViewById(R.id.login_password);
        Button loginbtn = (Button) findViewById(R.id.login_button);
        TextView forgetpwd = (TextView) findViewById(R.id.login_forget_pwd);
        TextView createcompany = (TextView) findViewById(R.id.login_create_company);
        TextView joincompany = (TextView) findViewById(R.id.login_join_company);
        loginbtn.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        createcompany.setOnClickListener(this);
        joincompany.setOnClickListener(this);

        // 上次登录的帐号；记住密码时一并填入
        phoneedit.setText(sp.getString("USER_NAME", ""));
        // A successful login sets ISCHECK to true; on a fresh install it defaults to false and the
        // password box stays empty.
        if (sp.getBoolean("ISCHECK", false)) {
            pwdedit.setText(sp.getString("PASSWORD", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                if (phoneedit.getText().toString().trim().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else if (pwdedit.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入密码");
                } else {
                    postSample();
                }
                break;
            case R.id.login_forget_pwd:// 忘记密码
                startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                break;
            case R.id.login_create_company:// 创建公司
                startActivity(new Intent(LoginActivity.this, CreateCompanyActivity.class));
                break;
            case R.id.login_join_company:// 加入公司
                startActivity(new Intent(LoginActivity.this, ApplicationCompanyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Required by BaseActivity; this screen handles its reply in postSample, so the hook does
     * nothing.
     */
    @Override
    public void onModelMessage(Object obj, String interface_number) {

    }

    /**
     * Builds the 000001 body: the untrimmed password as a lower-cased MD5 hex digest, the JPush
     * registration id and a device id from ExampleUtil.getImei; json keeps only the inner
     * put_string object.
     */
    public void postparameter() {
        JSONObject obj = new JSONObject();
        obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000001");
            obj.put("client_type", "android");

            obj1.put("phone", phoneedit.getText().toString().trim());
            obj1.put("password", MD5Util.MD5(pwdedit.getText().toString()).toLowerCase());
            obj1.put("push_registration_id", JPushInterface.getRegistrationID(getApplicationContext()));
            obj1.put("uuid", ExampleUtil.getImei(getApplicationContext(), ""));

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
        // Captured before sending, so the credentials saved on success are exactly the ones
        // posted, even if the fields change during the request.
        final String phone = phoneedit.getText().toString().trim();
        final String password = pwdedit.getText().toString();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index").addParams("post_string", json)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {
                    try {
                        JSONObject o = new JSONObject(response);
                        JSONObject obj = o.getJSONObject("resp_data");
                        // getString and getJSONObject throw when token or user_info is missing,
                        // which lands in the catch with a generic failure message.
                        token = obj.getString("token");
                        CompanyPerson person = GsonUtil.jsonToObject(
                                obj.getJSONObject("user_info").toString(),
                                CompanyPerson.class);
                        // The account must be in Data before MainFragmentActivity starts, because
                        // PostContentEntity reads its phone for every later request.
                        Data.getInstance().setAccount_info(person);
                        Data.getInstance().getMdb().insertLoginInfo(person);
                        // 保存帐号和密码（启动页据此自动登录）及令牌
                        SharedPreferences.Editor editor = sp.edit();
                        // Saves the plain password together with ISCHECK true, so initView
                        // prefills both fields on the next visit.
                        editor.putString("USER_NAME", phone);
                        editor.putString("PASSWORD", password);
                        editor.putBoolean("ISCHECK", true);
                        editor.putString("TOKEN", token);
                        editor.commit();
                        // Sent only after commit returns, so the next screen finds the saved
                        // credentials.
                        handler.sendEmptyMessage(103);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Message 102 still follows, so the waiting dialog closes after this
                        // failure message is queued.
                        handler.sendMessage(handler.obtainMessage(100, "登录失败，请重新尝试"));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(100,
                            GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }
                // Runs after either branch, so the dialog opened by 101 is dismissed.
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                // Dismisses the waiting dialog after the network error message is queued, matching
                // the order used in onResponse.
                handler.sendEmptyMessage(102);
            }
        });
    }

}
