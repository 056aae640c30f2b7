/*
 * Shows a list of CompanyPerson search results and reuses recycled rows through a ViewHolder kept
 * in each row's tag. Each row shows the real name, an avatar fetched through Data's shared image
 * loader or a default drawable, two-character initials and a department line that is hidden when
 * empty. The initials come from the record that Data.getUserInfo returns for the item's user id,
 * not from the list item itself.
 */
package com.selnotor.businessrun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.Ed_search;

import java.util.List;

public class Ed_searchAdtpeter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<CompanyPerson> list_info;
	private Ed_search mContext;

	public Ed_searchAdtpeter(Ed_search ed_search,
                             List<CompanyPerson> list_info) {
		inflater = LayoutInflater.from(ed_search);
		this.list_info = list_info;
		this.mContext = ed_search;
	}

	@Override
	public int getCount() {
		return list_info.size();
	}

	@Override
	public CompanyPerson getItem(int position) {
		return list_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters here, the id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated and its views are looked up only once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ed_searcha, null);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			
			holder.iconame = (TextView) convertView
					.findViewById(R.id.iconame);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.icon);
			holder.sectiontext = (TextView) convertView
					.findViewById(R.id.sectiontext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nametext.setText(list_info.get(position).getReal_name());
		
		if (list_info.get(position).getAvatar() != null && !"".equals(list_info.get(position).getAvatar())) {
			// The avatar URL is the fixed prefix plus getAvatar(), and it is requested only when
			// the avatar is non-empty.
			Data.getImageLoaderInstance(mContext).DisplayImage(
					"http://avatar-cdn.example/"
							+ list_info.get(position).getAvatar().toString(),
					holder.icon, false);
		} else {
			// With no avatar, the icon is set to the default drawable after the loader call, so a
			// recycled row does not keep the previous person's picture.
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			holder.icon.setImageResource(R.drawable.head_normal_color);
		}
		
		// getUserInfo must return a non-null record for this user id, because getReal_name is
		// called on it with no check.
		CompanyPerson cp = Data.getUserInfo(list_info.get(position)
				.getM_user_id());
		
		if (cp.getReal_name() != null) {
			// Keeps the last two characters of a longer name: "abcd" shows "cd", and a name of two
			// or fewer characters is shown whole.
			if (cp.getReal_name().toString().length() > 2) {
				holder.iconame.setText(Data.getUserInfo(
						list_info.get(position).getM_user_id())
						.getReal_name()
						.substring(
								Data.getUserInfo(
										list_info.get(position)
												.getM_user_id())
										.getReal_name()
										.length() - 2));
			} else {
				holder.iconame.setText(Data.getUserInfo(
						list_info.get(position).getM_user_id())
						.getReal_name().toString());
			}
		}
		
		// Visibility is set in both branches, so a recycled row never keeps the previous row's
		// department line.
		if(list_info.get(position).getDepartment_name()!=null&&!"".equals(list_info.get(position).getDepartment_name())){
			holder.sectiontext.setText(list_info.get(position).getDepartment_name());
			holder.sectiontext.setVisibility(View.VISIBLE);
			
		}else{
			holder.sectiontext.setVisibility(View.GONE);

		}
		return convertView;
	}

	static class ViewHolder {// 搜索页面
		TextView nametext, iconame, sectiontext;
		CircleImageView icon;
	}

}
