/*
 * Lists client search results, showing each client's name in a shared row layout whose section
 * text and relative layout are hidden on every bind.
 */
package com.selnotor.businessrun.adapter.crm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.ClientSeek;
import com.selnotor.businessrun.crm.model.NEWCusment;

import java.util.List;

public class ClientSeekAdtpeter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NEWCusment> list_info;
	private ClientSeek mContext;

	public ClientSeekAdtpeter(ClientSeek mContext,
			List<NEWCusment> SelectClientinfo) {
		this.inflater = LayoutInflater.from(mContext);
		this.list_info = SelectClientinfo;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list_info.size();
	}

	@Override
	public NEWCusment getItem(int position) {
		return list_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once per row and cached in a ViewHolder tag for reuse when the list
		// recycles the view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ed_searcha, null);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.sectiontext = (TextView) convertView
					.findViewById(R.id.sectiontext);
			holder.relalayout = (RelativeLayout) convertView
					.findViewById(R.id.relalayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nametext.setText(list_info.get(position).getClientele_name());
		// Both are hidden on every bind, so a recycled view never shows them; the iconame view is
		// left untouched.
		holder.relalayout.setVisibility(View.GONE);
		holder.sectiontext.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView iconame, nametext, sectiontext;
		RelativeLayout relalayout;
	}
}
