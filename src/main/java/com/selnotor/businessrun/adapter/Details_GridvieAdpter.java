/*
 * Feeds a GridView of people, where each cell shows the full name, a short label cut from the
 * name, and a round avatar loaded through the shared image loader when the person has one. Each
 * cell view is inflated once and then reused: a Holder stored in the view's tag keeps its child
 * views, so later calls skip inflation and lookups.
 */
package com.selnotor.businessrun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Details;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;

/**
 * 客户详情页的跟进人头像网格：每格显示头像（没有头像时显示名字的后两个字）和姓名。
 */
public class Details_GridvieAdpter extends BaseAdapter {

	private Details mContext;
	/**
	 * Never null after the constructor, so getCount and getView can read it directly.
	 */
	private ArrayList<USER> person_list;

	public Details_GridvieAdpter(Details details, ArrayList<USER> person_list) {
		this.mContext = details;
		// 客户没有跟进人时调用方传入 null
		this.person_list = person_list == null ? new ArrayList<USER>() : person_list;
	}

	@Override
	public int getCount() {
		return person_list.size();
	}

	@Override
	public Object getItem(int position) {
		return person_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Only runs for a fresh cell; when views are recycled, the Holder is read back from
			// the tag in the else branch.
			convertView = View.inflate(mContext, R.layout.details_gridvie_item, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		USER user = person_list.get(position);
		// A null name becomes empty so the length check and substring below cannot throw.
		String name = user.getReal_name() == null ? "" : user.getReal_name();
		// The label below keeps the last two characters only when the name is longer than two, so
		// a four-character name shows its final two and a two-character name is shown whole.
		holder.nametext.setText(name);
		// 名字超过两个字时显示后两个字
		holder.iconame.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
		// Both branches set visibility because cells are reused; without the GONE branch a
		// recycled cell would keep the previous person's avatar.
		if (user.getAvatar() != null && user.getAvatar().length() > 0) {
			holder.icon.setVisibility(View.VISIBLE);
			String url = user.getAvatar();
			// Relative avatar paths get the image host prefix, while absolute http or https URLs
			// are used unchanged.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://images.example/" + url;
			}
			Data.getImageLoaderInstance(mContext).DisplayImage(url, holder.icon, false);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		CircleImageView icon;
		TextView iconame, nametext;
	}
}
