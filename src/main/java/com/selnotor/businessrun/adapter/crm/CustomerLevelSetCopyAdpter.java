/*
 * Binds customer levels to rows that show the level name, its discount and a checkbox, and returns
 * the tapped level to the calling screen. On each bind, only the row whose level name equals
 * state_leverss is checked. Tapping any row's checkbox sends that level's id and name back through
 * setResult and closes the screen.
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
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.CustomerLevelSet;
import com.selnotor.businessrun.crm.custom.CustomerLevelSetCopy;
import com.selnotor.businessrun.crm.model.ClientgradeModel;

import java.util.ArrayList;

public class CustomerLevelSetCopyAdpter extends BaseAdapter{

	private Context mContext;
	private ArrayList<ClientgradeModel> clientgrad_list;
	private String id,clientele_id;
	private String state_leverss;
	private String jsonString;

	/**
	 * The context is later cast to Activity for setResult and finish, so it must be an Activity.
	 * state_leverss is the level name to show as checked.
	 */
	public CustomerLevelSetCopyAdpter(CustomerLevelSetCopy mContext,
			ArrayList<ClientgradeModel> clientgrad_list, String state_leverss) {

		this.mContext = mContext;
		this.clientgrad_list = clientgrad_list;
		this.id = id;
		this.state_leverss = state_leverss;
	}

	@Override
	public int getCount() {
		return clientgrad_list.size();
	}

	@Override
	public Object getItem(int position) {
		return clientgrad_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();							
			convertView = View.inflate(mContext,R.layout.customerlevelsetadpter_adpter, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.lever_name = (TextView) convertView.findViewById(R.id.lever_name);
			holder.discoun = (TextView) convertView.findViewById(R.id.discoun);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.lever_name.setText(clientgrad_list.get(position).getLevel_name());
		holder.discoun.setText(clientgrad_list.get(position).getDiscount());
		// A new listener is set on each bind, so the captured position is the item this recycled
		// row now shows, not the one it was inflated for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				id = clientgrad_list.get(position).getLevel_id();
				clientele_id = CustomerLevelSet.clientele_id;
				notifyDataSetChanged();
				// The level goes back under the keys level_id and lever_name with result code
				// 1230, and finish follows at once, so the screen closes after one tap.
				Intent intent = new Intent();
				intent.putExtra("level_id", id);
				intent.putExtra("lever_name", clientgrad_list.get(position).getLevel_name());
				((Activity) mContext).setResult(1230, intent);
				((Activity) mContext).finish();
						
			}
		});
	
		// Unchecking first matters for recycled rows: without it, a row that once showed the
		// selected level would keep its check. A null level name throws NullPointerException on
		// the equals call below.
		holder.checkBox.setChecked(false);
		if(clientgrad_list.get(position).getLevel_name().equals(state_leverss)){
			holder.checkBox.setChecked(true);
		
		
		}
		return convertView;
	}

	class Holder {
		RelativeLayout mDeleteLayout;
		TextView lever_name, discoun;
		CheckBox checkBox;

	}

}
