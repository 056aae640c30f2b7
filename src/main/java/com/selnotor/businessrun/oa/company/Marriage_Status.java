/*
 * Changes a user's marriage status with two checkboxes that act as a single choice, and saves the
 * choice as soon as it is tapped. The marriage_status extra preselects the first box for "0" and
 * the second box for "1"; any other value, or no value, leaves both boxes unchecked. Each tap
 * stores "0" or "1" in sextext and calls postSample. postSample calls postJsonData to build
 * jsonString and then posts it. The callback branches on resp_code: "0000" returns the stored
 * choice with result code 3 and closes the screen. "0001" moves to login. Other codes show a
 * message toast.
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

//修改婚姻状况
public class Marriage_Status extends Activity {
    private String jsonString;
    private CheckBox checkBox1,checkBox2;
    /**
     * Holds the last tapped choice, "0" or "1". Both postJsonData and the success callback read
     * it, and it stays null until a box is tapped.
     */
    private String sextext;
    private String m_user_id;
    private String marriage_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.marriage_status);
        checkBox1=(CheckBox) findViewById(R.id.checkBox1);
        checkBox2=(CheckBox) findViewById(R.id.checkBox2);
        Intent intext=getIntent();
        m_user_id=intext.getStringExtra("m_user_id");
        // Used only for the initial checkbox state below; saving always sends sextext, not this
        // value.
        marriage_status=intext.getStringExtra("marriage_status");
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Marriage_Status.this.finish();
            }
        });
        checkBox1=(CheckBox) findViewById(R.id.checkBox1);
        checkBox2=(CheckBox) findViewById(R.id.checkBox2);
        // equals is called on the constant, so a missing extra (null) simply matches neither
        // branch.
        if("0".equals(marriage_status)){
            checkBox1.setChecked(true);
        }else if("1".equals(marriage_status)){
            checkBox2.setChecked(true);
        }
        checkBox1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The box has already toggled itself before this listener runs; forcing both
                // states keeps a tap on the checked box from unchecking it and keeps exactly one
                // box checked.
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                sextext="0";
                // The save fires on every tap, so tapping the box that is already checked still
                // sends a request with the same value.
                postSample();
            }
        });
        checkBox2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                sextext="1";
                postSample();
            }
        });
    }
    public void postJsonData() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        // Only marriage_status and m_user_id are set; the interface code matches the one the email
        // and identity card screens use.
        postContentEntity.marriage_status=sextext;
        postContentEntity.m_user_id=m_user_id;
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);
    }
    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr", response);
                Map<String, String> map1 = GsonUtil.changeGsonToMaps(response);

                String retCode = map1.get("resp_code");
                // resp_code is used without a null check, so the reply must carry it.
                if (retCode.equals("0000")) {
                    try {
                        Intent inx=new Intent();
                        // On success the caller gets the saved value back under "marriage_status",
                        // for example "1" after tapping the second box.
                        inx.putExtra("marriage_status",sextext);
                        // Result code 3, unlike the 2 the email and identity card screens return,
                        // tells the launching screen which field came back.
                        setResult(3,inx);
                        Marriage_Status.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(Marriage_Status.this.getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // The other tracked activities are closed, and LoginActivity is started only
                    // when isLoginActivity returns false.
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent it = new Intent(Marriage_Status.this, LoginActivity.class);
                        startActivity(it);
                    }

                } else {
                    // A blank or absent msg falls back to the fixed save-failed text.
                    if (map1.get("msg") != null && !"".equals(map1.get("msg").toString().trim())) {
                        ToastUtil.showToast(Marriage_Status.this, map1.get("msg"));
                    } else {
                        ToastUtil.showToast(Marriage_Status.this,"保存失败");
                    }

                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                // After a network error the boxes keep the new choice even though the server did
                // not save it; tapping again sends the request again.
                ToastUtil.showToast(Marriage_Status.this,"网络异常，请重新尝试");
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }
}
