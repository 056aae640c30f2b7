/*
 * Binds visit records to rows: the visitor's avatar and name, the visited address and client, the
 * time, the remark, discussion and viewed counts, and a grid of images. Each row's images come
 * from imgdata, looked up with the row's own record as the key. Tapping the address opens
 * CustomerMap with the address and its coordinates. Tapping the client opens Clientinformation
 * only when the record's is_del is "0"; otherwise a toast is shown.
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
import com.selnotor.businessrun.crm.customervisit.Customer_VisitActivity;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class Customer_VisitAdapter extends BaseAdapter {
	private Context mContext;
	private List<customerlist_info> list;
	private Map<customerlist_info, List<imginfo>> imgdata;

	/**
	 * imgdata needs an entry for every record in the list, because getView calls size() on the
	 * lookup result.
	 */
	public Customer_VisitAdapter(Customer_VisitActivity mContext,
			List<customerlist_info> customerinfo,
			Map<customerlist_info, List<imginfo>> imgdata) {

		this.mContext = mContext;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.customer_visit_item, null);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
			holder.client=(TextView) convertView.findViewById(R.id.client);
			
			holder.tv_discuss_num = (TextView) convertView
					.findViewById(R.id.tv_discuss_num);
			holder.tv_viewed_user_num = (TextView) convertView
					.findViewById(R.id.tv_viewed_user_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			// The listeners are set on every bind, so a recycled row opens its current item.
			// address_gps is "longitude,latitude"
			String[] strm = list.get(position).getAddress_gps().split(",");
			// For "120.5,30.2", longitude is "120.5" and latitude is "30.2". A value with no comma
			// makes strm[1] throw ArrayIndexOutOfBoundsException. Both are final so the address
			// listener can capture them.
			final String longitude = strm[0];
			final String latitude = strm[1];
			holder.address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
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
					// equals is called on is_del, so a null value throws. Any value other than "0"
					// takes the toast branch and opens nothing.
					if(list.get(position).getIs_del().equals("0")){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("clientele_name", list.get(position).getClientele_name());
					bundle.putString("clientele_id", list.get(position).getClientele_id());
					intent.putExtras(bundle);
					intent.setClass(mContext, Clientinformation.class);
					mContext.startActivity(intent);
					}else{
					ToastUtil.showToast(mContext, "该客户已被删除");	
					}
				}
			});
		// The avatar is loaded only when user_icon is non-empty. Its path is appended to a fixed
		// base URL.
		if (list.get(position).getUser_icon()!=null&&!"".equals(list.get(position).getUser_icon())) {
			Data.getImageLoaderInstance(mContext).DisplayImage("http://cdn.example/"+list.get(position).getUser_icon().toString(), holder.icon, false);
		} else {
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			// The default drawable is set so that a recycled row with no icon does not keep the
			// previous row's avatar.
			holder.icon.setImageResource(R.drawable.head_normal_color);
		}
		// The caption drops the first character of the user name, so "ABC" shows "BC". An empty
		// user name throws StringIndexOutOfBoundsException.
		holder.iconame.setText(list.get(position).getUser_name().substring(1));
		holder.nametext.setText(list.get(position).getUser_name());
		holder.address.setText(list.get(position).getAddress());
		// An empty time falls back to the add date; otherwise the time is shown after a fixed
		// prefix. A null time throws NullPointerException here.
		if (list.get(position).getTime().equals("")) {
			holder.time.setText(list.get(position).getAdd_date());
		}else{
		holder.time.setText("拜访了"+list.get(position).getTime());}
		holder.content.setText(list.get(position).getRemark());
		holder.client.setText(list.get(position).getClientele_name());
		holder.tv_discuss_num.setText(list.get(position).getDiscuss_num());
		holder.tv_viewed_user_num.setText(list.get(position)
				.getViewed_user_num());
		// A record with no map entry gives null, and size() then throws NullPointerException. An
		// empty image list hides the grid and removes its adapter, so a recycled row shows no old
		// images.
		if (imgdata.get(list.get(position)).size()>0) {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new MyGridAdapter(imgdata.get(list.get(position)), mContext));
		}else{
			holder.gridview.setVisibility(View.GONE);
			holder.gridview.setAdapter(null);
		}
	
		// These are applied on every bind, leaving the grid disabled, not clickable and not
		// pressed whatever state the recycled row had.
		holder.gridview.setClickable(false);
		holder.gridview.setPressed(false);
		holder.gridview.setEnabled(false);
		return convertView;

	}

	class Holder {
		TextView iconame,address, nametext, time, content,client;
		CircleImageView icon;
		MyGridView gridview;
		
		TextView tv_discuss_num, tv_viewed_user_num;
	}

}
