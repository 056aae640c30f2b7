/*
 * Stand-in for android-wheel's kankan.wheel.widget.WheelView (a wheel picker widget no registry
 * serves): a small working vertical wheel. It shows getVisibleItems() rows of its adapter with
 * the current item in the middle, scrolls by dragging and flinging, settles on the nearest item
 * and tells its changing listeners when the current item changes.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Draws the adapter's item texts, with fixed 40 dp rows and lines framing the middle row, and
 * scrolls them by drag and fling, settling on the nearest item and telling the changing listeners
 * each time the current item changes. Here the text comes from the adapter's getItemText;
 * android-wheel's WheelView instead lays out item views that its adapter builds.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int currentItem = 0;
	/** Pixels the wheel is moved from currentItem (positive = towards earlier items). */
	private float scrollOffset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private int lastScrollerY;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setColor(Color.parseColor("#999999"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		centerPaint.set(textPaint);
		centerPaint.setColor(Color.parseColor("#333333"));
		centerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(Math.max(1, density));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.viewAdapter = adapter;
		scrollOffset = 0;
		scroller.forceFinished(true);
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the wheel to index (clamped to the items) and tells the listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An out-of-range index is clamped to the first or last item here. Android-wheel's
		// WheelView ignores such an index when the wheel is not cyclic and wraps it when it is
		// cyclic; this stub has no cyclic mode.
		index = Math.max(0, Math.min(count - 1, index));
		scroller.forceFinished(true);
		scrollOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(wanted, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// the frame of the current item
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2 + 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + (i - currentItem) * itemHeight + scrollOffset;
			if (itemCenter < -itemHeight || itemCenter > getHeight() + itemHeight) {
				continue;
			}
			boolean isCenter = Math.abs(itemCenter - centerY) < itemHeight / 2f;
			Paint paint = isCenter ? centerPaint : textPaint;
			String s = TextUtils.ellipsize(text, new android.text.TextPaint(paint), getWidth(),
					TextUtils.TruncateAt.END).toString();
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(s, centerX, baseline, paint);
		}
	}

	/** Moves by dy pixels, stepping the current item while the move passes whole items. */
	private void doScroll(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset += dy;
		int steps = (int) (scrollOffset / itemHeight);
		int newItem = currentItem - steps;
		if (newItem < 0) {
			newItem = 0;
		} else if (newItem >= count) {
			newItem = count - 1;
		}
		int moved = currentItem - newItem;
		scrollOffset -= moved * itemHeight;
		// no scrolling past the first or last item by more than half an item
		if (newItem == 0 && scrollOffset > itemHeight / 2f) {
			scrollOffset = itemHeight / 2f;
		}
		if (newItem == count - 1 && scrollOffset < -itemHeight / 2f) {
			scrollOffset = -itemHeight / 2f;
		}
		if (newItem != currentItem) {
			int old = currentItem;
			currentItem = newItem;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** Settles on the nearest item. */
	private void justify() {
		if (Math.abs(scrollOffset) > itemHeight / 2f) {
			doScroll(scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset);
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, (int) -scrollOffset, 200);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			doScroll(y - lastY);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, -itemHeight * getItemsCount(),
						itemHeight * getItemsCount());
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				if (Math.abs(scrollOffset) >= 1) {
					justify();
				} else {
					scrollOffset = 0;
				}
			}
			invalidate();
		}
	}
}
