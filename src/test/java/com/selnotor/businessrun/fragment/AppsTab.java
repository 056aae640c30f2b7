package com.selnotor.businessrun.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selnotor.businessrun.R;

/** The Apps tab of the main screen as a user taps it. */
public class AppsTab {

	/** Takes the screen's pending permission requests off the intents it started (the system answers them). */
	public static void skipPermissionRequests(Activity a) {
		while (shadowOf(a).peekNextStartedActivity() != null && isPermissionRequest(shadowOf(a).peekNextStartedActivity())) {
			shadowOf(a).getNextStartedActivity();
		}
		while (shadowOf(a).peekNextStartedActivityForResult() != null
				&& isPermissionRequest(shadowOf(a).peekNextStartedActivityForResult().intent)) {
			shadowOf(a).getNextStartedActivityForResult();
		}
	}

	private static boolean isPermissionRequest(Intent i) {
		return "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction());
	}

	/** Taps the entry with that label (in the first group that lists it). */
	public static void tap(Activity main, String label) {
		skipPermissionRequests(main);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.apply_exblist);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (label.equals(a.getChild(g, c))) {
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(null, flat, a.getChildId(g, c));
					return;
				}
			}
		}
		throw new AssertionError("no entry " + label);
	}
}
