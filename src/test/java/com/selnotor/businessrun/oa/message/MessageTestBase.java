package com.selnotor.businessrun.oa.message;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.util.TitleBarView;

/** Steps the notice tests share: screens opened from others and back with their result, rows, notices made earlier. */
public abstract class MessageTestBase extends AppTestBase {

	private final Map<Activity, Object[]> opener = new HashMap<Activity, Object[]>();

	/** Logs in and taps 通知 on the apps tab; waits for the list. */
	protected MessageActivity openNotices(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "通知");
		final MessageActivity notices = open(main);
		waitFor(() -> rows(list(notices)).contains("我的发件箱"));
		return notices;
	}

	/** The screen the activity starts next, started as the system does (a singleTask screen already open gets the intent). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			AppsTab.skipPermissionRequests(from);
			return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
		});
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		ActivityController<?> same = null;
		if (context().getPackageManager().getActivityInfo(next[0].getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (ActivityController<?> c : controllers) {
				if (c.get().getClass() == cls && !c.get().isFinishing()) {
					same = c;
				}
			}
		}
		if (!from.isFinishing()) {
			controller(from).pause().stop();
		}
		if (same != null) {
			same.newIntent(next[0]).restart().start().resume();
			top(cls);
			return (T) same.get();
		}
		Activity a = launch(cls, next[0]);
		opener.put(a, new Object[] { from, next[0] });
		return (T) a;
	}

	/** Waits until the screen finishes and brings its opener back with the result, as the system does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T back(final Activity child) throws Exception {
		waitFor(() -> child.isFinishing());
		Object[] o = opener.get(child);
		Activity parent = (Activity) o[0];
		ActivityController<?> c = controller(parent);
		c.restart().start();
		if (shadowOf(child).getResultCode() != Activity.RESULT_CANCELED || shadowOf(child).getResultIntent() != null) {
			shadowOf(parent).receiveResult((Intent) o[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		c.resume();
		top(parent.getClass());
		shadowOf(Looper.getMainLooper()).idle();
		return (T) parent;
	}

	private void top(Class<?> cls) {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(context(), cls);
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
				java.util.Collections.singletonList(top));
	}

	private ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new AssertionError("not launched: " + a);
	}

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

	/** The rows of a list (headers and footers not counted) as shown, each row's texts joined, rows split by '|'. */
	protected static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('|');
		}
		return sb.toString();
	}

	/** The texts of a list's headers (a details screen's head), joined. */
	protected static String head(Activity a) {
		ListView lv = list(a);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	/** Taps the first row that shows the text. */
	protected static void tapRow(ListView lv, String text) {
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) {
				lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(lv));
	}

	/** A notice put straight into the backend's state (as if published earlier) by the user, to everyone or to the users. */
	protected JSONObject notice(String id, String addUser, String title, String... users) throws Exception {
		JSONObject n = new JSONObject().put("oa_message_id", id).put("m_company_id", "10086").put("title", title)
				.put("content", title + "的内容").put("add_user_id", addUser).put("add_datetime", "2026-01-05 09:00:00")
				.put("is_all", users.length == 0 ? "1" : "0").put("department_ids", new JSONArray())
				.put("user_ids", new JSONArray(users)).put("images", new JSONArray());
		backend.list("notices").put(n);
		return n;
	}
}
