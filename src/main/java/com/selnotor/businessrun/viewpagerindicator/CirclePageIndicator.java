/*
 * Draws one ring per adapter page, centred in the padded area, and a filled dot at the current
 * page that slides with the scroll offset. setViewPager makes this view the pager's own listener,
 * so scroll events update mCurrentPage and mPageOffset and trigger a redraw. A listener set
 * through setOnPageChangeListener receives each event afterwards.
 */
package com.selnotor.businessrun.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 下面的一排小圆点：每页一个，当前页的圆点实心并随滑动移动。
 * setViewPager 之后它就是 ViewPager 的翻页监听，setOnPageChangeListener 设置的监听由它转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius, and from it the spacing, scales with density: 4 dp, e.g. 8 px at density 2.
		mRadius = 4 * density;
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(Color.parseColor("#66FFFFFF"));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(Color.parseColor("#FFDDDDDD"));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		// Throws for a pager without an adapter, since the page count comes from it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Clamps the page when the adapter has shrunk since the last event.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		// Centres are three radii apart, leaving one radius of gap between dots. For example,
		// three pages with radius 8 and width 200, without padding, give totalWidth 64, left 76
		// and centres 76, 100 and 124.
		float spacing = mRadius * 3;
		float totalWidth = (count - 1) * spacing + 2 * mRadius;
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, mRadius, mPaintPageFill);
			// The ring is inset by half the stroke width so its outer edge stays within the
			// radius.
			canvas.drawCircle(cx, cy, mRadius - mPaintStroke.getStrokeWidth() / 2f, mPaintStroke);
		}
		// The filled dot moves between centres as the page scrolls: page 0 at offset 0.5 sits at
		// 88 in the example above.
		float cx = left + (mCurrentPage + mPageOffset) * spacing;
		canvas.drawCircle(cx, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// This matches totalWidth in onDraw (2r per dot plus r per gap), plus 1 pixel to cover
		// truncation by the int cast; resolveSize then applies the parent's limits.
		int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
				+ Math.max(0, count - 1) * mRadius + 1);
		int wantedHeight = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		// A settled selection resets the offset so the dot sits exactly on its page.
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
