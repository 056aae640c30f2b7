/*
 * Drives the untreated-work flow for user 2 against the in-memory backend. seed() stores twelve
 * work rows for that user plus one for user 3. The messages tab sums up the undone rows, and the
 * list screen shows them, pages, opens detail screens and reloads. Rows are read from the adapter
 * wrapped inside the list's HeaderViewListAdapter, so their indexes leave out headers. tap() adds
 * the header count back because performItemClick takes list positions.
 */
package com.selnotor.businessrun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import backend.Backend;

import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.model.UntreatedWorkNode;
import com.selnotor.businessrun.oa.clocking.AttendanceActivity;
import com.selnotor.businessrun.oa.message.MessageDetailsActivity;
import com.selnotor.businessrun.oa.task.TaskDetailsActivity;

public class UntreatedWorkActivityTest extends AppTestBase {

	/** 12 rows for 李销售 (id 2), 501..512: odd ids notices, even ids tasks; 511 and 512 done. */
	private void seed() {
		for (int i = 1; i <= 12; i++) {
			// Odd i gives type 11 titled 通知i and even i gives type 12 titled 任务i. Only i 11 and 12
			// get status 1. The day is i % 9 + 1, so i 12 is dated 2016-05-04 and i 8 is dated
			// 2016-05-09.
			backend.list("untreated").put(Backend.obj("m_company_id", "10086", "m_user_id", "2", "type", i % 2 == 1 ? "11" : "12",
					"status", i > 10 ? "1" : "0", "title", (i % 2 == 1 ? "通知" : "任务") + i, "object_id", String.valueOf(500 + i),
					"time", "2016-05-0" + (i % 9 + 1) + " 09:30:00"));
		}
		// Same company but another user, so this row must not show in user 2's counts or list.
		backend.list("untreated").put(Backend.obj("m_company_id", "10086", "m_user_id", "3", "type", "11", "status", "0",
				"title", "别人的通知", "object_id", "599", "time", "2016-05-01 09:30:00"));
	}

	private static XXListView list(Activity a) {
		return (XXListView) a.findViewById(R.id.listView);
	}

	private static UntreatedWorkNode row(Activity a, int i) {
		return (UntreatedWorkNode) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static int rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	private static void tap(XXListView lv, int row) {
		// Rows index the wrapped adapter but click positions count headers; with one header, row 0
		// becomes position 1.
		int pos = row + lv.getHeaderViewsCount();
		lv.performItemClick(null, pos, pos);
	}

	/** Lets replies still on the way arrive. */
	private static int icon(UntreatedWorkNode n) {
		// Compares icons by the drawable resource they were created from, as recorded by
		// Robolectric's shadow.
		return shadowOf(n.getIconDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMessagesTabSummarisesTheWorkAndOpensTheListWhoseRowsOpenTheirScreens() throws Exception {
		seed();
		final Activity main = loginAs("13800000002");
		main.findViewById(R.id.rb_tab_message).performClick();
		// Eleven is one attendance entry plus five undone notices (i 1, 3, 5, 7, 9) and five
		// undone tasks (i 2 to 10). The done rows 511 and 512 and user 3's row are not counted.
		waitFor(() -> texts(main).contains("未处理工作(11)"));
		assertTrue(texts(main).contains("1个考勤、5个通知、5个任务"));
		tap(list(main), 0);
		final Activity work = follow(main);
		assertTrue(work instanceof UntreatedWorkActivity);
		// Eleven rows are the attendance row plus the first ten work rows, 512 down to 503; 502
		// and 501 only come with the next page.
		waitFor(() -> rows(work) == 11);
		// the attendance row first, then the newest work
		assertEquals("考勤", row(work, 0).getTitle());
		// Order follows object_id downwards, not the time field: 512 is dated 05-04 yet comes
		// before 508, which is dated 05-09.
		assertEquals("任务12", row(work, 1).getTitle());
		assertEquals(UntreatedWorkNode.UNTREATED_WORK_COMPLETE, row(work, 1).getStatus());
		assertEquals("2016-05-04", row(work, 1).getTime());
		assertEquals(R.drawable.iconfont_report, icon(row(work, 1)));
		assertEquals("通知9", row(work, 4).getTitle());
		assertEquals(R.drawable.icon_inform_uncheck, icon(row(work, 4)));
		// Row 5 is 508, an undone task, so it gets the unchecked report icon.
		assertEquals(R.drawable.iconfont_report_uncheck, icon(row(work, 5)));

		tap(list(work), 4);
		Intent i = shadowOf(work).getNextStartedActivity();
		assertEquals(MessageDetailsActivity.class.getName(), i.getComponent().getClassName());
		// Notices pass their object_id as msgID, and tasks pass theirs as taskID.
		assertEquals("509", i.getStringExtra("msgID"));
		tap(list(work), 5);
		i = shadowOf(work).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("508", i.getStringExtra("taskID"));
		tap(list(work), 0);
		assertEquals(AttendanceActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesAreAppendedUntilTheLastAndReturningReloadsWithoutDuplicates() throws Exception {
		seed();
		loginAs("13800000002");
		final Activity work = launch(UntreatedWorkActivity.class, new Intent());
		waitFor(() -> rows(work) == 11);
		((UntreatedWorkActivity) work).onLoadMore(0);
		// The second page adds 502 and 501, the last rows, so 通知1 lands at index 12.
		waitFor(() -> rows(work) == 13);
		assertEquals("通知1", row(work, 12).getTitle());
		// nextPage 0: nothing more is asked for
		((UntreatedWorkActivity) work).onLoadMore(0);
		settle();
		assertEquals(13, rows(work));

		// back from a detail screen where 任务10 was done
		backend.find("untreated", "object_id", "510").put("status", "1");
		ActivityController<?> c = controllers.get(controllers.size() - 1);
		// Cycling the last controller, the work screen's, through stop and restart makes the
		// screen fetch its rows again.
		c.pause().stop().restart().start().resume();
		// Row 3 is 510, so waiting on its new status shows that the reload has landed.
		waitFor(() -> row(work, 3).getStatus() == UntreatedWorkNode.UNTREATED_WORK_COMPLETE);
		settle();
		// The reload replaces the list with the first page again (11 rows) rather than appending
		// to the 13.
		assertEquals(11, rows(work));
		assertEquals("任务10", row(work, 3).getTitle());
	}
}
