/*
 * Shows one text row per TAG with the tag name for tags whose is_show is "1" and empty text for
 * the rest. Rows are recycled through a Holder kept in the view's tag, so each bind sets the text
 * on both branches.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Redactclient;
import com.selnotor.businessrun.crm.model.TAG;

import java.util.ArrayList;

public class Tab_list_Adpter_Redact extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<TAG> tablist_isshow;
	
	public Tab_list_Adpter_Redact(
			Redactclient  intent,
			ArrayList<TAG> tablist) {
		this.mContext=intent;
		this.tablist_isshow=tablist;
		
	}

	@Override
	public int getCount() {
		
		return tablist_isshow.size();
	}

	@Override
	public Object getItem(int position) {
	
		return tablist_isshow.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and the view lookup happen only for a new row. A recycled row gets its Holder
		// back from the tag instead.
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.new_tab_list_adpter, null);
			holder.nametext=(TextView)convertView.findViewById(R.id.nametext);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		/*
		 * 判断tab是否显示  需要显示的加载在holder.nametext上 ，
		 * 判断显示（is_show==1）则放在一栏，不显示
		 */
		if (tablist_isshow.get(position).getIs_show().equals("1")) {
			// Only rows whose is_show equals "1" get their tag name; other rows have their text
			// cleared. getIs_show must not be null.
			holder.nametext.setText(tablist_isshow.get(position).getTag_name());
		} else {
			// This branch is needed because a recycled row may still show the name of a visible
			// tag it displayed before.
			holder.nametext.setText("");
		}
			
	
		return convertView;
	}
	class Holder{
		TextView nametext;
	}
 
}
