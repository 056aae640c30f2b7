/*
 * Lets the user edit one field of the signed-in account's profile on a single screen. The caller
 * passes a "listen" code, plus the current number when editing the contact phone. initView uses
 * that code to pick the title, the hint and any prefilled text. The save button uses the same code
 * again to check the input, upload it and set a result code. Uploading goes through postSample,
 * which first calls postJsonData to build the JSON body into jsonString, posts it, and closes the
 * screen only when the server replies with resp_code 0000.
 */
package com.selnotor.businessrun.fondation;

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
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Map;

public class PublicSetActivity extends Activity {

    /**
     * Read by both click handlers and the network callback; its trimmed text is the value that
     * gets saved.
     */
    EditText nametext;
    /**
     * Screen code from the caller's extras; every branch in this class compares against it, so a
     * new field needs matching cases in initView, the save handler and postJsonData.
     */
    String listen;
    /**
     * Written by postJsonData and read straight after by postSample; holds the last request body
     * built.
     */
    private String jsonString;
    /**
     * Current contact number from the caller, shown as the starting text when listen is "5".
     */
    private String phone;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicset);
        //判断从Personal_SettingsActivity里传递的值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listen = bundle.getString("listen");
            phone = bundle.getString("phone");
        }
        initView();
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        TextView title = (TextView) findViewById(R.id.title);
        nametext = (EditText) findViewById(R.id.nametext);

        //判断从哪个界面跳转过来显示不同的内容姓名,工号,电话等
        if (listen.equals("1")) {
            nametext.setHint("请输入姓名");
            title.setText("姓名");
        } else if (listen.equals("4")) {
            nametext.setHint("请输入工号");
            // Codes 4, 6, 7, 8 and 10 prefill from the cached account info in Data, so the user
            // edits the current value; codes 1, 9, 13 and 14 start empty and show only the hint.
            nametext.setText(Data.getInstance().getAccount_info().getWork_code());
            title.setText("工号");
        } else if (listen.equals("5")){
            nametext.setHint("请输手机号码");
            nametext.setText(phone);
            title.setText("联系方式");
        }else if (listen.equals("6")){
            nametext.setHint("请输入邮箱");
            nametext.setText(Data.getInstance().getAccount_info().getEmail());
            title.setText("邮箱");
        }else if (listen.equals("7")){
            nametext.setHint("请输入地址");
            nametext.setText(Data.getInstance().getAccount_info().getAddress());
            title.setText("地址");
        }else if (listen.equals("8")){

            nametext.setHint("请输入籍贯");
            nametext.setText(Data.getInstance().getAccount_info().getNative_place());
            title.setText("籍贯");
        }else if (listen.equals("9")){
            nametext.setHint("请输入民族");
            title.setText("民族");
        }else if (listen.equals("10")){
            nametext.setHint("请输入身份证号码");
            nametext.setText(Data.getInstance().getAccount_info().getIdentity_card());
            title.setText("身份证号码");
        }else if (listen.equals("13")){
            nametext.setHint("请输入家庭住址");
            title.setText("家庭住址");
        } else if (listen.equals("14")){
            nametext.setHint("请输入紧急联系人");
            title.setText("紧急联系人姓名和联系电话号码");
        }
         // This view acts as the save action for every field.
         final TextView redact = (TextView) findViewById(R.id.redact);


        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        redact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result data carries the raw, untrimmed text under "edittext"; the target
                // class is set, but this intent is only handed to setResult and never started.
                Intent editintent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("edittext", nametext.getText().toString());
                editintent.putExtras(bundle);
                editintent.setClass(PublicSetActivity.this, Personal_SettingsActivity.class);

                if (listen.equals("1")) {
                    // Code 1 hands the name back with result code 1 and closes at once, with no
                    // server call.
                    setResult(1, editintent);

                    finish();
                } else if (listen.equals("4")){
                    // Each upload branch rejects blank input (after trim) with a toast and
                    // returns, leaving the screen open. Otherwise postSample starts the upload and
                    // the branch's result code is set straight away; the screen stays open until
                    // the reply arrives.
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "工号不能为空");
                        return;
                    }
                    // The caller gets 33 for the work number unless the network callback later
                    // replaces it with RESULT_CANCELED on failure.
                    setResult(33, editintent);
                } else if (listen.equals("5")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "电话号码不能为空");
                        return;
                    }
                    // On success the callback replaces this 55 with result 521 and a "phone"
                    // extra.
                    setResult(55, editintent);
                }else if (listen.equals("6")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "邮箱不能为空");
                        return;
                    }
                    setResult(66, editintent);
                }else if (listen.equals("7")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "地址不能为空");
                        return;
                    }
                    // From here on, the result code equals the listen value: 7, 8, 9, 10, 13 and
                    // 14.
                    setResult(7, editintent);
                }else if (listen.equals("8")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "籍贯不能为空");
                        return;
                    }
                    setResult(8, editintent);
                }else if (listen.equals("9")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "电话号码不能为空");
                        return;
                    }
                    setResult(9, editintent);
                }else if (listen.equals("10")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "身份证号码不能为空");
                        return;
                    }
                    setResult(10, editintent);
                } else if (listen.equals("13")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "不能为空");
                        return;
                    }
                    setResult(13, editintent);
                }else if (listen.equals("14")){
                    if (!"".equals(nametext.getText().toString().trim())) {
                        postSample();
                    } else {
                        ToastUtil.showToast(PublicSetActivity.this, "不能为空");
                        return;
                    }
                    setResult(14, editintent);
                }
            }
        });
    }



    //000006 个人设置
    public void postJsonData() {
        //创建实体
        InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
        // Builds the request for interface 000006. Only the field that matches listen is set, plus
        // m_user_id, so each save updates one field. Codes 13 and 14 match none of these branches,
        // so this method sets no field of its own for them.
        PostContentEntity postContentEntity = new PostContentEntity(this);
        // 工号
        if (listen.equals("4")) {
            postContentEntity.work_code = nametext.getText().toString().trim();
        }
        // 身份证号码
        if (listen.equals("10")) {
            postContentEntity.identity_card = nametext.getText().toString().trim();
        }
        //邮箱
        if (listen.equals("6")) {
            postContentEntity.email = nametext.getText().toString().trim();
        }
        //籍贯
        if (listen.equals("8")) {
            postContentEntity.native_place = nametext.getText().toString().trim();
        }
        //地址
        if (listen.equals("7")) {
            postContentEntity.address = nametext.getText().toString().trim();
        }
        //民族
        if (listen.equals("9")) {
            postContentEntity.nation = nametext.getText().toString().trim();
        }
        //联系方式
        if (listen.equals("5")) {
            postContentEntity.phone = nametext.getText().toString().trim();
        }
        //m_user_id
        postContentEntity.m_user_id = Data.getInstance().getAccount_info().getM_user_id();

        // The whole entity, with post_content nested inside, is turned into JSON by Gson and
        // stored in jsonString for postSample; nothing is returned.
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);

    }

    /**
     * postJsonData must run first, because the request reads jsonString when it is built. The body
     * goes out as one form parameter named post_string, sent by POST.
     */
    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://server.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("cfcf", response);
                // The reply is parsed into a string map, and resp_code 0000 counts as success.
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                if (retMap.get("resp_code").equals("0000")) {
                    try {
                        Intent intent = new Intent();
                        // On success a new result intent replaces the earlier one only for code 5:
                        // result 521, with the trimmed number under "phone". Other codes keep the
                        // result set by the click handler, and the screen closes either way.
                        intent.putExtra("phone", nametext.getText().toString().trim());
                        if (listen.equals("5")) {// 联系方式改好后交回新号码
                            PublicSetActivity.this.setResult(521, intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();

                } else if (retMap.get("msg") != null && !"".equals(retMap.get("msg").toString().trim())) {
                    setResult(RESULT_CANCELED);
                    ToastUtil.showToast(PublicSetActivity.this, retMap.get("msg"));
                } else {
                    setResult(RESULT_CANCELED);
                    ToastUtil.showToast(PublicSetActivity.this, "保存失败");
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                // Transport errors are handled like a failed reply: the result is cancelled and
                // the screen stays open so the user can try again.
                setResult(RESULT_CANCELED);
                ToastUtil.showToast(PublicSetActivity.this, "保存失败");

            }
        });
    }
}
