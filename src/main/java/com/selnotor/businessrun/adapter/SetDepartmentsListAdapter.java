/*
 * Draws department rows with checkboxes for choosing which departments an attendance setting
 * covers, and recycles row views through a tag holder. The selection lives in the shared
 * Data.selDepart list. getView reads it to set each checkbox. The checkbox listener adds or
 * removes DEPARTMENT entries, passes the change to PublicAPI source flags, then sends message 104
 * to the handler given by setHandler. Rows already bound to a different attendance config are
 * marked and show no checkbox.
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
import com.selnotor.businessrun.oa.clocking.Attendance_SetDepartmentsActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤设置适配器
 */
public class SetDepartmentsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> pagedate;
	/**
	 * Maps each position to its checked flag. It is reset and refilled from Data.selDepart each
	 * time a row is drawn, and the listener updates it.
	 */
	public Map<Integer, Boolean> state;
	private Handler handler;

	public SetDepartmentsListAdapter(Attendance_SetDepartmentsActivity setDepartmentsActivity, ArrayList<Map<String, Object>> listdata) {
		this.mContext = setDepartmentsActivity;
		this.pagedate = listdata;
		state = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return pagedate.size();
	}

	/**
	 * Must be called before any checkbox changes, since every checkbox callback sends a message
	 * through this handler.
	 */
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.selectdepartmentsitem, null);
			holder.Departmentstext = (TextView) convertView.findViewById(R.id.Departmentstext);
			holder.DepartmentscheckBox = (CheckBox) convertView.findViewById(R.id.DepartmentscheckBox);
			holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// departLine is hidden only when SubCount parses to exactly 0 and shown otherwise. A
		// non-numeric value throws.
		if (pagedate.get(position).get("SubCount") != null && Integer.valueOf(pagedate.get(position).get("SubCount").toString()) == 0) {
			holder.departLine.setVisibility(View.GONE);
		} else {
			holder.departLine.setVisibility(View.VISIBLE);
		}

		// A row belongs to another attendance setting when its Attendance_config_id is non-empty,
		// not "0", and differs from Data.attendance_id. Its checkbox is made INVISIBLE, which
		// keeps its space, and its name gets the already-set suffix.
		if (!Data.attendance_id.equals(pagedate.get(position).get("Attendance_config_id")) && pagedate.get(position).get("Attendance_config_id") != null
				&& !"".equals(pagedate.get(position).get("Attendance_config_id")) && !"0".equals(pagedate.get(position).get("Attendance_config_id"))) {
			holder.departLine.setVisibility(View.GONE);
			holder.DepartmentscheckBox.setVisibility(View.INVISIBLE);
			holder.Departmentstext.setText(pagedate.get(position).get("DepartmentName").toString()+"(已设置)");
		} else {
			holder.DepartmentscheckBox.setVisibility(View.VISIBLE);
			holder.Departmentstext.setText(pagedate.get(position).get("DepartmentName").toString());
		}

		// The listener is replaced before setChecked below. A callback fired while a recycled view
		// is redrawn therefore acts on the current position, not on the row the view showed
		// before.
		holder.DepartmentscheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					boolean flag = true;
					if (Data.selDepart != null) {
						for (DEPARTMENT department : Data.selDepart) {
							if (department.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
								flag = false;
								break;
							}
						}
					}
					// A department is appended only if it is not already present. When the row
					// carries a Souce value, PublicAPI receives "0" for both Data.attendanceDepart
					// and this adapter's rows; removal below passes "1" instead.
					if (flag) {
						DEPARTMENT department = new DEPARTMENT();
						department.setDepartmentId(pagedate.get(position).get("DepartmentId").toString());
						department.setDepartmentName(pagedate.get(position).get("DepartmentName").toString());
						Data.selDepart.add(department);
						// 设置选择共享
						if (pagedate.get(position).get("Souce") != null) {
							PublicAPI.setDepartSource(pagedate.get(position).get("Souce").toString(), "0", Data.attendanceDepart);
							PublicAPI.setDepartSourceMap(pagedate.get(position).get("Souce").toString(), "0", pagedate);
						}
					}
				} else {
					if (Data.selDepart != null) {
						for (DEPARTMENT departments : Data.selDepart) {
							if (departments.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
								// Breaking right after the removal leaves the for-each loop before
								// it advances over the changed list, which would otherwise throw
								// ConcurrentModificationException.
								Data.selDepart.remove(departments);
								// 取消选择共享
								if (pagedate.get(position).get("Souce") != null) {
									PublicAPI.setDepartSource(pagedate.get(position).get("Souce").toString(), "1", Data.attendanceDepart);
									PublicAPI.setDepartSourceMap(pagedate.get(position).get("Souce").toString(), "1", pagedate);
								}
								break;
							}
						}
					}
				}
				state.put(position, isChecked);
				// Sent on every callback, including those fired by setChecked during drawing when
				// a recycled box changes value.
				handler.sendEmptyMessage(104);
			}
		});

		// Each row starts unchecked and becomes checked only if its DepartmentId matches an entry
		// in Data.selDepart. A row that a user checked but that is missing from that list redraws
		// unchecked.
		state.put(position, false);
		if (Data.selDepart != null && Data.selDepart.size() > 0) {
			for (DEPARTMENT departments : Data.selDepart) {
				if (departments.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
					state.put(position, true);
					break;
				}
			}
		}
		// 子部门被选中，上级不可选
		if(pagedate.get(position).get("Sub_select_quote") != null&&Integer.valueOf(pagedate.get(position).get("Sub_select_quote").toString())>0){
			// 上级
			holder.DepartmentscheckBox.setEnabled(false);
			// When Sub_select_quote is above zero, the parent stays disabled but still shows its
			// own membership in the selection. A non-numeric Sub_select_quote throws.
			holder.DepartmentscheckBox.setChecked(state.get(position));
		}else {
			holder.DepartmentscheckBox.setEnabled(true);
			holder.DepartmentscheckBox.setChecked(state.get(position));
		}
		return convertView;
	}

	class Holder {
		TextView Departmentstext;
		TextView departLine;
		CheckBox DepartmentscheckBox;
	}
}
