/*
 * Shows each customer stage as a checkbox and hands the tapped stage back to the calling screen.
 * The row whose stage name equals the name given at construction is shown ticked. A tap stores
 * that stage's id, sets result code 120 with the stage id and name as extras on the hosting
 * Activity, and finishes it. No network call is made here.
 */
package com.selnotor.businessrun.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.TheclientstateCope;
import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;

import java.util.ArrayList;

public class TheclientstateCope_Adpter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<CustomerbasicinformationsetModel> cuslist;
	private String stage_names;
	private String id;
	private String jsonString;
	private String clientele_id;
	
	/**
	 * The context must be an Activity, because the click handler casts it to set a result and
	 * finish.
	 */
	public TheclientstateCope_Adpter(TheclientstateCope theclientstateManagement,
			ArrayList<CustomerbasicinformationsetModel> sc, String stage_name) {
		this.mContext=theclientstateManagement;
		this.cuslist=sc;
		this.id=id;
		this.stage_names=stage_name;
	}

	@Override
	public int getCount() {
		
		return cuslist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return cuslist.get(position);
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
			convertView=View.inflate(mContext, R.layout.theclientstatemanagementadapter, null);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		 holder.checkBox.setText(cuslist.get(position).getStage_name());
		 // The listener is replaced on every bind and captures that bind's position, so a recycled
		 // row always reports the item it currently shows.
		 holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 id=cuslist.get(position).getStage_id();
				 notifyDataSetChanged();
				 Intent intent=new Intent();
				 intent.putExtra("stage_id", id);
				 intent.putExtra("stage_name", cuslist.get(position).getStage_name());
				 ((Activity) mContext).setResult(120, intent);
				 ((Activity) mContext).finish();
			}
		});
		
		// The tick comes only from the construction-time name. For example, with stage_names "A"
		// only the row named "A" is ticked. stage_names is never changed here, so
		// notifyDataSetChanged redraws the same tick. getStage_name must not be null.
		holder.checkBox.setChecked(cuslist.get(position).getStage_name().equals(stage_names));
		
		return convertView;
	}
	
	class Holder{
		CheckBox checkBox;
		RelativeLayout mDeleteLayout;
	}
	
	
}
