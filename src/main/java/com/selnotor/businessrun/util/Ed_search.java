/*
 * Search screen over the cached company members. Each edit filters Data.list_info into a local
 * list that backs the adapter. Tapping a row opens Callingcard with that member's m_user_id and
 * closes this screen. The activity adds itself to Data.activityLists on create and leaves through
 * Data.removeActivity on destroy.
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
import com.selnotor.businessrun.adapter.Ed_searchAdtpeter;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.company.Callingcard;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找公司成员（通讯录搜索）
 * 在已加载的公司通讯录 Data.list_info（在职成员）中按姓名、电话、拼音模糊匹配，
 * 点击成员打开名片页 Callingcard。
 */
public class Ed_search extends Activity {

	/**
	 * Passed to the adapter in initView, then only cleared and refilled, never reassigned, before
	 * each notifyDataSetChanged.
	 */
	private List<CompanyPerson> list_info = new ArrayList<CompanyPerson>();
	private Ed_searchAdtpeter adapter;
	private ListView mListView;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, hence before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Added straight to the list rather than through Data.addActivity. onDestroy removes it
		// again.
		Data.activityLists.add(this);
		setContentView(R.layout.ed_search);
		LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
		if (activity.getBackground() != null) {
			// 50 out of 255 leaves the background about 20% opaque.
			activity.getBackground().setAlpha(50);// 0~255透明度值 ， 0为完全透明 ，255为完全不透明
		}
		initView();
		TextView backk = (TextView) findViewById(R.id.backk);
		backk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ed_search.this.finish();
			}
		});
		inti();
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.ed_search_company);
		editText.setHint("搜索姓名/电话");
		mListView = (ListView) findViewById(R.id.auto_list);
		adapter = new Ed_searchAdtpeter(Ed_search.this, list_info);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		// 成员详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent inx = new Intent(Ed_search.this, Callingcard.class);
				// position indexes list_info directly, which relies on the adapter showing rows in
				// list order.
				inx.putExtra("m_user_id", list_info.get(position).getM_user_id());
				Ed_search.this.startActivity(inx);
				Ed_search.this.finish();
			}
		});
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
				// Rebuilt from scratch on every edit. An empty or whitespace-only key, or a
				// missing Data.list_info, leaves the list empty.
				list_info.clear();
				String key = editText.getText().toString().trim();
				if (!"".equals(key) && Data.list_info != null) {
					// Name and phone are case-sensitive substring matches. Only pinyin is compared
					// in lower case on both sides, so the key "ZHANG" matches pinyin "zhangsan".
					String lowKey = key.toLowerCase();
					for (CompanyPerson person : Data.list_info) {
						if (contains(person.getReal_name(), key) || contains(person.getPhone(), key)
								|| (person.getPinyin() != null && person.getPinyin().toLowerCase().contains(lowKey))) {
							list_info.add(person);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private boolean contains(String value, String key) {
		// A null field never matches.
		return value != null && value.contains(key);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}
}
