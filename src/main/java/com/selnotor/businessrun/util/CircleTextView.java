/*
 * TextView drawn inside the largest circle centred in the view. It overrides draw rather than
 * onDraw, so the clip covers the background as well as the text. init centres the text and keeps
 * it on one line, and the Path is rebuilt on each draw from the current size.
 */
package com.selnotor.businessrun.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形的文字头像（没有头像图片时显示名字）：背景和文字都裁成View中间的一个圆，文字居中
 */
public class CircleTextView extends TextView {
	private final Path mClipPath = new Path();

	public CircleTextView(Context context) {
		super(context);
		init();
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		// A single line keeps a long name from wrapping into rows that the circle would cut off.
		setSingleLine(true);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With zero width or height, nothing is drawn, including the background.
		if (w == 0 || h == 0) {
			return;
		}
		mClipPath.reset();
		// The radius is half the shorter side, so a non-square view shows a circle, not an oval.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restore();
	}
}
