/*
 * Shows visit records as a paged, pull-to-refresh list of days, each opening Visit_RecordList for
 * its date. The page number num starts at 1, and onCreate requests that page through
 * Customer_Visit_Model. Each 040208 reply appends its days to list_info, stores nextPage, stops
 * the list's indicator and rebinds the adapter. Refresh clears the list and requests page 1 again,
 * while load-more advances num only when the last reply reported a positive nextPage. The activity
 * also adds itself to Data's activityLists.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Visit_RecordMonth_Adpter;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Visit_RecordActivity extends BaseActivity implements View.OnClickListener,  XXListView.IXListViewListener{
    private Customer_Visit_Model Customer_Visit_Model;
    private XXListView Customer_visit_list;// 客户拜访列表
    /**
     * Page most recently requested. It is reset to 1 on refresh and incremented on load-more.
     */
    int num = 1;
    private Visit_RecordMonth_Adpter adapter;
    /**
     * nextPage from the latest reply. Zero or less stops load-more from requesting another page.
     */
    private int nextPage = 0;
    List<Attendance_Dayinfo> list_info = new ArrayList<Attendance_Dayinfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_record);
        Customer_Visit_Model = new Customer_Visit_Model(this);
        Customer_Visit_Model.GetVisit_Record(num);
        Data.getInstance().activityLists.add(Visit_RecordActivity.this);
        // 返回
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        Customer_visit_list = (XXListView) findViewById(R.id.Customer_visit_list);
    }

    /**
     * Runs after every reply, so a new adapter over the shared list_info is set each time and the
     * item listener is reattached.
     */
    private void initView() {
        adapter = new Visit_RecordMonth_Adpter(Visit_RecordActivity.this,list_info);
        Customer_visit_list.setPullForRefreshAndLoad(this);
        Customer_visit_list.setRefreshTime();
        Customer_visit_list.setAdapter(adapter);
        Customer_visit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Subtracts one from position because the list's first row is not a day entry, so
                // row 1 maps to list_info index 0.
                bundle.putString("date", list_info.get(position - 1).getDate());
                intent.putExtras(bundle);
                intent.setClass(Visit_RecordActivity.this, Visit_RecordList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        if (interface_number.equals("040208")) {
            JSONObject info = (JSONObject) obj;
            try {
                // Days are read from data.data, and each entry's chineseday, day and week fill one
                // Attendance_Dayinfo appended to list_info.
                JSONArray item = info.getJSONObject("data").getJSONArray("data");
                nextPage = info.getJSONObject("data").getInt("nextPage");
                if (item.length()>0){
                    for (int i = 0; i < item.length(); i++) {
                        JSONObject object = item.getJSONObject(i);
                        Attendance_Dayinfo dayinfo = new Attendance_Dayinfo();
                        dayinfo.setChina(object.getString("chineseday"));
                        dayinfo.setDate(object.getString("day"));
                        dayinfo.setWeek(object.getString("week"));
                        list_info.add(dayinfo);
                    }
                }
                // Stops the refresh or load indicator before the list is rebound.
                Customer_visit_list.stop();
                initView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.imgLeft:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh(int id) {
        // Clearing before the request means page 1's reply replaces the old rows instead of
        // appending to them.
        if (list_info!=null){
            list_info.clear();
        }
        num =1 ;
        Customer_Visit_Model.GetVisit_Record(num);
    }

    @Override
    public void onLoadMore(int id) {
        // With nextPage 3, num goes from, say, 2 to 3 and that page is requested. With nextPage 0
        // only the indicator is stopped.
        if (nextPage > 0) {
            num++;
            Customer_Visit_Model.GetVisit_Record(num);
        } else {
            Customer_visit_list.stop();
        }
    }

}
