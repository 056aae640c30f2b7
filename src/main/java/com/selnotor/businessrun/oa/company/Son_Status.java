/*
 * Edits a user's son_status flag: the caller passes m_user_id and the current value, and the
 * matching check box is ticked. Tapping either box makes the pair exclusive, stores "0" or "1" in
 * sextext and posts at once. postSample needs postJsonData to refresh jsonString first, then sends
 * it as post_string and handles the reply in a callback. On resp_code "0000" the value goes back
 * under the son_status extra with result code 450; "0001" leads to the login screen; other codes
 * show msg or a fallback.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Map;

/**
 * 个人信息    生孩子状态
 *
 */
public class Son_Status extends Activity {

    private CheckBox checkBox1;
    private CheckBox checkBox2;
    /**
     * Initial value from the caller, only used to pick which box starts ticked.
     */
    private String son_status;
    /**
     * Holds the son_status value being submitted; it is set by each tap and returned on success.
     */
    private String sextext;
    private String jsonString;
    private String m_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.son_status);

        Intent intext = getIntent();
        m_user_id = intext.getStringExtra("m_user_id");
        son_status = intext.getStringExtra("son_status");

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // A value other than "0" or "1", including a missing extra, leaves both boxes clear.
        if ("0".equals(son_status)) {
            checkBox1.setChecked(true);
        } else if ("1".equals(son_status)) {
            checkBox2.setChecked(true);
        }
        checkBox1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Setting both boxes explicitly makes them exclusive and re-ticks a box that the
                // click had just unticked.
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                sextext = "0";
                postSample();
            }
        });


        checkBox2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                sextext = "1";
                postSample();
            }
        });
    }

    public void postJsonData() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
        PostContentEntity postContentEntity = new PostContentEntity(Son_Status.this);
        // Only son_status and m_user_id are set on the content object here before Gson writes the
        // wrapper to jsonString.
        postContentEntity.son_status = sextext;
        postContentEntity.m_user_id = m_user_id;
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);
    }

    private void postSample() {
        postJsonData();

        HttpRequest request = new HttpRequestBuilder()
                .url("https://app.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();

        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr", response);
                Map<String, String> retMap;
                retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code");
                // On this branch the parent receives the new value with result code 450 and this
                // screen closes.
                if (retCode.equals("0000")) {
                    try {
                        Intent inx = new Intent();
                        inx.putExtra("son_status", sextext);
                        setResult(450, inx);
                        Son_Status.this.finish();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // Finishes the other registered activities; LoginActivity is started only when
                    // isLoginActivity returns false.
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(Son_Status.this, LoginActivity.class));
                    }
                } else {
                    // msg is shown when present and not blank; otherwise the fixed text 保存失败
                    // appears.
                    if (retMap.get("msg") != null && !"".equals(retMap.get("msg").toString().trim())) {
                        ToastUtil.showToast(Son_Status.this, retMap.get("msg"));
                    } else {
                        ToastUtil.showToast(Son_Status.this, "保存失败");
                    }
                }
            }

            @Override
            public void onError(Request request,
                                HttpException httpException) {
                // The screen stays open after a network error, so another tap resends the current
                // choice.
                ToastUtil.showToast(Son_Status.this, "网络异常，请重新尝试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the activity registry in Data.
        Data.removeActivity(this);
    }
}
