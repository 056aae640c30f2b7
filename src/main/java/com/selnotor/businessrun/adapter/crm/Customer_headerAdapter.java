/*
 * Lists check-ins by address and client name, each with a sign-out button that opens
 * NewCustomer_VisitAcitvity for that check-in. The button's listener is created once, when a row
 * is inflated. It finds its item through the button's tag, which getView rewrites with the current
 * position on every bind.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.customervisit.NewCustomer_VisitAcitvity;

import java.util.List;

public class Customer_headerAdapter extends BaseAdapter {
	private Context mContext;

	private List<SeeCheckin_info> strs;

	public Customer_headerAdapter(Context mContext,
			List<SeeCheckin_info> strs) {

		this.mContext = mContext;
	this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.customeritem, null);
			holder.add = (TextView) convertView.findViewById(R.id.add);
			holder.clientname = (TextView) convertView.findViewById(R.id.clientname);
			holder.signout = (Button) convertView.findViewById(R.id.signout);
			convertView.setTag(holder);
			// One listener serves every item a recycled row ever shows, so it reads the position
			// from the tag instead of capturing it.
			holder.signout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getView sets this tag to an Integer position on every bind, which is what
					// this unboxing cast expects.
					int position = (Integer) v.getTag();
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("Unique_id", strs.get(position).getUnique_id());
					// The time is sent under the key "tiem" and the GPS under "Clientele_gps". The
					// opened activity has to read these exact keys.
					bundle.putString("tiem", strs.get(position).getTime());
					bundle.putString("client_id", strs.get(position).getClient_id());
					bundle.putString("client_name", strs.get(position).getClient_name());
					bundle.putString("Clientele_gps", strs.get(position).getGps());
					intent.putExtras(bundle);
					
					intent.setClass(mContext, NewCustomer_VisitAcitvity.class);
					
					mContext.startActivity(intent);
				}
			});
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Without this rewrite, a recycled row's button would open the check-in the row showed
		// before.
		holder.signout.setTag(position);
		// A null address clears the TextView, so a recycled row does not keep the text it
		// had before.
		if (strs.get(position).getAddress()!=null) {
			holder.add.setText(strs.get(position).getAddress());
		} else {
			holder.add.setText("");
		}
		holder.clientname.setText(strs.get(position).getClient_name());
		return convertView;

	}

	class Holder {
		TextView add,clientname;
	Button signout;
		
	}

}
