/*
 * Collects a company password typed twice and checks that both entries match and are at least six
 * characters long. It then posts the password, MD5-hashed and lower-cased, together with the
 * registration token and phone from the previous screen. A successful reply returns a new token,
 * which is passed to CreateComNameActivity with the phone number and the plain password. Network
 * callbacks post numbered messages to the handler, which shows an info dialog (100), shows a
 * waiting dialog (101) or dismisses it (102).
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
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
 * 设置公司密码
 */
public class CreateComPwdActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the launching intent's extras under "token" and "usernum"; both stay null if the
     * activity starts without extras.
     */
    String Company_Token;//公司注册令牌
    String usernum;//手机号码
    private EditText companypwd;//公司密码
    private EditText companypwd1;//公司确认密码
    /**
     * Request body that postparameter builds and postSample then sends, so postparameter must run
     * first.
     */
    String json;
    /**
     * Token taken from the server's resp_data and forwarded to the next screen.
     */
    String token;
    // 当前实例
    public static CreateComPwdActivity instance = null;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there, and network callbacks can drive the dialogs through it.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:
                    PublicAPI.showInfoDialog(CreateComPwdActivity.this,
                            (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(CreateComPwdActivity.this, "正在提交...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcompwd);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Company_Token = bundle.getString("token");
            usernum= bundle.getString("usernum");
        }
        instance = this;
        initView();

    }

    private void initView() {


        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);

        imgLeft.setOnClickListener(this);
        imgright.setOnClickListener(this);
        companypwd=(EditText)findViewById(R.id.companypwd);
        companypwd1=(EditText)findViewById(R.id.companypwd1);


    }

    /**
     * Puts the post_content fields in json2 and nests json2 inside json1. json1 is placed under
     * put_string in json3 and read straight back out, so json ends up as json1 alone, e.g.
     * {"interface_number":"000007","client_type":"android","post_content":{...}}.
     */
    public void postparameter() {
        JSONObject json1 = new JSONObject();
        JSONObject json2 = new JSONObject();
        JSONObject json3 = new JSONObject();
        try {
            json1.put("interface_number", "000007");
            json1.put("client_type", "android");//客户端类型
            json2.put("register_tmp_token", Company_Token);//注册令牌（运转）
            // The phone comes from the static field that CreateCompanyActivity sets when the
            // verification code is submitted, not from usernum.
            json2.put("token_phone", CreateCompanyActivity.phone);//登录令牌
            json2.put("password", MD5Util.MD5(companypwd.getText().toString()).toLowerCase());//密码
            json1.put("post_content", json2);
            json3.put("put_string", json1);
            json = json3.getJSONObject("put_string").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void postSample() {
        postparameter();//提交的参数
        // The waiting dialog is shown before the request goes out; every callback path ends with
        // message 102 to dismiss it.
        handler.sendEmptyMessage(101);
        HttpRequest request = new HttpRequestBuilder().url("https://service.example/app.php?r=app/index")
                .addParams("post_string",json).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onError(Request ro, HttpException e) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onResponse(String s) {
                // Only resp_code "0000" counts as success; any other code shows the server's msg
                // text in a dialog.
                if (GsonUtil.changeGsonToMaps(s).get("resp_code")
                        .toString().equals("0000")) {
                    JSONObject jsonobj = null;
                    try {
                        jsonobj = new JSONObject(s);
                        JSONObject jb = jsonobj.getJSONObject("resp_data");
                        // If resp_data or token is missing, the exception is printed and the next
                        // screen still opens with token at its earlier value.
                        token = jb.getString("token");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent mIntent4 = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putString("token",token);
                    bundle.putString("username",usernum);
                    // The unhashed password goes to the next screen under "psd".
                    bundle.putString("psd",companypwd.getText().toString());
                    mIntent4.putExtras(bundle);
                    mIntent4.setClass(CreateComPwdActivity.this, CreateComNameActivity.class);
                    startActivity(mIntent4);
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(s).get("msg").toString()));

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
            case R.id.imgright:
                // Equality is checked before length, so mismatched entries always get the mismatch
                // toast. Matching entries shorter than six characters, e.g. "abc12" (5) or two
                // empty fields, get the length toast and no request is sent.
                if(companypwd.getText().toString().equals(companypwd1.getText().toString())){
                    if(companypwd.getText().toString().length()<6){
                        ToastUtil.showToast(getApplicationContext(), "密码不能为空且不能小于6位！");
                    }else{
                        postSample();
                    }
                }else{
                    ToastUtil.showToast(getApplicationContext(), "两次密码输入不一致！");
                }

                break;
            default:
                break;
        }
    }


}
