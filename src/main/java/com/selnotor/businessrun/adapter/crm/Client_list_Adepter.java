/*
 * Shows each customer's clientele name in a single text view per row, with the client screen as
 * the context for inflating rows.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Client;
import com.selnotor.businessrun.crm.model.NEWCusment;

import java.util.List;

public class Client_list_Adepter extends BaseAdapter{
	private Context mContext;
	private List<NEWCusment> custm;

	public Client_list_Adepter(Client client, List<NEWCusment> custm) {
		this.mContext = client;
		this.custm = custm;
	}

	@Override
	public int getCount() {
		return custm.size();
	}

	@Override
	public Object getItem(int position) {
		return custm.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The row layout is inflated only for a fresh view; recycled views carry their Holder in
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.client_adpterview,
					null);
			holder.teb_text = (TextView) convertView
					.findViewById(R.id.teb_text);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.teb_text.setText(custm.get(position).getClientele_name());

		return convertView;
	}

	class Holder {
		TextView teb_text;
	}
}
