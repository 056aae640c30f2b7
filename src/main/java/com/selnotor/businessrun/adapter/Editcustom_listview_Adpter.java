/*
 * Shows an editable list of TABModel tags, one EditText per row, each bound to one model in the
 * list passed to the constructor. Typing writes straight back into that model, so getccommitdata
 * returns the same list with the edits applied. Each row's delete area removes its model and
 * refreshes the list. addlist only appends and does not notify, so the caller must call
 * notifyDataSetChanged to show the new row.
 */
package com.selnotor.businessrun.adapter;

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
import com.selnotor.businessrun.crm.custom.Editthecustomerlabel;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.edittextinlistviewadapter.SimpeTextWather;

import java.util.ArrayList;
import java.util.List;

public class Editcustom_listview_Adpter extends BaseAdapter {
	public List<TABModel> des;
	private ArrayList<TABModel> tablist_selct;
	private Context mContext;

	public Editcustom_listview_Adpter(Editthecustomerlabel addcustom,
                                      ArrayList<TABModel> tablist_selct) {
		mContext = addcustom;
		this.tablist_selct = tablist_selct;
	}
	public void addlist(TABModel sc){
		tablist_selct.add(sc);
	}

	@SuppressLint("UseSparseArrays")
	public List<TABModel> getccommitdata() {
		// Returns the live backing list, not a copy, so later edits and deletions show up in it.
		return tablist_selct;
	}
	@Override
	public int getCount() {
		return tablist_selct.size();
	}
	@Override
	public Object getItem(int position) {
		return tablist_selct.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.tag_adpter, null);
			holder.nametext = (EditText) convertView.findViewById(R.id.nametext);
			holder.mDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete_layout);
			convertView.setTag(holder);
			holder.mDeleteLayout.setTag(position);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final EditText etLine = holder.nametext;
		setEditText(position, etLine);
		
		// The click listener is replaced on every bind so that it captures the row's current
		// position.
		holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Holding the element as Object makes the next line call remove(Object), which
				// removes the first equal element rather than the element at an index.
				Object depart = tablist_selct.get(position);
				tablist_selct.remove(depart);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder {
		EditText nametext;
		RelativeLayout mDeleteLayout;
	}

	/**
	 * Binds one recycled EditText to the model at position, restoring its text, focus and caret,
	 * and installing a fresh watcher.
	 */
	public void setEditText(final int position, final EditText etLine) {
		/** 处理EditText的焦点问题 **/
		final TABModel line = tablist_selct.get(position);
		// The watcher from this view's previous binding is kept in its tag and must be removed
		// before setText; otherwise setting this row's text would overwrite the model of the row
		// the view showed before.
		if (etLine.getTag() instanceof TextWatcher) {
			etLine.removeTextChangedListener((TextWatcher) etLine.getTag());
		}

		String str = line.getText();
		if (TextUtils.isEmpty(str)) {
			etLine.setText("");
		} else {
			etLine.setText(line.getText());
		}
		if (line.isFocus()) {
			if (!etLine.isFocused()) {
				etLine.requestFocus();
			}
			CharSequence text2 = line.getText();
			// Puts the caret at the end of the text, so "abc" gives selection 3 and empty text
			// gives 0.
			etLine.setSelection(TextUtils.isEmpty(text2) ? 0 : text2.length());
		} else {
			if (etLine.isFocused()) {// 之前获取到焦点，现在没获取到，就clearFocus()
				etLine.clearFocus();
			}
		}
		etLine.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up, if neither the model nor the view has focus, focus is requested;
				// returning false lets the EditText handle the touch normally as well.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean focus = line.isFocus();// 还没获得焦点
					if (!focus) {
						if (!etLine.isFocused()) {// 现在没获得焦点
							etLine.requestFocus();// 那就获取焦点，不然就不处理
							etLine.onWindowFocusChanged(true);
						}
					}
				}
				return false;
			}
		});
		TextWatcher textWatcher = new SimpeTextWather() {
			@Override
			public void afterTextChanged(Editable s) {
				// Empty input is stored as null rather than "", and setEditText turns either one
				// back into an empty field.
				if (TextUtils.isEmpty(s))
					line.setText(null);
				else
					line.setText(String.valueOf(s));
			}
		};
		etLine.addTextChangedListener(textWatcher);
		// Stored so the next binding of this view can find and remove this watcher.
		etLine.setTag(textWatcher);
	}

}
