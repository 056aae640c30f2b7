/*
 * Binds a list of Statistics_info attendance records to list rows, reusing each row's Holder
 * across recycled views. For each row getView fills the avatar, a two-character name badge, name,
 * check-in time, department, excuse and address, and hides the time, excuse or address part when
 * its string is empty. Tapping a shown address starts AttendanceMap with the address and the two
 * coordinates split from the record's point string.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.AttendanceMap;
import com.selnotor.businessrun.oa.clocking.Attendance_DetailAcitvity;
import com.selnotor.businessrun.oa.clocking.bean.Statistics_info;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class Attendance_DetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<Statistics_info> list;
	private String longitude, latitude;

	public Attendance_DetailAdapter(Attendance_DetailAcitvity acitvity,
			List<Statistics_info> list_info) {
		this.mContext = acitvity;
		this.list = list_info;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views looked up once, with the Holder kept in the
		// view's tag; a recycled row gets its Holder back from the tag, so every field below must
		// be set on each call.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.attendance_detail_item, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.timetext = (TextView) convertView.findViewById(R.id.timetext);
			holder.sectiontext = (TextView) convertView.findViewById(R.id.sectiontext);
			holder.excuse = (TextView) convertView.findViewById(R.id.excuse);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.addlayout = (LinearLayout) convertView.findViewById(R.id.addlayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置头像
		if (this.list.get(position).getAvatar().length() > 0) {
			String imageUri = "http://images.example/" + list.get(position).getAvatar();
			Data.getImageLoaderInstance(mContext).DisplayImage(imageUri, holder.icon, false);
		} else {
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			holder.icon.setImageResource(R.drawable.head_normal_color);
		}

		// The badge keeps only the last two characters of longer names, e.g. a four-character name
		// "ABCD" gives "CD"; names of two characters or fewer are shown whole.
		if (this.list.get(position).getReal_name().length() > 2) {
			holder.iconame.setText(this.list.get(position).getReal_name()
					.substring(this.list.get(position).getReal_name().length() - 2));
		} else {
			holder.iconame.setText(this.list.get(position).getReal_name());
		}

		// 设置姓名
		holder.nametext.setText(this.list.get(position).getReal_name());

		// 设置时间
		if (this.list.get(position).getTime().length() > 0) {
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the record it showed before; GONE also frees the line's space.
			holder.timetext.setVisibility(View.VISIBLE);
			holder.timetext.setText("签到时间   " + this.list.get(position).getTime());
		} else {
			holder.timetext.setVisibility(View.GONE);
		}

		// 设置部门
		holder.sectiontext.setText(this.list.get(position).getDepartment_name());

		// 设置事由
		if (this.list.get(position).getExcuse().length() > 0) {
			holder.excuse.setVisibility(View.VISIBLE);
			holder.excuse.setText(this.list.get(position).getExcuse());
		} else {
			holder.excuse.setVisibility(View.GONE);
		}

		// 设置地址
		if (this.list.get(position).getAddress() != null && this.list.get(position).getAddress().length() > 0) {
			holder.addlayout.setVisibility(View.VISIBLE);
			holder.address.setText(this.list.get(position).getAddress());
			String hostReg[] = this.list.get(position).getPoint().split(",");
			final String pointLongitude = hostReg[0];
			final String pointLatitude = hostReg[1];
			longitude = pointLongitude;
			latitude = pointLatitude;
			
			// 点击地址触发事件
			holder.address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// AttendanceMap gets its values from the extras under the keys "add",
					// "longitude" and "latitude"; the address is read from the list at click time.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("add", list.get(position).getAddress()); // 地址
					bundle.putString("longitude", pointLongitude); // 经度
					bundle.putString("latitude", pointLatitude); // 纬度
					intent.putExtras(bundle);
					intent.setClass(mContext, AttendanceMap.class);
					mContext.startActivity(intent);
				}
			});

		} else {
			holder.addlayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class Holder {
		CircleImageView icon;
		TextView iconame;
		TextView nametext;
		TextView timetext;
		TextView sectiontext;
		TextView excuse;
		TextView address;
		LinearLayout addlayout;
	}
}
