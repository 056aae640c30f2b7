/*
 * Shows a fixed list of three rows whose text is "部门" plus the row index, giving "部门0" to "部门2".
 * No data source lies behind the rows, and getItem returns null for each one.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Attendance_DepartmentActivity;

/**
 * 考勤统计部门适配器
 */
public class StatisticsListAdapter extends BaseAdapter {
	private Context mContext;

	public StatisticsListAdapter(Attendance_DepartmentActivity statisticsActivity) {
		this.mContext = statisticsActivity;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = View.inflate(mContext, R.layout.statisticitem, null);
			holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their holder, so only the text is reset.
			holder = (Holder) convertView.getTag();
		}
		holder.department_text.setText("部门" + position);
		return convertView;
	}

	class Holder {
		TextView department_text;
	}
}
