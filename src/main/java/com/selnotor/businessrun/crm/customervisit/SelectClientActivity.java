/*
 * Shows the customers the user follows and returns the tapped one to the screen that opened this
 * one. On every resume it posts a JSON request, saves the returned customers and linked contacts
 * in the local database, and rebuilds the comma-separated followed IDs in the static followids. It
 * then messages the handler, which queries the database for those IDs and binds the list. Handler
 * codes 101 and 102 show and dismiss the waiting dialog around the request, and 104 refreshes the
 * list, so all UI work runs on the handler's thread. The title bar buttons close the screen, open
 * customer creation or open the search screen.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.SelectClientAdpter;
import com.selnotor.businessrun.crm.custom.CreateNewCustomer;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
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
 * 选择客户界面
 */
public class SelectClientActivity extends BaseActivity {
    private ListView cliectlist;// 客户列表
    private LinearLayout ed_search;
    private List<NEWCusment> SelectClientinfo = new ArrayList<NEWCusment>();
    private SelectClientAdpter Adapter;
    /**
     * Comma-separated IDs of followed customers from the latest successful response. It is static
     * so other classes can read it, and it is rewritten in the response callback before message
     * 104 reads it.
     */
    public static String followids ="";
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static SelectClientActivity instance = null;
    /**
     * Request body built by getCustomerParam and read straight after in initCustomer as the
     * post_string parameter.
     */
    private String jsonString;


    /*
     * @param Bundle 存放数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectclient);
        instance = this;
        cliectlist = (ListView) this.findViewById(R.id.cliectlist);
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout imgRight = (LinearLayout) this.findViewById(R.id.imgRight);
        imgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intetnt = new Intent(SelectClientActivity.this,
                        CreateNewCustomer.class);
                startActivity(intetnt);
            }
        });
        ed_search = (LinearLayout) this.findViewById(R.id.ed_search_company);
        ed_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SelectClientActivity.this,
                        ClientSeek.class);
                startActivity(intent);
            }
        });

    }

    public void inti() {
    }

    /*
     * 处理请求后的相应数据
     */
    @Override
    public void onModelMessage(Object obj, String interface_number) {

    }

    /**
     * Created while the activity is built on the main thread with no Looper argument, so the
     * handler is bound to the main looper. The network callback can therefore hand UI work over to
     * it by message code.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                //对话框
                case 100:
                    // Code 100 expects msg.obj to be the String text of the dialog.
                    PublicAPI.showInfoDialog(SelectClientActivity.this, (String) msg.obj);
                    break;
                //进度条
                case 101:
                    PublicAPI.showWaitingDialog(SelectClientActivity.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;

                case 104: {
                    // The list is cleared first so that reloading on each resume replaces the rows
                    // instead of appending duplicates.
                    SelectClientinfo.clear();
                    // Keeps only rows that are not deleted and whose clientele_id is in followids,
                    // newest add_time first. toSqlLiteralList quotes each ID, so "7,12" becomes
                    // '7','12' inside the IN clause.
                    List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in (" + toSqlLiteralList(followids) + ") and is_del=0 order by add_time desc");
                    if (selList != null && selList.size() > 0) {
                        for (NEWCusment newCust : selList) {
                            SelectClientinfo.add(newCust);
                        }
                    }

                    //初始化随访列表
                    Adapter = new SelectClientAdpter(SelectClientActivity.this,
                            SelectClientinfo);
                    // A new adapter is built over the same SelectClientinfo list on every refresh,
                    // so row positions always index that list.
                    cliectlist.setAdapter(Adapter);
                    cliectlist
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The result carries the tapped customer's id, name and GPS
                                    // string, read from SelectClientinfo at the clicked position.
                                    Intent inten = new Intent();
                                    inten.putExtra("clienteID", SelectClientinfo
                                            .get(position).getClientele_id());
                                    inten.putExtra("clienteNAME", SelectClientinfo
                                            .get(position).getClientele_name());
                                    inten.putExtra("Clientele_gps", SelectClientinfo
                                            .get(position).getClientele_gps());
                                    // The caller receives result code 101 with these extras once
                                    // finish returns control to it.
                                    setResult(101, inten);
                                    finish();
                                }
                            });
                    Adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // The list is fetched on every return to this screen, for example after a customer is
        // created through the right-hand button, not only on first show.
        initCustomer();
        super.onResume();
    }

    /**
     * Splits ids on commas, wraps each piece in single quotes with any quote inside doubled, and
     * joins the pieces with commas. For example "a,b'c" gives 'a','b''c'. Null or empty input
     * gives an empty string, and String.split drops trailing empty pieces.
     */
    private static String toSqlLiteralList(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null || ids.length() == 0) {
            return "";
        }
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(id.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    /**
     * Builds the request envelope: interface_number and client_type at the top, and under
     * post_content the token, the account phone and max_update_time from the local database's
     * selectPersonMax. On JSONException the error is only printed and jsonString keeps its
     * previous value.
     */
    private void getCustomerParam(){
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        try {
            obj.put("interface_number", "041122");
            obj.put("client_type", "android");
            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("max_update_time", Data.getInstance().getMdb().selectPersonMax());
            obj.put("post_content", obj1);
            jsonString = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化客户数据
     */
    private void initCustomer(){
        // Message 101 shows the waiting dialog before the request. Each branch of the callback
        // later sends 102 to dismiss it.
        handler.sendEmptyMessage(101);
        getCustomerParam();

        // The whole JSON envelope goes as the single POST parameter post_string.
        HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index").addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            // Filled from the response and read after the database insert to rebuild followids.
            private JSONArray follow_ids;
            private JSONArray access_ids;

            @Override
            public void onResponse(String response) {
                Log.e("ss",response);
                final List<NEWCusment> byPerson = new ArrayList<NEWCusment>();
                final List<NEWCusment> companylist = new ArrayList<NEWCusment>();

                try {
                    // A resp_code of "0000" means success and "0001" sends the user to login. Any
                    // other code only dismisses the dialog.
                    String retCode = new JSONObject(response).getString("resp_code");
                    if (retCode.equals("0000")) {
                        JSONObject respdata = new JSONObject(response)
                                .getJSONObject("resp_data");
                        // getJSONObject and getJSONArray throw JSONException when a key is
                        // missing. The catch below turns that into the network-error toast, and no
                        // rows are saved.
                        if (respdata != null && respdata.getJSONObject("data") != null) {

                            JSONArray client = respdata.getJSONObject("data").getJSONArray("clientele");
                            JSONArray personLink = respdata.getJSONObject("data").getJSONArray("link_person");
                            follow_ids = respdata.getJSONObject("data").getJSONArray("follow_ids");
                            access_ids = respdata.getJSONObject("data").getJSONArray("access_ids");

                            if (client != null && client.length() > 0) {
                                // Each clientele entry becomes one NEWCusment holding customer
                                // fields. A missing key in any entry aborts the whole response
                                // through the catch.
                                for (int i = 0; i < client.length(); i++) {
                                    JSONObject mData = client.getJSONObject(i);
                                    NEWCusment cust = new NEWCusment();
                                    cust.setClientele_id(mData.getString("clientele_id"));
                                    cust.setClientele_level_id(mData.getString("clientele_level_id"));
                                    cust.setClientele_status_id(mData.getString("clientele_status_id"));
                                    cust.setClientele_name(mData.getString("clientele_name"));
                                    cust.setClientele_code(mData.getString("clientele_code"));
                                    cust.setClientele_address(mData.getString("clientele_address"));
                                    cust.setClientele_gps(mData.getString("clientele_gps"));
                                    cust.setRemark(mData.getString("remark"));
                                    cust.setIs_del(mData.getInt("is_del"));
                                    cust.setAdd_company_id(mData.getString("add_company_id"));
                                    cust.setAdd_user_id(mData.getString("add_user_id"));
                                    cust.setType(mData.getString("type"));
                                    cust.setIs_active(mData.getString("is_active"));
                                    cust.setM_user_id(mData.getString("m_user_id"));
                                    cust.setM_company_id(mData.getString("m_company_id"));
                                    cust.setMain_link_person(mData.getString("main_link_person"));
                                    cust.setJoin_id(mData.getString("join_id"));
                                    cust.setAdd_time(mData.getString("add_time"));
                                    cust.setUpdate_time(mData.getString("update_time"));
                                    cust.setIs_my_follow(mData.getBoolean("is_my_follow"));
                                    // Follower names are joined, each followed by a comma, so
                                    // ["a","b"] becomes "a,b,".
                                    String followPerson="";
                                    if (mData.getJSONArray("followPerson")!=null&&mData.getJSONArray("followPerson").length()>0){
                                        for (int k=0;k<mData.getJSONArray("followPerson").length();k++){
                                            followPerson +=mData.getJSONArray("followPerson").getString(k)+",";
                                        }
                                    }
                                    cust.setFollowPerson(followPerson);
                                    companylist.add(cust);
                                }
                            }

                            // Linked-contact entries reuse NEWCusment to carry contact fields,
                            // tied to their customer by clientele_id.
                            if (personLink != null && personLink.length() > 0) {
                                for (int i = 0; i < personLink.length(); i++) {
                                    JSONObject mData = personLink.getJSONObject(i);

                                    NEWCusment cust = new NEWCusment();
                                    cust.setClientele_id(mData.getString("clientele_id"));
                                    cust.setLink_person_id(mData.getString("link_person_id"));
                                    cust.setLink_person_name(mData.getString("link_person_name"));
                                    cust.setPhone(mData.getString("phone"));
                                    cust.setTell(mData.getString("tell"));
                                    cust.setPost(mData.getString("post"));
                                    cust.setEmail(mData.getString("email"));
                                    cust.setQq(mData.getString("qq"));
                                    cust.setWeixin(mData.getString("weixin"));
                                    cust.setFax(mData.getString("fax"));
                                    cust.setSex(mData.getString("sex"));
                                    cust.setBirthday(mData.getString("birthday"));
                                    cust.setAddress(mData.getString("address"));
                                    cust.setRemark(mData.getString("remark"));
                                    cust.setIs_main(mData.getInt("is_main"));
                                    byPerson.add(cust);
                                }
                            }


                        }
                        // Customers and contacts are written to the local database together, even
                        // when both lists are empty.
                        Data.getInstance().getMdb().insertCustomer(companylist, byPerson,false);

                        // 每次请求都重新拼接跟进客户的ID
                        followids = "";
                        // Each non-null entry is appended with a trailing comma, and the check
                        // below strips the last comma. For example [3,8] gives "3,8," and then
                        // "3,8".
                        for (int i=0;i<follow_ids.length();i++){
                            if (follow_ids.get(i)!=null){
                                followids += follow_ids.get(i).toString()+",";
                            }
                        }

                        if (followids!=null&&!"".equals(followids)){
                            followids = followids.substring(0,followids.length()-1);
                        }


                        // Sent only after the insert, so the handler's database query sees the
                        // rows just saved.
                        handler.sendEmptyMessage(104);

                    } else if ("0001".equals(retCode)) {
                        // On "0001" the server's msg is shown and other activities are closed. The
                        // login screen is opened only if it is not already open.
                        ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                        Data.getInstance().finishLoginOtherAllActivity();
                        //如果没有开启登陆界面就开启登陆界面
                        if (!Data.getInstance().isLoginActivity()) {
                            startActivity(new Intent(SelectClientActivity.this, LoginActivity.class));
                        }
                    }
                    // Dismisses the waiting dialog on every path that did not throw, whatever
                    // resp_code was.
                    handler.sendEmptyMessage(102);
                } catch (Exception e) {
                    ToastUtil.showToast(getApplicationContext(),"网络异常，请重新尝试");
                    handler.sendEmptyMessage(102);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, HttpException e) {

                // A transport failure gets the same toast and dialog dismissal as a parse failure.
                ToastUtil.showToast(getApplicationContext(),"网络异常，请重新尝试");
                handler.sendEmptyMessage(102);

            }
        });
    }

}
