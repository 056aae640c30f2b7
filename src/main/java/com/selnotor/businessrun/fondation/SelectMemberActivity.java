/*
 * Shows one level of a company tree: the child departments of a given parent department id, then a
 * "联系人" header and the members of that department with status "1". Tapping a department opens a
 * nested copy of this activity for that department. Department and member data live in shared
 * static lists on Data (pageDepart, list_info, selPerson). Pull-to-refresh reloads them through
 * two POST requests, and each response posts message 104 so the handler rebuilds the rows with
 * setInitData. The handler also drives the dialogs and the department count label, so network
 * callbacks update views by posting to it. When a nested level closes with result code 2, 5 or 6,
 * each parent level repeats that code in onActivityResult and closes, if Data.selPerson is
 * non-empty or Data.pageType is "2", so the stack unwinds back to the first caller.
 */
package com.selnotor.businessrun.fondation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Selectmember_Adpter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.fondation.Model.FondationModel;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.clocking.Attendance_EditActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.task.AddTaskActivity;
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
 * 选择成员
 */
public class SelectMemberActivity extends BaseActivity implements View.OnClickListener, XXListView.IXListViewListener {

    private LinearLayout departmentlinyout;
    /**
     * Number of department rows from the last setInitData call; message 103 shows it as "部门(n)",
     * or hides the label when it is 0.
     */
    int departCount = 0;
    XXListView selectDepartmentsList = null;
    TextView departmentsNumText = null;
    String token;
    /**
     * Bound once to listdata, so setInitData changes that same list in place and a
     * notifyDataSetChanged call is enough to redraw.
     */
    Selectmember_Adpter adapter;
    Button confirm_btn;
    String listen;//调用来源标识，如 set_needlesscheckpersonnel
    String departStr;//已选择部门数据 传回的参数中获取
    /**
     * "0" means top level, set in onCreate when no m_department_id extra is given; setInitData
     * matches department parent ids and member department ids against it.
     */
    String departmentID;//部门id
    /**
     * Set to "1" by the parent level when the tapped department's id occurs in its departStr; with
     * listen set_needlesscheckpersonnel, "1" turns off the Data.selDepartStr filter on department
     * rows in setInitData.
     */
    String attType;//无需考勤标识
    /**
     * Filled by the transfer button with a selected person's id minus its two-character prefix,
     * then passed to FondationModel.Transfer.
     */
    private String id;
    private FondationModel FondationModel;

    /**
     * Every level starts its child with request code 1. RESULT_OK comes from the child's own back
     * button, so this level only redraws and stays open. Codes 2, 5 and 6 are passed upward: 5 for
     * set_allowcheckpersonnel, 6 for set_needlesscheckpersonnel, otherwise 2 with finishType "1".
     * Each level does the same, so one choice closes the whole chain. Any other result, including
     * RESULT_CANCELED from a system back press, clears Data.selPerson and closes this level too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onActivityResult 用于不同页面数据之间的传递

        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The child closed with its back button, so this level stays open and only redraws its
            // rows.
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == 2) {
            // With a non-empty selection, the result code matching listen is set and the level
            // closes, so the parent receives the same code and repeats this step.
            if (Data.selPerson != null && Data.selPerson.size() > 0) {//判断当前是否已选择人员
                if ("set_allowcheckpersonnel".equals(listen)) {//可考勤人员
                    Intent personInt = new Intent();

                    // setClass only labels the result Intent; setResult hands the Intent to the
                    // caller and does not start Attendance_EditActivity.
                    personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                    setResult(5, personInt);
                    SelectMemberActivity.this.finish();
                } else if ("set_needlesscheckpersonnel".equals(listen)) {//无需考勤人员
                    Intent personInt = new Intent();

                    personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                    setResult(6, personInt);
                    SelectMemberActivity.this.finish();
                } else {//添加任务并选择执行人
                    Intent personInt = new Intent();
                    // finishType "1" travels with result code 2 up the chain; this branch covers
                    // any listen other than the two attendance values, including null.
                    personInt.putExtra("finishType", "1");
                    personInt.setClass(SelectMemberActivity.this, AddTaskActivity.class);
                    setResult(2, personInt);
                    SelectMemberActivity.this.finish();
                }
            } else {

                // With nothing selected, only pageType "2" closes the level, and any other
                // pageType leaves it open. For a listen other than the two attendance values no
                // result is set here, so the parent receives RESULT_CANCELED. Through its final
                // else branch, the parent then clears the selection and closes as well.
                if ("2".equals(Data.pageType)) {//不选择执行人直接关闭页面
                    if ("set_allowcheckpersonnel".equals(listen)) {//可考勤人员

                        Intent personInt = new Intent();

                        personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                        setResult(5, personInt);
                    } else if ("set_needlesscheckpersonnel".equals(listen)) {//无需考勤人员

                        Intent personInt = new Intent();

                        personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                        setResult(6, personInt);
                    }
                    SelectMemberActivity.this.finish();
                }
            }
        } else if (resultCode == 5 || resultCode == 6) {
            if (Data.selPerson != null && Data.selPerson.size() > 0) {//判断当前是否已选择人员
                if ("set_allowcheckpersonnel".equals(listen)) {//可考勤人员
                    Intent personInt = new Intent();

                    personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                    setResult(5, personInt);
                    SelectMemberActivity.this.finish();
                } else if ("set_needlesscheckpersonnel".equals(listen)) {//无需考勤人员
                    Intent personInt = new Intent();

                    personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                    setResult(6, personInt);
                    SelectMemberActivity.this.finish();
                } else {//添加任务并选择执行人
                    Intent personInt = new Intent();
                    personInt.putExtra("finishType", "1");
                    personInt.setClass(SelectMemberActivity.this, AddTaskActivity.class);
                    setResult(2, personInt);
                    SelectMemberActivity.this.finish();
                }
            } else {

                if ("2".equals(Data.pageType)) {//不选择执行人直接关闭页面
                    if ("set_allowcheckpersonnel".equals(listen)) {//可考勤人员

                        Intent personInt = new Intent();

                        personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                        setResult(5, personInt);
                    } else if ("set_needlesscheckpersonnel".equals(listen)) {//无需考勤人员

                        Intent personInt = new Intent();

                        personInt.setClass(SelectMemberActivity.this, Attendance_EditActivity.class);

                        setResult(6, personInt);
                    }
                    SelectMemberActivity.this.finish();
                }
            }
        } else {
            // Any other result, such as RESULT_CANCELED, drops the selection before closing, so
            // each outer level in turn sees an empty Data.selPerson.
            if (Data.selPerson != null && Data.selPerson.size() > 0) {
                Data.selPerson.clear();
            }


            SelectMemberActivity.this.finish();

        }
    }

    /**
     * Sets up the title bar buttons and binds the adapter to listdata, which onCreate creates
     * before calling this. The adapter is given the same handler that the network callbacks post
     * to.
     */
    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);

        imgLeft.setOnClickListener(this);
        departmentlinyout = (LinearLayout) findViewById(R.id.departmentlinyout);

        TextView view = (TextView) findViewById(R.id.title);

        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        imgright.setOnClickListener(this);
        departmentsNumText = (TextView) findViewById(R.id.DepartmentsNumText);
        selectDepartmentsList = (XXListView) findViewById(R.id.SelectDepartmentsList);

        adapter = new Selectmember_Adpter(SelectMemberActivity.this, listdata);
        adapter.setHandler(handler);
        selectDepartmentsList.setAdapter(adapter);

        selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Click positions count header views, so subtracting the header count gives the
                // index into listdata; e.g. with one header, position 3 is listdata index 2.
                int index = arg2 - selectDepartmentsList.getHeaderViewsCount();

                // Only "d_" rows open a deeper level; "u_" member rows and the "k_" header row are
                // ignored by this listener.
                if (listdata.get(index).get("eId").toString().startsWith("d_")) {//是否是部门
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // The caller's listen and departStr are passed on only when listen is
                    // non-empty, so the nested level filters its rows in the same mode as this
                    // one.
                    if (listen != null && !"".equals(listen)) {
                        b.putString("listen", listen);
                        b.putString("departStr", departStr);
                        // substring(2) strips "d_"; attType "1" is set when that id occurs
                        // anywhere in departStr's text, e.g. id "12" in "12,30".
                        if (departStr != null && departStr.contains(listdata.get(index).get("eId").toString().substring(2))) {
                            b.putString("attType", "1");
                        }
                    }
                    // The tapped id becomes the child's parent id; request code 1 is what
                    // onActivityResult checks for the RESULT_OK and result-2 branches.
                    b.putString("m_department_id", listdata.get(index).get("eId").toString().substring(2));
                    intent.putExtras(b);
                    intent.setClass(SelectMemberActivity.this, SelectMemberActivity.class);
                    startActivityForResult(intent, 1);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back returns RESULT_OK so the parent level just redraws and stays open, instead of
            // passing a selection upward.
            case R.id.imgLeft://返回
                Intent intent = new Intent();
                intent.setClass(SelectMemberActivity.this, SelectMemberActivity.class);
                setResult(RESULT_OK, intent);

                SelectMemberActivity.this.finish();


                break;
            case R.id.imgright://转让
                if (Data.selPerson != null && Data.selPerson.size() > 0) {
                    // Each pass overwrites id, so only the last entry of Data.selPerson reaches
                    // FondationModel.Transfer; e.g. selecting "u_15" then "u_42" sends "42".
                    for (int i = 0; i < Data.selPerson.size(); i++) {
                        id = Data.selPerson.get(i).getId().substring(2);
                    }
                    FondationModel.Transfer(id);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请选择成员");
                }
                break;

        }
    }

    /**
     * Both requests are only started here; notify and stop() run at once, before any response
     * arrives. The rows change later, when each response posts message 104. The id parameter is
     * not read.
     */
    @Override
    public void onRefresh(int id) {
        DepartmentpostSample();
        postSample();
        adapter.notifyDataSetChanged();
        selectDepartmentsList.stop();
    }

    /**
     * Loading more is turned off in onCreate with setPullLoadEnable(false), so this callback does
     * nothing.
     */
    @Override
    public void onLoadMore(int id) {

    }

    /**
     * Rows for the adapter, each a map whose "eId" is "d_"+id for a department, "u_"+id for a
     * member, or exactly "k_" for the member header. Department rows come first, then the header,
     * then the members.
     */
    ArrayList<Map<String, Object>> listdata;


    /**
     * Request body shared by both payload builders; each request reads it right after its own
     * builder runs, because the other builder overwrites it.
     */
    String jsonString;

    /**
     * Builds the department-list request: interface number "070104", client type, and a
     * post_content holding the token, the account phone and get_department_list "all". The outer
     * put_string wrapper is read straight back, so jsonString ends up as the inner object's JSON.
     * On JSONException the error is printed and jsonString keeps its previous value.
     */
    public void Departmentspostparameter() {

        JSONObject obj = new JSONObject();
        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();


        try {
            obj.put("interface_number", "070104");
            obj.put("client_type", "android");


            obj1.put("token", PublicAPI.getToken(SelectMemberActivity.this));
            obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
            obj1.put("get_department_list", "all");

            obj.put("post_content", obj1);

            obj2.put("put_string", obj);

            jsonString = obj2.getJSONObject("put_string").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created while the activity is being constructed, so its messages run on the main thread. 100
     * shows msg.obj in an info dialog; 101 and 102 show and dismiss the waiting dialog. 103
     * updates the department count label, and 104 rebuilds the rows for departmentID and redraws.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(SelectMemberActivity.this, (String) msg.obj);

                    break;
                case 101:
                    PublicAPI.showWaitingDialog(SelectMemberActivity.this, "正在请求...");

                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    // A count of zero hides the label; e.g. departCount 3 shows "部门(3)".
                    if (departCount == 0) {
                        departmentsNumText.setVisibility(View.GONE);
                    } else {
                        departmentsNumText.setVisibility(View.VISIBLE);
                        departmentsNumText.setText("部门(" + departCount + ")");
                    }

                    break;
                case 104:
                    // The rebuild uses whatever Data.pageDepart and Data.list_info hold at this
                    // moment, so it reflects the newest response of either request.
                    setInitData(departmentID);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Posts the department payload. On resp_code "0000" it refills Data.pageDepart with the
     * returned departments and asks the handler to rebuild. On "0001" it shows the server message,
     * calls Data.finishLoginOtherAllActivity and opens LoginActivity unless Data reports the login
     * activity. Any other code shows the message in a dialog. Every response and every error ends
     * with message 102.
     */
    public void DepartmentpostSample() {
        Departmentspostparameter();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();


        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String result) {

                // resp_code is read from a Gson map first; the body is parsed again with org.json
                // only on success.
                String retCode = GsonUtil.changeGsonToMaps(result).get("resp_code").toString();

                Log.d("retCode", retCode);
                if (retCode.equals("0000")) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        // getJSONArray throws when "departments" is missing; the outer catch then
                        // skips straight to message 104 with the old list.
                        final JSONArray item = obj.getJSONObject("resp_data").getJSONArray("departments");
                        // An empty array leaves the previous Data.pageDepart as it was instead of
                        // clearing it.
                        if (item != null && item.length() > 0) {
                            // The shared list is cleared in place rather than replaced, so
                            // everything holding Data.pageDepart sees the new contents.
                            if (Data.pageDepart != null) {
                                Data.pageDepart.clear();
                            } else {
                                Data.pageDepart = new ArrayList<>();
                            }
                            for (int i = 0; i < item.length(); i++) {
                                // A malformed entry, e.g. one missing "sub_count", is skipped by
                                // this inner catch, and the remaining entries are still added.
                                try {
                                    JSONObject object = item.getJSONObject(i);
                                    final DEPARTMENT dp = new DEPARTMENT();
                                    dp.setCompanyId(object.getString("m_company_id"));//公司ID
                                    dp.setDepartmentId(object.getString("m_department_id"));//部门ID
                                    dp.setDepartmentName(object.getString("department_name"));//部门名称
                                    dp.setLevel(object.getString("path"));//部门层级
                                    dp.setParentId(object.getString("parent_id"));//父部门ID
                                    dp.setSubCount(object.getInt("sub_count"));//子部门数量
                                    dp.setCheckAttendance(object.getString("checkattendance"));  // 是否考勤部门
                                    dp.setSouce(object.getString("souce"));  // 部门来源
                                    dp.setAttendance_config_id(object.getString("attendance_config_id"));  // 考勤部门应用的考勤规则
                                    dp.setSub_select_quote(object.getInt("sub_select_quote"));

                                    Data.pageDepart.add(dp);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Sent even when parsing failed, so the rows are rebuilt from whatever Data
                    // holds.
                    handler.sendEmptyMessage(104);
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(SelectMemberActivity.this.getApplicationContext(), GsonUtil.changeGsonToMaps(result).get("msg").toString());

                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(SelectMemberActivity.this, LoginActivity.class));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(result).get("msg").toString()));

                }
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onError(Request request, HttpException e) {
                // On a network failure, a fixed message is shown and the waiting dialog is closed.
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
                handler.sendEmptyMessage(102);
            }
        });
    }


    /**
     * Serializes an InterfaceEntity for "070301" whose post_content asks for all users, and
     * overwrites the shared jsonString with it.
     */
    public void postJsonData() {
        InterfaceEntity interfaceEntity = new InterfaceEntity("070301");
        PostContentEntity postContentEntity = new PostContentEntity(SelectMemberActivity.this);
        postContentEntity.get_users = "all";
        interfaceEntity.post_content = postContentEntity;
        jsonString = new Gson().toJson(interfaceEntity);
    }

    /**
     * Posts the user payload. On "0000" it sorts the returned users by status, "1" into
     * Data.list_info and "0" into Data.listdtat, after clearing both lists in place. It then posts
     * 104 to rebuild and 102 to close the waiting dialog. The "0001" and other-code branches match
     * DepartmentpostSample's, except that 102 is sent only from the other-code branch and not from
     * onError.
     */
    private void postSample() {
        postJsonData();
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST)
                .build();


        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
            @Override
            public void onResponse(String result) {

                String retCode = GsonUtil.changeGsonToMaps(result).get("resp_code").toString();

                Log.d("retCode", retCode);
                if (retCode.equals("0000")) {

                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        final JSONArray item = obj.getJSONObject("resp_data").getJSONArray("user_list");
                        // An empty user list leaves both shared lists as they were.
                        if (item.length() > 0) {
                            if (Data.list_info != null) {
                                Data.list_info.clear();
                            } else {
                                Data.list_info = new ArrayList<>();
                            }
                            if (Data.listdtat != null) {
                                Data.listdtat.clear();
                            } else {
                                Data.listdtat = new ArrayList<>();
                            }

                            try {
                                for (int i = 0; i < item.length(); i++) {
                                    JSONObject object = item.getJSONObject(i);
                                    final CompanyPerson userlist = new CompanyPerson();
                                    // optString gives "" for a missing key, so a user without a
                                    // status is added to neither list.
                                    userlist.setPhone(object.optString("phone"));
                                    userlist.setM_user_id(object.optString("m_user_id"));
                                    userlist.setReal_name(object.optString("real_name"));
                                    userlist.setStatus(object.optString("status"));
                                    userlist.setIs_admin(object.optString("is_admin"));
                                    userlist.setPinyin(object.optString("pinyin"));
                                    userlist.setDepartment_name(object.optString("department_name"));
                                    userlist.setPosition(object.optString("position"));
                                    userlist.setM_department_id(object.optString("m_department_id"));
                                    if (userlist.getStatus().equals("1")) {//在职
                                        Data.list_info.add(userlist);
                                    }

                                    if (userlist.getStatus().equals("0")) {//离职
                                        Data.listdtat.add(userlist);
                                    }

                                    // Posted once per user; the label only shows departCount,
                                    // which this loop does not change.
                                    handler.sendEmptyMessage(103);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebuild and dismiss still follow when the loop stopped early.
                    handler.sendEmptyMessage(104);
                    handler.sendEmptyMessage(102);
                } else if ("0001".equals(retCode)) {
                    ToastUtil.showToast(SelectMemberActivity.this.getApplicationContext(), GsonUtil.changeGsonToMaps(result).get("msg").toString());

                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        startActivity(new Intent(SelectMemberActivity.this, LoginActivity.class));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(100, GsonUtil.changeGsonToMaps(result).get("msg").toString()));
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onError(Request request, HttpException e) {
                handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
            }
        });
    }


    /**
     * listdata and FondationModel are created before initView and before any click can reach them.
     * The rows are built from data already cached in Data, with no network call; fresh data is
     * loaded only on pull-to-refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.selectmember);
        Data.activityLists.add(this);
        listdata = new ArrayList<Map<String, Object>>();
        FondationModel = new FondationModel(this);
        initView();

        Bundle b = getIntent().getExtras();


        // listen, departStr and attType are read only when a "listen" extra exists; otherwise they
        // stay null and setInitData applies no attendance filtering.
        if (b != null && b.containsKey("listen")) {
            listen = b.getString("listen");
            departStr = b.getString("departStr");
            attType = b.getString("attType");
        }

        if (b != null && b.containsKey("m_department_id")) {
            departmentID = b.getString("m_department_id");
        } else {
            // "0" is the top-level parent id, used when the caller names no department.
            departmentID = "0";
        }

        setInitData(departmentID);
        selectDepartmentsList.setXListViewListener(this);
        selectDepartmentsList.setRefreshTime();
        selectDepartmentsList.setPullRefreshEnable(true);
        selectDepartmentsList.setPullLoadEnable(false);
    }

    /**
     * Rebuilds listdata in place for the given parent id. Example: departId "5", departments 7 and
     * 8 with parent "5" and 9 with parent "2", and status-1 members A in 5 and B in 7. The rows
     * become d_7, d_8, the header "联系人(1)", then u_A, and departCount is 2. It ends by posting
     * 103; the 104 handler redraws after calling it.
     */
    private void setInitData(String departId) {
        departCount = 0;

        if (listdata != null && listdata.size() > 0) {
            listdata.clear();
        }


        // From here on Data.selPerson is non-null, even if no selection has been made yet.
        if (Data.selPerson == null) {
            Data.selPerson = new ArrayList<>();
        }

        if (Data.pageDepart != null && Data.pageDepart.size() > 0) {

            for (int i = 0; i < Data.pageDepart.size(); i++) {
                // Only direct children of departId become rows; deeper departments appear when a
                // child level is opened.
                if (Data.pageDepart.get(i).getParentId().equals(departId)) {
                    //判断是否是无需考勤人员分享
                    if ("set_needlesscheckpersonnel".equals(listen) && !"1".equals(attType)) {
                        //判断已选择 部门 列表
                        if (Data.selDepartStr == null || "".equals(Data.selDepartStr)) {
                            // With listen set_needlesscheckpersonnel and attType not "1", an empty
                            // or null Data.selDepartStr lets every child department through.
                            Map<String, Object> map = new HashMap<>();
                            map.put("eName", Data.pageDepart.get(i).getDepartmentName());
                            map.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
                            map.put("eParentId", Data.pageDepart.get(i).getParentId());
                            listdata.add(map);
                            departCount++;
                        } else {
                            // Otherwise a department is listed only if its id occurs in
                            // Data.selDepartStr's text.
                            if (Data.selDepartStr.contains(Data.pageDepart.get(i).getDepartmentId())) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("eName", Data.pageDepart.get(i).getDepartmentName());
                                map.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
                                map.put("eParentId", Data.pageDepart.get(i).getParentId());
                                listdata.add(map);
                                departCount++;
                            }
                        }
                    } else {
                        // Any other listen, or attType "1", lists every child department.
                        Map<String, Object> map = new HashMap<>();
                        map.put("eName", Data.pageDepart.get(i).getDepartmentName());
                        map.put("eId", "d_" + Data.pageDepart.get(i).getDepartmentId());
                        map.put("eParentId", Data.pageDepart.get(i).getParentId());
                        listdata.add(map);
                        departCount++;
                    }
                }
            }
        }
        // lists stays null when Data.list_info is empty, which also leaves out the header row
        // below.
        List<Map<String, Object>> lists = null;

        Map<String, Object> kMap = new HashMap<>();

        if (Data.list_info != null && Data.list_info.size() > 0) {
            lists = new ArrayList<>();
            for (CompanyPerson data : Data.list_info) {
                // At the top level, set_needlesscheckpersonnel shows no members at all; other
                // modes show status-1 members whose department id is "0" or the text "null".
                if ("0".equals(departId)) {
                    if (!"set_needlesscheckpersonnel".equals(listen) && (data.getM_department_id().equals(departId) ||
                            data.getM_department_id() == null || "null".equals(data.getM_department_id()))) {
                        if ("1".equals(data.getStatus())) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("eName", data.getReal_name());
                            map.put("eId", "u_" + data.getM_user_id());
                            map.put("eDepartName", data.getDepartment_name());
                            map.put("ePosition", data.getPosition());
                            map.put("eAvatar", data.getAvatar());
                            lists.add(map);
                        }
                    }
                } else {
                    //判断是否是无需考勤人员分享
                    if ("set_needlesscheckpersonnel".equals(listen) && departStr != null && !"".equals(departStr)) {
                        // In set_needlesscheckpersonnel mode with a non-empty departStr, a member
                        // must belong to departId and that id must occur in departStr.
                        if (departStr.contains(data.getM_department_id())) {
                            if (data.getM_department_id().equals(departId)) {
                                if ("1".equals(data.getStatus())) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("eName", data.getReal_name());
                                    map.put("eId", "u_" + data.getM_user_id());
                                    map.put("eDepartName", data.getDepartment_name());
                                    map.put("ePosition", data.getPosition());
                                    map.put("eAvatar", data.getAvatar());
                                    lists.add(map);
                                }
                            }
                        }
                    } else {
                        // Otherwise every status-1 member of exactly departId is listed.
                        if (data.getM_department_id().equals(departId)) {
                            if ("1".equals(data.getStatus())) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("eName", data.getReal_name());
                                map.put("eId", "u_" + data.getM_user_id());
                                map.put("eDepartName", data.getDepartment_name());
                                map.put("ePosition", data.getPosition());
                                map.put("eAvatar", data.getAvatar());
                                lists.add(map);
                            }
                        }
                    }
                }
            }

        }

        // The "k_" header holds the member count and comes after all department rows and before
        // the members; e.g. 3 members gives "联系人(3)".
        if (lists != null && lists.size() > 0) {
            kMap.put("eId", "k_");
            kMap.put("eName", "联系人(" + lists.size() + ")");

            listdata.add(kMap);

            listdata.addAll(lists);
        }


        // The label update goes through the handler queue, so it runs after this method returns.
        handler.sendEmptyMessage(103);
    }

    /**
     * Removes this level from Data's activity list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Data.removeActivity(this);
    }

    /**
     * Handles only interface number "070408" from the model: it calls
     * Data.finishLoginOtherAllActivity and opens LoginActivity unless Data reports the login
     * activity.
     */
    @Override
    public void onModelMessage(final Object obj, String interface_number) {
        if (interface_number.equals("070408")) {
            Data.getInstance().finishLoginOtherAllActivity();
            if (!Data.getInstance().isLoginActivity()) {
                startActivity(new Intent(SelectMemberActivity.this, LoginActivity.class));
            }
        }
    }
}
