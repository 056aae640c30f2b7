/*
 * Second step of creating a company: the user enters a real name, which is sent with the token
 * passed from the previous screen. postSample posts the name and, only on a "0000" resp_code,
 * chains into postLogionSample. That logs in with the username and password from the intent, and
 * the waiting dialog stays up across both requests. A successful login stores the account in Data,
 * saves the phone and token to the "userInfo" preferences and opens MainFragmentActivity. It then
 * finishes this screen and the static instances of LoginActivity, CreateCompanyActivity and
 * CreateComPwdActivity. An error on either request shows a message dialog and dismisses the
 * waiting dialog.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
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
 * 创建公司-填写姓名
 */

public class CreateComNameActivity extends Activity {
    private EditText ename;
    /**
     * From the "token" extra and sent with the name; stays null when the intent has no extras.
     */
    String CreateComName_Token;
    /**
     * Private "userInfo" preferences, where a successful login writes USER_NAME and TOKEN.
     */
    SharedPreferences sp;
    /**
     * From the "username" and "psd" extras; used only for the automatic login once the name is
     * accepted.
     */
    String username, password;
    /**
     * post_content of the login request, kept as a field so the success callback can read back the
     * phone it holds.
     */
    JSONObject Logingobj;
    // 100: info dialog, 101: waiting dialog, 102: dismiss waiting dialog
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    PublicAPI.showWaitingDialog(CreateComNameActivity.this, "正在提交...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 100:
                    String msss = (String) msg.obj;
                    PublicAPI.showInfoDialog(CreateComNameActivity.this, msss);
                    break;
                default:
                    break;
            }
        }
    };
    String json;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcomname);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CreateComName_Token = bundle.getString("token");
            username = bundle.getString("username");
            password = bundle.getString("psd");
        }
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        ename = (EditText) findViewById(R.id.ename);
        TextView startbtn = (TextView) findViewById(R.id.startbtn);
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, then PublicAPI.checkNameChese, then length. For
                // example, a seven-character name that passes checkNameChese is refused with the
                // six-character limit message.
                if (ename.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入姓名");
                } else if (!PublicAPI.checkNameChese(
                        ename.getText().toString())) {
                    ToastUtil.showToast(getApplicationContext(), "请输入中文");
                } else if(ename.getText().toString().length() > 6){
                    ToastUtil.showToast(getApplicationContext(), "姓名不能超过6个字");
                }
                else {
                    postSample();
                }
            }
        });

    }

    /**
     * token_phone comes from the static CreateCompanyActivity.phone rather than Data's account,
     * which this screen only fills after login. If a JSONException occurs, json keeps its earlier
     * value.
     */
    public void postparameter() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000009");
            obj.put("client_type", "android");
            obj1.put("token", CreateComName_Token);
            obj1.put("user_id", "0");
            obj1.put("token_phone", CreateCompanyActivity.phone);
            obj1.put("real_name", ename.getText().toString());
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
                        // No 102 is sent here, so the waiting dialog stays up until
                        // postLogionSample reports its own result.
                        if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {

                            postLogionSample();
                        } else {
                            handler.sendMessage(handler.obtainMessage(
                                    100,
                                    GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                            handler.sendEmptyMessage(102);
                        }

                    }

                    @Override
                    public void onError(Request request, HttpException httpException) {
                        handler.sendMessage(handler.obtainMessage(
                                100,
                                "网络异常，请重新尝试"));
                        handler.sendEmptyMessage(102);
                    }
                });
    }

    /**
     * Login request body, kept apart from json; null until postLoging first succeeds.
     */
    String Logingjson = null;

    /**
     * Builds the login body from the intent's username and password, with the password hashed by
     * MD5Util and lowercased. push_registration_id and uuid are both filled from the same
     * ExampleUtil.getImei call arguments.
     */
    public void postLoging() {
        JSONObject obj = new JSONObject();
        Logingobj = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000001");
            obj.put("client_type", "android");
            Logingobj.put("phone", username);
            Logingobj.put("password", MD5Util.MD5(password).toLowerCase());
            Logingobj.put("token_phone", CreateCompanyActivity.phone);
            Logingobj.put("push_registration_id", ExampleUtil.getImei(getApplicationContext(), ""));
            Logingobj.put("uuid", ExampleUtil.getImei(getApplicationContext(), ""));
            obj.put("post_content", Logingobj);
            obj2.put("put_string", obj);
            Logingjson = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postLogionSample() {
        postLoging();
        final HttpRequest request = new HttpRequestBuilder()
                .url("https://api-server.example/app.php?r=app/index")
                .addParams("post_string", Logingjson)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();

        HttpUtil.getInstance().sendRequest(request,
                new ResultCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reads resp_data.token and resp_data.user_info. If either is missing, the
                        // JSONException branch only dismisses the dialog, and the user stays here
                        // with no message.
                        if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {
                            String token = null;
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject datobj = obj.getJSONObject("resp_data");
                                token = datobj.getString("token");
                                JSONObject userobj = datobj.getJSONObject("user_info");
                                // user_info becomes a CompanyPerson set as the current account in
                                // Data.
                                Data.getInstance().setAccount_info(GsonUtil.<CompanyPerson>jsonToObject(userobj.toString(), CompanyPerson.class));
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("USER_NAME", Logingobj.getString("phone"));
                                edit.putString("TOKEN", token);
                                // commit writes synchronously, so USER_NAME and TOKEN are stored
                                // before the main screen is started.
                                edit.commit();
                                handler.sendEmptyMessage(102);
                                Intent intent = new Intent();
                                intent.setClass(CreateComNameActivity.this,
                                        MainFragmentActivity.class);
                                startActivity(intent);
                                finish();
                                // Relies on the static instance fields of the earlier login and
                                // company-creation screens being set when this runs.
                                LoginActivity.instance.finish();
                                CreateCompanyActivity.instance.finish();
                                CreateComPwdActivity.instance.finish();
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(102);
                                e.printStackTrace();
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(
                                    100,
                                    GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                            handler.sendEmptyMessage(102);
                        }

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
}
