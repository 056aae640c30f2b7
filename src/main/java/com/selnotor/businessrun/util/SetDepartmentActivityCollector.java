package com.selnotor.businessrun.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open levels of the attendance department picker, so that leaving the editor or
 * finishing a new configuration can close the whole stack at once. It does for the picker what
 * Data.activityLists does for the rest of the app.
 */
public class SetDepartmentActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every level still open and empties the list. A copy is walked, because each level
	 * removes itself again from onDestroy.
	 */
	public static void finishAll() {
		List<Activity> copy = new ArrayList<Activity>(activities);
		for (Activity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

}
