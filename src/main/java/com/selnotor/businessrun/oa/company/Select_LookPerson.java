/*
 * Shows a drill-down list of the departments and active members under one parent department, built
 * from the static caches Data.pageDepart and Data.list_info. onCreate takes the parent id from the
 * "m_department_id" extra, or "0" for the top level, and fills the list from whatever is already
 * cached. Pull-to-refresh sends two POSTs: 070104 refills the department cache and 070301 refills
 * the user caches, and each response rebuilds the list through setInitData. Tapping a department
 * row opens another instance of this activity for that child with request code 1, so instances
 * stack and onActivityResult decides whether a parent refreshes or closes too. A Handler turns
 * message codes 100–103 into dialogs and the department-count header.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Select_LookPerson_Adpter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择成员/查看范围
 *
 */
public class Select_LookPerson extends Activity implements View.OnClickListener, XXListView.IXListViewListener {
    /**
     * Number of department rows currently in listdata; setInitData resets and recounts it, and
     * handler case 103 shows it.
     */
    int departCount = 0;
    Button confirm_btn;
    XXListView selectDepartmentsList = null;
    TextView departmentsNumText = null;
    Select_LookPerson_Adpter adapter;
    /**
     * Rows backing the adapter, department rows first and then user rows; each map has eName and
     * an eId prefixed "d_" or "u_". It is cleared and refilled in place, so the adapter keeps the
     * same list object.
     */
    ArrayList<Map<String, Object>> listdata;
    String departmentID;// 部门ID
    /**
     * Optional "listen" extra; when it is non-empty the header text is left alone, and the value
     * "set_needlesscheckpersonnel" hides top-level people.
     */
    String listen;
    String departId;
    /**
     * Request body shared by both requests; each post method sets it just before building its own
     * request.
     */
    String jsonString;
    String token;

    /**
     * Built as a field, so it runs on the main thread; 103 updates the header, 100 shows msg.obj
     * (a String) in a dialog, 101 shows the waiting dialog and 102 dismisses it.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    if (listen != null && !"".equals(listen)) {

                    } else {
                        // With zero child departments the header is hidden; with 3 it reads
                        // "部门(3)".
                        if (departCount == 0) {
                            departmentsNumText.setVisibility(View.GONE);
                        } else {
                            departmentsNumText.setVisibility(View.VISIBLE);
                            departmentsNumText.setText("部门(" + departCount + ")");
                        }
                    }
                    break;
                case 100:
                    PublicAPI.showInfoDialog(Select_LookPerson.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Select_LookPerson.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in the shared activity list and removed again in onDestroy.
        Data.activityLists.add(this);
        setContentView(R.layout.activity_sel_person);
        listdata = new ArrayList<Map<String, Object>>();
        initView();

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relyout1);
        rl.setVisibility(View.GONE);
        Intent intentExtra = getIntent();
        Bundle extrasBundle = intentExtra.getExtras();
        if (extrasBundle != null && extrasBundle.containsKey("listen")) {
            listen = extrasBundle.getString("listen");
        }
        if (extrasBundle != null && extrasBundle.containsKey("m_department_id")) {
            departmentID = extrasBundle.getString("m_department_id");
        } else {
            departmentID = "0";//最上层父id为0
        }
        // Built from cached data only; nothing is fetched until the user pulls to refresh.
        setInitData(departmentID);
        // 设置可上拉刷新下拉加载
        selectDepartmentsList.setXListViewListener(this);
        selectDepartmentsList.setRefreshTime();
        selectDepartmentsList.setPullRefreshEnable(true);
        // Load-more is off, which is why onLoadMore is empty.
        selectDepartmentsList.setPullLoadEnable(false);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Code 1 is a child instance of this screen; its back arrow returns -1 (RESULT_OK), so
        // this parent only redraws its current rows.
        if (arg0 == 1 && arg1 == RESULT_OK) {//加载更深层的下一级
            adapter.notifyDataSetChanged();
        } else if (arg0 == 1 && arg1 == 2) {

        } else {
            // Any other result, such as a child closed by system back (RESULT_CANCELED), clears
            // the selection and finishes this screen too. So the chain top → A → B unwinds
            // completely: B cancels, A clears and finishes, and top does the same.
            if (Data.selPerson != null && Data.selPerson.size() > 0) {
                Data.selPerson.clear();
            }
            finish();
        }
    }

    private void initView() {
        // 返回
        LinearLayout llimgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        llimgLeft.setOnClickListener(this);

        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("选择成员");

        departmentsNumText = (TextView) findViewById(R.id.DepartmentsNumText);
        departmentsNumText.setText("可以查看的范围");

        selectDepartmentsList = (XXListView) findViewById(R.id.SelectDepartmentsList);
        adapter = new Select_LookPerson_Adpter(this, listdata);
        selectDepartmentsList.setAdapter(adapter);
        selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list has header views, so the adapter index is shifted; with one header, a
                // click at arg2 = 1 is listdata index 0.
                int position = arg2 - selectDepartmentsList.getHeaderViewsCount();//listview多了一个头部的布局
                // Only department rows navigate; tapping a "u_" user row does nothing here.
                if (listdata.get(position).get("eId").toString().startsWith("d_")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Strips the "d_" prefix so the child receives the raw id, e.g. "d_15" becomes
                    // "15".
                    bundle.putString("m_department_id", listdata.get(position).get("eId").toString().substring(2));
                    intent.putExtras(bundle);
                    intent.setClass(Select_LookPerson.this, Select_LookPerson.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgLeft:
                Intent intentLeft = new Intent();
                intentLeft.setClass(Select_LookPerson.this, Select_LookPerson.class);
                // -1 is RESULT_OK, so the parent refreshes instead of unwinding.
                setResult(-1, intentLeft);
                finish();
                break;

            default:
                break;
        }
    }

    // 下拉刷新
    public void onRefresh(int id) {
        // Both requests are asynchronous, so the notify and stop below run before any response
        // arrives; the actual rebuild happens inside each callback.
        DepartmentpostSample();
        postSample();
        adapter.notifyDataSetChanged();
        selectDepartmentsList.stop();
    }

    // 上拉加载
    public void onLoadMore(int id) {
    }


    /**
     * Department
     * 接口号  070104
     */
    public void Departmentspostparameter() {
        // Builds {interface_number, client_type, post_content{token, token_phone,
        // get_department_list}}, wraps it under "put_string" and reads it back out, so jsonString
        // equals jj.toString(). If a JSONException occurs, jsonString keeps its previous value.
        JSONObject jj = new JSONObject();
        JSONObject obj = new JSONObject();
        JSONObject jjj = new JSONObject();
        try {
            jj.put("interface_number", "070104");
            jj.put("client_type", "android");
            obj.put("token", PublicAPI.getToken(this));
            obj.put("token_phone", Data.getInstance().getAccount_info().phone);
            // Asks for every department, so filtering by parent happens locally in setInitData.
            obj.put("get_department_list", "all");
            jj.put("post_content", obj);
            jjj.put("put_string", jj);
            jsonString = jjj.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Departments
     */
    public void DepartmentpostSample() {
        Departmentspostparameter();
        // Relies on Departmentspostparameter having just set jsonString; the body is sent as the
        // form field post_string.
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override
            public void onResponse(String response) {
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code").toString();
                Log.d("retCode", retCode);
                // "0000" means success, "0001" means the token check failed and leads to the login
                // screen, and any other code shows the server's msg in a dialog.
                if (retCode.equals("0000")) {
                    try {
                        JSONObject jsb = new JSONObject(response);
                        JSONArray jsbb = jsb.getJSONObject("resp_data").getJSONArray("departments");
                        // An empty department array leaves the old cache intact; otherwise the
                        // cache is cleared and refilled in server order.
                        if (jsbb != null && jsbb.length() > 0) {
                            if (Data.pageDepart != null) {
                                Data.pageDepart.clear();
                            } else {
                                Data.pageDepart = new ArrayList<DEPARTMENT>();
                            }
                            for (int i = 0; i < jsbb.length(); i++) {
                                try {
                                    JSONObject obj = jsbb.getJSONObject(i);
                                    DEPARTMENT dp = new DEPARTMENT();
                                    // A department missing any of these fields, or with a
                                    // non-integer count, is skipped while the rest are kept.
                                    try {
                                        dp.setCompanyId(obj.getString("m_company_id"));
                                        dp.setDepartmentId(obj.getString("m_department_id"));
                                        dp.setDepartmentName(obj.getString("department_name"));
                                        dp.setLevel(obj.getString("path"));
                                        dp.setParentId(obj.getString("parent_id"));
                                        dp.setSubCount(obj.getInt("sub_count"));
                                        dp.setCheckAttendance(obj.getString("checkattendance"));
                                        dp.setSouce(obj.getString("souce"));
                                        dp.setAttendance_config_id(obj.getString("attendance_config_id"));
                                        dp.setSub_select_quote(obj.getInt("sub_select_quote"));
                                        Data.pageDepart.add(dp);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rebuilds this screen's rows from the refreshed cache, using its own
                    // department id.
                    setInitData(departmentID);
                    adapter.notifyDataSetChanged();

                } else if ("0001".equals(retCode)) {//验证值错误
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    // Closes the other activities, then opens login unless it is already showing.
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent loginIntent = new Intent(Select_LookPerson.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }
                // Sent after every response branch, so the waiting dialog is dismissed whatever
                // the result code.
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }
        });
    }

    /**
     * 070301	查询公司通讯录
     */
    public void postJsonData() {
        // Gson serializes the envelope with its nested post_content; get_users "all" fetches the
        // whole company.
        InterfaceEntity ptEntity = new InterfaceEntity("070301");
        PostContentEntity pontEntity = new PostContentEntity(this);
        pontEntity.get_users = "all";
        ptEntity.post_content = pontEntity;
        jsonString = new Gson().toJson(ptEntity);
    }


    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override
            public void onResponse(String response) {
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code").toString();
                Log.d("retCode", retCode);
                if (retCode.equals("0000")) {
                    JSONObject jsb;
                    try {
                        jsb = new JSONObject(response);
                        JSONArray jsbb = jsb.getJSONObject("resp_data").getJSONArray("user_list");
                        // Both user caches are cleared only when the new list is non-empty; an
                        // empty list keeps the previous data.
                        if (jsbb.length() > 0) {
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

                            for (int i = 0; i < jsbb.length(); i++) {
                                JSONObject obj = jsbb.getJSONObject(i);
                                CompanyPerson userlist = new CompanyPerson();
                                // optString gives "" for missing fields, so a user with no status
                                // goes into neither cache.
                                userlist.setPhone(obj.optString("phone"));
                                userlist.setM_user_id(obj.optString("m_user_id"));
                                userlist.setReal_name(obj.optString("real_name"));
                                userlist.setStatus(obj.optString("status"));
                                userlist.setIs_admin(obj.optString("is_admin"));
                                userlist.setPinyin(obj.optString("pinyin"));
                                userlist.setDepartment_name(obj.optString("department_name"));
                                userlist.setPosition(obj.optString("position"));
                                userlist.setM_department_id(obj.optString("m_department_id"));
                                // Status "1" users go to list_info, the source of the rows shown
                                // here, and status "0" users go to listdtat; any other status is
                                // dropped.
                                if (userlist.getStatus().equals("1")) {
                                    Data.list_info.add(userlist);
                                }
                                if (userlist.getStatus().equals("0")) {
                                    Data.listdtat.add(userlist);
                                }
                                // Sent once per user; the header shows departCount, so these
                                // messages repeat the same update.
                                handler.sendEmptyMessage(103);
                            }
                            setInitData(departmentID);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                // Only the error dialog is shown here; no 102 message is sent from this callback.
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
            }
        });
    }


    /**
     * Rebuilds listdata for the given parent id: child departments first, then active members, and
     * resets departCount. With departments {5, parent 0} and {7, parent 5}, the "0" screen lists 5
     * and the "5" screen lists 7.
     */
    private void setInitData(String departId) {
        departCount = 0; //每次刷新都要
        //先加载部门list
        if (listdata != null && listdata.size() > 0) {
            listdata.clear();//已经加载过了
        }
        // Makes sure Data.selPerson exists, so later reads of it find a list.
        if (Data.selPerson == null) {
            Data.selPerson = new ArrayList<>();
        }
        if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
            for (int i = 0; i < Data.pageDepart.size(); i++) {
                // Parent ids are compared as strings, so only an exact match counts as a child.
                if (Data.pageDepart.get(i).getParentId().equals(departId)) { // 如果是子部门
                    Map<String, Object> di = new HashMap<String, Object>();
                    di.put("eName", Data.pageDepart.get(i).getDepartmentName());
                    di.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
                    di.put("eParentId", Data.pageDepart.get(i).getParentId());
                    listdata.add(di);
                    departCount++;
                }
            }
        }
        //再加载人
        if (Data.list_info != null && Data.list_info.size() > 0) {
            List<Map<String, Object>> arrUser = new ArrayList<Map<String, Object>>();
            for (CompanyPerson person : Data.list_info) {
                // On the top screen, users whose department id is "0", null or the text "null" are
                // listed. When listen is "set_needlesscheckpersonnel", no users are listed there
                // at all.
                if ("0".equals(departId)) { //首页,但是每个公司不一定就一个部门
                    // set_needlesscheckpersonnel不显示顶层的人
                    if("set_needlesscheckpersonnel".equals(listen)){

                    }else{
                        if (departId.equals(person.getM_department_id()) ||
                                person.getM_department_id() == null || "null".equals(person.getM_department_id())) {//认为是老板
                            if ("1".equals(person.getStatus())) {
                                Map<String, Object> pr = new HashMap<String, Object>();
                                pr.put("eName", person.getReal_name());
                                pr.put("eId", "u_" + person.getM_user_id());
                                pr.put("eDepartName", person.getDepartment_name());
                                pr.put("ePosition", person.getPosition());
                                pr.put("eAvatar", person.getAvatar());
                                arrUser.add(pr);
                            }
                        }
                    }
                } else {
                    // Below the top level the department must match exactly, so members of a
                    // sub-department appear only on that sub-department's screen.
                    if (person.getM_department_id().equals(departId)) {
                        if ("1".equals(person.getStatus())) {
                            Map<String, Object> pr = new HashMap<String, Object>();
                            pr.put("eName", person.getReal_name());
                            pr.put("eId", "u_" + person.getM_user_id());
                            pr.put("eDepartName", person.getDepartment_name());
                            pr.put("ePosition", person.getPosition());
                            pr.put("eAvatar", person.getAvatar());
                            arrUser.add(pr);
                        }
                    }
                }
            }
            // Users are appended after all department rows, so departments stay at the top.
            listdata.addAll(arrUser);
        }

        // Updates the header from the new departCount.
        handler.sendEmptyMessage(103);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }
}
