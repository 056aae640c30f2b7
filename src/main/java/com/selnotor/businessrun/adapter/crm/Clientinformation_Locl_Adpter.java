/*
 * Binds visit and communication records to rows showing the author's avatar and name, visit time,
 * address, counts, remark, a type label and a grid of attached images. Each record's author is
 * looked up by user id through Data.getUserInfo, and its images come from the map passed in, keyed
 * by the same record objects held in the list. Tapping the avatar opens the author's business
 * card, and for visit records of type "1" tapping the address opens a map at the recorded
 * coordinates.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MyGridAdapter;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.NewOfCustomerMap;
import com.selnotor.businessrun.crm.model.Uprecords;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Clientinformation_Locl_Adpter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must hold an entry, empty or not, for every record in uprecords_list, since getView reads
	 * the size of the looked-up list without a null check.
	 */
	private Map<Uprecords, List<imginfo>> imgdata;
	private ArrayList<Uprecords> uprecords_list;
	
	public Clientinformation_Locl_Adpter(Clientinformation clientinformation,
			ArrayList<Uprecords> uprecords_list,Map<Uprecords, List<imginfo>> imgdata2) {
		this.mContext = clientinformation;
		this.uprecords_list = uprecords_list;
		this.imgdata=imgdata2;
	}

	@Override
	public int getCount() {
		return uprecords_list.size();
	}

	@Override
	public Object getItem(int position) {
		return uprecords_list.get(position);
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
					R.layout.clientinformation_locl_adpter_activitu, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.number_ = (TextView) convertView.findViewById(R.id.number_);
			holder.client = (TextView) convertView.findViewById(R.id.client);
			holder.user_num = (TextView) convertView
					.findViewById(R.id.user_num);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.reamr_tetx = (TextView) convertView
					.findViewById(R.id.reamr_tetx);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.gridview = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Data.getUserInfo must return an author for every record, because the avatar and name
		// lines read from person without a null check.
		CompanyPerson person = Data.getUserInfo(uprecords_list.get(position)
				.getM_user_id());

		Data.getImageLoaderInstance(mContext).DisplayImage(
				"http://images.example/" + person.getAvatar(), holder.icon, false);
		// When the real name is null the badge text is not set and keeps whatever the recycled
		// view held.
		if (person.getReal_name()!=null) {
			// Names longer than two characters are cut to their last two, so "ABCD" shows "CD".
			if (person.getReal_name().toString().length()>2) {
				holder.iconame.setText(Data.getUserInfo(uprecords_list.get(position).getM_user_id()).getReal_name()
						.substring(Data.getUserInfo((uprecords_list.get(position).getM_user_id())).getReal_name()
						.length() - 2));
			}else {
				holder.iconame.setText(Data.getUserInfo(uprecords_list.get(position).getM_user_id()).getReal_name().toString());
			}
		}
		holder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(mContext,Callingcard.class);
				// Only the author's user id is passed to the card screen.
				intents.putExtra("m_user_id", uprecords_list.get(position).getM_user_id());
				mContext.startActivity(intents);
			}
		});
		holder.user_num.setText(uprecords_list.get(position).getViewed_user_num());
		 // An empty address falls back to the record's add date in the same view.
		 if (!uprecords_list.get(position).getAddress().equals("")) {
			 holder.address.setText(uprecords_list.get(position).getAddress());
		}else {
			 holder.address.setText(uprecords_list.get(position).getAdd_date());

		}
		 holder.number_.setText(uprecords_list.get(position).getDiscuss_num());
		 // A non-empty time gets a fixed prefix; an empty one clears the view.
		 if (!uprecords_list.get(position).getTime().equals("")) {
			 holder.time.setText("拜访了"+uprecords_list.get(position).getTime());

		}else {
			holder.time.setText("");
		}
		 
		holder.nametext.setText(Data.getUserInfo(uprecords_list.get(position).getM_user_id()).getReal_name());
		holder.reamr_tetx.setText(uprecords_list.get(position).getRemark());
		// The address listener is cleared on each bind and only set again for type "1", so
		// recycled rows of other types do not open the map.
		holder.address.setOnClickListener(null);
		holder.address.setClickable(false);
		// Types "2" and "1" each set their own fixed label; any other value sets no label text.
		if (uprecords_list.get(position).getType().equals("2")) {
			holder.client.setText("会话沟通");

		}else if (uprecords_list.get(position).getType().equals("1")) {
			holder.client.setText("客户拜访");
			holder.address.setOnClickListener(new View.OnClickListener() {
				private String latitude;
				private String longitude;

				@Override
				public void onClick(View v) {
					// address_gps is split on a comma, first part into latitude, second into
					// longitude. For example, "30.2,120.1" gives latitude "30.2" and longitude
					// "120.1". An empty value leaves both null.
					if (!uprecords_list.get(position).getAddress_gps().equals("")) {
						String [] strm= uprecords_list.get(position).getAddress_gps().split(",");
						 latitude = strm[0];
						 longitude = strm[1];
					}
					// no coordinates recorded for this visit
					if (longitude == null || latitude == null) {
						return;
					}
					// Coordinates go out as doubles under the keys "Latitud" and "Longitude"
					// together with the address text; parseDouble throws if either part is not a
					// number.
					Intent intent = new Intent(mContext, NewOfCustomerMap.class);
					 intent.putExtra("Latitud", Double.parseDouble(latitude));
					 intent.putExtra("Longitude", Double.parseDouble(longitude));
					intent.putExtra("add", uprecords_list.get(position).getAddress());
					 mContext.startActivity(intent);
				}
			});
		}
		 // With images, a new MyGridAdapter is built for this record on every bind; without, the
		 // grid is hidden and its adapter dropped so no earlier images remain.
		 if (imgdata.get(uprecords_list.get(position)).size() > 0 ) {
			 holder.gridview.setVisibility(View.VISIBLE);
				 holder.gridview.setAdapter(new MyGridAdapter( imgdata.get(uprecords_list.get(position)), mContext));

				}else {
					holder.gridview.setVisibility(View.GONE);
					holder.gridview.setAdapter(null);
				}
		 holder.gridview.setClickable(false);
		 holder.gridview.setPressed(false);
		 holder.gridview.setEnabled(false);
		 
		return convertView;
	}

	class Holder {
		TextView time, nametext, number_, client, user_num, iconame, address,
				reamr_tetx;
		CircleImageView icon;
		GridView gridview;

	}

}
