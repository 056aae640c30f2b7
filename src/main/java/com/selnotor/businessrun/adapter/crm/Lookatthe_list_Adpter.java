/*
 * Lists clients by name, with the real names of their followers below. The names are resolved from
 * a comma-separated id string through Data.getUserInfo and joined with "、". Rows only display
 * data; no listeners are set.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Lookatthecustomer;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class Lookatthe_list_Adpter extends BaseAdapter {

	private Context mContext;
	private List<NEWCusment> custm_look;

	public Lookatthe_list_Adpter(Lookatthecustomer mContext,
			List<NEWCusment> custm_look) {

		this.mContext = mContext;
		this.custm_look = custm_look;

	}

	@Override
	public int getCount() {
		return custm_look.size();
	}

	@Override
	public Object getItem(int position) {
		return custm_look.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.lookatthe_list_adpter, null);
			holder.number_text = (TextView) convertView
					.findViewById(R.id.number_text);
			holder.teb_text = (TextView) convertView
					.findViewById(R.id.teb_text);
			holder.follow_name=(TextView) convertView
					.findViewById(R.id.follow_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.teb_text.setText(custm_look.get(position).getClientele_name());
		if(custm_look.get(position).getFollowPerson()!=null&&!"".equals(custm_look.get(position).getFollowPerson())){
			// Empty ids are skipped, and an id whose user or real name is null adds nothing. So
			// for "7,,9" with only 7 resolving, a single name is shown.
			String[] str=custm_look.get(position).getFollowPerson().split(",");
			String  names="";
			for(int i=0;i<str.length;i++){
				if(str[i]!=null&&!"".equals(str[i])){
					CompanyPerson person=Data.getUserInfo(str[i]);
					if(person!=null){
						if(person.getReal_name()!=null){
							names += person.getReal_name()+ "、";
						}
					}
				}
			}
			if(names!=null&&!"".equals(names)){
				// Each name appends exactly one separator character, so cutting the last character
				// turns "A、B、" into "A、B".
				names=names.substring(0, names.length()-1);
				}
			// number_text is cleared when followPerson is empty.
			holder.number_text.setText(names);
		} else {
			holder.number_text.setText("");
		}
		
			
		
		return convertView;
	}

	class Holder {
		TextView teb_text, number_text,follow_name;
	}

}
