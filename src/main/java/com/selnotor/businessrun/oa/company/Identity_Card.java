/*
 * Edits one user's identity card number and saves it to the server. The input field starts with
 * the identity_card intent extra. Tapping the redact view sends the request only if the trimmed
 * text is not empty. postSample calls postJsonData to put the JSON body into jsonString and then
 * posts it as the post_string parameter. The reply's resp_code decides the outcome: "0000" returns
 * the number to the caller with result code 2 and closes the screen. "0001" shows the server
 * message and moves to login. Other codes show the server message, or a save-failed toast when
 * there is none.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

//修改身份证
public class Identity_Card extends Activity {
    /**
     * Set by postJsonData immediately before postSample reads it; it carries only the most recent
     * request body.
     */
    private String jsonString;
    private EditText nametext;
    private String m_user_id;
    private String identity_card;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.identity_card);
        Intent intext=getIntent();
        m_user_id=intext.getStringExtra("m_user_id");
        // A missing extra leaves the field empty, and the empty check on save then stops the
        // request.
        identity_card=intext.getStringExtra("identity_card");
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Identity_Card.this.finish();
            }
        });
        TextView redact=(TextView) findViewById(R.id.redact);
        redact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click cannot reach this listener before onCreate has assigned nametext below.
                // Whitespace-only input such as "   " trims to "" and is rejected with a toast
                // instead of being posted.
                if(!"".equals(nametext.getText().toString().trim())){
                    postSample();
                }else{
                    ToastUtil.showToast(Identity_Card.this,"身份证号码不能为空");
                }
            }
        });
        nametext=(EditText) findViewById(R.id.nametext);
        nametext.setText(identity_card);
    }
    public void postJsonData() {
        // This interface code is shared with the email and marriage status screens; only
        // identity_card and m_user_id are filled in on the content entity here.
        InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        postContentEntity.identity_card=nametext.getText().toString().trim();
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
                // The response is parsed once into a string map; resp_code in it picks among the
                // success branch, the "0001" branch and the fallback.
                Map<String, String> map1 = GsonUtil.changeGsonToMaps(response);

                String retCode = map1.get("resp_code");
                // equals is called on resp_code directly, so the reply is expected to always
                // contain it.
                if (retCode.equals("0000")) {
                    try {
                        Intent intent=new Intent();
                        // The number is trimmed again from the field, so it matches what
                        // postJsonData sent, and is returned under "identity_card" with result
                        // code 2.
                        intent.putExtra("identity_card", nametext.getText().toString().trim());
                        setResult(2,intent);
                        Identity_Card.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(Identity_Card.this.getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // The other tracked activities are finished first. A LoginActivity is started
                    // only if isLoginActivity returns false, which avoids opening a second one.
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent it = new Intent(Identity_Card.this, LoginActivity.class);
                        startActivity(it);
                    }

                } else {
                    // When msg is absent or only whitespace, the fixed save-failed text is shown
                    // instead.
                    if (map1.get("msg") != null && !"".equals(map1.get("msg").toString().trim())) {
                        ToastUtil.showToast(Identity_Card.this, map1.get("msg"));
                    } else {
                        ToastUtil.showToast(Identity_Card.this,"保存失败");
                    }

                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                // On a network error nothing is closed or reset, so the entered number stays in
                // the field for another attempt.
                ToastUtil.showToast(Identity_Card.this,"网络异常，请重新尝试");
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }
}
