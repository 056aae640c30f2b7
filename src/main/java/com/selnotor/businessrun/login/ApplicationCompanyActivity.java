/*
 * Lets the signed-in user apply to join a company by entering its account ID. The right header
 * button checks that the field is not empty. postSample then has postparameter build the request
 * body and posts it, while the handler shows a waiting dialog. A resp_code of "0000" opens
 * SubmitInfoActivity with the typed ID under "companyId" and closes this screen. Any other code,
 * or a network error, shows a message dialog instead. The HTTP callbacks never touch the dialogs
 * directly; they send message codes to the handler.
 */
package com.selnotor.businessrun.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
 * 加入公司
 */

public class ApplicationCompanyActivity extends Activity {
    private EditText companyname;
    // 100: info dialog, 101: waiting dialog, 102: dismiss waiting dialog
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    PublicAPI.showWaitingDialog(ApplicationCompanyActivity.this, "正在登录...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 100:
                    String msss = (String) msg.obj;
                    PublicAPI.showInfoDialog(ApplicationCompanyActivity.this, msss);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the post_content object from the latest postparameter call.
     */
    JSONObject obj1;
    /**
     * Request body written by postparameter and read by postSample; null until a build succeeds.
     */
    String json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_company);
        initView();
    }

    private void initView() {
        companyname = (EditText) findViewById(R.id.companyname);
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, even spaces, is sent as the
                // company ID.
                if (companyname.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(),
                            "请输入公司帐号");
                } else {
                    postSample();
                }
            }
        });

    }

    /**
     * Puts company_id and the current account's phone under post_content, beside the interface
     * number and client type. It then wraps that object under put_string only to read it back, so
     * json is just the serialized outer object. If a JSONException occurs, json keeps its earlier
     * value.
     */
    public void postparameter() {
        JSONObject obj = new JSONObject();
        obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000010");
            obj.put("client_type", "android");
            obj1.put("company_id", companyname.getText().toString());
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            json = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postSample() {
        postparameter();
        // Queued before the request is sent, so the waiting dialog is requested ahead of the 102
        // that dismisses it.
        handler.sendEmptyMessage(101);
        HttpRequest request = new HttpRequestBuilder().url("https://api-server.example/app.php?r=app/index").addParams("post_string", json).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.e("21312312", json);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // Success depends only on resp_code equalling "0000". On failure the response is
                // parsed again to read msg.
                if (GsonUtil.changeGsonToMaps(response).get("resp_code").toString().equals("0000")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("companyId", companyname.getText().toString());
                    intent.putExtras(bundle);
                    intent.setClass(ApplicationCompanyActivity.this,
                            SubmitInfoActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }
                // Sent on both branches after the result message, so on failure the info dialog is
                // queued before the waiting dialog closes.
                handler.sendEmptyMessage(102);

            }

            @Override
            public void onError(Request request, HttpException httpException) {
                // Network failures show a fixed message rather than the server's msg.
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }
        });
    }
}
