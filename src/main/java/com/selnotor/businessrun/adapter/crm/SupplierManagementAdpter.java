/*
 * Fills each supplier row with the supplier name, contact person and phone from a
 * SupplierManagementModel, reusing rows through a Holder kept in the view's tag.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.model.SupplierManagementModel;
import com.selnotor.businessrun.crm.supplier.SupplierManagement;

import java.util.ArrayList;

public class SupplierManagementAdpter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The caller's list, read by index in getView.
	 */
	private ArrayList<SupplierManagementModel> supplier;
	public SupplierManagementAdpter(SupplierManagement supplier,
			ArrayList<SupplierManagementModel> supplier2) {
		this.mContext = supplier;
		this.supplier= supplier2;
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
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position,  View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are inflated and looked up only when no row is passed for reuse. A reused row gets
		// its Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.supplieradpteractivity, null);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);   	
			holder.person = (TextView) convertView.findViewById(R.id.person);   		//联系人
			holder.phone = (TextView) convertView.findViewById(R.id.phone);   			//电话
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.textView3.setText(supplier.get(position).getClientele_name());			//供应商名称
		holder.person.setText(supplier.get(position).getLink_person_name());			   //联系人名称
		// The phone text is set only for a non-null phone. Otherwise the TextView keeps whatever
		// it already holds.
		if (supplier.get(position).getPhone() != null) {
			holder.phone.setText(supplier.get(position).getPhone());					  //电话
		}
		return convertView;
	}

	class Holder {
		TextView	textView3;
		TextView	person;	//联系人
		TextView	phone;  //电话
	}
}
