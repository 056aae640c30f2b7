/*
 * Shows a paged, pull-to-refresh list of visit records, optionally for one date given in the
 * starting intent. Each load calls Customer_Visit_Model.GetVisit_Recordlist with the current page
 * number; the reply comes back to onModelMessage under 040206, which appends rows to customerinfo,
 * stores each row's image URLs in imgdata, and rebinds the list through initView. Refresh and
 * restart reset the page to 1 and replace both collections, while load-more keeps them and
 * advances the page. Tapping a row opens ClientSeeDetailsActivity with that row's follow_log_id
 * and viewed-user count.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selnotor.businessrun.ListView.XListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Visit_Record_VisitAdapter;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.XXListViewInScrollView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拜访记录界面
 *
 */
public class Visit_RecordList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private Customer_Visit_Model Customer_Visit_Model;
    private List<imginfo> list;
    private List<SeeCheckin_info> strs;
    /**
     * Maps each row object to its image list; it is replaced together with customerinfo on refresh
     * and restart so the two stay in step.
     */
    private Map<customerlist_info,List<imginfo>> imgdata = new HashMap<>();
    private List<customerlist_info> customerinfo;
    /**
     * Page number last requested: starts at 1, is reset to 1 on refresh and restart, and is
     * incremented before each load-more request.
     */
    int num=1;
    private XListView Customer_visit_list;
    private Visit_Record_VisitAdapter adapter;
    public static String rule;
    private String date;
    XXListViewInScrollView customerlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_visit);
        customerinfo = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Without a date extra, date stays null and the 040206 request goes out with no date key.
        if(bundle != null){
            if(bundle.containsKey("date")){
                date = bundle.getString("date");
            }
        }
        Customer_Visit_Model = new Customer_Visit_Model(this);
        // The first page is requested before the list view is looked up; rows appear only once the
        // reply reaches onModelMessage, which calls initView to attach the adapter.
        Customer_Visit_Model.GetVisit_Recordlist(num, date);
        LinearLayout managebtn = (LinearLayout)findViewById(R.id.managebtn);
        managebtn.setVisibility(View.GONE);
        LinearLayout imgRight = (LinearLayout)findViewById(R.id.imgRight);
        imgRight.setVisibility(View.GONE);
        LinearLayout imgLeft = (LinearLayout)findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        Customer_visit_list = (XListView)findViewById(R.id.Customer_visit_list);
        Customer_visit_list.setPullLoadEnable(true);
        Customer_visit_list.setPullRefreshEnable(true);
        Customer_visit_list.setRefreshTime();
        Customer_visit_list.setXListViewListener(this,1);

    }

    /**
     * Runs after every parsed reply, so the adapter is rebuilt over the current customerinfo and
     * imgdata each time instead of being notified.
     */
    private void initView() {
        adapter = new Visit_Record_VisitAdapter(this, customerinfo,imgdata);
        Customer_visit_list.setAdapter(adapter);
        Customer_visit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // position 0 is the list header
                if (arg2 != 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // With the header at 0, tapping position 3 opens customerinfo index 2.
                    bundle.putString("follow_log_id", customerinfo.get(arg2-1).getFollow_log_id());
                    bundle.putString("looknum", customerinfo.get(arg2-1).getViewed_user_num());
                    intent.putExtras(bundle);
                    intent.setClass(Visit_RecordList.this, ClientSeeDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh(int id) {
        num = 1;
        // Fresh collections replace the old ones so the page-1 reply starts a new list instead of
        // adding to old rows; the new adapter shows them empty until that reply arrives.
        customerinfo = new ArrayList<>();
        imgdata = new HashMap<> ();
        Customer_Visit_Model.GetVisit_Recordlist(num, date);
        if (adapter != null) adapter.notifyDataSetChanged();
        adapter = new Visit_Record_VisitAdapter(this, customerinfo,imgdata);
        Customer_visit_list.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(int id) {
        // The next page is added to the rows already listed. With num at 2, this requests page 3.
        Customer_Visit_Model.GetVisit_Recordlist(++num, date);
        // This rebinds the list to the current rows at once; the requested page shows up only when
        // its reply reaches onModelMessage.
        if (adapter != null) adapter.notifyDataSetChanged();
        adapter = new Visit_Record_VisitAdapter(this, customerinfo,imgdata);
        Customer_visit_list.setAdapter(adapter);
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        // Only 040206 replies are handled; obj is read as a JSON object whose data object holds a
        // data array, one element per visit record.
        if (interface_number.equals("040206")) {
            JSONObject info = (JSONObject)obj;
            try {
                Log.e("040206",""+obj);
                JSONObject info_data = info.getJSONObject("data");
                JSONArray info_datainfo = info_data.getJSONArray("data");
                for (int i = 0; i < info_datainfo.length(); i++) {
                    JSONObject childObject = info_datainfo.getJSONObject(i);
                    customerlist_info Customerlist = new customerlist_info();
                    // The poster's name and avatar come from Data.getUserInfo using the row's
                    // m_user_id, not from the row itself.
                    Customerlist.setUser_name(Data.getUserInfo(childObject.getString("m_user_id")).getReal_name());
                    Customerlist.setUser_icon(Data.getUserInfo(childObject.getString("m_user_id")).getAvatar());
                    Customerlist.setAddress(childObject.getString("address"));
                    Customerlist.setAddress_gps(childObject.getString("address_gps"));
                    Customerlist.setAdd_date(childObject.getString("add_date"));
                    Customerlist.setTime(childObject.getString("time"));
                    Customerlist.setRemark(childObject.getString("remark"));
                    Customerlist.setFollow_log_id(childObject.getString("follow_log_id"));
                    Customerlist.setClientele_id(childObject.getString("clientele_id"));
                    Customerlist.setClientele_name(childObject.getString("clientele_name"));
                    Customerlist.setDiscuss_num(childObject.getString("discuss_num"));
                    Customerlist.setViewed_user_num(childObject.getString("viewed_user_num"));
                    // The row is added before its images are read, so a bad images field still
                    // leaves the row in the list without an imgdata entry.
                    customerinfo.add(Customerlist);
                    ArrayList<imginfo> list = new ArrayList<>();
                        for (int j = 0; j < childObject.getJSONArray("images").length(); j++) {
                            String chamber_userinfo = childObject.getJSONArray("images").get(j).toString();
                            final imginfo  imginfo = new imginfo();
                            imginfo.setImgurl(chamber_userinfo);
                            list.add(imginfo);
                        }
                    imgdata.put(Customerlist,list);
                }
                initView();

            } catch (JSONException e) {
                // A missing or mistyped field stops the loop here, keeping the rows added so far
                // but skipping initView, so no new adapter is bound for them.
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onModelErrorMessage(Object obj, String interface_number,
                                    String resp_code) {
        super.onModelErrorMessage(obj, interface_number, resp_code);
        // The toast is shown only for failures of the list request; other interfaces get just the
        // base handling.
        if (interface_number.equals("040206")) {
            ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
        }
    }
    @Override
    protected void onRestart() {
            // Coming back to this screen, for example from the detail view, reloads from page 1
            // the same way a pull-to-refresh does.
            num = 1;
            customerinfo = new ArrayList<>();
            imgdata = new HashMap<> ();
            Customer_Visit_Model.GetVisit_Recordlist(num, date);
            if (adapter != null) adapter.notifyDataSetChanged();
            adapter = new Visit_Record_VisitAdapter(this, customerinfo,imgdata);
            Customer_visit_list.setAdapter(adapter);
        super.onRestart();
    }
}
