/*
 * A GridView that places full-width header rows above the caller's items by wrapping the caller's
 * adapter in an inner adapter that works out every cell. Each header sits in a FullWidthLayout
 * frame and fills one row: the frame in the first column, then invisible filler cells of the same
 * height. The items follow, and a short last row is padded with empty cells. The column count
 * taken in onMeasure drives both this cell arithmetic and the translation of click positions, so a
 * change in columns refreshes the data. The wrapper listens to the caller's adapter and passes its
 * change events on, and setAdapter unregisters the old wrapper first.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的GridView：每个头部占满一整行。
 * 点击时报告的 position 已经减去了头部占的格子，可以直接作为 adapter 里的下标；点在头部上不报告。
 * removeHeaderView 只是把头部从表格中拿掉，头部仍留在它的外框里（调用者需要时自己把它取出来）。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Kept in insertion order; a header's index here is its row number in the grid.
	 */
	private final List<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private HeaderFooterAdapter mWrapperAdapter;
	/**
	 * Starts at 1 before the first measure, so the division and modulo in the adapter always have
	 * a non-zero divisor.
	 */
	private int mColumns = 1;

	private static class FixedViewInfo {
		View view;
		ViewGroup container;
	}

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Works before or after setAdapter; afterwards the notify makes the grid lay out the new
	 * header row. The view must not already have a parent, because FrameLayout.addView throws for
	 * such a view.
	 */
	public void addHeaderView(View v) {
		mHeaderViewInfos.add(makeInfo(v));
		if (mWrapperAdapter != null) {
			mWrapperAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeHeaderView(View v) {
		return removeInfo(mHeaderViewInfos, v);
	}

	private FixedViewInfo makeInfo(View v) {
		FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		FullWidthLayout container = new FullWidthLayout(getContext());
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp != null) {
			// Only the width and height of the view's existing params are carried into the frame.
			container.addView(v, new FrameLayout.LayoutParams(lp.width, lp.height));
		} else {
			container.addView(v);
		}
		info.container = container;
		return info;
	}

	/**
	 * Matches by reference and removes only the first match, then refreshes so the grid drops that
	 * row.
	 */
	private boolean removeInfo(List<FixedViewInfo> infos, View v) {
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).view == v) {
				infos.remove(i);
				if (mWrapperAdapter != null) {
					mWrapperAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mWrapperAdapter != null) {
			// Unregisters from the old adapter so its changes no longer reach this grid.
			mWrapperAdapter.release();
			mWrapperAdapter = null;
		}
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		mWrapperAdapter = new HeaderFooterAdapter(adapter);
		super.setAdapter(mWrapperAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		// The caller sees item indexes only; the wrapper drops clicks on header and filler cells.
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = toAdapterPosition(position);
				if (pos >= 0) {
					listener.onItemClick(parent, view, pos, id);
				}
			}
		});
	}

	/** The index in the caller's adapter, or -1 for header and filler cells. */
	private int toAdapterPosition(int position) {
		if (mWrapperAdapter == null) {
			// With no wrapper there are no header cells, so the position is passed through
			// unchanged.
			return position;
		}
		// With 2 headers and 3 columns, the first 6 cells are header cells, so grid position 7
		// maps to item 1; a position at or past the item count lands on a filler and gives -1.
		int pos = position - mHeaderViewInfos.size() * mColumns;
		return pos >= 0 && pos < mWrapperAdapter.mAdapter.getCount() ? pos : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Read after super.onMeasure so that an auto-fit column count has already been resolved;
		// values below 1 are clamped to 1.
		int columns = getNumColumns();
		if (columns < 1) {
			columns = 1;
		}
		// Refreshes only when the count actually changes, so an ordinary re-measure does not
		// trigger a new layout pass.
		if (columns != mColumns) {
			mColumns = columns;
			if (mWrapperAdapter != null) {
				mWrapperAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The frame of a header: measured as wide as the whole grid, so the row shows it
	 * across every column.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's width minus its horizontal padding; while that is still 0, the
			// column-width spec the grid gave is kept.
			int full = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (full > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(full, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Cells: each header takes a whole row (its frame then empty cells), then the caller's
	 * items and empty cells to finish their last row.
	 */
	private class HeaderFooterAdapter extends BaseAdapter {
		final ListAdapter mAdapter;
		/**
		 * Passes the caller's change events on, so the grid redraws when the wrapped data changes.
		 */
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderFooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int headerCells() {
			return mHeaderViewInfos.size() * mColumns;
		}

		private int itemCellsWithFiller() {
			int count = mAdapter.getCount();
			int rest = count % mColumns;
			// With 7 items and 3 columns, rest is 1, so two filler cells are added for 9 cells in
			// total.
			return rest == 0 ? count : count + (mColumns - rest);
		}

		@Override
		public int getCount() {
			return headerCells() + itemCellsWithFiller();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and filler cells report themselves as disabled in isEnabled, so not every
			// cell is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only cells that map to a caller item defer to the caller; header and filler cells
			// cannot be clicked or selected.
			int pos = position - headerCells();
			if (pos >= 0 && pos < mAdapter.getCount()) {
				return mAdapter.isEnabled(pos);
			}
			return false;
		}

		@Override
		public Object getItem(int position) {
			int pos = position - headerCells();
			if (pos >= 0 && pos < mAdapter.getCount()) {
				return mAdapter.getItem(pos);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			int pos = position - headerCells();
			if (pos >= 0 && pos < mAdapter.getCount()) {
				return mAdapter.getItemId(pos);
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// At least one type is always reported, and header and filler cells use the ignore
			// type, so they need no type of their own.
			return Math.max(1, mAdapter.getViewTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			int pos = position - headerCells();
			if (pos >= 0 && pos < mAdapter.getCount()) {
				return mAdapter.getItemViewType(pos);
			}
			// header and filler cells are never recycled
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headers = headerCells();
			if (position < headers) {
				// The header index is position / columns and the column is position % columns;
				// with 3 columns, position 4 is header 1, column 1, a filler.
				return fixedCell(mHeaderViewInfos.get(position / mColumns), position % mColumns, parent);
			}
			int pos = position - headers;
			int items = mAdapter.getCount();
			if (pos < items) {
				// Only caller items receive convertView, because header and filler cells are never
				// recycled, so any view passed here came from the caller.
				return mAdapter.getView(pos, convertView, parent);
			}
			return emptyCell(parent);
		}

		private View fixedCell(FixedViewInfo info, int column, ViewGroup parent) {
			if (column == 0) {
				ViewGroup container = info.container;
				// A view can have only one parent, so the frame is detached from any earlier
				// parent before it is returned.
				if (container.getParent() != null && container.getParent() != parent) {
					((ViewGroup) container.getParent()).removeView(container);
				}
				return container;
			}
			// GridView starts the next row below the row's last cell: a filler is as high as its header
			final View header = info.container;
			// Width comes from the column spec; height is copied from the header frame's measured
			// height at the moment the filler is measured.
			View v = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
			// Invisible, so it takes up space without drawing anything.
			v.setVisibility(View.INVISIBLE);
			return v;
		}

		private View emptyCell(ViewGroup parent) {
			View v = new View(parent.getContext());
			v.setVisibility(View.INVISIBLE);
			// Its height comes only from the spec the grid gives it.
			v.setMinimumHeight(0);
			return v;
		}
	}
}
