package com.selnotor.businessrun.oa.workreport;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.oa.OaTestBase;

/** Steps the work-report tests share: screens opened from others and back with their result, menus, rows, photos, reports made earlier. */
public abstract class ReportTestBase extends OaTestBase {

	private final Map<Activity, Object[]> opener = new HashMap<Activity, Object[]>();

	/** Logs in and taps 工作汇报 on the apps tab. */
	protected WorkReportActivity openReports(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "工作汇报");
		WorkReportActivity reports = open(main);
		waitFor(() -> rows(list(reports)).contains("我可以查看的汇报"));
		return reports;
	}

	/** The screen the activity starts next, started as the system does (a singleTask screen already open gets the intent). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		final org.robolectric.shadows.ShadowActivity.IntentForResult[] forResult = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			AppsTab.skipPermissionRequests(from);
			forResult[0] = shadowOf(from).getNextStartedActivityForResult();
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
		if (!from.isFinishing() && same == null) {
			controller(from).pause().stop();
		}
		if (same != null) {
			same.newIntent(next[0]);
			top(cls);
			return (T) same.get();
		}
		Activity a = launch(cls, next[0]);
		opener.put(a, new Object[] { from, forResult[0] == null ? -1 : forResult[0].requestCode });
		return (T) a;
	}

	/** Waits until the screen finishes and brings its opener (or the first one not finished below it) back with the result, as the system does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T back(final Activity child) throws Exception {
		waitFor(() -> child.isFinishing());
		Object[] o = opener.get(child);
		Activity parent = (Activity) o[0];
		while (parent.isFinishing()) {
			parent = (Activity) opener.get(parent)[0];
		}
		ActivityController<?> c = controller(parent);
		c.restart().start();
		if ((Integer) o[1] >= 0 && parent == o[0]) {
			shadowOf(parent).callOnActivityResult((Integer) o[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		c.resume();
		top(parent.getClass());
		shadowOf(Looper.getMainLooper()).idle();
		return (T) parent;
	}

	/** Leaves the screen by its back button. */
	protected <T extends Activity> T close(Activity a) throws Exception {
		a.finish();
		return back(a);
	}

	/** Taps the title bar's left text (0), right text (2) or right image (3). */
	protected static void title(Activity a, int which) {
		(which == 0 ? bar(a).getLeftTextView() : which == 2 ? bar(a).getRightTextView() : bar(a).getRightImageView()).performClick();
	}

	/** Opens the title bar's menu and taps the entry. */
	protected static void menu(Activity a, int id) {
		title(a, 3);
		bar(a).getPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** A view of the form's field row (0 first) as the list shows it. */
	protected static View field(ListView lv, int i, int id) {
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition()).findViewById(id);
	}

	/** Opens the picker the screen started and goes down the departments. */
	protected Activity pick(Activity from, String... departs) throws Exception {
		Activity a = open(from);
		for (String d : departs) {
			tapRow(picker(a), d);
			a = open(a);
		}
		return a;
	}

	protected static ListView picker(Activity a) {
		return (ListView) a.findViewById(R.id.SelectDepartmentsList);
	}

	/** Takes a photo from the image grid's add cell: the camera app writes it where the screen asked and answers OK. */
	protected void takePhoto(Activity a, int color) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		tapCell(grid, grid.getAdapter().getCount() - 1);
		shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		AppsTab.skipPermissionRequests(a);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(f);
		o.write(jpeg(color));
		o.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** A report put straight into the backend's state (as if written earlier); fields are name, content pairs. */
	protected JSONObject report(String id, String user, String type, int year, int index, String... fields) throws Exception {
		JSONArray subjoin = new JSONArray();
		for (int i = 0; i < fields.length; i += 2) {
			subjoin.put(new JSONObject().put("work_report_main_id", id).put("field_name", fields[i]).put("field_content", fields[i + 1]));
		}
		JSONObject w = new JSONObject().put("work_report_main_id", id).put("m_company_id", "10086").put("m_user_id", user)
				.put("work_report_type", type).put("index", String.valueOf(index)).put("year", String.valueOf(year))
				.put("add_datetime", year + "-03-02 18:00:00").put("is_del", "0").put("subjoin", subjoin)
				.put("images", new JSONArray()).put("viewed", new JSONArray());
		backend.list("work_reports").put(w);
		return w;
	}

	/** Lets the user view the reports of the whole company ("all") or of the departments. */
	protected void viewer(String user, String... departs) throws Exception {
		backend.list("report_viewers").put(new JSONObject().put("m_company_id", "10086").put("m_user_id", user)
				.put("is_all", departs.length == 0 ? "1" : "0").put("department_ids", new JSONArray(departs)));
	}
}
