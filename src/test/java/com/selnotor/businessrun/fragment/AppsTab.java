package com.selnotor.businessrun.fragment;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.selnotor.businessrun.R;

/** The Apps tab of the main screen as a user taps it. */
public class AppsTab {

	/** Taps the entry with that label (in the first group that lists it). */
	public static void tap(Activity main, String label) {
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
