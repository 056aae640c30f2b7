/*
 * Shows one level of a department tree. The list holds the child departments of the current parent
 * id, then a header row, then the active contacts of that department, all built from process-wide
 * lists kept in Data. onCreate reads the parent id from the launching intent, using root "0" when
 * there are no extras, and fills rows from whatever is already cached. onResume requests the user
 * list (070301). Pull-to-refresh first requests the department list (070104) and then chains into
 * the user request. Each successful response repopulates Data and calls setInitData, which
 * rebuilds listdata for the adapter; handler messages 100, 101 and 102 drive the error dialog, the
 * waiting dialog and stopping the refresh.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.CompanyBumenAdataper;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.Ed_search;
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

public class Company extends Activity implements View.OnClickListener,
        XXListView.IXListViewListener {

    private XXListView company_bumen;
    /**
     * Id of the department whose children are shown; "0" is the root, and it is the filter used by
     * setInitData.
     */
    String parentid;
    private CompanyBumenAdataper adapter;
    public static List<CompanyPerson> list_info = new ArrayList<>();
    private TextView addressbook;

    private TextView memberNumText;
    /**
     * Rows for the adapter, with department rows first, then a contacts header, then contacts;
     * "eId" is prefixed "d_" for a department, "u_" for a user and "k_" for the header, and
     * "eName" is the display text.
     */
    ArrayList<Map<String, Object>> listdata;

    /**
     * Reset and incremented in setInitData so it ends equal to the number of department rows for
     * the current parent.
     */
    int departCount = 0; //部门的数量

    /**
     * Department section container, hidden by setInitData when the current parent has no child
     * departments.
     */
    private LinearLayout linlayout;

    /**
     * Message codes: 100 shows msg.obj as an error after stopping the dialog and refresh, 101
     * shows the waiting dialog, and 102 only dismisses the dialog and stops the pull-to-refresh
     * animation.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100: // 请求失败
                    PublicAPI.DismissWaitingDialog();
                    company_bumen.stop();
                    // Showing a dialog on an activity that is already finishing would fail, so the
                    // error is dropped in that case.
                    if (!Company.this.isFinishing()) {
                        PublicAPI.showInfoDialog(Company.this, (String) msg.obj);
                    }
                    break;
                case 101: // 加载界面
                    if (!Company.this.isFinishing()) {
                        PublicAPI.showWaitingDialog(Company.this, "正在请求...");
                    }
                    break;
                case 102: // 关闭等待框并结束刷新
                    PublicAPI.DismissWaitingDialog();
                    company_bumen.stop();
                    break;
                default:
                    break;
            }
        }
    };
    private String m_department_name;

    @Override
    public void onResume() {
        // Rebuilds rows from the cached Data lists so the screen shows something at once, then
        // requests fresh users; on first launch setInitData has already run in onCreate, so it
        // runs twice.
        setInitData(parentid);
        postSample();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_list);
        // Registered in the shared activity list and removed again in onDestroy.
        Data.activityLists.add(this);
        listdata = new ArrayList<Map<String, Object>>();

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

        final TextView redact = (TextView) findViewById(R.id.redact);
        redact.setOnClickListener(this);
        // The edit entry is shown only when the logged-in account is flagged admin ("1"); a
        // missing account hides it.
        if (Data.getInstance().getAccount_info() != null && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
            redact.setVisibility(View.VISIBLE);
        } else {
            redact.setVisibility(View.GONE);
        }

        memberNumText = (TextView) findViewById(R.id.memberNumText);

        linlayout = (LinearLayout) findViewById(R.id.linlayout);

        addressbook = (TextView) findViewById(R.id.addressbook);
        ed_search_company = (TextView) findViewById(R.id.ed_search_company);
        ed_search_company.setOnClickListener(this);
        // Extras exist when this screen was opened from a department row of another instance (see
        // the item click below), which passes m_department_id and department_name.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            parentid = bundle.getString("m_department_id");
            m_department_name = bundle.getString("department_name");
            addressbook.setText(m_department_name);
        } else {
            parentid = "0";
            addressbook.setText("部门");
        }


        // Runs before the list view and adapter are created; this is allowed because setInitData
        // only touches listdata, linlayout and memberNumText, which already exist at this point.
        setInitData(parentid);

        company_bumen = (XXListView) findViewById(R.id.company_bumen);
        company_bumen.setDividerHeight(0);
        adapter = new CompanyBumenAdataper(Company.this, listdata);

        company_bumen.setAdapter(adapter);

        company_bumen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The pull-to-refresh list counts its header views in the position, so subtracting
                // them gives the index into listdata; for example, with one header, tapping
                // position 3 reads listdata[2].
                int i = arg2 - company_bumen.getHeaderViewsCount();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The prefix picks the action; the "k_" header row matches neither branch, so
                // tapping it does nothing.
                if (listdata.get(i).get("eId").toString().startsWith("u_")) {
                    // substring(2) strips the "u_" prefix, so both extras carry the bare user id.
                    intent.putExtra("m_user_id", listdata.get(i).get("eId").toString().substring(2));
                    intent.putExtra("m_company_id", listdata.get(i).get("eId").toString().substring(2));
                    intent.setClass(Company.this, Callingcard.class);
                    startActivity(intent);
                } else if (listdata.get(i).get("eId").toString().startsWith("d_")) {
                    bundle.putString("m_department_id", listdata.get(i).get("eId").toString().substring(2));
                    bundle.putString("department_name", listdata.get(i).get("eName").toString());
                    intent.putExtras(bundle);
                    // Opens a new instance of this activity for the child department, so each
                    // level down is one more activity on the stack and going back returns to the
                    // parent level.
                    intent.setClass(Company.this, Company.class);
                    startActivity(intent);
                }
            }
        });

        company_bumen.setXListViewListener(this);
        company_bumen.setRefreshTime();
        company_bumen.setPullRefreshEnable(true);
        company_bumen.setPullLoadEnable(false); // 取消默认加载更多
    }

    private TextView ed_search_company;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:// 返回上一级目录
                finish();
                break;
            case R.id.redact:
                // Passes the current department to the add/remove screen, defaulting a null id to
                // root "0"; this screen finishes right after starting it.
                Intent intent = new Intent(this, Company_add_reduce.class);
                if (parentid == null) {
                    parentid = "0";
                }
                intent.putExtra("DepartmentId", parentid);
                intent.putExtra("m_department_name", m_department_name);
                startActivity(intent);
                finish();
                break;
            case R.id.ed_search_company:
                Intent inxs = new Intent(this, Ed_search.class);
                startActivity(inxs);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // A pull-down reloads departments; on success that response also triggers the user
        // request, so both caches are refreshed.
        DepartmentpostSample();
    }

    @Override
    public void onLoadMore(int id) {
    }

    /**
     * 构建部门列表请求参数
     */
    public void Departmentspostparameter() {

        // The request body becomes
        // {"interface_number":"070104","client_type":"android","post_content":{token,
        // get_department_list:"all", token_phone}}.
        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();

        try {
            obj.put("interface_number", "070104");
            obj.put("client_type", "android");

            obj1.put("token", PublicAPI.getToken(this));
            obj1.put("get_department_list", "all");
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj.put("post_content", obj1);

            obj2.put("put_string", obj);

            // obj is wrapped under "put_string" and then read back out, so jsonString is simply
            // obj serialized.
            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Request body shared by both request builders; each request method builds it and reads it
     * straight away, so the most recent builder decides what is sent.
     */
    private String jsonString;
    String Departmentsjson;

    // 部门接口数据请求
    public void DepartmentpostSample() {

        Departmentspostparameter();
        HttpRequest request

                = new HttpRequestBuilder()

                .url("https://api.example/app.php?r=app/index")

                .addParams("post_string", jsonString)

                .method(HttpRequestBuilder.HttpMethod.POST)

                .build();

        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override

            public void onResponse(String response) {

                // resp_code "0000" means success, "0001" sends the user to login, and any other
                // code shows the server's msg through handler message 100.
                String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();

                Log.d("retCode", retCode);

                if (retCode.equals("0000")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject result = object.getJSONObject("resp_data");
                        JSONArray item = result.getJSONArray("departments");
                        // The cached department list is replaced only when the response has at
                        // least one department; an empty array keeps the previous cache and just
                        // stops the refresh.
                        if (item != null && item.length() > 0) {
                            if (Data.pageDepart != null) {
                                Data.pageDepart.clear();
                            } else {
                                Data.pageDepart = new ArrayList<DEPARTMENT>();
                            }
                            for (int i = 0; i < item.length(); i++) {
                                try {
                                    JSONObject object1 = item.getJSONObject(i);
                                    DEPARTMENT dp = new DEPARTMENT();
                                    // A department missing any expected field is skipped with a
                                    // stack trace, and the loop continues with the rest.
                                    try {
                                        dp.setCompanyId(object1.getString("m_company_id"));
                                        dp.setDepartmentId(object1.getString("m_department_id"));
                                        dp.setDepartmentName(object1.getString("department_name"));
                                        dp.setLevel(object1.getString("path"));
                                        dp.setParentId(object1.getString("parent_id"));
                                        dp.setSubCount(object1.getInt("sub_count"));
                                        dp.setCheckAttendance(object1.getString("checkattendance"));
                                        dp.setSouce(object1.getString("souce"));
                                        dp.setAttendance_config_id(object1.getString("attendance_config_id"));
                                        dp.setSub_select_quote(object1.getInt("sub_select_quote"));
                                        Data.pageDepart.add(dp);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else { // 没有部门数据,结束刷新
                            handler.sendEmptyMessage(102);
                        }
                        // The user request always follows a parsed response, and setInitData runs
                        // only when users arrive, so new department rows appear after that second
                        // response.
                        postSample();             // 刷新列表数据
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response still stops the refresh animation, so the list does
                        // not stay in its loading state.
                        handler.sendEmptyMessage(102);
                    }

                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    //跳到登陆页面
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Company.this.startActivity(new Intent(Company.this, LoginActivity.class));
                    }
                } else {

                    Company.this.handler.sendMessage(Company.this.handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }

            }

            @Override

            public void onError(Request request, HttpException httpException) {
                // Message 100 already dismisses the dialog and stops the refresh, so the following
                // 102 only repeats that.
                Company.this.handler.sendMessage(Company.this.handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }

        });

    }

    public void postJsonData() {
        // Built from entity objects serialized by Gson: interface 070301 with post_content asking
        // for all users.
        InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
        PostContentEntity postContentEntity = new PostContentEntity(this);
        postContentEntity.get_users = "all";
        interfaceEntity.post_content=postContentEntity;
        jsonString = new Gson().toJson(interfaceEntity);
    }

    //发起网络请求
    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index").
                addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String response) {

                String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();

                Log.d("retCode", retCode);

                if (retCode.equals("0000")) {
                    // 按状态拆分联系人: 1 在职, 0 其他
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject results = jsonObject.getJSONObject("resp_data");
                        JSONArray userlists = results.getJSONArray("user_list");
                        // As with departments, both user caches are cleared and refilled only when
                        // user_list is non-empty.
                        if (userlists.length() > 0) {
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
                            for (int i = 0; i < userlists.length(); i++) {
                                JSONObject object = userlists.getJSONObject(i);
                                CompanyPerson userlist = new CompanyPerson();
                                userlist.setPhone(object.optString("phone"));
                                userlist.setM_user_id(object.optString("m_user_id"));
                                userlist.setReal_name(object.optString("real_name"));
                                userlist.setStatus(object.optString("status"));
                                userlist.setIs_admin(object.optString("is_admin"));
                                userlist.setPinyin(object.optString("pinyin"));
                                userlist.setDepartment_name(object.optString("department_name"));
                                userlist.setPosition(object.optString("position"));
                                userlist.setM_department_id(object.optString("m_department_id"));
                                userlist.setAvatar(object.optString("avatar"));
                                // optString returns "" for a missing field, so getStatus is never
                                // null here; status "1" goes to Data.list_info (rendered), "0"
                                // goes to Data.listdtat, and any other value is dropped.
                                if (userlist.getStatus().equals("1")) {
                                    Data.list_info.add(userlist);
                                }
                                if (userlist.getStatus().equals("0")) {
                                    Data.listdtat.add(userlist);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebuilds rows for the current parent from the refreshed caches, redraws, and
                    // stops the refresh.
                    setInitData(parentid);  //刷新数据
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(102);

                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    //跳到登陆页面
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Company.this.startActivity(new Intent(Company.this, LoginActivity.class));
                    }
                } else {
                    Company.this.handler.sendMessage(Company.this.handler.obtainMessage(100, GsonUtil.changeGsonToMaps(response).get("msg").toString()));
                }
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                Company.this.handler.sendMessage(Company.this.handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);

            }
        });

    }

    /**
     * Builds the rows for one parent id: child departments first, then, if any active contacts
     * match, a "k_" header with their count followed by the contacts. Example: departId "5" with
     * two child departments and three active users in department 5 gives d_, d_, k_ "联系人(3)", u_,
     * u_, u_, and the label reads 部门(2).
     */
    private void setInitData(String departId) {
        departCount = 0;
        // Cleared in place because the adapter holds this same list object; assigning a new list
        // would leave the adapter showing stale rows.
        if (listdata != null && listdata.size() > 0) {
            listdata.clear();
        }
        // 加载部门数据
        if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
            for (int i = 0; i < Data.pageDepart.size(); i++) {
                if (Data.pageDepart.get(i).getParentId().equals(departId)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("eName", Data.pageDepart.get(i).getDepartmentName());
                    map.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
                    map.put("eParentId", Data.pageDepart.get(i).getParentId());
                    listdata.add(map);
                    departCount++;
                }
            }
        }
        //隐藏部门标签
        if (listdata == null || listdata.size() == 0) {
            linlayout.setVisibility(View.GONE);
        } else {
            linlayout.setVisibility(View.VISIBLE);
        }
        // Still counts departments only, because contacts are added after this line.
        memberNumText.setText("部门(" + listdata.size() + ")");
        // 加载联系人数据
        List<Map<String, Object>> personList = null;
        if (Data.list_info != null && Data.list_info.size() > 0) {
            personList = new ArrayList<>();
            for (CompanyPerson person : Data.list_info) {
                // At the root, users whose department is "0", null or the string "null" are
                // treated as unassigned and listed here.
                if ("0".equals(departId)) {
                    if (person.getM_department_id().equals(departId) || person.getM_department_id() == null || "null".equals(person.getM_department_id())) {
                        if ("1".equals(person.getStatus())) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("eName", person.getReal_name());
                            map.put("eId", "u_" + person.getM_user_id());
                            map.put("eDepartName", person.getDepartment_name());
                            map.put("ePosition", person.getPosition());
                            map.put("ePic", person.getAvatar());
                            personList.add(map);
                        }
                    }
                } else {
                    // Below the root, only exact department id matches are listed; users of deeper
                    // sub-departments appear only on their own level.
                    if (person.getM_department_id().equals(departId)) {
                        if ("1".equals(person.getStatus())) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("eName", person.getReal_name());
                            map.put("eId", "u_" + person.getM_user_id());
                            map.put("eDepartName", person.getDepartment_name());
                            map.put("ePosition", person.getPosition());
                            map.put("ePic", person.getAvatar());
                            personList.add(map);
                        }
                    }
                }
            }
        }
        // The header and contacts are appended only when at least one contact matched, so a level
        // with no contacts shows no header row.
        Map<String, Object> kMap = new HashMap<>();
        if (personList != null && personList.size() > 0) {
            kMap.put("eId", "k_");
            kMap.put("eName", "联系人(" + personList.size() + ")");
            listdata.add(kMap);
            listdata.addAll(personList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        Data.getInstance().removeActivity(this);
    }

}
