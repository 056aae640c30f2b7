/*
 * Exercises the notice details screen: opening a notice from the unprocessed-work list marks its
 * work row done, a receiver comments, and dialogs cover a missing notice, a notice the user was
 * not sent, and deletion by its publisher. The work helper seeds an unread type 11 row and returns
 * the object the backend array holds, so a test can read status changes made on it.
 */
package com.selnotor.businessrun.oa.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.UntreatedWorkActivity;
import com.selnotor.businessrun.fragment.model.UntreatedWorkNode;

public class MessageDetailsActivityTest extends MessageTestBase {

	private JSONObject work(String user, String id, String title) throws Exception {
		// Status 0 marks the row unread, and type 11 is the kind these notice lookups filter on.
		JSONObject w = new JSONObject().put("m_company_id", "10086").put("m_user_id", user).put("type", "11").put("status", "0")
				.put("title", title).put("object_id", id).put("time", "2026-01-05 09:00:00");
		backend.list("untreated").put(w);
		return w;
	}

	private MessageDetailsActivity details(String id) throws Exception {
		return launch(MessageDetailsActivity.class, new Intent(context(), MessageDetailsActivity.class).putExtra("msgID", id));
	}

	/** A receiver opens a notice from the unprocessed-work list (the row is done once read) and comments on it. */
	@Test
	public void readFromUntreatedWork() throws Exception {
		notice("550", "1", "季度总结会", "2");
		JSONObject w = work("2", "550", "季度总结会");
		final Activity main = loginAs("13800000002");
		main.findViewById(R.id.rb_tab_message).performClick();
		waitFor(() -> String.join(" ", texts(main)).contains("1个通知"));
		// Clicks the first item after the list headers by position, with no row view passed.
		list(main).performItemClick(null, list(main).getHeaderViewsCount(), 0);
		UntreatedWorkActivity untreated = open(main);
		waitFor(() -> rows(list(untreated)).contains("季度总结会"));
		tapRow(list(untreated), "季度总结会");
		MessageDetailsActivity details = open(untreated);
		waitFor(() -> head(details).contains("季度总结会的内容"));
		assertTrue(head(details), head(details).contains("季度总结会 张经理") && head(details).contains("发送给：李销售 季度总结会的内容 评论0"));
		// Opening the details as the receiver sets the seeded work row's status to 1 in place.
		assertEquals("1", w.getString("status"));
		// a receiver may not edit it
		assertTrue(bar(details).getRightImageView().getVisibility() != View.VISIBLE);

		details.findViewById(R.id.Lv_add_comment).performClick();
		details.findViewById(R.id.bt_send_comment).performClick();
		// An empty comment is rejected with a toast, and the count stays at 0.
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.ev_content)).setText("收到，准时参加");
		details.findViewById(R.id.bt_send_comment).performClick();
		waitFor(() -> head(details).contains("评论1"));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(list(details)).contains("收到，准时参加"));
		JSONObject c = backend.find("comments", "discuss_content", "收到，准时参加");
		// The stored comment carries type 1, the notice id 550 and the commenting user 2.
		assertEquals("1 550 2", c.getString("discuss_type") + " " + c.getString("object_id") + " " + c.getString("m_user_id"));

		details.finish();
		back(details);
		final ListView lv = list(untreated);
		// After returning, the list reloads; the wait passes only once the notice's row is there
		// and marked complete.
		waitFor(() -> {
			for (int i = 0; i < ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount(); i++) {
				UntreatedWorkNode n = (UntreatedWorkNode) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
				if ("季度总结会".equals(n.getTitle())) {
					return n.getStatus() == UntreatedWorkNode.UNTREATED_WORK_COMPLETE;
				}
			}
			return false;
		});
	}

	/** A deleted notice, one sent to others, and the publisher deleting his own (its comments and work go with it). */
	@Test
	public void goneForbiddenAndDeleted() throws Exception {
		notice("560", "1", "只给王工", "3");
		notice("561", "2", "李销售发的通知");
		work("1", "561", "李销售发的通知");
		loginAs("13800000002");
		// Id 999 exists nowhere, so the deleted dialog shows.
		details("999");
		waitFor(() -> dialogText().contains("该通知已经被删除！"));
		// Notice 560 goes only to user 3, so user 2 gets the no-permission dialog.
		details("560");
		waitFor(() -> dialogText().contains("对不起，你没有权限查看！"));

		final MessageDetailsActivity mine = details("561");
		// The menu image shows for the publisher and not for a receiver, so waiting for it shows
		// the details loaded for the owner.
		waitFor(() -> bar(mine).getRightImageView().getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.Lv_add_comment).performClick();
		((EditText) mine.findViewById(R.id.ev_content)).setText("补充说明");
		mine.findViewById(R.id.bt_send_comment).performClick();
		// One comment is added so the delete can be seen to remove it as well.
		waitFor(() -> backend.list("comments").length() == 1 && "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		menu(mine, R.id.men_delete);
		assertTrue(dialogText().contains("是否删除该通知？"));
		// confirm taps the negative button, which the app uses for 确定.
		confirm();
		waitFor(() -> mine.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertNull(backend.find("notices", "oa_message_id", "561"));
		// Deleting removes the notice, its comment and the seeded work row for user 1, leaving
		// both lists empty.
		assertEquals(0, backend.list("comments").length() + backend.list("untreated").length());
	}
}
