/*
 * Lists the label options of one tag and passes the chosen label back to the caller. onCreate
 * keeps the position, tag_id and clientele_id extras, binds an adapter to an empty list and sends
 * one POST request. The response fills that same list with the label names found under the
 * matching tag, then refreshes the adapter. When a child screen returns 1111, its label_name goes
 * up with the saved position under the same code; 2 only refreshes the list, and any other code
 * closes this screen.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.TabSetAdpetr;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TabSet extends Activity {
    /**
     * Static, so tag_id and clientele_id are shared by every instance and overwritten each time
     * the screen is opened.
     */
    public static String tag_id;
    public static String clientele_id;
    private TabSetAdpetr adapter;
    private ArrayList<TABModel> tablist_set;
    private String label_namee;
    /**
     * Kept as received and returned unchanged with the chosen label, so the caller can match the
     * choice to its row.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.tabset);
        Intent intext = getIntent();
        position = intext.getStringExtra("position");
        tag_id = intext.getStringExtra("tag_id"); //点击所对应的对,选中的的tag_id
        clientele_id = intext.getStringExtra("clientele_id"); //点击所对应的对,选中的的clientele_id
        ListView label_name_list = (ListView) findViewById(R.id.label_name_list);
        tablist_set = new ArrayList<>();
        //返回键
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        label_name_list.setDividerHeight(0);
        // The adapter holds tablist_set itself, so the response adds to that list and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new TabSetAdpetr(this, tablist_set);
        label_name_list.setAdapter(adapter);
        postSample();
    }

    // 所选标签的选项（041112）
    private void postSample() {
        // The body is interface code "041112" plus the common post content, serialized by Gson and
        // sent as the post_string parameter.
        InterfaceEntity interfaceEntity = new InterfaceEntity("041112");
        interfaceEntity.post_content = new PostContentEntity(this);
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index")
                .addParams("post_string", new Gson().toJson(interfaceEntity)).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects resp_data.data to be an array of tags, each with a tag_id and a
                    // label array.
                    JSONArray item = new JSONObject(response).getJSONObject("resp_data").getJSONArray("data");
                    for (int i = 0; i < item.length(); i++) {
                        // Only tags whose tag_id equals the one passed in contribute labels; if
                        // several match, their labels are appended in order, and if none match the
                        // list stays empty.
                        if (item.getJSONObject(i).getString("tag_id").equals(tag_id)) {
                            JSONArray label = item.getJSONObject(i).getJSONArray("label");
                            for (int j = 0; j < label.length(); j++) {
                                TABModel model = new TABModel();
                                model.setLabel_name(label.getJSONObject(j).getString("label_name"));
                                tablist_set.add(model);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, HttpException e) {
                ToastUtil.showToast(TabSet.this, "网络请求失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1111 sends back the child's label_name with this screen's saved position, e.g. a caller
        // that opened row "3" gets position "3" and the chosen name.
        if (resultCode == 1111) {
            Intent ins = new Intent();
            ins.putExtra("label_name", data.getStringExtra("label_name"));
            ins.putExtra("position", position);
            setResult(1111, ins);
            finish();
        } else if (resultCode == 2) {
            adapter.notifyDataSetChanged();
        } else {
            // Any result other than 1111 or 2, including a plain return from the child, closes
            // this screen too.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }
}
