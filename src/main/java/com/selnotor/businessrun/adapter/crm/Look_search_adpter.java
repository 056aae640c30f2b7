/*
 * Shows search results by client name, with a second line that depends on is_my_follow. Followed
 * clients show their contact person. Others show the names of their followers, taken from a
 * comma-separated id string where each id is resolved to a real name through Data.getUserInfo.
 */
package com.selnotor.businessrun.adapter.crm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Look_search;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class Look_search_adpter extends BaseAdapter {

	private List<NEWCusment> cctv;
	private Look_search mContext;
	private LayoutInflater inflater;

	public Look_search_adpter(Look_search mContext, List<NEWCusment> cctv) {
		this.inflater = LayoutInflater.from(mContext);
		this.cctv = cctv;
		this.mContext=mContext;

	}

	@Override
	public int getCount() {
		return cctv.size();
	}

	@Override
	public Object getItem(int position) {
		return cctv.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.tab_adpterview, null);				
			holder.teb_text = (TextView) convertView
					.findViewById(R.id.teb_text);
			holder.number_phone = (TextView) convertView
					.findViewById(R.id.number_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.teb_text.setText(cctv.get(position).getClientele_name());
		// The second line is cleared first, so a recycled row whose item produces no text does not
		// keep the old text.
		holder.number_phone.setText("");
		if(cctv.get(position).isIs_my_follow()){
		
			if(cctv.get(position).getLink_person_name()!=null&&!"".equals(cctv.get(position).getLink_person_name())){
				holder.number_phone.setText("联系人:"+cctv.get(position).getLink_person_name());
			}
		}
		else{
			if(cctv.get(position).getFollowPerson()!=null&&!"".equals(cctv.get(position).getFollowPerson())){
				// For "12,,34" the loop sees "12", "" and "34". The empty id is skipped, and an id
				// with no user or no real name adds nothing, so two resolved names give "A、B".
				String[] str=cctv.get(position).getFollowPerson().split(",");
				String names="";
				for(int i=0;i<str.length;i++){
					if(str[i]!=null&&!"".equals(str[i])){
						CompanyPerson person=Data.getUserInfo(str[i]);
						if(person!=null){
							if(person.getReal_name()!=null){
								names+=person.getReal_name()+"、";
							}
						}
					}
				}
				// drop the trailing separator
				if(!"".equals(names)){
					names=names.substring(0, names.length()-1);
				}
				// When no id resolves, names stays empty and the line shows the label alone.
				holder.number_phone.setText("跟进人:"+names);
			}
		}
		
	
		
		return convertView;
	}

	static class ViewHolder {
		TextView teb_text, number_phone;
	}

}
