/*
 * Edits a list of customer stages in place, each row pairing an EditText with a delete area.
 * setEditText copies the item's text and focus flag into the field, then attaches a TextWatcher
 * that writes every edit back into the item. As a result, the backing list always holds what was
 * typed. getccommitdata returns that same list for saving. addlist appends an item, and
 * notifyDataSetChanged must be called afterwards for the new item to appear.
 */
package com.selnotor.businessrun.adapter.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.TheclientstateManagement;
import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;
import com.selnotor.businessrun.edittextinlistviewadapter.Line;
import com.selnotor.businessrun.edittextinlistviewadapter.SimpeTextWather;

import java.util.ArrayList;
import java.util.List;

public class TheclientstateManagementAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<CustomerbasicinformationsetModel> cuslist;
	public List<CustomerbasicinformationsetModel> des;
	
	public TheclientstateManagementAdapter(TheclientstateManagement theclientstateManagement,
			ArrayList<CustomerbasicinformationsetModel> sc) {
		this.mContext=theclientstateManagement;
		this.cuslist=sc;
	}

	public void addlist(CustomerbasicinformationsetModel sc) {
		// Appends to the list shared with the constructor's caller and does not refresh the view.
		cuslist.add(sc);
	}

	@SuppressLint("UseSparseArrays")
	public List<CustomerbasicinformationsetModel> getccommitdata(){
		// Returns the live list, so edits typed into the rows are already in it.
		return cuslist;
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
			convertView=View.inflate(mContext, R.layout.theclienstatemangment, null);
			holder.nametext=(EditText)convertView.findViewById(R.id.nametext);
			holder.mDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete_layout);
			convertView.setTag(holder);
			holder.mDeleteLayout.setTag(Integer.valueOf(position));
		}else{
			holder=(Holder) convertView.getTag();
		}
		 setEditText(position, holder.nametext);
		 
		/** 删除该项 */
		holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the item at the position captured when this listener was set.
				// remove(Object) drops the first element equal to it. notifyDataSetChanged then
				// rebinds the visible rows, which gives each listener its new position.
				CustomerbasicinformationsetModel depart = cuslist.get(position);
				cuslist.remove(depart);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	class Holder{
		EditText nametext;
		RelativeLayout mDeleteLayout;
	}
	/**
	 * Every item must be a Line, since it is cast to Line throughout.
	 */
	public void setEditText(final int position, final EditText etLine) {

		final Object line = getItem(position);
		// The previous watcher is kept as the field's tag. Removing it before setText stops the
		// incoming text, which may belong to another item after recycling, from being written into
		// the old item.
		if (etLine.getTag() instanceof TextWatcher) {
			etLine.removeTextChangedListener((TextWatcher) etLine.getTag());
		}
		if (TextUtils.isEmpty(((Line) line).getText())) {
			etLine.setText("");
		} else {
			etLine.setText(((Line) line).getText());
		}
		// Focus follows the item's flag, so a field that was focused before scrolling away regains
		// focus when rebound. The cursor position is the text length: 5 characters give selection
		// 5, and empty text gives 0.
		if (((Line) line).isFocus()) {
			if (!etLine.isFocused()) {
				etLine.requestFocus();
			}
			CharSequence text = ((Line) line).getText();
			/**
			 * 获取焦点，将光标放在文本末尾
			 */
			etLine.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
		} else {
			if (etLine.isFocused()) {
				etLine.clearFocus();
			}
		}
		etLine.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only on finger lift, and only for an item not flagged as focused, does the field
				// ask for focus. Returning false lets the EditText still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!((Line) line).isFocus()) {
						if (!etLine.isFocused()) {
							etLine.requestFocus();
							etLine.onWindowFocusChanged(true);
						}
					}
				}
				return false;
			}
		});
		TextWatcher tw = new SimpeTextWather() {

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input is stored as null rather than "", which the isEmpty check on
				// rebinding treats the same way.
				if (TextUtils.isEmpty(s)) {
					((Line) line).setText(null);
				} else {
					((Line) line).setText(String.valueOf(s));
				}
			}

		};
		etLine.addTextChangedListener(tw);
		// Keeping the watcher as the tag is what lets the next bind find and remove it.
		etLine.setTag(tw);
	}
	

}
