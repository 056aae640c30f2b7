/*
 * Builds the rows of a member-picking list from maps keyed by eId, eName, eAvatar, eDepartName and
 * ePosition, and picks the layout from the eId prefix: "d_" rows show a department name, "k_" rows
 * show eName in one text, and "u_" rows show a person with avatar and checkbox. The selection
 * lives in the shared Data.selPerson list. getView reads it to draw each checkbox, and the
 * checkbox listener rewrites it. The state map mirrors each drawn box so the listener can ignore
 * callbacks that carry no change.
 */
package com.selnotor.businessrun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fondation.SelectMemberActivity;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择成员适配器
 */
public class Selectmember_Adpter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> pagedate;
	/**
	 * Maps each position to its checked flag for person rows. getView rebuilds the entry each time
	 * it draws the row, and the row's listener reads it to skip redundant callbacks.
	 */
	public Map<Integer, Boolean> state;
	private Handler handler;

	public Selectmember_Adpter(SelectMemberActivity person, ArrayList<Map<String, Object>> listdata) {
		this.mContext = person;
		this.pagedate = listdata;
		state = new HashMap<Integer, Boolean>();
		// Every construction replaces the shared Data.mImageLoader, so avatar loading in getView
		// uses a loader bound to this adapter's activity.
		Data.mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return pagedate.size();
	}

	public void setHandler(Handler mHandler) {
		this.handler = mHandler;
	}

	@Override
	public Object getItem(int position) {
		return pagedate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No convertView is reused: each call inflates a fresh row of the layout that matches the
		// prefix. An eId with none of the three prefixes returns the passed convertView unchanged.
		if (pagedate.get(position).get("eId").toString().startsWith("d_")) {
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.personselect_adpter, null);
			holder.departmentstext = (TextView) convertView.findViewById(R.id.departmentstext);
			holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
			convertView.setTag(holder);
			if (pagedate.get(position).get("eName") != null)
				holder.departmentstext.setText(pagedate.get(position).get("eName").toString());
		} else if (pagedate.get(position).get("eId").toString().startsWith("k_")) {
			MemberitemHolder holder = new MemberitemHolder();
			convertView = View.inflate(mContext, R.layout.memberitem, null);
			holder.memberNumText = (TextView) convertView.findViewById(R.id.memberNumText);
			convertView.setTag(holder);
			holder.memberNumText.setText(pagedate.get(position).get("eName").toString());
		} else if (pagedate.get(position).get("eId").toString().startsWith("u_")) {
			LinkHolder holder = new LinkHolder();
			convertView = View.inflate(mContext, R.layout.linkmanitem, null);
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.departName = (TextView) convertView.findViewById(R.id.departName);
			holder.linkmankBox = (CheckBox) convertView.findViewById(R.id.linkmankBox);
			convertView.setTag(holder);

			if (pagedate.get(position).get("eName") != null) {
				// For names longer than two characters the icon text keeps the last two, so
				// "ABCDE" shows "DE"; shorter names are shown whole.
				if (pagedate.get(position).get("eName").toString().length() > 2) {
					holder.iconame.setText(pagedate.get(position).get("eName").toString()
							.substring(pagedate.get(position).get("eName").toString().length() - 2));
				} else
					holder.iconame.setText(pagedate.get(position).get("eName").toString());
			}

			// An image is requested only for a non-blank eAvatar, which is appended to a fixed
			// base address.
			if (pagedate.get(position).get("eAvatar") != null
					&& !"".equals(pagedate.get(position).get("eAvatar").toString().trim())) {
				Data.mImageLoader.DisplayImage("http://avatar-cdn.example/" + pagedate.get(position).get("eAvatar").toString(),
						holder.icon, false);
			}

			holder.nametext.setText(pagedate.get(position).get("eName").toString());
				
			// 设置部门职能
			if ((pagedate.get(position).get("eDepartName") != null && !"".equals(pagedate.get(position).get("eDepartName")))
					|| (pagedate.get(position).get("ePosition") != null && !"".equals(pagedate.get(position).get("ePosition")))) {
				// The department line appears when eDepartName or ePosition is non-empty, and the
				// two are joined with a space. With only a position "P", the text reads " P".
				String department = "";
				String positionName = "";
				if (pagedate.get(position).get("eDepartName") != null)
					department = pagedate.get(position).get("eDepartName").toString();
				if (pagedate.get(position).get("ePosition") != null)
					positionName = pagedate.get(position).get("ePosition").toString();
				holder.departName.setVisibility(View.VISIBLE);
				holder.departName.setText(department + " " + positionName);
			}else
				holder.departName.setVisibility(View.GONE);
			holder.linkmankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				/* 选择成员 */
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (Boolean.valueOf(isChecked).equals(state.get(position)))
						return;
					// A real change first empties Data.selPerson and redraws the list, so at most
					// one person stays selected. Checking a row replaces the previous choice, and
					// unchecking leaves nothing selected.
					state.put(position, false);
					Data.selPerson.clear();
					notifyDataSetChanged();
					if (isChecked) {
						boolean flag = true;
						if (Data.selPerson != null) {
							for (EntityBean person : Data.selPerson) {
								if (person.getId().equals(pagedate.get(position).get("eId").toString())) {
									flag = false;
									break;
								}
							}
						}
						// Because the list was emptied above, the duplicate scan finds nothing,
						// and the row's id, name and avatar are appended as a new EntityBean.
						if (flag) {
							EntityBean person = new EntityBean();
							person.setId(pagedate.get(position).get("eId").toString());
							person.setName(pagedate.get(position).get("eName").toString());
							person.setAvatar((String) pagedate.get(position).get("eAvatar"));
							Data.selPerson.add(person);
						}
					} 
					// Stores the new value so that a repeat callback with the same value returns
					// at the guard.
					state.put(position, isChecked);
				}
			});

			// The drawn state comes only from Data.selPerson. A row is checked when its eId
			// matches an entry, and that entry's selType decides whether the box is locked.
			state.put(position, false);
			boolean isDisabled = false;
			if (Data.selPerson != null && Data.selPerson.size() > 0) {
				for (EntityBean pic : Data.selPerson) {
					if (pic.getId().equals(pagedate.get(position).get("eId").toString())) {
						isDisabled = pic.isSelType();
						state.put(position, true);
						break;
					}
				}
			}
			if (isDisabled) {
				holder.linkmankBox.setEnabled(false);
			} else {
				// The listener is attached before this call and the row starts unchecked.
				// setChecked(true) therefore fires onCheckedChanged, which returns at once because
				// state already holds the new value.
				holder.linkmankBox.setChecked(state.get(position));
			}

			// The row of the signed-in user, whose eId is "u_" plus the account's m_user_id, has
			// its checkbox disabled whatever its state.
			if (pagedate.get(position).get("eId").equals("u_" + Data.getInstance().getAccount_info().m_user_id)) {
				holder.linkmankBox.setEnabled(false);
			}
		}
		return convertView;
	}

	class Holder {
		TextView departmentstext;
		TextView departLine;
	}

	class MemberitemHolder {
		TextView memberNumText;
	}

	class LinkHolder {
		TextView iconame;
		CircleImageView icon;
		TextView nametext;
		TextView departName;
		CheckBox linkmankBox;
	}
}
