package com.selnotor.businessrun.oa;

import java.io.ByteArrayOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;

/** What the notice, task and work-report tests share: lists, rows, the title bar, photos. */
public abstract class OaTestBase extends AppTestBase {

	protected static TitleBarView bar(Activity a) {
		return (TitleBarView) a.findViewById(R.id.TitleBar);
	}

	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	/** The texts of a view and its children (not inside lists), joined. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The screen's texts, joined. */
	protected static String shown(Activity a) {
		return String.join(" ", texts(a));
	}

	/** The rows of a list (headers and footers not counted) as they are shown, each row's texts joined, rows split by '|'. */
	protected static String rows(AdapterView<?> lv) {
		StringBuilder sb = new StringBuilder();
		int from = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
		int to = lv.getAdapter().getCount() - (lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0);
		for (int i = from; i < to; i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('|');
		}
		return sb.toString();
	}

	/** The position (headers counted) of the first row that shows the text. */
	protected static int row(AdapterView<?> lv, String text) {
		int from = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
		for (int i = from; i < lv.getAdapter().getCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(lv));
	}

	/** A view of the first row that shows the text, bound as the list binds it. */
	protected static View rowView(AdapterView<?> lv, String text, int id) {
		return lv.getAdapter().getView(row(lv, text), null, lv).findViewById(id);
	}

	/** Taps the first row that shows the text. */
	protected static void tapRow(AdapterView<?> lv, String text) {
		int i = row(lv, text);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
	}

	protected static void tapCell(GridView grid, int i) {
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
	}

	/** The list's load-more footer. */
	protected static View footer(ListView lv) {
		View f = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return ((ViewGroup) f).getChildAt(0);
	}

	/** Taps the list's load-more footer. */
	protected static void more(ListView lv) {
		footer(lv).performClick();
	}

	/** Drags the list down from its top and lets go. */
	protected static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** A small JPEG photo of one colour. */
	protected static byte[] jpeg(int color) {
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
