/*
 * Backs a selection list whose rows are built from maps, with the prefix of each entry's "eId"
 * choosing the row kind: "d_" gives a department row with a checkbox, "k_" a text-only row showing
 * "eName", and "u_" a person row with avatar or name initials, an optional department/position
 * line and a checkbox. Ticking a checkbox adds an EntityBean with that id and name to the shared
 * Data.selDepartPerson list unless the id is already there, and unticking removes it. Either
 * change also records the flag in state under the row position and sends message 104 to the
 * handler from setHandler, so setHandler must be called before any box can change. Each getView
 * call inflates a fresh row and ignores convertView. Every row's checked flag is rebuilt from
 * Data.selDepartPerson, so the shared list, not state, decides what is shown.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.DepartOrPersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DepartOrPerson_select_Adpter extends BaseAdapter {
	private List<Map<String, Object>> pagedate;
	private Context mContext;

	/**
	 * Row position to checked flag, rewritten on every bind and every checkbox change.
	 */
	public Map<Integer, Boolean> state; // 存放选中标记的Map
	private Handler handler;

	public DepartOrPerson_select_Adpter(DepartOrPersonActivity_select listforDepartorPerson,
			ArrayList<Map<String, Object>> department_list) {
		mContext = listforDepartorPerson;
		this.pagedate = department_list;
		state = new HashMap<Integer, Boolean>();
		// Every new adapter replaces the shared Data.mImageLoader, which the "u_" rows below use
		// to load avatars.
		Data.mImageLoader = new ImageLoader(mContext); // 头像
	}

	@Override
	public int getCount() {
		return pagedate.size();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Object getItem(int i) {
		return pagedate.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; callers get the row only by position.
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup arg2) {
		// Every entry must carry a non-null "eId", because toString is called on it before any
		// branch is chosen.
		if (pagedate.get(i).get("eId").toString().startsWith("d_")) {
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.departorpersonactivity_select_adpter, null);
			holder.departmentstext = (TextView) convertView.findViewById(R.id.departmentstext);
			holder.departmentscheckBox = (CheckBox) convertView.findViewById(R.id.departmentscheckBox);
			holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
			convertView.setTag(holder);
			if (pagedate.get(i).get("eName") != null) {
				holder.departmentstext.setText(pagedate.get(i).get("eName").toString());
			}
			holder.departmentscheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 这里你可以做一些存取的操作，例如布尔型数组等，判断当前的点击操作是选中还是取消操作
					if (isChecked) {
						boolean selFlag = true;
						if (Data.selDepartPerson != null) {
							EntityBean entityBean;
							// Linear scan of the shared selection for this row's id, so ticking a
							// row that is already selected adds no duplicate.
							for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
								entityBean = (EntityBean) iterator.next();
								if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
									selFlag = false;
									break;
								}
							}
						}
						// Adds only when the scan found no entry with this id.
						if (selFlag) {
							EntityBean entityBean = new EntityBean();
							entityBean.setId(pagedate.get(i).get("eId").toString());
							entityBean.setName(pagedate.get(i).get("eName").toString());
							Data.selDepartPerson.add(entityBean);
						}
					} else {
						if (Data.selDepartPerson != null) {
							EntityBean entityBean;
							for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
								entityBean = (EntityBean) iterator.next();
								if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
									// The loop breaks right after removing, so the iterator is
									// never advanced past the change and only the first matching
									// entry is removed.
									Data.selDepartPerson.remove(entityBean);
									break;
								}
							}
						}
					}
					state.put(i, isChecked); // 将CheckBox的选中状况记录下来
					// Message 104 tells the owner that the selection changed; a null handler here
					// would throw.
					handler.sendEmptyMessage(104);
				}
			});

			// 根据state来设置checkbox的选中状况
			state.put(i, false);
			// state[i] is first set to false and becomes true only if this id is in the shared
			// selection; for example, with the selection holding "d_7", the row whose eId is "d_7"
			// is shown ticked.
			if (Data.selDepartPerson != null && Data.selDepartPerson.size() > 0) {
				EntityBean entityBean;
				for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
					entityBean = (EntityBean) iterator.next();
					if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
						state.put(i, true);
						break;
					}
				}
			}
			// The listener is attached before this call, so restoring a ticked box runs it as
			// well: the id is found, nothing is added, but message 104 is still sent.
			holder.departmentscheckBox.setChecked(state.get(i));
		} else if (pagedate.get(i).get("eId").toString().startsWith("k_")) {
			MemberitemHolder memberitemHolder = new MemberitemHolder();
			convertView = View.inflate(mContext, R.layout.memberitem, null);
			memberitemHolder.memberNumText = (TextView) convertView.findViewById(R.id.memberNumText);
			convertView.setTag(memberitemHolder);
			// "k_" rows have no checkbox and take no part in the selection.
			memberitemHolder.memberNumText.setText(pagedate.get(i).get("eName").toString());
		} else if (pagedate.get(i).get("eId").toString().startsWith("u_")) {
			LinkHolder holder = new LinkHolder();
			convertView = View.inflate(mContext, R.layout.linkmanitem, null);
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.departName = (TextView) convertView.findViewById(R.id.departName);
			holder.linkmankBox = (CheckBox) convertView.findViewById(R.id.linkmankBox);
			convertView.setTag(holder);
			// A non-blank "eAvatar" is appended to a fixed URL prefix and loaded into the round
			// icon; otherwise the initials text is used instead.
			if (pagedate.get(i).get("eAvatar") != null
					&& !"".equals(pagedate.get(i).get("eAvatar").toString().trim())) {
				Data.mImageLoader.DisplayImage("http://avatar-cdn.example/"
						+ pagedate.get(i).get("eAvatar").toString(), holder.icon, false);
			} else {
				if (pagedate.get(i).get("eName") != null) {
					// Names longer than two characters show only their last two, so "abcde" shows
					// "de" and "ab" stays "ab".
					if (pagedate.get(i).get("eName").toString().length() > 2) {
						holder.iconame.setText(pagedate.get(i).get("eName").toString()
								.substring(pagedate.get(i).get("eName").toString().length() - 2));
					} else {
						holder.iconame.setText(pagedate.get(i).get("eName").toString());
					}
				}
			}
			// "eName" must be non-null for "u_" rows, because toString is called on it here with
			// no check.
			holder.nametext.setText(pagedate.get(i).get("eName").toString());

			// The second line shows whenever department or position is non-empty, and a null side
			// becomes "", so department "Sales" with no position shows "Sales " followed by an
			// empty position.
			if ((pagedate.get(i).get("eDepartName") != null && !"".equals(pagedate.get(i).get("eDepartName")))
					|| (pagedate.get(i).get("ePosition") != null && !"".equals(pagedate.get(i).get("ePosition")))) {
				String department_str = "";
				String position_str = "";
				if (pagedate.get(i).get("eDepartName") == null) {
					department_str = "";
				} else {
					department_str = pagedate.get(i).get("eDepartName").toString();
				}
				if (pagedate.get(i).get("ePosition") == null) {
					position_str = "";
				} else {
					position_str = pagedate.get(i).get("ePosition").toString();
				}
				holder.departName.setVisibility(View.VISIBLE);
				holder.departName.setText(department_str + " " + position_str);
			} else {
				holder.departName.setVisibility(View.GONE);
			}

			// Same add/remove and notify logic as the department checkbox, keyed on this person's
			// "eId".
			holder.linkmankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 这里你可以做一些存取的操作，例如布尔型数组等，判断当前的点击操作是选中还是取消操作
					if (isChecked) {
						boolean selFlag = true;
						if (Data.selDepartPerson != null) {
							EntityBean entityBean;
							for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
								entityBean = (EntityBean) iterator.next();
								if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
									selFlag = false;
									break;
								}
							}
						}
						if (selFlag) {
							EntityBean entityBean = new EntityBean();
							entityBean.setId(pagedate.get(i).get("eId").toString());
							entityBean.setName(pagedate.get(i).get("eName").toString());
							Data.selDepartPerson.add(entityBean);
						}
					} else {
						if (Data.selDepartPerson != null) {
							EntityBean entityBean;
							for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
								entityBean = (EntityBean) iterator.next();
								if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
									Data.selDepartPerson.remove(entityBean);
									break;
								}
							}
						}
					}
					state.put(i, isChecked); // 将CheckBox的选中状况记录下来
					handler.sendEmptyMessage(104);
				}
			});

			// 根据state来设置checkbox的选中状况
			state.put(i, false);
			if (Data.selDepartPerson != null && Data.selDepartPerson.size() > 0) {
				EntityBean entityBean;
				for (Iterator iterator = Data.selDepartPerson.iterator(); iterator.hasNext();) {
					entityBean = (EntityBean) iterator.next();
					if (entityBean.getId().equals(pagedate.get(i).get("eId").toString())) {
						state.put(i, true);
						break;
					}
				}
			}
			// For an eId with none of the three prefixes, no branch runs and convertView is
			// returned exactly as passed in.
			holder.linkmankBox.setChecked(state.get(i));
		}
		return convertView;
	}

	class MemberitemHolder {
		TextView memberNumText;
	}

	class LinkHolder {
		TextView nametext, iconame, departName;
		CircleImageView icon;
		CheckBox linkmankBox;
	}

	class Holder {
		TextView departmentstext, departLine;
		CheckBox departmentscheckBox;
	}

}
