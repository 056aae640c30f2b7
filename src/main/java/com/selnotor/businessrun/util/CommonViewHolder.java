/*
 * Row helper for adapter getView. get either reuses the holder stored as the tag of a convertView
 * with the same layout id, or inflates a new row and tags it. getView caches the child views it
 * finds by id, and the chainable setters act only on children that exist.
 */
package com.selnotor.businessrun.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的 ViewHolder：一行布局的 convertView 的 tag 就是这个 holder，
 * 行内的 View 按 id 查找后缓存。复用的 convertView 如果是另一个布局，则重新加载。
 */
public class CommonViewHolder {
	/**
	 * Cache of child views by id; only views that were found are stored.
	 */
	private final SparseArray<View> mViews;
	/**
	 * Compared in get to decide whether a recycled row can be reused.
	 */
	private final int mLayoutId;
	private int mPosition;
	private View mConvertView;
	private Object mTag;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mViews = new SparseArray<View>();
		this.mLayoutId = layoutId;
		this.mPosition = position;
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The row view's tag points back to this holder, and get depends on that to recover it.
		this.mConvertView.setTag(this);
	}

	/**
	 * 取得一行的 holder：convertView 为空或不是同一布局时加载新的一行，否则复用并更新位置
	 */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		// A null convertView, or one whose tag is not a holder, leads to a fresh inflate.
		if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
			CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
			if (holder.mLayoutId == layoutId) {
				// A reused holder only gets its position updated; its cached views stay valid
				// because the layout is the same.
				holder.mPosition = position;
				return holder;
			}
		}
		return new CommonViewHolder(context, parent, layoutId, position);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * 按 id 取行内的 View，行内没有这个 id 时返回 null
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// Ids that are not found are not cached, so each lookup of a missing id searches the row
		// again.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			if (view != null) {
				mViews.put(viewId, view);
			}
		}
		// The cast is not checked here; a wrong T fails with ClassCastException where the caller
		// assigns the result.
		return (T) view;
	}

	/**
	 * holder 自己的 tag（例如这一行的数据）
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	/**
	 * 设置行内 View 的 tag（View.setTag(Object)）
	 */
	public CommonViewHolder setTag(int viewId, Object tag) {
		View view = getView(viewId);
		if (view != null) {
			view.setTag(tag);
		}
		return this;
	}

	public CommonViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		if (view != null) {
			view.setText(text);
			// setText also makes the view visible, undoing any earlier hide on a recycled row.
			view.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public CommonViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		if (view != null) {
			view.setTextColor(color);
		}
		return this;
	}

	public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
		ImageView view = getView(viewId);
		if (view != null) {
			view.setImageDrawable(drawable);
			// setImageDrawable likewise forces the view visible.
			view.setVisibility(View.VISIBLE);
		}
		return this;
	}

	@SuppressWarnings("deprecation")
	public CommonViewHolder setBackground(int viewId, Drawable drawable) {
		View view = getView(viewId);
		if (view != null) {
			view.setBackgroundDrawable(drawable);
		}
		return this;
	}

	public CommonViewHolder setVisibility(int viewId, int visibility) {
		View view = getView(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
		return this;
	}

	public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	public CommonViewHolder setEnabled(int viewId, boolean enabled) {
		View view = getView(viewId);
		if (view != null) {
			view.setEnabled(enabled);
		}
		return this;
	}

	public CommonViewHolder setChecked(int viewId, boolean checked) {
		View view = getView(viewId);
		// Views that are not a CompoundButton are left unchanged.
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(checked);
		}
		return this;
	}
}
