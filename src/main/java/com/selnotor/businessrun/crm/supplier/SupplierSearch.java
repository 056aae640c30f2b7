/*
 * Search overlay that filters SupplierManagement.supplier as the user types, matching the trimmed
 * query as a substring of name, phone or link person name. Matches go into cctv, which the adapter
 * displays, and tapping one opens SupplierDetails with the same extras the list screen sends.
 */
package com.selnotor.businessrun.crm.supplier;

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
import com.selnotor.businessrun.adapter.crm.SupplierSearchAdpter;
import com.selnotor.businessrun.crm.model.SupplierManagementModel;

import java.util.ArrayList;

public class SupplierSearch extends Activity{

	/**
	 * 搜索结果列表及配套adapter
	 */
	private ArrayList<SupplierManagementModel> cctv =new ArrayList<SupplierManagementModel>();
	private SupplierSearchAdpter adapter;
	private EditText editText;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suppliesearch);
		LinearLayout activity = (LinearLayout) findViewById(R.id.activity);
		// Alpha 50 of 255 makes the background mostly transparent.
		activity.getBackground().setAlpha(50);
		initView();
		TextView  backk=(TextView) findViewById(R.id.backk);
		backk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inti();
	}
	private void initView() {	
		editText = (EditText) findViewById(R.id.ed_search_company);
		mListView = (ListView) findViewById(R.id.auto_list);
		adapter = new SupplierSearchAdpter(SupplierSearch.this, cctv);
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent inx = new Intent(SupplierSearch.this,SupplierDetails.class);
				// position indexes cctv directly, the list the adapter shows.
				inx.putExtra("clientele_id", cctv.get(position).getClientele_id());
				inx.putExtra("clientele_name", cctv.get(position).getClientele_name());
				inx.putExtra("link_person_name",cctv.get(position).getLink_person_name());
				inx.putExtra("clientele_address",cctv.get(position).getClientele_address());
				inx.putExtra("phone",cctv.get(position).getPhone());
				inx.putExtra("remark",cctv.get(position).getRemark());
				inx.putExtra("fax",cctv.get(position).getFax());
				startActivity(inx);
			}
		});
	}
		public void inti(){
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Cleared first, so a blank or whitespace-only query leaves the results empty.
				cctv.clear();
				if (!"".equals(editText.getText().toString().trim())) {
					if (SupplierManagement.supplier!=null&&SupplierManagement.supplier.size()>0) {
						for(SupplierManagementModel person : SupplierManagement.supplier){
							// indexOf is case-sensitive: query "Li" matches link person "Li Wei"
							// but not "li wei"; a null field is skipped for that test.
							if (person.getClientele_name()!=null&&person.getClientele_name().indexOf(editText.getText().toString().trim())!=-1||
									person.getPhone()!=null&&person.getPhone().indexOf(editText.getText().toString().trim())!=-1
									||person.getLink_person_name()!=null&&person.getLink_person_name().indexOf(editText.getText().toString().trim())!=-1) {
							cctv.add(person);
						  }
						}
			       }
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
		}
