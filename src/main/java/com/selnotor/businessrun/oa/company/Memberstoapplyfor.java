/*
 * Lists member applications by fetching the whole member list and keeping only the entries whose
 * status is "0". The request uses interface code "070301", the logged-in account's phone and
 * get_users "all". On success, each entry with status "1" goes into the static Data.list_info.
 * Each entry with status "0" goes into both perList, which backs the on-screen adapter, and the
 * static Data.listdtat. Errors are passed to a Handler that shows a dialog. onCreate binds the
 * adapter before the first fetch, and msgRefresh repeats the fetch. The screen registers itself as
 * Data.curActivity and clears that on destroy only if it still points here.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MemberstoapplyforAdpter;
import com.selnotor.businessrun.entity.CompanyPerson;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//成员申请
public class Memberstoapplyfor extends Activity implements View.OnClickListener {
    /**
     * Built in onCreate around perList; the response callback calls notifyDataSetChanged on it
     * after refilling the list.
     */
    MemberstoapplyforAdpter adapter = null;
    LinearLayout imgLeft;
    /**
     * The adapter holds this exact list, so every refresh clears and refills it in place rather
     * than assigning a new list.
     */
    List<CompanyPerson> perList;
    ListView apply;
    String jsonString;

    /**
     * Message 100 closes any waiting dialog and then shows msg.obj as an info dialog. Message 101
     * opens a waiting dialog. Message 102 only closes it. Both 100 and 101 check isFinishing first
     * so no dialog is attached to a closing window.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.DismissWaitingDialog();
                    if (!Memberstoapplyfor.this.isFinishing()) {
                        PublicAPI.showInfoDialog(Memberstoapplyfor.this, (String) msg.obj);
                    }
                    break;
                case 101:
                    if (!Memberstoapplyfor.this.isFinishing()) {
                        PublicAPI.showWaitingDialog(Memberstoapplyfor.this, "正在请求...");
                    }
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;

            }
        }
    };

    /**
     * Public entry point for running the fetch again; since the callback clears every list before
     * adding, repeated calls replace the contents instead of appending.
     */
    public void msgRefresh() {
        postSample();
    }

    public void postJsonData() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        // Requires getAccount_info() to be non-null, since its phone field is read directly.
        postContentEntity.token_phone = Data.getInstance().getAccount_info().phone;
        postContentEntity.get_users = "all";
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);
    }

    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                // toString is called on resp_code straight away, so the reply must contain that
                // key.
                String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
                if (retCode.equals("0000")) {
                    try {
                        // All three lists are emptied before parsing, so entries from an earlier
                        // fetch do not survive a refresh.
                        perList.clear();
                        // The two static lists are created on the first success and reused
                        // afterwards, so other screens holding them see the refreshed contents.
                        if (Data.list_info != null) {
                            Data.list_info.clear();
                        } else {
                            Data.list_info = new ArrayList<CompanyPerson>();
                        }
                        if (Data.listdtat != null) {
                            Data.listdtat.clear();
                        } else {
                            Data.listdtat = new ArrayList<CompanyPerson>();
                        }
                        JSONObject obj = new JSONObject(response);
                        JSONObject objd = obj.getJSONObject("resp_data");
                        JSONArray item = objd.getJSONArray("user_list");
                        if (item.length() > 0) {
                            for (int i = 0; i < item.length(); ++i) {
                                JSONObject object = item.getJSONObject(i);
                                CompanyPerson userlist = new CompanyPerson();
                                // optString returns "" for a missing key, so getStatus() below is
                                // never null and equals on it cannot throw.
                                userlist.setPhone(object.optString("phone").toString());
                                userlist.setM_user_id(object.optString("m_user_id").toString());
                                userlist.setReal_name(object.optString("real_name").toString());
                                userlist.setStatus(object.optString("status").toString());
                                userlist.setIs_admin(object.optString("is_admin").toString());
                                userlist.setPinyin(object.optString("pinyin").toString());
                                userlist.setDepartment_name(object.optString("department_name").toString());
                                userlist.setPosition(object.optString("position").toString());
                                userlist.setAvatar(object.optString("avatar").toString());
                                userlist.setM_department_id(object.optString("m_department_id").toString());
                                // Status picks the destination. For example, entries with status
                                // "1", "0" and "2" put the first in Data.list_info, the second in
                                // both perList and Data.listdtat, and the third in neither.
                                if (userlist.getStatus().equals("1")) {
                                    Data.list_info.add(userlist);
                                }
                                if (userlist.getStatus().equals("0")) {
                                    perList.add(userlist);
                                    Data.listdtat.add(userlist);
                                }
                            }
                        }
                        // Called once after the loop, so the list view redraws a single time per
                        // response.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(Memberstoapplyfor.this.getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent it = new Intent(Memberstoapplyfor.this, LoginActivity.class);
                        startActivity(it);
                    }
                } else {
                    // Other codes go through handler message 100, so the server's msg appears in a
                    // dialog and any waiting dialog is closed.
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                // Network failures use the same message 100 path, with a fixed retry text.
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        // Points at this screen while it is alive; onDestroy clears it only if no newer screen has
        // taken it over.
        Data.curActivity = this;
        setContentView(R.layout.memberstoapplyforlistview);
        apply = (ListView) findViewById(R.id.apply);
        // perList is created before the adapter so the adapter and the callback share one non-null
        // list.
        if (perList == null) {
            perList = new ArrayList<CompanyPerson>();
        }
        adapter = new MemberstoapplyforAdpter(this, perList);
        apply.setDividerHeight(0);
        apply.setAdapter(adapter);
        this.imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        this.imgLeft.setOnClickListener(this);
        // The first fetch starts only after the adapter is set, so notifyDataSetChanged in the
        // callback always has an adapter to update.
        postSample();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
        // The identity check keeps a newer screen's registration in curActivity from being wiped
        // when this older one is destroyed.
        if (Data.curActivity == this) {
            Data.curActivity = null;
        }
    }
}
