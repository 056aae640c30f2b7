/*
 * Lists phone numbers and returns the tapped one to the calling screen. The click puts the number
 * in an Intent under "phoness", sets result code 785 and finishes the screen.
 */
package com.selnotor.businessrun.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Contacts;
import com.selnotor.businessrun.crm.custom.Phonebook_number;

import java.util.ArrayList;

public class Phonebook_number_adpter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Contacts> phones;
	private String names;

	/**
	 * The context must be an Activity, because the click handler casts it to call setResult and
	 * finish.
	 */
	public Phonebook_number_adpter(Phonebook_number mContext,
			ArrayList<Contacts> contactses) {

		this.mContext = mContext;
		this.phones = contactses;
		this.names = names;
	}

	@Override
	public int getCount() {
		return phones.size();
	}

	@Override
	public Object getItem(int position) {
		return phones.get(position);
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
			convertView = View
					.inflate(mContext, R.layout.phonebook_adpter, null);
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nametext.setText(phones.get(position).getPhone());

		// The listener is replaced on each bind, so the captured position matches the item this
		// recycled row now shows.
		holder.nametext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("phoness", phones.get(position).getPhone());
				((Activity)mContext).setResult(785, intent);
				((Activity) mContext).finish();

			}
		});
		return convertView;

	}

	class Holder {
		TextView nametext;

	}

}
