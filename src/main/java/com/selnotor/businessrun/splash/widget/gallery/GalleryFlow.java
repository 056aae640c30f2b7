/*
 * Draws a Gallery's children as a cover flow. init turns on static transformations, so the
 * framework asks getChildStaticTransformation for each child. That method turns the child's offset
 * from mCoveflowCenter into a rotation angle, and transformImageBitmap turns the angle into a
 * Camera matrix. init also turns on custom drawing order, so getChildDrawingOrder can draw the
 * selected child last. mCoveflowCenter is refreshed in onSizeChanged.
 */
package com.selnotor.businessrun.splash.widget.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流效果的 Gallery：中间的图片正对着，两边的图片按离中心的远近转向侧面并缩小
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	/** 最边上的图片转过的角度 */
	private static final int MAX_ROTATION_ANGLE = 50;
	/** 最边上的图片往后推的距离 */
	private static final int MAX_ZOOM = -120;

	private final Camera mCamera = new Camera();
	/**
	 * Horizontal center of the padded content area, cached for the per-child transform.
	 */
	private int mCoveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 选中的图片最后画，盖在两边的图片上面
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Index of the selected item among the currently visible children.
		int selected = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selected < 0 || selected >= childCount) {
			return i;
		}
		// Moves the selected child to the last draw slot and shifts later children down by one.
		// With childCount 5 and selected 2, the slots draw 0, 1, 3, 4 and then 2.
		if (i == childCount - 1) {
			return selected;
		}
		if (i >= selected) {
			return i + 1;
		}
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = getCenterOfView(child);
		int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// A child that has no width yet gets no transform.
		if (childWidth == 0) {
			return false;
		}
		int rotationAngle = 0;
		if (childCenter != mCoveflowCenter) {
			// The angle is proportional to the offset measured in child widths. Half a width left
			// of center gives +25, and half a width right gives -25. Anything past one width is
			// clamped to ±50.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * MAX_ROTATION_ANGLE);
			if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
				rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
			}
		}
		transformImageBitmap(child, t, rotationAngle);
		return true;
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);
		// 离中心越远推得越远，看起来越小
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// Net depth is 100 plus the zoom. At 0° it is 100-120 = -20 (nearest). At 20° it is 100-90
		// = 10. At the full 50° there is no zoom, so it is 100 (farthest).
		if (rotation < MAX_ROTATION_ANGLE) {
			float zoomAmount = (float) (MAX_ZOOM + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		// The pre and post translations make the rotation pivot around the child's center instead
		// of its top-left corner.
		matrix.preTranslate(-(width / 2f), -(height / 2f));
		matrix.postTranslate(width / 2f, height / 2f);
		// Undoes this child's translate and rotate so that the shared mCamera starts clean for the
		// next child.
		mCamera.restore();
	}
}
