/*
 * Adapts a list for a ListView whose rows contain an EditText that must keep its content through
 * row recycling. getView gets a holder, then convert lets the subclass bind views and call
 * setEditText. setEditText ties the row's EditText to that row's item and replaces the previous
 * TextWatcher kept in the view's tag. Focus is tracked as a flag on the items: a touch calls
 * check, which clears every item and marks the touched one. The next binding then requests or
 * clears focus from that flag. setEditText casts items to Line, so T must be a Line for any row
 * that uses it.
 */
package com.selnotor.businessrun.edittextinlistviewadapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.selnotor.businessrun.util.CommonViewHolder;

import java.util.List;

/**
 * 通用的单行编辑框列表适配器：每一项都是一个 Line，行内的编辑框通过 setEditText 与该项绑定，
 * 输入的文字写回 Line.setText，焦点只保留在最后点击的那一行。子类在 convert 中绑定其他控件。
 */
public abstract class CommonLineAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	/**
	 * Item视图资源
	 */
	protected int mItemLayoutId;

	public CommonLineAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * 替换数据，需再调用 notifyDataSetChanged 刷新
	 */
	public void setData(List<T> datas) {
		this.mDatas = datas;
	}

	public List<T> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount there is no null guard here, so callers must only pass positions below
		// getCount.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is passed to the holder so that setEditText can read it back later.
		final CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void convert(CommonViewHolder holder, T item);

	/**
	 * 将行内 id 为 editTextId 的编辑框与该行的 Line 绑定：显示 Line 的文字，输入时写回 Line。
	 */
	public void setEditText(CommonViewHolder holder, int editTextId) {
		final EditText etLine = (EditText) holder.getView(editTextId);
		final int position = holder.getPosition();
		final Line line = (Line) getItem(position);
		// 先移除上次绑定的监听，避免复用的行把文字写到之前那一项
		if (etLine.getTag() instanceof TextWatcher) {
			etLine.removeTextChangedListener((TextWatcher) etLine.getTag());
		}
		// Setting the text here triggers no watcher, because the old one was just removed and the
		// new one is added only at the end.
		if (TextUtils.isEmpty(line.getText())) {
			etLine.setText("");
		} else {
			etLine.setText(line.getText());
		}
		if (line.isFocus()) {
			if (!etLine.isFocused()) {
				etLine.requestFocus();
			}
			// 获取焦点，将光标放在文本末尾
			CharSequence text = line.getText();
			etLine.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
		} else {
			if (etLine.isFocused()) {
				etLine.clearFocus();
			}
		}
		etLine.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The flag is read before check sets it to true. Focus is therefore requested
					// only for a row that was not already focused.
					boolean isFocus = line.isFocus();
					check(position);
					if (!isFocus && !etLine.isFocused()) {
						etLine.requestFocus();
						etLine.onWindowFocusChanged(true);
					}
				}
				// Returning false lets the EditText still handle the touch itself, for example
				// placing the cursor.
				return false;
			}
		});
		TextWatcher tw = new SimpeTextWather() {
			@Override
			public void afterTextChanged(Editable s) {
				// 空内容存为 null
				if (TextUtils.isEmpty(s)) {
					line.setText(null);
				} else {
					line.setText(String.valueOf(s));
				}
			}
		};
		etLine.addTextChangedListener(tw);
		// Kept in the tag so the next binding of this recycled view can remove it.
		etLine.setTag(tw);
	}

	/**
	 * 只保留 position 这一行的焦点
	 */
	private void check(int position) {
		// Goes through every item on each tap. A position out of range leaves all focus flags
		// cleared.
		for (int i = 0; i < getCount(); i++) {
			((Line) getItem(i)).setFocus(false);
		}
		if (position >= 0 && position < getCount()) {
			((Line) getItem(position)).setFocus(true);
		}
	}
}
