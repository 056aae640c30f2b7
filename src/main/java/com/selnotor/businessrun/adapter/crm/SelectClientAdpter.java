/*
 * Shows each client's name in a one-line row for SelectClientActivity. The adapter only binds text
 * and sets no click handling.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.SelectClientActivity;
import com.selnotor.businessrun.crm.model.NEWCusment;

import java.util.List;

public class SelectClientAdpter extends BaseAdapter {
	private Context mContext;
	private List<NEWCusment> list;

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public SelectClientAdpter(SelectClientActivity mContext,
			List<NEWCusment> selectClientinfo) {

		this.mContext = mContext;
		this.list = selectClientinfo;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View
					.inflate(mContext, R.layout.selectclisent_item, null);
			holder.clientname = (TextView) convertView
					.findViewById(R.id.clientname);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.clientname.setText(list.get(position).getClientele_name());

		return convertView;

	}

	class Holder {

		TextView clientname;

	}

}
