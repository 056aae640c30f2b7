/*
 * Shows CompanyPerson entries as rows with name, job position and avatar, recycling row views
 * through a ViewHolder kept in each view's tag. A person with no avatar gets the default head
 * drawable, with a badge built from the last two characters of the real name.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class ColletAdapter extends BaseAdapter {
	private Context mContext;
	private List<CompanyPerson> strs;

	public ColletAdapter(FragmentActivity activity, List<CompanyPerson> strs) {
		this.mContext = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its views found only for a new row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.colletadapter, null);
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.sectiontext = (TextView) convertView.findViewById(R.id.sectiontext);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nametext.setText(strs.get(position).getReal_name());
		// getPosition here is the person's job position text, not the row index.
		holder.sectiontext.setText(strs.get(position).getPosition());

		// A null or empty avatar falls back to the text badge. The badge text is only filled in this
		// fallback branch.
		holder.iconame.setText("");
		if (strs.get(position).getAvatar() != null && !"".equals(strs.get(position).getAvatar())) {
			String imageUri = "http://images.example/" + strs.get(position).getAvatar();
			Data.getImageLoaderInstance(mContext).DisplayImage(imageUri, holder.icon, false);
		} else {
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			holder.icon.setImageResource(R.drawable.head_normal_color);
			// A null name leaves the badge empty, as cleared above; a longer name keeps its last
			// two characters, e.g. "ABC" shows "BC".
			if (strs.get(position).getReal_name() != null) {
				if (strs.get(position).getReal_name().toString().length() > 2) {
					holder.iconame.setText(this.strs.get(position).getReal_name()
							.substring(this.strs.get(position).getReal_name().length() - 2));
				} else {
					holder.iconame.setText(this.strs.get(position).getReal_name().toString());
				}
			}
		}

		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter instance.
	 */
	static class ViewHolder {
		TextView nametext;
		TextView sectiontext;
		TextView iconame;
		CircleImageView icon;
	}
}
