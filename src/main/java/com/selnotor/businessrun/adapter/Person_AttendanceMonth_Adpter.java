/*
 * Uses the same attendanitem row as the day list, but shows each entry's getChina text and hides
 * the weekday field. Recycled rows are reused through the Holder in the view tag, and the caller
 * must refresh the adapter after changing the shared list.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Person_AttendanceMonth;
import com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo;

import java.util.List;

public class Person_AttendanceMonth_Adpter extends BaseAdapter{
	private Context mContext;
	private List<Attendance_Dayinfo> list;
	public Person_AttendanceMonth_Adpter(Person_AttendanceMonth person_AttendanceDay, List<Attendance_Dayinfo> list_info) {
	this.mContext = person_AttendanceDay;
	this.list= list_info;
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
		// Every row reports id 0, so item ids carry no meaning here.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder;
		// The layout is inflated only for fresh rows; recycled rows bring their cached Holder.
		if (contentView == null) {
			holder = new Holder();
			contentView = View.inflate(mContext, R.layout.attendanitem, null);
			holder.date_text = (TextView) contentView.findViewById(R.id.date_text);
			holder.week = (TextView) contentView.findViewById(R.id.week);
			contentView.setTag(holder);
		} else
			holder = (Holder) contentView.getTag();
		holder.date_text.setText(list.get(position).getChina());
		// INVISIBLE keeps the weekday field's space, so the date stays where it sits in day rows,
		// whereas GONE would collapse it.
		holder.week.setVisibility(View.INVISIBLE);
		return contentView;
	}

	class Holder {
		TextView  date_text,week;
	}

}
