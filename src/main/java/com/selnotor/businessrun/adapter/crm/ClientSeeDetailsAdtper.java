/*
 * Binds comment records to rows that show the commenter's avatar, a two-character name badge, full
 * name, a date and either the comment text or the commenter's department and position. The
 * activity passed in is the context for inflating rows, loading images and starting the business
 * card screen. Each row looks up its commenter by user id through Data.getUserInfo, and rows whose
 * commenter is not found are blanked out.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.ClientSeeDetailsActivity;
import com.selnotor.businessrun.crm.customervisit.Model.Comment_info;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class ClientSeeDetailsAdtper extends BaseAdapter {
	private Context mContext;
	private List<Comment_info> commentinfo;

	public ClientSeeDetailsAdtper(ClientSeeDetailsActivity clientSeeDetailsActivity, List<Comment_info> commentinfo) {
		this.mContext = clientSeeDetailsActivity;
		this.commentinfo = commentinfo;
	}

	@Override
	public int getCount() {
		return commentinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return commentinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh view inflates the layout once and caches its views in a Holder tag, so recycled
		// views skip the findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.clientseedetailsitem,
					null);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.departName = (TextView) convertView
					.findViewById(R.id.departName);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			 holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			 holder.iconlayout = (RelativeLayout) convertView.findViewById(R.id.iconlayout);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A non-empty avatar path is appended to the image host address; otherwise the loader gets
		// an empty address and the default head drawable is set on the view directly.
		if (commentinfo.get(position).getAvatar()!=null && !"".equals(commentinfo.get(position).getAvatar())) {
			Data.getImageLoaderInstance(mContext).DisplayImage("http://images.example/"+commentinfo.get(position).getAvatar().toString(), holder.icon, false);
		} else {
			Data.getImageLoaderInstance(mContext).DisplayImage("", holder.icon, false);
			holder.icon.setImageResource(R.drawable.head_normal_color);
		}
		CompanyPerson person = Data.getUserInfo(commentinfo.get(position).getM_user_id());
		if (person !=null) {
			
			// A new listener is set on every bind, replacing the one left from the row this view
			// showed before.
			holder.iconlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtra("m_user_id", commentinfo.get(position).getM_user_id());
					intent.putExtra("m_company_id", Data.getUserInfo(commentinfo.get(position).getM_user_id()).getM_company_id());
				  intent.putExtras(bundle);
				  intent.setClass(mContext, Callingcard.class);
				  mContext.startActivity(intent);
				}
			});
			
			// The badge keeps the last two characters of the real name, so "ABC" shows "BC", while
			// names of two characters or fewer show in full.
			holder.iconame.setText(commentinfo.get(position).getReal_name().length() > 2
					? commentinfo.get(position).getReal_name().substring(commentinfo.get(position).getReal_name().length()-2)
					: commentinfo.get(position).getReal_name());
			holder.nametext.setText(commentinfo.get(position).getReal_name());
			// The departName view receives the comment's add date.
			holder.departName.setText(commentinfo.get(position).getAdd_date());
			// With no comment text, the row shows the commenter's department name and position
			// joined by a space.
			if (commentinfo.get(position).getDiscuss_content()==null) {
				holder.content.setText(Data.getUserInfo(commentinfo.get(position).getM_user_id()).getDepartment_name()+" "+Data.getUserInfo(commentinfo.get(position).getM_user_id()).getPosition());
			}
			else {
				holder.content.setText(commentinfo.get(position).getDiscuss_content());
			}
		} else {
			// Clearing the listener and every text stops a recycled view from showing the previous
			// row's commenter.
			holder.iconlayout.setOnClickListener(null);
			holder.iconame.setText("");
			holder.nametext.setText("");
			holder.departName.setText("");
			holder.content.setText("");
		}
		

		return convertView;
	}

	class Holder {
		TextView iconame;
		TextView nametext;
		TextView departName;
		TextView content;
		CircleImageView icon;
		RelativeLayout iconlayout;

	}
}
