package com.selnotor.businessrun.oa.task;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.oa.OaTestBase;
import com.selnotor.businessrun.util.TitleBarView;

/** Steps the task, comment and image tests share: opening a screen from another, coming back with its result, rows, photos. */
public abstract class TaskTestBase extends OaTestBase {

	private final Map<Activity, Object[]> opener = new HashMap<Activity, Object[]>();

	/** Logs in and taps 任务 on the apps tab. */
	protected TaskActivity openTasks(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "任务");
		TaskActivity tasks = open(main);
		waitFor(() -> list(tasks).getAdapter().getCount() > 3);
		return tasks;
	}

	/** Logs in and taps the task showing the text among the received tasks, or else among the released ones; returns its loaded details. */
	protected TaskDetailsActivity openTask(String phone, String text) throws Exception {
		Activity tasks = openTasks(phone);
		if (!rows(list(tasks)).contains(text)) {
			tasks.findViewById(R.id.i_release_task).performClick();
			final Activity released = open(tasks);
			waitFor(() -> rows(list(released)).contains(text));
			tasks = released;
		}
		tapRow(list(tasks), text);
		TaskDetailsActivity details = open(tasks);
		waitFor(() -> detail(details).length() > 0);
		return details;
	}

	/** The task text the details screen shows. */
	protected static String detail(TaskDetailsActivity d) {
		return ((TextView) d.findViewById(R.id.tv_msg_details)).getText().toString();
	}

	/** The screen the activity starts next, started as the system does (a singleTask screen already open gets the intent). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		ActivityController<?> same = null;
		if (context().getPackageManager().getActivityInfo(next[0].getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (ActivityController<?> c : controllers) {
				if (c.get().getClass() == cls && !c.get().isFinishing()) {
					same = c;
				}
			}
		}
		if (same != null && same.get() == from) {
			same.newIntent(next[0]);
			return (T) from;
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

	/** Taps the title bar's left (0) or right (2) text, or its right image (3). */
	protected static void title(Activity a, int which) {
		TitleBarView bar = (TitleBarView) a.findViewById(R.id.TitleBar);
		if (which == 0) {
			bar.getLeftTextView().performClick();
		} else if (which == 2) {
			bar.getRightTextView().performClick();
		} else {
			bar.getRightImageView().performClick();
		}
	}

	protected static ListView subTasks(Activity a) {
		return (ListView) a.findViewById(R.id.sub_task_listView);
	}

	protected static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/** In the member picker the caller opens: opens each "/department", ticks each person, confirms; the choice travels back. */
	protected Activity pickMembers(Activity caller, String... steps) throws Exception {
		Activity picker = open(caller);
		for (String s : steps) {
			tapRow((ListView) picker.findViewById(R.id.SelectDepartmentsList), s.startsWith("/") ? s.substring(1) : s);
			if (s.startsWith("/")) {
				picker = open(picker);
			}
		}
		picker.findViewById(R.id.confirm_btn).performClick();
		while (picker != caller) {
			picker = back(picker);
		}
		return caller;
	}

	/** Opens the person-in-charge picker from the screen's row and picks the person. */
	protected void pickCharge(Activity a, String name) throws Exception {
		a.findViewById(R.id.Lv_person_in_charge).performClick();
		Activity charge = open(a);
		tapRow(list(charge), name);
		back(charge);
	}

	/** Picks the day in the date picker the screen opens and taps its OK button. */
	protected static void pickDate(Activity a, Calendar day) {
		a.findViewById(R.id.Lv_date_choice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps 确定 on the confirm dialog shown last (the app puts it on the negative button). */
	protected static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the image grid's add cell and picks the source (item_popupwindows_camera / _Photo) in the popup. */
	protected void addImage(Activity a, int source) {
		GridView grid = grid(a, R.id.noScrollgridview);
		tapCell(grid, grid.getAdapter().getCount() - 1);
		shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
	}

	/** Takes a photo: the camera app writes it where the screen asked and answers OK. */
	protected void takePhoto(Activity a) throws Exception {
		addImage(a, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("started " + camera);
		}
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(out.getPath()), jpeg(Color.RED));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The pictures the device's album (MediaStore) lists. */
	protected static void album(final String... paths) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				for (int i = 0; i < paths.length; i++) {
					c.addRow(new Object[] { i, paths[i] });
				}
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	protected static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** A task put straight into the backend's state (as if made earlier): top-level when parent is null. */
	protected JSONObject task(String id, String addUser, String content, String parent, String responsible, String... members) throws Exception {
		JSONObject t = new JSONObject().put("oa_assignment_id", id).put("m_company_id", "10086").put("content", content)
				.put("add_user_id", addUser).put("add_datetime", "2026-01-05 09:00:00").put("end_datetime", "")
				.put("responsible_user_id", responsible).put("is_complete", "0").put("parent_id", parent == null ? "0" : parent)
				.put("is_del", "0").put("user_ids", new JSONArray(members)).put("images", new JSONArray());
		backend.list("tasks").put(t);
		return t;
	}
}
