/*
 * Binds a list of TAG objects to checkbox rows and remembers which rows have been ticked or
 * unticked. The state map holds each row position's last checked value, and getView prefers that
 * entry over the tag's own is_show default. Row views are recycled, so every bind detaches the old
 * listener, resets the box, attaches a new listener and then restores the value.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Customerbasicinformationset;
import com.selnotor.businessrun.crm.model.TAG;

import java.util.ArrayList;
import java.util.HashMap;

public class Tab_list_Adpter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Keyed by row position and written only by the checkbox listener. Once a position is written
	 * it stays in the map. It is public so the owning screen can read the selection.
	 */
	public HashMap<Integer, Boolean> state =new HashMap<Integer, Boolean>();
	private ArrayList<TAG> tablist;
	
	public Tab_list_Adpter(Customerbasicinformationset customerbasicinformationset,
			ArrayList<TAG> tablist) {
		this.mContext=customerbasicinformationset;
		this.tablist=tablist;
		state =new HashMap<Integer, Boolean>();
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
			convertView=View.inflate(mContext, R.layout.tab_list_adpter_activiti, null);
			holder.PlanecheckBox=(CheckBox)convertView.findViewById(R.id.PlanecheckBox);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		 holder.PlanecheckBox.setText(tablist.get(position).getTag_name());
		 // Detaching first keeps the reset to false from writing into state under this row's
		 // position, which matters when the view was recycled from another row.
		 holder.PlanecheckBox.setOnCheckedChangeListener(null);
		 holder.PlanecheckBox.setChecked(false);
		 holder.PlanecheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	          @Override
	          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	  if (isChecked) {
	  	            	state.put(position, isChecked);
	  	            }else {
	  	            	state.put(position, false);
					}
	         }
	    });
		 // A stored choice wins over the default. For example, a tag with is_show "1" that was
		 // unticked has state false and stays unticked. These setChecked calls run with the new
		 // listener attached, so the default tick is also written into state. getIs_show must not
		 // be null when no entry exists.
		 if (state.containsKey(position)) {
			 holder.PlanecheckBox.setChecked(state.get(position));
		 } else if (tablist.get(position).getIs_show().equals("1")) {
			 holder.PlanecheckBox.setChecked(true);
		}
		
		return convertView;
	}
	class Holder{
		CheckBox PlanecheckBox;
	}

}
