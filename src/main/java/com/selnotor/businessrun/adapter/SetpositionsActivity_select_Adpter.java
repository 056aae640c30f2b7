/*
 * Lists departments as single-choice rows for picking one department. Tapping a row's radio button
 * returns that department's DepartmentName and DepartmentId to the hosting activity with result
 * code 120, then closes it. The checked row is the one whose DepartmentId matches the first entry
 * of the shared Data.selDepart list.
 */
package com.selnotor.businessrun.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.SetpositionsActivity_select;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 部门选择适配器
 */
public class SetpositionsActivity_select_Adpter extends BaseAdapter {
	private SetpositionsActivity_select mContext;
	private List<Map<String, Object>> pagedate;

	public SetpositionsActivity_select_Adpter(SetpositionsActivity_select departsActivity_select, ArrayList<Map<String, Object>> listdata) {
		this.mContext = departsActivity_select;
		this.pagedate = listdata;
	}

	@Override
	public int getCount() {
		return pagedate.size();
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
			convertView = View.inflate(mContext, R.layout.setpositionsactivity_select_adpter, null);
			holder.departmentstext = (TextView) convertView.findViewById(R.id.departmentstext);
			holder.departmentLine = (TextView) convertView.findViewById(R.id.departmentLine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The radio button is looked up on every call rather than once at inflation, so rdBtn
		// always refers to this view's button.
		RadioButton RadioButtonss = (RadioButton) convertView.findViewById(R.id.RadioButtonss);
		holder.rdBtn = RadioButtonss;
		// A missing SubCount hides the line, as does zero; any other number shows it, and a
		// non-numeric value throws.
		if (pagedate.get(position).get("SubCount") != null && Integer.valueOf(pagedate.get(position).get("SubCount").toString()) != 0) {
			holder.departmentLine.setVisibility(View.VISIBLE);
		} else {
			holder.departmentLine.setVisibility(View.GONE);
		}
		holder.departmentstext.setText(pagedate.get(position).get("DepartmentName").toString());

		holder.rdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("DepartmentName", pagedate.get(position).get("DepartmentName").toString());
				intent.putExtra("DepartmentId", pagedate.get(position).get("DepartmentId").toString());
				// The choice reaches the caller only through this result; Data.selDepart is not
				// changed here.
				mContext.setResult(120, intent);
				mContext.finish();
			}
		});
		// Each drawn row is cleared first, so a recycled view does not keep the mark of the row it
		// showed before.
		holder.rdBtn.setChecked(false);

		if (Data.selDepart != null && Data.selDepart.size() > 0) {
			if (pagedate.get(position).get("DepartmentId").toString().equals(Data.selDepart.get(0).getDepartmentId())) {
				holder.rdBtn.setChecked(true);
			}
		}
		return convertView;
	}

	class Holder {
		TextView departmentstext;
		TextView departmentLine;
		RadioButton rdBtn;
	}
}
