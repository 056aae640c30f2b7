/*
 * Backs a list of editable tag rows, each with a text field and a delete button, over a shared
 * list that getccommitdata hands back to the caller. getView reuses rows through Holder, binds the
 * text through setEditText, and rewires the delete button to remove the item at the row's position
 * and refresh the list. setEditText keeps each field in step with its Line item by swapping the
 * text watcher stored in the field's tag, so typing updates only the item now shown in that row.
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
import com.selnotor.businessrun.crm.custom.AddTags;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.edittextinlistviewadapter.Line;
import com.selnotor.businessrun.edittextinlistviewadapter.SimpeTextWather;

import java.util.ArrayList;
import java.util.List;

public class AddTags_Adpter extends BaseAdapter {
	private Context mContext;
	private ArrayList data;
	public List<TABModel> des;

	public AddTags_Adpter(AddTags addTags, ArrayList<TABModel> data) {
		super();
		this.data = data;
		mContext = addTags;
	}

	/**
	 * Appends to the shared list without redrawing; the caller must call notifyDataSetChanged for
	 * the new row to appear.
	 */
	public void addlist(TABModel sc) {
		this.data.add(sc);
	}

	@SuppressLint("UseSparseArrays")
	public List<TABModel> getccommitdata() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = View.inflate(mContext, R.layout.tag_adpter, null);
			holder.nametext = (EditText) convertView.findViewById(R.id.nametext);
			holder.mDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete_layout);
			convertView.setTag(holder);
			holder.mDeleteLayout.setTag(position);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setEditText(position, holder.nametext);
		// The listener is set on every bind, so a reused row deletes the item at its current
		// position rather than the one it was first built for.
		holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object depart = data.get(position);
				// remove(Object) drops the first element equal to the one at this position, and
				// the list is then redrawn.
				data.remove(depart);
				AddTags_Adpter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder {
		EditText nametext;
		RelativeLayout mDeleteLayout;
	}

	/**
	 * 设置EditText属性
	 *
	 * @param position
	 * @param etLine
	 */
	public void setEditText(int position, final EditText etLine) {
		// Elements must be Line instances; any other type fails this cast.
		final Line line = (Line) data.get(position);

		/** 防止重复创建对象 */
		if (etLine.getTag() instanceof TextWatcher) {
			// Without this removal a recycled field would keep the watcher of its previous item,
			// and the setText below would write this item's text into that older Line.
			etLine.removeTextChangedListener((TextWatcher) etLine.getTag());
		}

		/** 设置文本 */
		if (TextUtils.isEmpty(line.getText())) {
			etLine.setText("");
		} else {
			etLine.setText(line.getText());
		}

		/** 获取焦点和设置光标 */
		if (line.isFocus()) {
			if (!etLine.isFocused()) {
				etLine.requestFocus();
			}
			CharSequence text = line.getText();
			// Puts the cursor after the last character; for example, the text "abc" gives
			// selection 3, and empty text gives 0.
			etLine.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
		} else {
			if (etLine.isFocused()) {
				etLine.clearFocus();
			}
		}

		/** 触摸事件触发获取焦点事件 */
		etLine.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean focus = line.isFocus();
					if (!focus && !etLine.isFocused()) {
						etLine.requestFocus();
						etLine.onWindowFocusChanged(true);
					}
				}
				// Returning false lets the field still handle the touch as usual.
				return false;
			}
		});

		/** 添加文字监听事件，记录用户输入 */
		TextWatcher watcher = new SimpeTextWather() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					// Empty input is stored as null, which the isEmpty check above turns back into
					// an empty field on the next bind.
					line.setText(null);
				} else {
					line.setText(String.valueOf(s));
				}
			}
		};

		// The watcher is added only after setText, so binding the stored text does not write it
		// back; the tag lets the next bind find and remove this watcher.
		etLine.addTextChangedListener(watcher);
		etLine.setTag(watcher);
	}
}
