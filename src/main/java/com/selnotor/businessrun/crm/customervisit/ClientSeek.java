/*
 * Lets the user pick a customer from the local database by typing part of a name or phone number.
 * initView binds the list to an adapter that shares the SelectClientinfo list, and inti adds a
 * text watcher that refills that same list after every edit. Tapping a row copies its id, name and
 * GPS into the static fields, which outlive this activity, then closes
 * SelectClientActivity.instance and this screen. initView has to run before inti, because the
 * watcher uses editText and adapter.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.app.Activity;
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
import com.selnotor.businessrun.adapter.crm.ClientSeekAdtpeter;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;

public class ClientSeek extends Activity {
	private ClientSeekAdtpeter adapter;
	private List<NEWCusment> SelectClientinfo = new ArrayList<NEWCusment>();
	private ListView mListView;
	private EditText editText;
	/**
	 * Set only when a row is tapped; the value stays until the next pick.
	 */
	public static String clienteID="";
	public static String clienteNAME="";
	public static String Clientele_gps="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ed_search);
		LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
		// An alpha of 50 out of 255 leaves the layout background mostly see-through.
		activity.getBackground().setAlpha(50);
		initView();
		TextView backk = (TextView) findViewById(R.id.backk);
		backk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		inti();
	}

	private void initView() {
		LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
		activity.getBackground().setAlpha(50);
		editText = (EditText) findViewById(R.id.ed_search_company);
		editText.setHint("搜索姓名/电话");
		mListView = (ListView) findViewById(R.id.auto_list);
		// The adapter holds this list object itself, so clearing and refilling SelectClientinfo
		// and then calling notifyDataSetChanged is enough to redraw; no new adapter is needed.
		adapter = new ClientSeekAdtpeter(this, SelectClientinfo);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header is added to this ListView, so the position is used directly as the
				// index into SelectClientinfo.
				clienteID=SelectClientinfo.get(position).getClientele_id();
				clienteNAME=SelectClientinfo.get(position).getClientele_name();
				Clientele_gps=SelectClientinfo.get(position).getClientele_gps();
				SelectClientActivity.instance.finish();
				finish();
				
			}
		});
	}

	public void inti() {
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The list is cleared first, so a blank entry leaves the list empty instead of
				// showing the previous matches.
				SelectClientinfo.clear();
				// Whitespace-only input counts as blank, so typing "  " runs no query and shows an
				// empty list.
				if (!"".equals(editText.getText().toString().trim())) {
					
					// single quotes are doubled so the search text stays inside the SQL literals
					String sqlStr = "select * from "
						+ "m_customer"
						+ " where "
						+ "is_my_follow"
						+ "=1 and "
						+ "is_del"
						+ "=0 "
						+ " and "
						+ "("+"clientele_name"
						+ " like " + "'%"
						+ editText.getText().toString().trim().replace("'", "''") + "%' or "
						+ "clientele_id"
						+ " in (select " + "clientele_id"
						+ " from " + "m_customer_link"
						+ " where " + "link_person_name"
						+ " like " + "'%"
						+ editText.getText().toString().trim().replace("'", "''") + "%' or "
						+ "phone" + " like '%"
						+ editText.getText().toString().trim().replace("'", "''") + "%'))";
					// Only rows that are followed and not deleted match, by customer name or by a
					// contact person's name or phone.
					List<NEWCusment> custList = Data.getInstance().getMdb()
							.selectCustomer(sqlStr);
					// A null or empty result adds nothing, so the list stays empty.
					if (custList != null && custList.size() > 0) {
						for (int i = 0; i < custList.size(); i++) {
							SelectClientinfo.add(custList.get(i));
						}
					}
				}

				adapter.notifyDataSetChanged();
			}

		});
	}
}
