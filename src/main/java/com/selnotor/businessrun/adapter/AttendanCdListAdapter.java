/*
 * Lists attendance days, one row per Attendance_Dayinfo in the given list, showing the getChina
 * text and the week text of each. Rows are inflated once and then reused, with their two text
 * views kept in a Holder stored in the view's tag.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Attendance_DayActivity;
import com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo;

import java.util.List;

public class AttendanCdListAdapter extends BaseAdapter {
	private List<Attendance_Dayinfo> list;
	private Context mContext;

	/**
	 * 构造方法，传入具体Activity和list
	 * 
	 * @param AttendanCdActivity
	 * @param list_info
	 */
	public AttendanCdListAdapter(Attendance_DayActivity AttendanCdActivity, List<Attendance_Dayinfo> list_info) {
		mContext = AttendanCdActivity;
		// The list is kept by reference, so the caller's later changes show once the adapter is
		// refreshed.
		list = list_info;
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

	/**
	 * getView里面传进来一个View控件 int posiing，就是行号 convertView是具体哪行
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		Holder Holder1;
		if (convertView == null) {
			// 实例化Holder对象，将view的控件值存入Holder
			Holder1 = new Holder();
			// 将 布局转成view控件
			convertView = View.inflate(mContext, R.layout.attendanitem, null);
			// 对应id--->必须是convertView.findViewById
			Holder1.date_text = (TextView) convertView.findViewById(R.id.date_text);
			Holder1.week = (TextView) convertView.findViewById(R.id.week);
			// 将控件对象存入convertView里面
			convertView.setTag(Holder1);
		} else {
			// 如果是复用的view，则直接获取 对象
			Holder1 = (Holder) convertView.getTag();
		}
		 // Both texts are set on every call, so a reused row never keeps the previous day's
		 // values.
		 Holder1.date_text.setText(list.get(position).getChina());
		 Holder1.week.setText(list.get(position).getWeek());

		return convertView;
	}

	// 定义类短暂用于控件显示数据
	class Holder {
		TextView date_text;
		TextView week;
	}
}
