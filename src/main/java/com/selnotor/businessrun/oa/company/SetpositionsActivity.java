/*
 * Lets the user edit one member's department and position and saves them through interface 070202.
 * The member id, current department name and id, position and an optional listen value arrive as
 * intent extras. The select row seeds Data.selDepart with the current department and opens
 * SetpositionsActivity_select; result code 120 brings a chosen department name and id back. Saving
 * needs a non-blank position and a department id. On success it updates the cached member in
 * Data.list_info, the local database and, for the logged-in user, the account's position, then
 * finishes with the new values as result data.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.Map;

/**
 * 设置部门职位
 *
 */
public class SetpositionsActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the department name; on success its text is also returned as DepartmentName.
     */
    private TextView mayun;
    private SharedPreferences sp;
    private EditText edd;
    private String m_user_id;
    private String department_name;
    /**
     * Starts from the intent extra, is replaced by the picker result, and is both sent to the
     * server and returned to the caller.
     */
    private String department_id;
    private String position;
    private String jsonString;

    /**
     * The value "3" selects result code 3 instead of 1 below.
     */
    private String listen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.setpositionsactivity);

        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        Intent intext = getIntent();
        m_user_id = intext.getStringExtra("m_user_id");
        department_name = intext.getStringExtra("department_name");
        department_id = intext.getStringExtra("department_id");
        position = intext.getStringExtra("position");
        listen = intext.getStringExtra("listen");
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.imgLeft);
        llLeft.setOnClickListener(this);

        TextView yhea = (TextView) findViewById(R.id.yhea);
        yhea.setOnClickListener(this);

        LinearLayout select = (LinearLayout) findViewById(R.id.select);
        select.setOnClickListener(this);

        mayun = (TextView) findViewById(R.id.mayun);
        mayun.setText(department_name);

        edd = (EditText) findViewById(R.id.edd);
        edd.setText(position);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only result code 120 is handled, whatever the request code; its data carries
        // DepartmentName and DepartmentId.
        if (arg1 == 120) {
            String DepartmentName = arg2.getStringExtra("DepartmentName");
            department_id = arg2.getStringExtra("DepartmentId");
            mayun.setText(DepartmentName);
        }
    }

    public void postJsonData() {
		// The body carries the member id, the current department id and the trimmed position text.
		InterfaceEntity ptEntity = new InterfaceEntity("070202");
		PostContentEntity pontEntity = new PostContentEntity(this);
		pontEntity.m_user_id = m_user_id;
		pontEntity.m_department_id = department_id;
		pontEntity.position = edd.getText().toString().trim();
		ptEntity.post_content = pontEntity;
		jsonString = new Gson().toJson(ptEntity);
	}

    private void postSample() {
        postJsonData();
        // Relies on postJsonData having just set jsonString.
        HttpRequest request = new HttpRequestBuilder().url("https://app.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override
            public void onResponse(String response) {
                    Log.e("rrrrrr", response);
                Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
                String retCode = retMap.get("resp_code");
                if (retCode.equals("0000")) {
                    try {
                        Intent inx = new Intent();
                        // The returned values are read from the screen at save time, so they match
                        // what was sent.
                        inx.putExtra("DepartmentName", mayun.getText().toString().trim());
                        inx.putExtra("DepartmentId", department_id);
                        inx.putExtra("position", edd.getText().toString().trim());

                        //修改已经加载的组织架构数据
                        if (Data.list_info != null && Data.list_info.size() > 0) {
                            for (CompanyPerson person : Data.list_info) {
                                if (person.getM_user_id().equals(m_user_id)) {
                                    person.setM_department_id(department_id);
                                    break;
                                }
                            }
                        }

                        // Arguments are the target user id as an int, the company id, the current
                        // user's id as an int, and the new position. A non-numeric id throws
                        // NumberFormatException, which the catch below absorbs, so the screen
                        // stays open.
                        Data.getInstance().getMdb().updateCollectPosition(Integer.valueOf(m_user_id), Data.getInstance().getAccount_info().m_company_id, Integer.valueOf(Data.getInstance().getAccount_info().m_user_id), SetpositionsActivity.this.edd.getText().toString().trim());
                        // When editing yourself, the in-memory account position is updated too.
                        if (Data.getInstance().getAccount_info().m_user_id.equals(m_user_id)) {
                            Data.getInstance().getAccount_info().setPosition(edd.getText().toString().trim());
                        }
                        if (listen != null && "3".equals(listen)) {
                            setResult(3, inx);
                        } else {
                            setResult(1, inx);
                        }
                        // The last setResult before finish decides what the caller receives, so
                        // the caller gets code 5 with inx.
                        setResult(5, inx);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("0001".equals(retCode)) {//验证值错误
                    ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
                    Data.getInstance().finishLoginOtherAllActivity();
                    if (!Data.getInstance().isLoginActivity()) {
                        Intent loginIntent = new Intent(SetpositionsActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } else {
                    // Shows the server's msg when it is non-blank, otherwise "保存失败".
                    if (retMap.get("msg") != null && !"".equals(retMap.get("msg").toString().trim())) {
                        ToastUtil.showToast(SetpositionsActivity.this, retMap.get("msg"));
                    } else {
                        ToastUtil.showToast(SetpositionsActivity.this, "保存失败");
                    }
                }
            }

            @Override
            public void onError(Request request, HttpException httpException) {
                ToastUtil.showToast(SetpositionsActivity.this, "网络异常，请重新尝试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.yhea:
                // A blank position or a null department id blocks the request; for example "  "
                // trims to "" and only shows the toast.
                if (!"".equals(edd.getText().toString().trim()) && department_id != null) {
                    postSample();
                } else {
                    ToastUtil.showToast(this, "部门职位信息不能为空");
                }
                break;
            case R.id.select:
                Intent intent = new Intent(SetpositionsActivity.this, SetpositionsActivity_select.class);
                // Data.selDepart is reset to hold just the current department, with only its id
                // set, or emptied when there is none, before the picker opens.
                if (department_id != null && !"".equals(department_id)) {
                    if (Data.selDepart != null) {
                        Data.selDepart.clear();
                        DEPARTMENT department = new DEPARTMENT();
                        department.setDepartmentId(department_id);
                        Data.selDepart.add(department);
                    } else {
                        Data.selDepart = new ArrayList<DEPARTMENT>();
                        DEPARTMENT department = new DEPARTMENT();
                        department.setDepartmentId(department_id);
                        Data.selDepart.add(department);
                    }
                } else {
                    if (Data.selDepart != null) {
                        Data.selDepart.clear();
                    }
                }
                // Request code 110 is not checked on return; onActivityResult looks only at result
                // code 120.
                startActivityForResult(intent, 110);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration added in onCreate.
        Data.removeActivity(this);
    }

}
