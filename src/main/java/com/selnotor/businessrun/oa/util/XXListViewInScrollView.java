/*
 * Makes a ListView measure to the full height of all its rows, so the scrolling parent scrolls
 * instead of the list.
 */
package com.selnotor.businessrun.oa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在可滚动的父View（ScrollView、列表的头部）里的ListView：自己不滚动，高度按全部行量出
 */
public class XXListViewInScrollView extends ListView {

	public XXListViewInScrollView(Context context) {
		super(context);
	}

	public XXListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XXListViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the measure spec's size bits; AT_MOST with that size lets
		// the list take as much height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
