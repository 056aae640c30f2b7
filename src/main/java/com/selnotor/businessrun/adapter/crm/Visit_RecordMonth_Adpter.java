/*
 * Lists attendance-day records, one row per day, with the date text from getChina and the weekday
 * from getWeek. Rows are recycled through a Holder kept in the view's tag.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Visit_RecordActivity;
import com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo;

import java.util.List;

public class Visit_RecordMonth_Adpter extends BaseAdapter {

	private Context mContext;
	private List<Attendance_Dayinfo> list;

	public Visit_RecordMonth_Adpter(Visit_RecordActivity visit_RecordActivity,
			List<Attendance_Dayinfo> list_info) {

		this.mContext = visit_RecordActivity;
		this.list = list_info;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and the two view lookups happen once per new row; later binds reuse the cached
		// Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.visit_recorditem,
					null);

			holder.date_text = (TextView) convertView
					.findViewById(R.id.date_text);

			holder.week = (TextView) convertView.findViewById(R.id.week);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Both texts are rewritten on every bind, so a reused row never shows another day. The
		// list is held by reference, so the caller's changes appear after notifyDataSetChanged.
		holder.date_text.setText(list.get(position).getChina());
		holder.week.setText(list.get(position).getWeek());

		return convertView;
	}

	class Holder {
		TextView date_text;
		TextView week;
	}
}
