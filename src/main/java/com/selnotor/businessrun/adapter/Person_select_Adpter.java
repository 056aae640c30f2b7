/*
 * Renders a mixed list of maps where the "eId" prefix picks the row type: "d_" is a department
 * header, "k_" a member-count row and "u_" a person row with a checkbox. Toggling a person adds or
 * removes an EntityBean in the shared Data.selPerson list, records the state by position and sends
 * 104 to the handler given through setHandler. Person rows rebuild their checkbox state from
 * Data.selPerson on every bind, so selections survive scrolling, and entries flagged selType
 * appear disabled. setHandler must be called before any checkbox can be toggled.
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
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人adpter
 */
public class Person_select_Adpter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> pagedate;
	private Handler handler;
	/**
	 * Maps each row position to whether its person checkbox is ticked, and is rewritten each time
	 * a person row binds or toggles.
	 */
	public Map<Integer, Boolean> state;

	public Person_select_Adpter(PersonActivity_select person, ArrayList<Map<String, Object>> listdata) {
		this.mContext = person;
		this.pagedate = listdata;
		state = new HashMap<Integer, Boolean>();
		// Replaces the shared Data.mImageLoader with one bound to this context, so later users of
		// that field get this instance.
		Data.mImageLoader = new ImageLoader(this.mContext);
	}

	@Override
	public int getCount() {
		return pagedate.size();
	}

	public void setHandler(Handler hd) {
		this.handler = hd;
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		// Each branch inflates a new view instead of reusing contentView, because a recycled view
		// may belong to a different row type.
		if (pagedate.get(position).get("eId").toString().startsWith("d_")) {
			Holder holder;
			holder = new Holder();
			contentView = View.inflate(mContext, R.layout.personselect_adpter, null);
			holder.departmentstext = (TextView) contentView.findViewById(R.id.departmentstext);
			holder.departLine = (TextView) contentView.findViewById(R.id.departLine);
			contentView.setTag(holder);
			if (pagedate.get(position).get("eName") != null)
				holder.departmentstext.setText(pagedate.get(position).get("eName").toString());
		} else if (pagedate.get(position).get("eId").toString().startsWith("k_")) {
			MemberitemHolder holder;
			holder = new MemberitemHolder();
			contentView = View.inflate(mContext, R.layout.memberitem, null);
			holder.memberNumText = (TextView) contentView.findViewById(R.id.memberNumText);
			contentView.setTag(holder);
			holder.memberNumText.setText(pagedate.get(position).get("eName").toString());
		} else if (pagedate.get(position).get("eId").toString().startsWith("u_")) {
			LinkHolder linkHolder = new LinkHolder();
			contentView = View.inflate(this.mContext, R.layout.linkmanitem, null);
			linkHolder.nametext = (TextView) contentView.findViewById(R.id.nametext);
			linkHolder.iconame = (TextView) contentView.findViewById(R.id.iconame);
			linkHolder.icon = (CircleImageView) contentView.findViewById(R.id.icon);
			linkHolder.departName = (TextView) contentView.findViewById(R.id.departName);
			linkHolder.linkmankBox = (CheckBox) contentView.findViewById(R.id.linkmankBox);
			contentView.setTag(linkHolder);
			if (pagedate.get(position).get("eName") != null) {
				// Shows the last two characters as the icon text, so a three-character name keeps
				// its final two while a two-character name is shown whole.
				if (pagedate.get(position).get("eName").toString().length() > 2) {
					linkHolder.iconame.setText(pagedate.get(position).get("eName").toString()
							.substring(pagedate.get(position).get("eName").toString().length() - 2));
				} else {
					linkHolder.iconame.setText(pagedate.get(position).get("eName").toString());
				}
			}
			if (null != pagedate.get(position).get("eAvatar")
					&& !"".equals(pagedate.get(position).get("eAvatar").toString().trim())) {
				// The avatar path is appended to the image host base URL; when it is null or blank
				// no load starts and the layout's own image stays.
				Data.mImageLoader.DisplayImage(
						"http://cdn.example/" + pagedate.get(position).get("eAvatar").toString(), linkHolder.icon,
						false);
			}
			linkHolder.nametext.setText(pagedate.get(position).get("eName").toString());
			// The department line is shown when either value is non-empty, so department "Sales"
			// with no position shows "Sales " and a row with neither is hidden.
			if ((pagedate.get(position).get("eDepartName") != null
					&& !"".equals(pagedate.get(position).get("eDepartName")))
					|| (pagedate.get(position).get("ePosition") != null
							&& !"".equals(pagedate.get(position).get("ePosition")))) {
				String deptName = pagedate.get(position).get("eDepartName") == null ? ""
						: pagedate.get(position).get("eDepartName").toString();
				String posName = pagedate.get(position).get("ePosition") == null ? ""
						: pagedate.get(position).get("ePosition").toString();
				linkHolder.departName.setVisibility(View.VISIBLE);
				linkHolder.departName.setText(deptName + " " + posName);
			} else {
				linkHolder.departName.setVisibility(View.GONE);
			}

			// Because this listener is attached before setChecked below, restoring a ticked state
			// can also fire it; the id check then keeps Data.selPerson from gaining a duplicate.
			linkHolder.linkmankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// 将CheckBox的选中状况记录下来
					if (isChecked) {
						// 如果列表为空或者列表不包含才加入到列表中
						boolean selFlag = true;
						// Ids are compared as strings, so a person is added only if no entry with
						// the same eId exists yet.
						if (null != Data.selPerson) {
							for (EntityBean eb : Data.selPerson) {
								if (eb.getId().equals(pagedate.get(position).get("eId").toString())) {
									selFlag = false;
									break;
								}
							}
						}

						if (selFlag) {
							EntityBean selPerson = new EntityBean();
							selPerson.setId(pagedate.get(position).get("eId").toString());
							selPerson.setName(pagedate.get(position).get("eName").toString());
							selPerson.setAvatar((String) pagedate.get(position).get("eAvatar"));
							Data.selPerson.add(selPerson);
						}
					} else {
						if (null != Data.selPerson) {
							for (EntityBean eb : Data.selPerson) {
								if (eb.getId().equals(pagedate.get(position).get("eId").toString())) {
									// The break right after remove is needed, since the for-each
									// loop would throw ConcurrentModificationException if it
									// continued over the modified list.
									Data.selPerson.remove(eb);
									break;
								}
							}
						}
					}

					// 记录每个checkBox 是否选中
					state.put(position, isChecked);
					// Every toggle, checked or unchecked, is reported with code 104.
					handler.sendEmptyMessage(104);
				}
			});

			// 设置CheckBox的状态
			state.put(position, false);

			// 判断状态
			boolean selType = false;
			if (null != Data.selPerson && Data.selPerson.size() > 0) {
				for (EntityBean eb : Data.selPerson) {
					if (eb.getId().equals(pagedate.get(position).get("eId").toString())) {
						// A selType entry is locked: its checkbox is disabled, and setChecked is
						// skipped for it, so its ticked look comes from the layout.
						if (eb.isSelType())
							selType = true;

						state.put(position, true);
						break;
					}
				}

			}

			// 人员信息disabled处理
			if (selType) {
				linkHolder.linkmankBox.setEnabled(false);
			} else {
				linkHolder.linkmankBox.setChecked(state.get(position));
			}
		}

		return contentView;
	}

	class Holder {
		TextView departmentstext;
		TextView departLine;
	}

	class MemberitemHolder {
		TextView memberNumText;
	}

	class LinkHolder {
		TextView nametext, departName, iconame;
		CheckBox linkmankBox;
		CircleImageView icon;
	}
}
