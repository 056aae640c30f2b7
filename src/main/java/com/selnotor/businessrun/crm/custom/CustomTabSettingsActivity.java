/*
 * Lists the company's customer tags and opens an editor for the tapped one. postSample posts
 * interface code 041112; on resp_code "0000" it refills the static tablist with every tag and its
 * labels, and tablist_isshow with those whose is_show is "1". Handler message 103 then binds a
 * fresh ListView adapter over tablist. The fetch runs from both onCreate and onResume, so a first
 * launch sends two requests and returning from another screen refreshes the list.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Tab_listview_Adapter;
import com.selnotor.businessrun.crm.model.TAG;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe：自定义客户管理标签
 */

public class CustomTabSettingsActivity extends Activity implements View.OnClickListener {
    private ListView tab_listview;
    private TextView menu;
    /**
     * Public static so other screens can read it; onCreate replaces it with a new list, and each
     * successful load clears and refills it.
     */
    public static ArrayList<TAG> tablist;//把所以的数据都装到集合里，传递过去

    /**
     * Subset of tablist holding the same TAG objects whose is_show equals "1".
     */
    public static ArrayList<TAG> tablist_isshow;
    private String jsonString;


    @Override
    public void onResume() {
        // Refetches every time the screen comes to the front, for example after creating a tag in
        // Newtab or editing one.
        Log.i("","4");
        postSample();
        super.onResume();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.customtabsettingsactivity);
        // Both lists are created before the first postSample, because its callback clears and
        // fills them.
        tablist = new ArrayList<TAG>();
        tablist_isshow = new ArrayList<TAG>();
        postSample();
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        menu = (TextView) findViewById(R.id.menu);
        menu.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.menu:
                //新建标签
                Intent inx = new Intent(CustomTabSettingsActivity.this, Newtab.class);
                startActivity(inx);
                break;
            default:
                break;
        }
    }

    /**
     * Request body: code 041112 with the common post content, written to jsonString for postSample
     * to send.
     */
    public void postJsonData() {
        InterfaceEntity Entity = new InterfaceEntity("041112");
        PostContentEntity contentEntity = new PostContentEntity(this);
        Entity.post_content = contentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(Entity);
    }

    private void postSample() {
        handler.sendEmptyMessage(101);
        postJsonData();
        final HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
        HttpRequest request = httpRequestBuilder.
                url("https://app.example/app.php?r=app/index")
                .addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr", response);
                //解析返回值
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code");
                if (retCode.equals("0000")) {
                    // Both lists are emptied before parsing so that a refresh does not duplicate
                    // entries.
                    tablist.clear();
                    tablist_isshow.clear();
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject respData = json.getJSONObject("resp_data");
                        JSONArray item = respData.getJSONArray("data");
                        // Each tag needs tag_name, is_show, tag_id, m_company_id and a label
                        // array; a missing key throws, and the catch empties both lists and shows
                        // the error.
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject object = item.getJSONObject(i);
                            TAG ta = new TAG();
                            ta.setTag_name(object.getString("tag_name"));
                            ta.setIs_show(object.getString("is_show"));
                            ta.setTag_id(object.getString("tag_id"));
                            ta.setM_company_id(object.getString("m_company_id"));
                            JSONArray item1 = object.getJSONArray("label");
                            // Each label becomes its own TAG holding only tag_id and label_name;
                            // for an empty label array, setLabel is not called.
                            if(item1!=null && item1.length() > 0){
                                List<TAG> tagList = new ArrayList<TAG>();
                                for (int j = 0; j < item1.length(); j++) {
                                    TAG tagTmp = new TAG();
                                    JSONObject object2 = item1.getJSONObject(j);
                                    tagTmp.setTag_id(object2.getString("tag_id"));
                                    tagTmp.setLabel_name(object2.getString("label_name"));
                                    tagList.add(tagTmp);
                                }
                                ta.setLabel(tagList);
                            }
                            tablist.add(ta);
                            if (ta.getIs_show().equals("1")) {
                                tablist_isshow.add(ta);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure both lists are emptied, so the list shows nothing
                        // rather than partial data.
                        tablist.clear();
                        tablist_isshow.clear();
                        handler.sendMessage(handler.obtainMessage(100, e.getMessage()));
                    }
                } else if ("0001".equals(retCode)) {
                    //弹出toast
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    //结束别的activity
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent intent = new Intent(CustomTabSettingsActivity.this, LoginActivity.class);
                        startActivity(intent);

                    }
                }
                // These run for every resp_code: 102 dismisses the waiting dialog and 103 rebinds
                // the list to tablist, which for codes other than "0000" still holds its previous
                // contents.
                handler.sendEmptyMessage(102);
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // A network error sends no 103, so the list keeps its current adapter.
                handler.sendMessage(handler.obtainMessage(100, e.getMessage()));
                handler.sendEmptyMessage(102);
            }
        });


    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String message = (String) msg.obj;
                    PublicAPI.showInfoDialog(CustomTabSettingsActivity.this, message);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(CustomTabSettingsActivity.this, "正在请求...");
                    break;
                // Looks up the ListView and sets a new adapter each time, since this runs after
                // every load.
                case 103:
                    tab_listview = (ListView) findViewById(R.id.tab_listview);
                    Tab_listview_Adapter adpter = new Tab_listview_Adapter(CustomTabSettingsActivity.this, tablist);
                    tab_listview.setDividerHeight(0);
                    tab_listview.setAdapter(adpter);
                    tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            tablist.get(position);
                            // Passes the tapped tag's tag_id, m_company_id, tag_name and is_show
                            // to the edit screen.
                            Intent ings = new Intent(CustomTabSettingsActivity.this, Editthecustomerlabel.class);
                            ings.putExtra("tag_id", tablist.get(position).getTag_id());
                            ings.putExtra("m_company_id", tablist.get(position).getM_company_id());
                            ings.putExtra("tag_name", tablist.get(position).getTag_name());
                            ings.putExtra("is_show", tablist.get(position).getIs_show());
                            startActivity(ings);
                        }
                    });
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);//从集合中移除
    }

}
