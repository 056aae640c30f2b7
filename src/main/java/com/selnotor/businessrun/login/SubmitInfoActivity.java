/*
 * Collects a real name and phone number, sends them with a company id to the app server, and
 * routes the user based on the server's reply. onCreate lays out the form and reads the company id
 * from the launching intent. The right header button checks both fields and calls postSample,
 * which first has postparameter serialize the request into the json field and then sends it.
 * Dialog work goes through the handler: message 101 before the request, 100 with text for any
 * failure, and 102 after every reply or error.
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
import com.selnotor.businessrun.oa.clocking.Attendance_CompleteActivity;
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

public class SubmitInfoActivity extends Activity {
    /**
     * The two form fields, bound in initView; postparameter reads their text again at send time.
     */
    private EditText phonenum, nameedit;
    String json = null;
    String Company_Id;
    JSONObject obj1;

    /**
     * Codes: 100 shows msg.obj as an info dialog, so the sender must pass a String. 101 opens the
     * waiting dialog and 102 closes it; postSample always sends these two as a pair.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(SubmitInfoActivity.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(SubmitInfoActivity.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitinfo);

        initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra, Company_Id stays null; org.json's put drops a key whose value is
            // null, so the request then carries no company_id.
            Company_Id = bundle.getString("companyId");
        }

    }

    private void initView() {
        nameedit = (EditText) findViewById(R.id.nameedit);
        phonenum = (EditText) findViewById(R.id.phonenum);

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);

        // Left header button: leaves the form without sending anything.
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        imgright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only emptiness is checked, name before phone, so with both empty only the name
                // toast appears; text made of spaces passes.
                if (nameedit.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "真实姓名不能为空");
                } else if (phonenum.getText().toString().length() <= 0) {
                    ToastUtil.showToast(getApplicationContext(), "请输入手机号码");
                } else {
                    postSample();
                }
            }
        });
    }

    /**
     * Builds the request body into json: an outer object with interface_number, client_type and
     * post_content, where post_content holds company_id, the logged-in account's phone as
     * token_phone, and the typed phone and real_name. The outer object is wrapped under put_string
     * and read back, so json is the outer object's text. On a JSONException, json keeps its
     * earlier value.
     */
    public void postparameter() {

        JSONObject obj = new JSONObject();
        obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        try {
            obj.put("interface_number", "000004");
            obj.put("client_type", "android");
            obj1.put("company_id", Company_Id);
            // Assumes an account is loaded in Data; the typed number goes separately into phone.
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("phone", phonenum.getText().toString());
            obj1.put("real_name", nameedit.getText().toString());

            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            json = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void postSample() {
        // Must run first, because the request built below reads json.
        postparameter();

        handler.sendEmptyMessage(101);

        HttpRequest request = new HttpRequestBuilder().url("https://server.example/app.php?r=app/index")
                .addParams("post_string", json)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.e("21312312", json);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // The reply is parsed as a map and must contain resp_code; its text picks one of
                // the three branches below.
                String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
                // "0000": opens Attendance_CompleteActivity with type_id 1 and closes this form,
                // so Back does not return to it.
                if (retCode.equals("0000")) {
                    Intent intent = new Intent();
                    // 使用Bundle传递数据
                    Bundle bundle = new Bundle();
                    bundle.putInt("type_id", 1);
                    intent.putExtras(bundle);
                    intent.setClass(SubmitInfoActivity.this, Attendance_CompleteActivity.class);
                    SubmitInfoActivity.this.startActivity(intent);

                    SubmitInfoActivity.this.finish();
                } else if (retCode.equals("1034")) {
                    Intent intent = new Intent();
                    intent.setClass(SubmitInfoActivity.this, JoinHintActivity.class);
                    SubmitInfoActivity.this.startActivity(intent);

                    SubmitInfoActivity.this.finish();
                } else {
                    // Any other code shows the server's msg text in a dialog and keeps the form
                    // open for another try.
                    handler.sendMessage(handler.obtainMessage(100,
                            GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }

                // Sent after every branch, so the waiting dialog opened by 101 is always closed.
                handler.sendEmptyMessage(102);

            }

            @Override
            public void onError(Request request, HttpException httpexception) {
                // On a transport failure a fixed retry message is shown, and the waiting dialog is
                // closed the same way.
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }

        }

        );
    }

}
