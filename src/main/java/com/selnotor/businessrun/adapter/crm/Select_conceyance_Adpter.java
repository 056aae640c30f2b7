/*
 * Lists departments, member counts and people for picking a single person, with the row layout
 * chosen from the "eId" prefix. It matches the look-person list, with two differences: the person
 * held in Data.dischargeUserId has a disabled box, and the "Id" returned to the caller loses its
 * "u_" prefix. Checking an enabled box sends result code 6 with "Id" and "name" to the hosting
 * Activity and finishes it, so the first checked person ends the screen.
 */
package com.selnotor.businessrun.adapter.crm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Select_Conveyance;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Select_conceyance_Adpter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each map is a row read by "eId", "eName", "eAvatar", "eDepartName" and "ePosition". The list
	 * is held as the caller passed it.
	 */
	private List<Map<String, Object>> pagedate;
	
	public Map<Integer, Boolean> state;
	public Select_conceyance_Adpter(Select_Conveyance perso ,
			ArrayList<Map<String, Object>> listdata) {
		super();
		this.mContext = perso;
		this.pagedate = listdata;
		state = new HashMap<Integer, Boolean>();
		// Swaps the static Data.mImageLoader for one on this context. Person rows load avatars
		// through that field.
		Data.mImageLoader = new ImageLoader(mContext);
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
		// All rows report id 0.
		return 0;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call. convertView is returned unchanged only when the
		// "eId" has none of the three prefixes.
		if (pagedate.get(position).get("eId").toString().startsWith("d_")) {
			Holder holder = new Holder();
			convertView = View.inflate(mContext, R.layout.personselect_adpter, null);
			holder.departmentstext = (TextView) convertView.findViewById(R.id.departmentstext);
			holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
			convertView.setTag(holder);
			
			if(pagedate.get(position).get("eName") != null) {
				holder.departmentstext.setText(pagedate.get(position).get("eName").toString());
			}
			
		} else if (pagedate.get(position).get("eId").toString()
				.startsWith("k_")) {
			MemberitemHolder memberitemHolder = new MemberitemHolder();
			convertView = View.inflate(mContext, R.layout.memberitem, null);
			memberitemHolder.memberNumText = (TextView) convertView
					.findViewById(R.id.memberNumText);
			convertView.setTag(memberitemHolder);
			// The "k_" row shows its "eName" text in the member count field.
			memberitemHolder.memberNumText.setText(pagedate.get(position).get("eName")
					.toString());
		} else if (pagedate.get(position).get("eId").toString()
				.startsWith("u_")) {
			LinkHolder linkHolder = new LinkHolder();
			convertView = View.inflate(mContext, R.layout.linkmanitem, null);
			linkHolder.nametext = (TextView)convertView.findViewById(R.id.nametext);
			linkHolder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			linkHolder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			linkHolder.departName = (TextView) convertView.findViewById(R.id.departName);
			linkHolder.linkmankBox = (CheckBox) convertView.findViewById(R.id.linkmankBox);
			convertView.setTag(linkHolder);
			if(pagedate.get(position).get("eName") != null) {
				if (pagedate.get(position).get("eName").toString().length() > 2) {
					// Badge text keeps the last two characters of a longer name, so "abcdef" shows
					// "ef". Names of two characters or fewer are shown whole.
					linkHolder.iconame.setText(pagedate.get(position).get("eName").toString().substring(pagedate.get(position).get("eName").toString().length() - 2));
				}else {
					linkHolder.iconame.setText(pagedate.get(position).get("eName").toString());
				}
			}
			if(pagedate.get(position).get("eAvatar") != null && !"".equals(pagedate.get(position).get("eAvatar").toString().trim())) {
				// Avatars load only when "eAvatar" is non-null and not blank after trimming.
				// Otherwise the freshly inflated icon keeps whatever the layout gives it.
				Data.mImageLoader.DisplayImage("http://avatars.example/" + pagedate.get(position).get("eAvatar").toString(), linkHolder.icon, false);
			}
			linkHolder.nametext.setText(pagedate.get(position).get("eName").toString());
			// Shown if either department or position is non-null and not "". The other part falls
			// back to "", and the two are joined by one space.
			if ((pagedate.get(position).get("eDepartName") != null && !"".equals(pagedate.get(position).get("eDepartName")))
					|| 
					(pagedate.get(position).get("ePosition") != null && !"".equals(pagedate.get(position).get("ePosition")))
					) {
				String company = "";
				if (pagedate.get(position).get("eDepartName") == null) {
					company = "";
				}else {
					company = pagedate.get(position).get("eDepartName").toString();
				}
				String position1 ="";
				if (pagedate.get(position).get("ePosition") == null) {
					position1 = "";
				}else {
					position1 = pagedate.get(position).get("ePosition").toString();
				}
				linkHolder.departName.setVisibility(View.VISIBLE);
				linkHolder.departName.setText(company + " "+ position1);
			}else {
				linkHolder.departName.setVisibility(View.GONE);
			}

            // The person in Data.dischargeUserId cannot be picked. The test is an exact match on
            // the "eId", with or without its "u_" prefix. Both states are
            // set explicitly.
            if (Data.dischargeUserId != null && (pagedate.get(position).get("eId").toString().equals(Data.dischargeUserId)
                    || pagedate.get(position).get("eId").toString().substring(2).equals(Data.dischargeUserId))) {
                // A disabled box ignores taps, so its listener below cannot fire from the user.
                linkHolder.linkmankBox.setEnabled(false);
            } else {
                linkHolder.linkmankBox.setEnabled(true);
            }

            // Only a checked state acts. The listener is set on every person row, whether the box
            // is disabled or not.
            linkHolder.linkmankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						Intent intent = new Intent();
						if (pagedate.get(position).get("eId").toString().startsWith("u_")) {
							// "u_42" is returned as "42". The else branch passes an "eId" through
							// whole.
							intent.putExtra("Id", pagedate.get(position).get("eId").toString().substring(2));
						} else {
							intent.putExtra("Id", pagedate.get(position).get("eId").toString());
						}
						intent.putExtra("name", pagedate.get(position).get("eName").toString());
						((Activity) mContext).setResult(6, intent);
						((Activity) mContext).finish();
					}
					
				}
			});
		}
		return convertView;
	}
	class Holder{
		TextView departmentstext;
		TextView departLine;
	}
	class MemberitemHolder{
		TextView memberNumText;//人数
	}
	class LinkHolder{
		TextView nametext;  //人名
		TextView iconame;    //头像上的名字
		TextView departName;  //部门和职位
		CircleImageView icon;			//头像
		CheckBox linkmankBox;
	}

}
