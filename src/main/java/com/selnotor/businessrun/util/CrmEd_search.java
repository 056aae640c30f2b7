/*
 * Customer search over the local m_customer table. On each text change, inti's watcher builds a
 * query whose scope comes from scopeIds: Client.followids for followed customers, or
 * Lookatthecustomer.accessids bound as parameters otherwise. The keyword is matched against the
 * customer name, contact names and contact phones. Matches refill cctv, which the adapter shows.
 * Tapping a row opens the customer detail and closes the search.
 */
package com.selnotor.businessrun.util;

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
import com.selnotor.businessrun.crm.custom.Client;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.custom.CrmEd_search_Adpter;
import com.selnotor.businessrun.crm.custom.Lookatthecustomer;
import com.selnotor.businessrun.crm.model.NEWCusment;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户搜索（本地缓存 m_customer / m_customer_link）
 * is_my_follow="1"：在我跟进的客户中搜索（Client.followids）；
 * is_my_follow="0"：在我可以看的客户中搜索（Lookatthecustomer.accessids），可附加条件 whereStr。
 * 按客户名称、联系人姓名、联系人电话模糊匹配。
 */
public class CrmEd_search extends Activity {

	/**
	 * List shared with the adapter; it is cleared and refilled in place so that
	 * notifyDataSetChanged picks up the changes.
	 */
	private List<NEWCusment> cctv = new ArrayList<NEWCusment>();
	private CrmEd_search_Adpter adapter;
	private ListView mListView;
	private EditText editText;
	/**
	 * Read from the intent and null when absent; isMyFollow compares against "1", so null means
	 * the access scope.
	 */
	private String is_my_follow = "";
	private String whereStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registered in Data.activityLists and removed again in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.ed_search);
		LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
		if (activity.getBackground() != null) {
			activity.getBackground().setAlpha(50);// 0~255透明度值 ， 0为完全透明 ，255为完全不透明
		}
		is_my_follow = getIntent().getStringExtra("is_my_follow");
		whereStr = getIntent().getStringExtra("whereStr");
		initView();
		TextView backk = (TextView) findViewById(R.id.backk);
		backk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrmEd_search.this.finish();
			}
		});
		// Must run after initView because the watcher is attached to editText.
		inti();
	}

	private boolean isMyFollow() {
		return "1".equals(is_my_follow);
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.ed_search_company);
		editText.setHint("搜索客户姓名/电话");
		mListView = (ListView) findViewById(R.id.auto_list);
		adapter = new CrmEd_search_Adpter(CrmEd_search.this, cctv);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent inx = new Intent(CrmEd_search.this, Clientinformation.class);
				// position indexes cctv directly, because the adapter shows the same list.
				inx.putExtra("clientele_id", cctv.get(position).getClientele_id());
				inx.putExtra("clientele_name", cctv.get(position).getClientele_name());
				inx.putExtra("clientele_gps", cctv.get(position).getClientele_gps());
				inx.putExtra("clientele_status_id", cctv.get(position).getClientele_status_id());
				inx.putExtra("clientele_address", cctv.get(position).getClientele_address());
				inx.putExtra("is_my_follow", cctv.get(position).isIs_my_follow());
				// 与列表页一致：我跟进的客户要校验跟进人（""），看看客户不校验（"0"）
				inx.putExtra("block", isMyFollow() ? "" : "0");
				CrmEd_search.this.startActivity(inx);
				// The search closes once the detail page is opened.
				CrmEd_search.this.finish();
			}
		});
		mListView.setAdapter(adapter);
	}

	/**
	 * 搜索范围内的客户id：我跟进的客户用 Client.followids（Client 已用 sqlEscapeString 加过引号），
	 * 看看客户的 id 以 ? 绑定，值加进 args；没有客户时为""
	 */
	private String scopeIds(List<String> args) {
		// The follow scope returns followids unchanged and binds nothing.
		if (isMyFollow()) {
			return Client.followids == null ? "" : Client.followids;
		}
		String marks = "";
		if (Lookatthecustomer.accessids != null) {
			// Empty entries are skipped: "a,,b" gives "?,?," with args [a, b].
			String[] arr = Lookatthecustomer.accessids.split(",");
			for (int i = 0; i < arr.length; i++) {
				if (!"".equals(arr[i])) {
					marks += "?,";
					args.add(arr[i]);
				}
			}
		}
		// The trailing comma is dropped; a result of "" means there is nothing to search.
		return marks.length() > 0 ? marks.substring(0, marks.length() - 1) : "";
	}

	public void inti() {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared on every edit, so an empty keyword leaves an empty list.
				cctv.clear();
				String key = editText.getText().toString().trim();
				// Scope ids are added first, then the three keyword patterns, matching the order
				// of the ? marks in the SQL.
				List<String> args = new ArrayList<String>();
				String ids = scopeIds(args);
				// No query runs when either the keyword or the scope is empty.
				if (!"".equals(key) && !"".equals(ids)) {
					// 关键字以参数绑定：客户名称、联系人姓名、联系人电话
					String sqlStr = "select *,(select group_concat(link_person_name,'、') from m_customer_link where clientele_id=cust.clientele_id) link_person_names from m_customer cust where clientele_id in (" + ids + ") and is_del=0 " +
							"  and (clientele_name like ?" +
							" or clientele_id in (select clientele_id from m_customer_link where link_person_name like ?" +
							" or phone like ?))";
					for (int i = 0; i < 3; i++) {
						// One "%key%" pattern each for the name, contact name and phone
						// placeholders.
						args.add("%" + key + "%");
					}
					// whereStr is appended only for the access scope and only when it is not
					// blank.
					if (!isMyFollow() && whereStr != null && !"".equals(whereStr.trim())) {
						sqlStr += " and ( " + whereStr + ") ";
					}
					List<NEWCusment> custList = Data.getInstance().getMdb().selectCustomer(sqlStr, args.toArray(new String[args.size()]));
					if (custList != null && custList.size() > 0) {
						for (int i = 0; i < custList.size(); i++) {
							// 搜索范围就是我跟进的客户
							if (isMyFollow()) {
								// Everything found in the follow scope is marked as followed, so
								// the detail page receives true.
								custList.get(i).setIs_my_follow(true);
							}
							cctv.add(custList.get(i));
						}
					}
				}
				// Runs even when no query ran, so the list empties on clearing the text.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration added in onCreate.
		Data.removeActivity(this);
	}
}
