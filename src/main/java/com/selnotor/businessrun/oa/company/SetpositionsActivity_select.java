/*
 * Lists the child departments of one department, taken from the shared Data.pageDepart list, and
 * lets the user drill down or pick all departments. onCreate copies the rows whose ParentId equals
 * the m_department_id extra, or "0" when no extras came, into listdata for the adapter. Tapping a
 * row with SubCount above zero starts another instance of this activity, so a stack of these
 * screens builds up. Result 120 from any level is copied into this screen's own result and the
 * screen finishes, closing the whole stack back to the caller, while result 2 only refreshes the
 * list.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.SetpositionsActivity_select_Adpter;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 职位设置/部门人员选择
 *
 */

public class SetpositionsActivity_select extends Activity implements
        android.view.View.OnClickListener {
    RadioButton RadioButtonss;
    TextView departmentsNumText;
    LinearLayout alldepartmengtlayout;
    /**
     * Rows for the adapter, each a map with DepartmentName, DepartmentId, ParentId and SubCount,
     * filled once in onCreate.
     */
    ArrayList<Map<String, Object>> listdata;
    SetpositionsActivity_select_Adpter adapter;
    String departmentID, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Data.activityLists.add(this);
        setContentView(R.layout.setpositionsactivity_select);

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        departmentsNumText = (TextView) findViewById(R.id.departmentsNumText);
        listdata = new ArrayList<Map<String, Object>>();

        Bundle bundle = getIntent().getExtras();// 接收传递过来的参数
        if (bundle != null) {
            // If the extras exist but lack this key, departmentID is null, equals below never
            // matches and the list stays empty.
            departmentID = bundle.getString("m_department_id");

            if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
                for (int i = 0; i < Data.pageDepart.size(); i++) {
                    if (Data.pageDepart.get(i).getParentId().equals(departmentID)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("DepartmentName", Data.pageDepart.get(i).getDepartmentName());
                        map.put("DepartmentId", Data.pageDepart.get(i).getDepartmentId());
                        map.put("ParentId", Data.pageDepart.get(i).getParentId());
                        map.put("SubCount", Data.pageDepart.get(i).getSubCount());
                        listdata.add(map);
                    }
                }
            }

        } else {
            // Without extras this is the top level, and only departments whose ParentId is the
            // literal "0" are shown.
            if (Data.pageDepart != null && Data.pageDepart.size() > 0) {
                for (int i = 0; i < Data.pageDepart.size(); i++) {
                    if (Data.pageDepart.get(i).getParentId().equals("0")) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("DepartmentName", Data.pageDepart.get(i).getDepartmentName());
                        map.put("DepartmentId", Data.pageDepart.get(i).getDepartmentId());
                        map.put("ParentId", Data.pageDepart.get(i).getParentId());
                        map.put("SubCount", Data.pageDepart.get(i).getSubCount());
                        listdata.add(map);
                    }
                }
            }

        }
        ListView Select = (ListView) findViewById(R.id.Select);
        adapter = new SetpositionsActivity_select_Adpter(this, listdata);
        Select.setAdapter(adapter);
        Select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // SubCount is parsed from its string form, so a value of 3 opens the next level
                // while 0 or a missing value leaves the tap without effect here.
                if (listdata.get(arg2).get("SubCount") != null
                        && Integer.valueOf(listdata.get(arg2).get("SubCount")
                        .toString()) > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("m_department_id", listdata.get(arg2)
                            .get("DepartmentId").toString());
                    intent.putExtras(bundle);
                    intent.setClass(SetpositionsActivity_select.this,
                            SetpositionsActivity_select.class);
                    // Request code 2 is not checked in onActivityResult; only the child's result
                    // code decides what happens next.
                    SetpositionsActivity_select.this.startActivityForResult(
                            intent, 2);
                }
            }
        });

        // The heading shows the row count, so four rows give 部门(4); with no rows it is hidden.
        if (listdata.size() == 0) {
            departmentsNumText.setVisibility(View.GONE);
        } else {
            departmentsNumText.setVisibility(View.VISIBLE);
            departmentsNumText.setText("部门(" + listdata.size() + ")");
        }
        RadioButtonss = (RadioButton) findViewById(R.id.RadioButtonss);
        alldepartmengtlayout = (LinearLayout) findViewById(R.id.alldepartmengtlayout);
        alldepartmengtlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Choosing all departments replaces any departments or people picked earlier, so
                // the shared selection is emptied first.
                if (Data.selDepart != null && Data.selDepart.size() > 0) {// 如果选择了部门和部门人员了，是要清空
                    Data.selDepart.clear();
                }
                Intent intent = new Intent();
                intent.putExtra("DepartmentId", "0");
                // Result 120 with DepartmentId "0" is what every parent instance relays upward in
                // onActivityResult.
                SetpositionsActivity_select.this.setResult(120, intent);
                SetpositionsActivity_select.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copying DepartmentName and DepartmentId and finishing with the same code passes a 120
        // result through every level of the stack to the first caller.
        if (resultCode == 120) {
            Intent intent = new Intent();
            intent.putExtra("DepartmentName",
                    data.getStringExtra("DepartmentName"));
            intent.putExtra("DepartmentId", data.getStringExtra("DepartmentId"));
            this.setResult(120, intent);
            SetpositionsActivity_select.this.finish();
        } else if (resultCode == 2) {

            // Code 2 comes from a child's back button, so this level stays open and redraws its
            // rows.
            adapter.notifyDataSetChanged();
        } else {
            // Any other code, including the cancel result a child gives when it finishes without
            // setResult, closes this level too.
            SetpositionsActivity_select.this.finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                Intent intent = new Intent();

                intent.setClass(SetpositionsActivity_select.this,
                        SetpositionsActivity_select.class);
                // Result 2 tells a parent instance to stay open; the intent it carries holds no
                // extras.
                SetpositionsActivity_select.this.setResult(2, intent);
                SetpositionsActivity_select.this.finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from Data.activityLists, which onCreate added it to.
        Data.removeActivity(this);
    }
}
