/*
 * Search overlay over the locally stored customers. Each text change runs a SQL query through
 * Data's database helper, refills cctv and redraws the list. Tapping a result opens
 * Clientinformation for that customer and closes the overlay. Results are limited to ids in
 * Lookatthecustomer.accessids, to rows not marked deleted, and to the optional whereStr condition
 * passed in by the caller.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Look_search_adpter;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;

public class Look_search extends Activity {


    /**
     * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private List<NEWCusment> cctv = new ArrayList<NEWCusment>();
    private Look_search_adpter adapter;
    private ListView mListView;
    private EditText editText;
    private String is_my_follow = "";
    private String whereStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ed_search);
        LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
        // 50 of 255 leaves the background about 20% opaque.
        activity.getBackground().setAlpha(50);// 0~255透明度值 ， 0为完全透明 ，255为完全不透明
        // Extra SQL condition ANDed onto every search; null or blank adds nothing.
        whereStr = getIntent().getStringExtra("whereStr");
        initView();
        TextView backk = (TextView) findViewById(R.id.backk);
        backk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Look_search.this.finish();
            }
        });
        inti();
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.ed_search_company);
        editText.setHint("搜索客户姓名/电话");
        mListView = (ListView) findViewById(R.id.auto_list);
        adapter = new Look_search_adpter(Look_search.this, cctv);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inx = new Intent(Look_search.this, Clientinformation.class);
                // position indexes cctv directly, since no header rows are added to this list.
                inx.putExtra("clientele_id", cctv.get(position).getClientele_id());
                inx.putExtra("clientele_name", cctv.get(position).getClientele_name());
                inx.putExtra("clientele_gps", cctv.get(position).getClientele_gps());
                inx.putExtra("clientele_status_id", cctv.get(position).getClientele_status_id());
                inx.putExtra("clientele_address", cctv.get(position).getClientele_address());
                inx.putExtra("is_my_follow", cctv.get(position).isIs_my_follow());
                Look_search.this.startActivity(inx);
                // The overlay closes once the detail screen starts, so back returns to the screen
                // beneath it.
                Look_search.this.finish();
            }
        });
        mListView.setAdapter(adapter);
    }

    public void inti() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first means a blank query shows an empty list rather than the previous
                // results.
                cctv.clear();
                // A customer matches when its name contains the text, or when one of its
                // m_customer_link rows has a link_person_name or phone containing it; both of
                // those tests sit inside the subquery on m_customer_link. Link names are joined
                // with '、' into link_person_names. Typing O'Neil is sent as O''Neil inside the
                // LIKE pattern.
                if (!"".equals(editText.getText().toString().trim())) {


                    // 单引号转义，防止拼接进SQL
                    String sqlStr = "select *,(select group_concat(link_person_name,'、') from m_customer_link where clientele_id=cust.clientele_id) link_person_names from m_customer cust where clientele_id in (" + Lookatthecustomer.accessids + ") and is_del=0 " +
                            "  and (clientele_name like '%" + editText.getText().toString().trim().replace("'", "''") + "%'" +
                            " or clientele_id in (select clientele_id from m_customer_link where link_person_name like '%" + editText.getText().toString().trim().replace("'", "''") + "%'" +
                            " or phone like '%" + editText.getText().toString().trim().replace("'", "''") + "%'))";
                    // whereStr is inserted as written, wrapped in parentheses so any ORs inside it
                    // stay within one AND term.
                    if (whereStr != null && !"".equals(whereStr.trim())) {
                        sqlStr += " and ( " + whereStr + ") ";
                    }

                    // If selectCustomer returns null, the list stays empty, just as for no rows.
                    List<NEWCusment> custList = Data.getInstance().getMdb().selectCustomer(sqlStr);
                    if (custList != null && custList.size() > 0) {
                        for (int i = 0; i < custList.size(); i++) {
                            cctv.add(custList.get(i));
                        }

                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
