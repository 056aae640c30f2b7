/*
 * Shows supplier search results as list rows of name, contact person and phone, reading each field
 * from the model at the row's position. Row views are reused, and a Holder kept in the view's tag
 * saves repeated child lookups.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.model.SupplierManagementModel;
import com.selnotor.businessrun.crm.supplier.SupplierSearch;

import java.util.ArrayList;

/**
 * 供应商搜索结果：每行显示供应商名称、联系人和电话，与供应商列表的行相同。
 */
public class SupplierSearchAdpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied, so the caller's later edits show after notifyDataSetChanged;
	 * it must be non-null because getCount reads its size.
	 */
	private ArrayList<SupplierManagementModel> supplier;

	public SupplierSearchAdpter(SupplierSearch mContext,
			ArrayList<SupplierManagementModel> supplier) {
		this.mContext = mContext;
		this.supplier = supplier;
	}

	@Override
	public int getCount() {
		return supplier.size();
	}

	@Override
	public Object getItem(int position) {
		return supplier.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflation happens only for a fresh row; reused rows take their Holder from the tag
			// in the else branch.
			convertView = View.inflate(mContext, R.layout.supplieradpteractivity, null);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.person = (TextView) convertView.findViewById(R.id.person);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.textView3.setText(supplier.get(position).getClientele_name());	//供应商名称
		holder.person.setText(supplier.get(position).getLink_person_name());	//联系人名称
		holder.phone.setText(supplier.get(position).getPhone());				//电话
		return convertView;
	}

	class Holder {
		TextView textView3;
		TextView person;	//联系人
		TextView phone;		//电话
	}
}
