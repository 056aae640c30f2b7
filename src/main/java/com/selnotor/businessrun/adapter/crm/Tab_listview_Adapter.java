/*
 * Lists each TAG as a row with its name and the size of its label list. Rows are recycled through
 * a Holder kept in the view's tag, and both texts are read again from the tag on every bind.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.CustomTabSettingsActivity;
import com.selnotor.businessrun.crm.model.TAG;

import java.util.ArrayList;

public class Tab_listview_Adapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<TAG> tablist;
	
	public Tab_listview_Adapter(CustomTabSettingsActivity customTabSettingsActivity,
			ArrayList<TAG> tablist) {
		this.mContext=customTabSettingsActivity;
		this.tablist=tablist;
	}

	@Override
	public int getCount() {
		
		return tablist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return tablist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.tab_adpterview, null);
			holder.number_text=(TextView)convertView.findViewById(R.id.number_text);
			holder.teb_text=(TextView)convertView.findViewById(R.id.teb_text);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		 // Both texts are rewritten on every bind, so a recycled row never keeps another tag's
		 // values. getLabel must return a non-null list; an empty one shows "0".
		 holder.teb_text.setText(tablist.get(position).getTag_name());
		 // The count is the number of this tag's options.
		 holder.number_text.setText(tablist.get(position).getLabel().size()+"");
		
	 
		
		return convertView;
	}
	/**
	 * Holds the two TextViews found once when the row is inflated.
	 */
	class Holder{
		TextView number_text;
		TextView teb_text;
	}

	

}
