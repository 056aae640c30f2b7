/*
 * Loads the list of customer stages from the server and returns the stage a child screen picks to
 * the caller. onCreate reads the clientele_id and stage_names extras and sends the request. The
 * response callback fills cuslist and then, through the handler, hides the waiting dialog and
 * attaches an adapter that also receives stage_names. A resp_code of "0001" sends the user to the
 * login screen instead. When a child returns 120, its stage_name and stage_id go up under the same
 * code; 2 refreshes the list, and any other code closes this screen.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Theclientstate_Adpter;
import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Theclientstate extends Activity implements View.OnClickListener {
    private Theclientstate_Adpter adpter;
    private ListView list_views;
    private String stage_name;
    private LinearLayout imgLeft;
    ArrayList<CustomerbasicinformationsetModel> cuslist;
    /**
     * Static, so the value is shared by all instances and overwritten each time the screen is
     * opened.
     */
    public static String clientele_id;
    private String stage_names;
    /**
     * postJsonData writes this field and postSample reads it, so postJsonData must run before the
     * request is built.
     */
    private String jsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.theclientstate);
        Intent intext = getIntent();
        intext.getStringExtra("type");
        clientele_id = intext.getStringExtra("clientele_id");
        stage_names = intext.getStringExtra("stage_names");
        //post
        postSample();
        cuslist = new ArrayList<>();
        imgLeft=(LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 120) {
            Intent ins = new Intent();
            ins.putExtra("stage_name", data.getStringExtra("stage_name"));
            ins.putExtra("stage_id", data.getStringExtra("stage_id"));
            setResult(120, ins);
            finish();

        } else if (resultCode == 2) {
            adpter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgLeft:
                finish();
                break;

        }


    }

    public void postJsonData() {
        // The body is interface code "040402" plus the common post content, serialized by Gson.
        InterfaceEntity interfaceEntity = new InterfaceEntity("040402");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);
    }

    private void postSample() {
        // Message 101 shows the waiting dialog before the request is sent; both callback paths
        // later send 102 to hide it.
        handler.sendEmptyMessage(101);
        postJsonData();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();
        Log.i("sss",jsonString);


        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ssssccc", response);
                // resp_code is first read through a Gson map, and the full JSON parse below runs
                // only when it is "0000".
                String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
                if (retCode.equals("0000")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject object1 = jsonObject.getJSONObject("resp_data");
                        JSONArray item = object1.getJSONArray("data");
                        // A placeholder stage with id "0" and name "无" is added first so the list
                        // offers a no-stage choice; with two stages from the server the list has
                        // three rows.
                        CustomerbasicinformationsetModel tbc = new CustomerbasicinformationsetModel();
                        tbc.setStage_id("0");
                        tbc.setStage_name("无");
                        cuslist.add(tbc);
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject object = item.getJSONObject(i);
                            CustomerbasicinformationsetModel tb = new CustomerbasicinformationsetModel();
                            tb.setM_company_id(object.getString("m_company_id"));
                            tb.setStage_id(object.getString("stage_id"));
                            tb.setStage_name(object.getString("stage_name"));
                            cuslist.add(tb);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // For "0001" the server's msg is shown as a toast, the other activities are
                    // closed through Data, and the login screen opens unless one is already
                    // present.
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(Theclientstate.this, LoginActivity.class));
                    }
                }
                // 102 and 103 are sent whatever resp_code was, so the list is built even when it
                // is empty, as it is after "0001".
                handler.sendEmptyMessage(102);
                handler.sendEmptyMessage(103);

            }

            @Override
            public void onError(Request request, HttpException e) {
                // The error path hides the dialog and shows the error message, but it never sends
                // 103, so no adapter is attached.
                handler.sendEmptyMessage(102);
                handler.sendMessage(handler.obtainMessage(100, e.getMessage()));
            }
        });

    }

    /**
     * A Handler made with the no-argument constructor in a field initializer is bound to the
     * looper of the thread that creates the activity, so the callbacks send only message codes and
     * the dialog and list work runs on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(Theclientstate.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Theclientstate.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    // The list view and adapter are created only here, so adpter stays null until
                    // a response has been handled.
                    list_views = (ListView) findViewById(R.id.list_views);
                    list_views.setDividerHeight(0);
                    adpter = new Theclientstate_Adpter(Theclientstate.this, cuslist, stage_names);
                    list_views.setAdapter(adpter);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }
}
