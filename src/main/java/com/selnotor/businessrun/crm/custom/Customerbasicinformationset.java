/*
 * Lets the user view and change which customer and contact-person fields are shown, by loading a
 * set of show flags from the server and saving the edited set back. onCreate starts the load
 * request with interface 041114 through postSamplee. Its response is parsed into dd, and messages
 * 102 and 103 are then posted to the handler, which closes the waiting dialog and ticks each box
 * whose flag is "1". Every box change makes the shared listener rebuild all twelve int flags from
 * the boxes. Tapping redact runs postSample, which sends those flags with interface 041113 and
 * closes the screen when the reply code is 0000.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Tab_list_Adpter;
import com.selnotor.businessrun.crm.model.NEWCusment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户基本信息设置
 */
public class Customerbasicinformationset extends Activity implements View.OnClickListener {
    /**
     * Request body built by postJsonData or postJsonDataa just before each send. Both requests
     * share this field, so it always holds the most recently built body.
     */
    private String jsonString;
    private CheckBox birsday_layout, customeridcheckBox, customerRemarkscheckBox, planecheckBox, emalischeckBox, qQcheckBox, checkBoxname, namecheckBox,
            weixincheckBox, faxcheckBox, sex_layout, adresscheckBox, remarkcheckBox,dutycheckBox;
    public List<TAG> tagList;
    private ArrayList<TAG> ttlist;
    private Tab_list_Adpter adpter;
    private String isshow;
    JSONArray isisshow;
    private String id;
    /**
     * Settings parsed from the load response. It stays null until a reply with code 0000 is
     * parsed, and message 103 then leaves every box unchecked.
     */
    NEWCusment dd;

    // 100: error dialog, 101: show waiting, 102: dismiss waiting, 103: apply loaded settings to the check boxes
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(Customerbasicinformationset.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Customerbasicinformationset.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    // dd is null when the load failed or the reply code was not 0000, so there is
                    // nothing to apply.
                    if (dd == null) {
                        break;
                    }
                    // Boxes are only ever ticked here, never cleared, and each string flag is
                    // compared with "1". Each setChecked(true) that changes a box fires listener,
                    // so the int flags end up matching the loaded settings. Without that, a save
                    // would send the loaded values as 0.
                    if (dd.getLink_person_birthday_is_show().equals("1")) {
                        birsday_layout.setChecked(true);
                    }
                    if (dd.getClientele_code_is_show().equals("1")) {
                        customeridcheckBox.setChecked(true);
                    }
                    if (dd.getLink_person_QQ_is_show().equals("1")) {
                        qQcheckBox.setChecked(true);
                    }
                    if(dd.getRemark_is_show().equals("1")){
                        customerRemarkscheckBox.setChecked(true);
                    }
                    if (dd.getLink_person_tel_is_show().equals("1")) {
                        planecheckBox.setChecked(true);
                    }
                    if(dd.getLink_person_post_is_show().equals("1")){
                        dutycheckBox.setChecked(true);
                    }
                    if(dd.getLink_person_email_is_show().equals("1")){
                        emalischeckBox.setChecked(true);
                    }
                    if (dd.getLink_person_weixin_is_show().equals("1")) {
                        weixincheckBox.setChecked(true);
                    }
                    if (dd.getLink_person_fax_is_show().equals("1")) {
                        faxcheckBox.setChecked(true);
                    }
                    if (dd.getLink_person_sex_is_show().equals("1")) {
                        sex_layout.setChecked(true);
                    }
                    if (dd.getLink_person_address_is_show().equals("1")) {
                        adresscheckBox.setChecked(true);
                    }
                    if (dd.getLink_person_remark_is_show().equals("1")) {
                        remarkcheckBox.setChecked(true);
                    }
                    break;
            }
        }
    };

    /**
     * Shared by all twelve bound boxes. Whichever box changed, every flag is recomputed from the
     * current state of every box, so the flags always mirror the whole screen. Example: ticking
     * only the fax box after a load that ticked QQ leaves link_person_fax_is_show and
     * link_person_QQ_is_show at 1 and the rest at 0.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            if (birsday_layout.isChecked()) {
                link_person_birthday_is_show = 1;
            } else {
                link_person_birthday_is_show = 0;
            }

            if (customeridcheckBox.isChecked()) {
                clientele_code_is_show = 1;
            } else {
                clientele_code_is_show = 0;
            }
            if (customerRemarkscheckBox.isChecked()) {
                remark_is_show = 1;
            } else {
                remark_is_show = 0;
            }
            if (planecheckBox.isChecked()) {
                link_person_tel_is_show = 1;
            } else {
                link_person_tel_is_show = 0;
            }

            if (faxcheckBox.isChecked()) {
                link_person_fax_is_show = 1;
            } else {
                link_person_fax_is_show = 0;
            }
            if (qQcheckBox.isChecked()) {
                link_person_QQ_is_show = 1;
            } else {
                link_person_QQ_is_show = 0;
            }
            if (sex_layout.isChecked()) {
                link_person_sex_is_show = 1;
            } else {
                link_person_sex_is_show = 0;
            }
            if (weixincheckBox.isChecked()) {
                link_person_weixin_is_show = 1;
            } else {
                link_person_weixin_is_show = 0;
            }
            if (dutycheckBox.isChecked()) {
                link_person_post_is_show = 1;
            } else {
                link_person_post_is_show = 0;
            }
            if (emalischeckBox.isChecked()) {
                link_person_email_is_show = 1;
            } else {
                link_person_email_is_show = 0;
            }

            if (adresscheckBox.isChecked()) {
                link_person_address_is_show = 1;
            } else {
                link_person_address_is_show = 0;
            }
            if (remarkcheckBox.isChecked()) {
                link_person_remark_is_show = 1;
            } else {
                link_person_remark_is_show = 0;
            }
        }
    };

    /**
     * Values sent on save, 1 to show and 0 to hide. They stay 0 until listener first runs, so
     * saving before any box has changed sends all zeros.
     */
    int clientele_code_is_show=0, remark_is_show=0,
            link_person_address_is_show=0,
            link_person_birthday_is_show=0,
            link_person_fax_is_show=0,
            link_person_QQ_is_show=0,
            link_person_remark_is_show=0,
    link_person_sex_is_show=0,
            link_person_weixin_is_show=0,
    link_person_tel_is_show=0,
    link_person_email_is_show=0,
    link_person_post_is_show=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in the shared activity list; onDestroy removes it, so Data can
        // finish it together with the other listed screens.
        Data.activityLists.add(this);
        setContentView(R.layout.customerbasicinformationset);
        // Starts the load before the views are looked up. This is fine because the results reach
        // the boxes only through handler messages, which run after onCreate.
        postSamplee();
        LinearLayout customeridLayout = (LinearLayout) findViewById(R.id.imgLeft);
        customeridLayout.setOnClickListener(this);
        TextView redact = (TextView) findViewById(R.id.redact);
        redact.setOnClickListener(this);
        customeridcheckBox = (CheckBox) findViewById(R.id.customeridcheckBox);
        customerRemarkscheckBox = (CheckBox) findViewById(R.id.CustomerRemarkscheckBox);
        planecheckBox = (CheckBox) findViewById(R.id.PlanecheckBox);
        dutycheckBox=(CheckBox)findViewById(R.id.dutycheckBox);
        emalischeckBox=(CheckBox)findViewById(R.id.emalischeckBox);
        qQcheckBox = (CheckBox) findViewById(R.id.QQcheckBox);
        weixincheckBox = (CheckBox) findViewById(R.id.weixincheckBox);
        faxcheckBox = (CheckBox) findViewById(R.id.faxcheckBox);
        sex_layout = (CheckBox) findViewById(R.id.sex_layout);
        adresscheckBox = (CheckBox) findViewById(R.id.adresscheckBox);
        remarkcheckBox = (CheckBox) findViewById(R.id.remarkcheckBox);
        birsday_layout=(CheckBox)findViewById(R.id.birsday_layout);

        // Boxes get the listener after the load has been started but before case 103 runs, so the
        // ticks that case makes do reach the flags.
        birsday_layout.setOnCheckedChangeListener(listener);
        customeridcheckBox.setOnCheckedChangeListener(listener);
        customerRemarkscheckBox.setOnCheckedChangeListener(listener);
        planecheckBox.setOnCheckedChangeListener(listener);
        dutycheckBox.setOnCheckedChangeListener(listener);
        emalischeckBox.setOnCheckedChangeListener(listener);
        qQcheckBox.setOnCheckedChangeListener(listener);
        weixincheckBox.setOnCheckedChangeListener(listener);
        faxcheckBox.setOnCheckedChangeListener(listener);
        sex_layout.setOnCheckedChangeListener(listener);
        adresscheckBox.setOnCheckedChangeListener(listener);
        remarkcheckBox.setOnCheckedChangeListener(listener);


    }


    /**
     * imgLeft closes the screen without saving; redact saves the current flags.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.redact:
                postSample();
                break;

        }
    }

    /**
     * Builds a body of the form
     * {"interface_number":"041113","client_type":"android","post_content":{token, token_phone,
     * twelve flags}}. obj is wrapped under put_string and read straight back out, so jsonString
     * ends up as obj's own serialized text. If a put throws, the exception is only printed and
     * jsonString keeps its previous value.
     */
    public void postJsonData() {
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        JSONObject obj3 = new JSONObject();
        try {
            obj.put("interface_number", "041113");
            obj.put("client_type", "android");
            obj1.put("token", (PublicAPI.getToken(this)));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("clientele_code_is_show", clientele_code_is_show);
            obj1.put("remark_is_show", remark_is_show);
            obj1.put("link_person_address_is_show", link_person_address_is_show);
            obj1.put("link_person_fax_is_show", link_person_fax_is_show);
            obj1.put("link_person_QQ_is_show", link_person_QQ_is_show);
            obj1.put("link_person_remark_is_show", link_person_remark_is_show);
            obj1.put("link_person_sex_is_show", link_person_sex_is_show);
            obj1.put("link_person_weixin_is_show", link_person_weixin_is_show);
            obj1.put("link_person_birthday_is_show", link_person_birthday_is_show);
            obj1.put("link_person_tel_is_show", link_person_tel_is_show);
            obj1.put("link_person_email_is_show",  link_person_email_is_show);
            obj1.put("link_person_post_is_show", link_person_post_is_show);

            obj.put("post_content", obj1);
            obj2.put("put_string", obj);
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void postSample() {
        postJsonData();
        // The whole JSON body travels as the single form parameter post_string of a POST.
        HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ssssccc",response);
                String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
                // On 0000 the save is treated as done and the screen closes. On 0001 the server's
                // msg is shown as a toast, other screens are finished, and the login screen is
                // opened unless one is already active. Any other code does nothing.
                if (retCode.equals("0000")) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(Customerbasicinformationset.this, LoginActivity.class));
                    }
                }
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                Log.e("EXception", httpException.getMessage());
                // The error text goes through the handler so the dialog is shown from the main
                // thread.
                handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
            }
        });
    }

    /**
     * Serializes an InterfaceEntity for interface 041114 with Gson; its post_content is a
     * PostContentEntity built from this activity.
     */
    public void postJsonDataa() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("041114");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        interfaceEntity.post_content = postContentEntity;
        jsonString = new Gson().toJson(interfaceEntity);
    }

    private void postSamplee() {
        // Queued first, so the waiting dialog appears before the reply's 102 dismisses it.
        handler.sendEmptyMessage(101);
        postJsonDataa();
        HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ssssccc",response);
                String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
                if (retCode.equals("0000")) {
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(response);
                        // The settings sit at resp_data.data; each flag is read as a string, so
                        // case 103 compares them with "1".
                        JSONObject object = jsonObject.getJSONObject("resp_data");
                        JSONObject item = object.getJSONObject("data");
                        dd = new NEWCusment();
                        dd.setM_company_id(item.getString("m_company_id"));
                        dd.setClientele_code_is_show(item.getString("clientele_code_is_show"));
                        dd.setRemark_is_show(item.getString("remark_is_show"));
                        dd.setLink_person_QQ_is_show(item.getString("link_person_QQ_is_show"));
                        dd.setLink_person_weixin_is_show(item.getString("link_person_weixin_is_show"));
                        dd.setLink_person_fax_is_show(item.getString("link_person_fax_is_show"));
                        dd.setLink_person_address_is_show(item.getString("link_person_address_is_show"));
                        dd.setLink_person_sex_is_show(item.getString("link_person_sex_is_show"));
                        dd.setLink_person_remark_is_show(item.getString("link_person_remark_is_show"));
                        dd.setLink_person_birthday_is_show(item.getString("link_person_birthday_is_show"));
                        dd.setLink_person_tel_is_show(item.getString("link_person_tel_is_show"));
                        dd.setLink_person_email_is_show(item.getString("link_person_email_is_show"));
                        dd.setLink_person_post_is_show(item.getString("link_person_post_is_show"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(Customerbasicinformationset.this, LoginActivity.class));
                    }
                }
                // Sent for every reply whatever the code: first close the waiting dialog, then
                // apply dd. When dd was not filled, 103 simply does nothing.
                handler.sendEmptyMessage(102);
                handler.sendEmptyMessage(103);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                // Failure shows the error and closes the waiting dialog; 103 is not sent, so the
                // boxes stay as laid out.
                handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
                handler.sendEmptyMessage(102);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Takes the screen out of the shared list it joined in onCreate.
        super.onDestroy();
        Data.removeActivity(this);
    }

}
