/*
 * Binds customer visit records to rows of the customer_visit_item layout, reusing row views
 * through a Holder stored in each view's tag. Each row shows the visitor's avatar and name, the
 * address, the time, the remark, the customer name, the two counts, and a grid of that record's
 * images. The images are looked up in imgdata, keyed by the record object itself. Tapping the
 * address opens CustomerMap with the address and its coordinates. Tapping the customer name opens
 * Clientinformation with the customer's name and id. The list and the map are kept by reference,
 * so each getView reads whatever they hold at that moment.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MyGridAdapter;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.customervisit.CustomerMap;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.Visit_RecordList;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.List;
import java.util.Map;

public class Visit_Record_VisitAdapter extends BaseAdapter {
	private List<customerlist_info> list;
	/**
	 * getView calls size() on the entry for each shown record, so every record in list needs an
	 * entry here, even if its image list is empty.
	 */
	private Map<customerlist_info,List<imginfo>> imgdata;

	private Context mContext;
	/**
	 * longitude and latitude are written by the address click handler just before they go into the
	 * Intent, so they only ever hold the last tapped row's coordinates.
	 */
	private String longitude;
	private String latitude;

	/**
	 * The activity serves as the Context for inflating rows, loading images and starting the
	 * detail activities.
	 */
	public Visit_Record_VisitAdapter(Visit_RecordList visit_RecordList,
			List<customerlist_info> customerinfo, Map<customerlist_info,List<imginfo>> imgdata) {
		this.mContext = visit_RecordList;
		this.list = customerinfo;
		this.imgdata = imgdata;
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
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a new row view is inflated.
	 */
	class Holder {
		// 用户头像
		CircleImageView icon;
		// 头像名字
		TextView iconame;
		// 用户昵称
		TextView nametext;
		// 拜访地址
		TextView address;
		// 拜访日期
		TextView time;

		// 跟进内容
		TextView content;
		// 图片布局
		MyGridView gridview;
		// 客户名称
		TextView client;
		// 讨论人数
		TextView tv_discuss_num;
		// 浏览人数
		TextView tv_viewed_user_num;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated with no parent and gets its Holder as the tag; a recycled
		// convertView gives its Holder back through getTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.customer_visit_item,
					null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.gridview = (MyGridView) convertView
					.findViewById(R.id.gridview);

			holder.client = (TextView) convertView.findViewById(R.id.client);
			holder.tv_discuss_num = (TextView) convertView
					.findViewById(R.id.tv_discuss_num);
			holder.tv_viewed_user_num = (TextView) convertView
					.findViewById(R.id.tv_viewed_user_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 每次绑定时重新设置监听，保证复用的条目对应当前数据
		holder.address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 坐标格式为 "经度,纬度"
				String gps = list.get(position).getAddress_gps();
				// The stored coordinate string is split on the comma, so "116.4,39.9" gives
				// longitude "116.4" and latitude "39.9".
				String[] location = gps.split(",");
				longitude = location[0];
				latitude = location[1];

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// CustomerMap receives the readable address under "add" plus both coordinate
				// strings.
				bundle.putString("add", list.get(position).getAddress());
				bundle.putString("longitude", longitude);
				bundle.putString("latitude", latitude);
				intent.putExtras(bundle);
				intent.setClass(mContext, CustomerMap.class);
				mContext.startActivity(intent);
			}
		});
		holder.client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("clientele_name", list.get(position)
						.getClientele_name());
				bundle.putString("clientele_id", list.get(position)
						.getClientele_id());
				intent.putExtras(bundle);
				intent.setClass(mContext, Clientinformation.class);
				mContext.startActivity(intent);
			}
		});

		// When user_icon is null or empty, no image is requested for this row.
		if(list.get(position).getUser_icon()!=null&&!"".equals(list.get(position).getUser_icon())){
			// The avatar URL is the image host prefix followed by the record's user_icon value.
			Data.getImageLoaderInstance(mContext).DisplayImage("http://images.example/"+list.get(position).getUser_icon().toString(),
					holder.icon, false);
		} else {
			// With no icon, the loader is still called with an empty URL for this view, and then
			// the default head drawable replaces whatever a recycled row showed.
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			holder.icon.setImageResource(R.drawable.head_normal_color);
		}

		// The small label shows the user name without its first character, so a three-character
		// name shows its last two.
		holder.iconame.setText(list.get(position).getUser_name()
				.substring(1));
		holder.nametext.setText(list.get(position).getUser_name());
		holder.address.setText(list.get(position).getAddress());
		// An empty time falls back to the add date; otherwise the time is shown behind the
		// "visited" prefix.
		if (list.get(position).getTime().equals(""))
		{
			holder.time.setText(list.get(position).getAdd_date());
		}
		else
		{
			holder.time.setText("拜访了"+list.get(position).getTime());
		}
		
		holder.content.setText(list.get(position).getRemark());
		holder.client.setText(list.get(position).getClientele_name());
		holder.tv_discuss_num.setText(list.get(position).getDiscuss_num());
		holder.tv_viewed_user_num.setText(list.get(position)
				.getViewed_user_num());
		// A record with images gets a fresh MyGridAdapter and a visible grid. Otherwise the grid
		// is hidden and its adapter cleared, so a recycled row never keeps another record's
		// images.
		if (imgdata.get(list.get(position)).size()>0) {

			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new MyGridAdapter(imgdata.get(list.get(position)),mContext));
		} else {
			holder.gridview.setVisibility(View.GONE);
			holder.gridview.setAdapter(null);
		}
		// Clickable, pressed and enabled are switched off on every bind, which leaves the image
		// grid display-only.
		holder.gridview.setClickable(false);
		holder.gridview.setPressed(false);
		holder.gridview.setEnabled(false);

		return convertView;
	}
}
