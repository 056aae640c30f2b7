package com.selnotor.businessrun.oa.message;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.oa.OaTestBase;

/** Steps the notice tests share: screens opened from others and back with their result, rows, notices made earlier. */
public abstract class MessageTestBase extends OaTestBase {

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

	/** The texts of a list's headers (a details screen's head), joined. */
	protected static String head(Activity a) {
		ListView lv = list(a);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	/** Taps an item of the title bar's popup menu. */
	protected static void menu(Activity a, int id) {
		bar(a).getRightImageView().performClick();
		bar(a).getPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In a department/person picker: opens each "/department", ticks each "+department" or person, confirms; the choice travels back to the caller. */
	protected Activity pick(Activity picker, Activity caller, String... steps) throws Exception {
		for (String s : steps) {
			ListView lv = (ListView) picker.findViewById(R.id.SelectDepartmentsList);
			if (s.startsWith("+")) {
				rowView(lv, s.substring(1), R.id.departmentscheckBox).performClick();
			} else {
				tapRow(lv, s.startsWith("/") ? s.substring(1) : s);
			}
			if (s.startsWith("/")) {
				picker = open(picker);
			}
		}
		picker.findViewById(R.id.confirm_btn).performClick();
		while (caller != null && picker != caller) {
			picker = back(picker);
		}
		return picker;
	}

	/** Takes a photo from the image grid: the camera app writes it where the screen asked and answers OK. */
	protected void takePhoto(Activity a) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		AppsTab.skipPermissionRequests(a);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(out.getPath()).getParentFile().mkdirs();
		FileOutputStream f = new FileOutputStream(out.getPath());
		f.write(jpeg(Color.RED));
		f.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Taps 确定 on the confirm dialog shown last (the app puts it on the negative button). */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
