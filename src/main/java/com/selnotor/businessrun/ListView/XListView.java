/*
 * Adapts XXListView to the id-based listener and ends refresh or loading without an explicit
 * stop(). setXListViewListener wraps the caller's listener so mInCallback is true while it runs. A
 * DataSetObserver on the current adapter calls autoStop on any change, and autoStop calls stop()
 * only outside a callback. setAdapter moves the observer to the new adapter and then also stops.
 */
package com.selnotor.businessrun.ListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.app.widget.XXTreeListView.XXListView;

/**
 * 下拉刷新、上拉加载更多的ListView（XXListView 的老用法）：
 * 监听器带一个 id（回调时原样传回）；没有 stop()，
 * 重新 setAdapter 或者数据变化（notifyDataSetChanged）时自己结束刷新和加载更多。
 */
public class XListView extends XXListView {

	/**
	 * 刷新、加载更多的回调，id 是 setXListViewListener 时给的 id
	 */
	public interface IXListViewListener extends XXListView.IXListViewListener {
	}

	/**
	 * The adapter the observer is registered on, kept so it can be unregistered when the adapter
	 * is replaced.
	 */
	private ListAdapter mObservedAdapter;
	/**
	 * True only while the caller's listener runs. Data changes made synchronously inside it, e.g.
	 * clearing the list before a request, do not end the spinner; a later change does.
	 */
	private boolean mInCallback = false;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			autoStop();
		}

		@Override
		public void onInvalidated() {
			autoStop();
		}
	};

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(final IXListViewListener listener, int id) {
		if (listener == null) {
			// A null listener clears the callback but still records the id.
			super.setXListViewListener(null, id);
			return;
		}
		// 回调里马上清空列表或重设 adapter 时还不算加载完成，等回调返回之后的数据变化
		super.setXListViewListener(new XXListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				mInCallback = true;
				try {
					listener.onRefresh(id);
				} finally {
					// Reset in finally so an exception thrown by the listener cannot leave
					// autoStop disabled.
					mInCallback = false;
				}
			}

			@Override
			public void onLoadMore(int id) {
				mInCallback = true;
				try {
					listener.onLoadMore(id);
				} finally {
					mInCallback = false;
				}
			}
		}, id);
	}

	private void autoStop() {
		if (!mInCallback) {
			stop();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistered first, so changes in the old adapter no longer stop this list.
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
			mObservedAdapter = null;
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
			mObservedAdapter = adapter;
		}
		autoStop();
	}
}
