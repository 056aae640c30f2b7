/*
 * Lets the user pick a nation from a scrolling wheel, preselecting the value passed in the
 * launching intent, then posts the choice with the user id as JSON. onCreate reads the extras and
 * builds the screen. onChanged records each wheel move in mCurrentDistrictName. On confirm,
 * postJsonDataa turns that choice into jsonString, and postSamplee sends it, so postJsonDataa has
 * to run first. The activity closes itself on a "0000" response code or on cancel.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectNationDialog extends Activity implements View.OnClickListener, OnWheelChangedListener {
    private WheelView nation;
    private LinearLayout mBtnConfirm;
    private LinearLayout btn_cancel;
    String mCurrentDistrictName;
    private String m_user_id;

    private String snation;
    String[] nationdata = {"汉族", "壮族", "满族", "回族", "苗族", "维吾尔族", "土家族", "彝族", "蒙古族", "藏族", "布依族", "侗族", "瑶族", "朝鲜族", "白族",
            "哈尼族", "哈萨克族", "黎族", "傣族", "畲族", "傈僳族", "仡佬族", "东乡族", "高山族", "拉祜族", "水族", "佤族", "纳西族", "羌族", "土族", "仫佬族",
            "锡伯族", "柯尔克孜族", "达斡尔族", "景颇族", "毛南族", "撒拉族", "塔吉克族", "阿昌族", "普米族", "鄂温克族", "怒族", "京族", "基诺族", "德昂族",
            "保安族", "俄罗斯族", "裕固族", "乌孜别克族", "门巴族", "鄂伦春族", "独龙族", "塔塔尔族", "赫哲族", "珞巴族", "布朗族"};
    private String jsonString;
    String str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The extras are read before the views are built because setUpData needs snation to
        // preselect the wheel.
        Intent intext = getIntent();
        m_user_id = intext.getStringExtra("m_user_id");
        snation = intext.getStringExtra("nation");

        setContentView(R.layout.nationpopupwindow);
        // setUpViews must run before setUpListener and setUpData, since both use the widget fields
        // it assigns.
        setUpViews();
        setUpListener();
        setUpData();

    }

    private void setUpViews() {
        nation = (WheelView) findViewById(R.id.nation);
        mBtnConfirm = (LinearLayout) findViewById(R.id.btn_confirm);
        btn_cancel = (LinearLayout) findViewById(R.id.btn_cancel);
    }

    private void setUpListener() {
        // 添加change事件
        nation.addChangingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void setUpData() {
        nation.setViewAdapter(new ArrayWheelAdapter<String>(this, nationdata));
        // 设置可见条目数量
        nation.setVisibleItems(7);
        // Each entry is compared with snation. If snation is null or not in the list, nothing
        // matches and the wheel keeps its starting item.
        for (int i = 0; i < nationdata.length; i++) {
            if (nationdata[i].equals(snation)) {
                nation.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == nation) {
            // newValue is an index into nationdata, so scrolling to index 3 stores "回族".
            mCurrentDistrictName = nationdata[newValue];
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                showSelectedResult();
                break;
        }
    }

    private void showSelectedResult() {
        postSamplee();
    }

    /**
     * Wraps the selection and m_user_id in the request envelope and leaves the serialized result
     * in jsonString for postSamplee.
     */
    public void postJsonDataa() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("000006");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        // Null means onChanged never fired, so the wheel still shows the first entry,
        // and the first entry is sent.
        if (mCurrentDistrictName == null) {
            postContentEntity.nation = nationdata[0];
        } else {
            postContentEntity.nation = mCurrentDistrictName;
        }
        postContentEntity.m_user_id = m_user_id;
        interfaceEntity.post_content = postContentEntity;
        Gson gson = new Gson();
        jsonString = gson.toJson(interfaceEntity);
    }

    private void postSamplee() {
        postJsonDataa();
        // The whole JSON envelope travels as the single form parameter post_string in a POST.
        final HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss",jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr", response);
                // The response is parsed into a map, and only resp_code "0000" closes the dialog.
                // Any other code leaves it open so the user can choose again.
                Map<String, Object> obj = GsonUtil.changeGsonToMaps(response);
                if (obj.get("resp_code").toString().equals("0000")) {
                    finish();
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
            }
        });
    }

}
