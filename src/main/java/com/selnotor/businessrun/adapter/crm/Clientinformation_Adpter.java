/*
 * Shows customer tag settings as rows holding the tag's selected label and, only for tags whose
 * show flag is "1", the tag name.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.model.CUSTMtabsettingModel;

import java.util.ArrayList;

public class Clientinformation_Adpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CUSTMtabsettingModel> tag_arrlist;

	public Clientinformation_Adpter(Clientinformation clientinformation,
			ArrayList tag_arrlist) {
		this.mContext = clientinformation;
		this.tag_arrlist = tag_arrlist;
	}

	/**
	 * @return the tag_arrlist
	 */
	public ArrayList<CUSTMtabsettingModel> getTag_arrlist(String name) {
		// Returns the adapter's own list rather than a copy, so edits made through it change the
		// rows once notifyDataSetChanged is called.
		return tag_arrlist;
	}

	@Override
	public int getCount() {
		return tag_arrlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tag_arrlist.get(position);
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
					R.layout.clientinformation_activity, null);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The selected label is written on every row whatever the show flag says.
		holder.state.setText(tag_arrlist.get(position).getSelected_label());
		// Only an is_show value of exactly "1" shows the name; any other value writes an empty
		// string so a recycled view drops the earlier tag name.
		if (tag_arrlist.get(position).getIs_show().equals("1")) {
			holder.nametext.setText(tag_arrlist.get(position).getTag_name());
		} else {
			holder.nametext.setText("");
		}

		return convertView;
	}

	class Holder {
		TextView nametext, state;
	}
}
