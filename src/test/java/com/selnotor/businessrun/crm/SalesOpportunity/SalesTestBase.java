package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowActivity;
import org.json.JSONObject;

import backend.Backend;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.util.TitleBarView;

/** What the sales tests share: the customers and opportunities they start from, and the user's gestures. */
public abstract class SalesTestBase extends AppTestBase {

	/** A customer of the seeded company, as the customer area keeps it. */
	protected JSONObject addClient(String id, String name, String owner) throws Exception {
		JSONObject c = Backend.obj("m_company_id", "10086", "clientele_id", id, "clientele_name", name, "m_user_id", owner,
				"is_del", "0", "followPerson", new JSONArray().put(owner));
		backend.list("clienteles").put(c);
		return c;
	}

	/** An opportunity as the backend keeps it, at a seeded stage (step_id "1" 初期沟通(10%) ... "4" 谈判审核(80%)). */
	protected JSONObject addChance(String id, String owner, String name, String clientId, String stepId, String price,
			String date, String... followers) throws Exception {
		JSONArray f = new JSONArray();
		for (String one : followers) {
			f.put(one);
		}
		JSONObject c = Backend.obj("sell_chance_id", id, "m_company_id", "10086", "m_user_id", owner, "chance_name", name,
				"clientele_id", clientId, "step_id", stepId, "step_name", "", "reserve_price", price,
				"reserve_complete_date", date, "remark", "", "follow_users", f, "add_date", "2016-01-01 10:00:00", "is_del", "0",
				"del_reason", "");
		backend.list("sales_chances").put(c);
		return c;
	}

	/** On the main screen's apps tab, taps the item with that label. */
	protected Activity openApp(Activity main, String label) throws Exception {
		AppsTab.tap(main, label);
		return follow(main);
	}

	/** Taps the list row whose texts include that text. */
	protected void tapRow(AdapterView<?> list, String text) throws Exception {
		int i = rowIndex(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** The list row whose texts include that text, as the list shows it. */
	protected static View row(AdapterView<?> list, String text) {
		return list.getAdapter().getView(rowIndex(list, text), null, list);
	}

	private static int rowIndex(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((android.widget.ListAdapter) list.getAdapter()).isEnabled(i) && contains(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** In the department/person picker, waits until its list shows the text and taps that row. */
	protected void tapWhenShown(Activity picker, String text) throws Exception {
		final ListView list = (ListView) picker.findViewById(R.id.SelectDepartmentsList);
		waitFor(() -> rows(list).contains(text));
		tapRow(list, text);
	}

	/** In the person picker the caller opens: 技术部, then the member (and 确定 if asked); the choice travels back. */
	protected void pickInTech(Activity caller, String member, boolean confirm) throws Exception {
		Activity top = open(caller);
		tapWhenShown(top, "技术部");
		Activity tech = open(top);
		tapWhenShown(tech, member);
		if (confirm) {
			tech.findViewById(R.id.confirm_btn).performClick();
		}
		handBack(top, tech);
		handBack(caller, top);
	}

	/** Hands the result the picker finished with back to the screen that started it. */
	protected void handBack(Activity from, Activity picker) {
		shadowOf(from).callOnActivityResult(requestCodes.get(picker), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** The texts of the list's rows, header rows included. */
	protected static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collectText(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static boolean contains(View v, String text) {
		StringBuilder sb = new StringBuilder();
		collectText(v, sb);
		return sb.toString().contains(text);
	}

	private static void collectText(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collectText(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Pulls the list down from its top and lets go, as a user refreshes it. */
	protected static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 900; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Taps the list's "查看更多" footer, as a user loads the next page. */
	protected static void loadMore(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
	}

	protected static TitleBarView titleBar(Activity a) {
		return (TitleBarView) a.findViewById(R.id.TitleBar);
	}

	/** Taps an item of the title bar's menu. */
	protected static void tapMenu(Activity a, int id) {
		titleBar(a).getPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Starts the next screen the activity started, past the host's permission requests. */
	@SuppressWarnings("unchecked")
	protected Activity open(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			while (next[0] != null && next[0].getComponent() == null) {
				next[0] = shadowOf(from).getNextStartedActivity();
			}
			return next[0] != null;
		});
		Activity a = launch((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
		for (ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult(); r != null; r = shadowOf(from)
				.getNextStartedActivityForResult()) {
			if (r.intent.toUri(0).equals(next[0].toUri(0))) {
				requestCodes.put(a, r.requestCode);
				break;
			}
		}
		return a;
	}

	/** The request code each screen opened by open() was started with. */
	private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<Activity, Integer>();

	/** The user comes back to the screen from the one above it. */
	protected void restart(Activity a) {
		for (org.robolectric.android.controller.ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause().stop().restart().start().resume();
			}
		}
	}

	/** The next screen the activity started (null when none), past the host's permission requests. */
	protected static Intent started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return i;
	}
}
