/*
 * Checks the received and sent notice lists: a footer that loads the next page, pull to refresh
 * that goes back to page one, and a row tap into details and back again. Notices are seeded
 * straight into the backend with ids from 501 upward, so list order and page limits follow from
 * the ids.
 */
package com.selnotor.businessrun.oa.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class MessageActivityTest extends MessageTestBase {

	/** Received notices, paged (load more, pull to refresh); a row opens its details; back reloads page 1 once. */
	@Test
	public void receivedNotices() throws Exception {
		for (int i = 1; i <= 11; i++) {
			notice(String.valueOf(500 + i), "1", "第" + i + "号通知");
		}
		notice("520", "1", "给王工的通知", "3");
		MessageActivity notices = openNotices("13800000002");
		final ListView lv = list(notices);
		String rows = rows(lv);
		// Page one holds the outbox entry plus ten notices, newest first, so number 1 and the
		// notice sent only to user 3 are absent; splitting on | counts the rows.
		assertEquals(rows, 11, rows.split("\\|").length);
		assertTrue(rows, rows.startsWith("我的发件箱") && rows.contains("第11号通知") && !rows.contains("第1号") && !rows.contains("王工"));
		footer(lv).performClick();
		waitFor(() -> rows(lv).contains("第1号通知"));
		// The second page brings the last notice, after which the footer says there is nothing
		// more.
		assertTrue(texts(footer(lv)).contains("没有更多了"));

		notice("530", "3", "新来的通知");
		pull(lv);
		// Refresh loads only page one again, so the new notice appears and number 2 falls off the
		// end, showing the earlier pages were dropped.
		waitFor(() -> rows(lv).contains("新来的通知") && !rows(lv).contains("第2号"));
		footer(lv).performClick();
		waitFor(() -> rows(lv).contains("第1号"));

		tapRow(lv, "第5号通知");
		MessageDetailsActivity details = open(notices);
		assertEquals("505", details.getIntent().getStringExtra("msgID"));
		waitFor(() -> head(details).contains("第5号通知的内容"));
		details.finish();
		back(details);
		// Returning from details reloads page one once, cutting the list back to eleven rows.
		waitFor(() -> !rows(lv).contains("第1号"));
		assertEquals(11, rows(lv).split("\\|").length);
	}

	/** The notices I sent, with their receivers, paged; pull to refresh, then load more again; a row opens its details. */
	@Test
	public void sentNotices() throws Exception {
		for (int i = 1; i <= 10; i++) {
			notice(String.valueOf(500 + i), "1", "第" + i + "号通知");
		}
		notice("511", "1", "给李销售的通知", "2");
		notice("512", "3", "王工发的通知");
		MessageActivity notices = openNotices("13800000001");
		tapRow(list(notices), "我的发件箱");
		MySendOutMessageActivity sent = open(notices);
		final ListView lv = list(sent);
		waitFor(() -> rows(lv).contains("给李销售的通知"));
		String rows = rows(lv);
		// The sent list has no outbox entry, so a page is ten rows; notice 512 from user 3 never
		// shows for user 1.
		assertEquals(rows, 10, rows.split("\\|").length);
		assertTrue(rows, rows.contains("给李销售的通知 发送给：李销售") && rows.contains("第2号通知 发送给：所有人")
				&& !rows.contains("第1号") && !rows.contains("王工"));
		notice("513", "1", "刚发的通知");
		pull(lv);
		waitFor(() -> rows(lv).contains("刚发的通知"));
		// the refresh has ended: load more works again
		footer(lv).performClick();
		waitFor(() -> rows(lv).contains("第1号通知"));
		assertEquals(12, rows(lv).split("\\|").length);
		tapRow(lv, "第1号通知");
		MessageDetailsActivity details = open(sent);
		waitFor(() -> head(details).contains("第1号通知的内容"));
		assertEquals("501", details.getIntent().getStringExtra("msgID"));
		details.finish();
		back(details);
		waitFor(() -> !rows(lv).contains("第1号"));
		assertEquals(10, rows(lv).split("\\|").length);
	}
}
