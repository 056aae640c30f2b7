/*
 * Covers publishing and editing notices end to end against the fake backend: a picker opened from
 * the notice list chooses receivers, title, content and photos are filled in, and the submit lands
 * on the details screen. After each submit the tests read the stored notice row and the type 11
 * untreated-work rows the server makes for receivers, so both the screen and the data are checked.
 * Each step that starts a screen is followed by open to get that screen, and back returns to its
 * opener with the result, as MessageTestBase models the activity stack.
 */
package com.selnotor.businessrun.oa.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;

public class AddOrEditMessageActivityTest extends MessageTestBase {

	private static String sendTo(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_send_to)).getText().toString();
	}

	/** The receivers' untreated rows of the notice: "m_user_id:status:title" each. */
	private String work(String id) throws Exception {
		// Scans every untreated row, keeps those of this notice with type 11, and joins them in
		// backend order; two unread receivers, for example, give "2:0:title 3:0:title".
		StringBuilder sb = new StringBuilder();
		JSONArray all = backend.list("untreated");
		for (int i = 0; i < all.length(); i++) {
			JSONObject w = all.getJSONObject(i);
			if (w.getString("object_id").equals(id) && w.getString("type").equals("11")) {
				sb.append(w.getString("m_user_id")).append(':').append(w.getString("status")).append(':').append(w.getString("title")).append(' ');
			}
		}
		// trim drops the space after the last entry; an empty string means no work rows.
		return sb.toString().trim();
	}

	/** The admin publishes a notice with a photo to a department and a member chosen in the pickers; its details open. */
	@Test
	public void publishNotice() throws Exception {
		MessageActivity notices = openNotices("13800000001");
		// The publish entry in the title bar shows only after the screen has loaded the user's
		// rights, so tapping earlier would hit a hidden view.
		waitFor(() -> bar(notices).getRightLVView().getVisibility() == View.VISIBLE);
		bar(notices).getRightImageView().performClick();
		Activity picker = open(notices);
		// "+" ticks 销售部, "/" opens 技术部 as a new level, and a plain name taps a person there; with
		// a null caller pick only confirms, and open then gets the edit screen the picker starts.
		picker = pick(picker, null, "+销售部", "/技术部", "王工");
		AddOrEditMessageActivity add = open(picker);
		// Receivers are joined with 、 in pick order, the department first and then the person.
		assertEquals("销售部、王工", sendTo(add));
		type(add, R.id.ed_title, "五一放假安排");
		type(add, R.id.ed_msg_content, "5月1日至5日放假，6日正常上班。");
		takePhoto(add);
		// The photo upload runs in the background; AlreadySaveInNetName gets one entry per
		// uploaded photo, so the submit waits for it.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		bar(add).getRightTextView().performClick();
		MessageDetailsActivity details = open(add);
		waitFor(() -> head(details).contains("5月1日至5日放假"));
		// The edit screen finishes itself once it has started the details screen.
		assertTrue(add.isFinishing());
		assertTrue(head(details), head(details).contains("五一放假安排 张经理") && head(details).contains("发送给：销售部、王工"));
		assertEquals(1, ((GridView) details.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		JSONObject n = backend.find("notices", "title", "五一放假安排");
		assertEquals(n.getString("oa_message_id"), details.getIntent().getStringExtra("msgID"));
		assertEquals("0", n.getString("is_all"));
		// Department 2 and user 3 are the chosen receivers, and is_all stays 0 because specific
		// ones were picked.
		assertEquals("[\"2\"] [\"3\"]", n.getJSONArray("department_ids") + " " + n.getJSONArray("user_ids"));
		// The image name saved on the notice must match a file the upload put into backend.stored.
		assertNotNull(backend.stored.get(n.getJSONArray("images").getString(0)));
		// each receiver has it in his untreated work; the publisher not
		assertEquals("2:0:五一放假安排 3:0:五一放假安排", work(n.getString("oa_message_id")));
	}

	/** The publisher edits a notice from his sent list: its photo is kept, a member is added; the receivers' work follows. */
	@Test
	public void editNotice() throws Exception {
		// A notice from user 1 to user 2 with one stored photo and a read work row (status 1), so
		// the edit has an existing image to keep and a receiver whose status can be watched.
		notice("540", "1", "旧标题", "2").getJSONArray("images").put("n540.jpg");
		backend.stored.put("n540.jpg", jpeg(0xff0000ff));
		backend.list("untreated").put(new JSONObject().put("m_company_id", "10086").put("m_user_id", "2").put("type", "11")
				.put("status", "1").put("title", "旧标题").put("object_id", "540").put("time", "2026-01-05 09:00:00"));
		MessageActivity notices = openNotices("13800000001");
		tapRow(list(notices), "我的发件箱");
		MySendOutMessageActivity sent = open(notices);
		waitFor(() -> rows(list(sent)).contains("旧标题"));
		tapRow(list(sent), "旧标题");
		MessageDetailsActivity details = open(sent);
		waitFor(() -> bar(details).getRightImageView().getVisibility() == View.VISIBLE);
		menu(details, R.id.men_edit);
		AddOrEditMessageActivity edit = open(details);
		assertTrue(details.isFinishing());
		// The old photo is fetched into AlreadySaveInNetBitmap in the background; the save waits
		// until the bitmap is loaded.
		waitFor(() -> Bimp.AlreadySaveInNetBitmap.size() == 1 && Bimp.AlreadySaveInNetBitmap.get(0) != null);
		assertEquals("旧标题", ((EditText) edit.findViewById(R.id.ed_title)).getText().toString());
		assertEquals("旧标题的内容", ((EditText) edit.findViewById(R.id.ed_msg_content)).getText().toString());
		assertEquals("李销售", sendTo(edit));
		type(edit, R.id.ed_title, "新标题");
		edit.findViewById(R.id.Lv_send_to).performClick();
		// With edit as the caller, pick goes back through each opened level until the edit screen
		// resumes with the picker's result.
		pick(open(edit), edit, "/技术部", "王工");
		assertEquals("李销售、王工", sendTo(edit));
		bar(edit).getRightTextView().performClick();
		MessageDetailsActivity again = open(edit);
		waitFor(() -> head(again).contains("新标题"));
		assertTrue(head(again), head(again).contains("发送给：李销售、王工"));
		JSONObject n = backend.find("notices", "oa_message_id", "540");
		assertEquals("新标题 [\"2\",\"3\"] [\"n540.jpg\"]", n.getString("title") + " " + n.getJSONArray("user_ids") + " " + n.getJSONArray("images"));
		// Receiver 2 keeps read status 1 under the new title, while the added user 3 gets a fresh
		// unread row.
		assertEquals("2:1:新标题 3:0:新标题", work("540"));
	}

	/** The publishing checks (content, title, leaving) by a member given the right; a submit the server refuses, then 所有人. */
	@Test
	public void publishChecks() throws Exception {
		// Granting user 2 the publish right lets the second phone reach the publish entry.
		backend.list("notice_publishers").put(new JSONObject().put("m_company_id", "10086").put("m_user_id", "2"));
		MessageActivity notices = openNotices("13800000002");
		waitFor(() -> bar(notices).getRightLVView().getVisibility() == View.VISIBLE);
		// A publisher who is not the admin sees the right image but not the right text, which
		// opens the permissions screen.
		assertTrue(bar(notices).getRightTextView().getVisibility() != View.VISIBLE);
		bar(notices).getRightImageView().performClick();
		Activity picker = open(notices);
		picker.findViewById(R.id.allDepartmentsList).performClick();
		AddOrEditMessageActivity add = open(picker);
		assertEquals("所有人", sendTo(add));
		// Checks run content first, then title: with both empty the content toast shows, and the
		// title toast appears only once content is typed.
		bar(add).getRightTextView().performClick();
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.ed_msg_content, "周五下午大扫除");
		bar(add).getRightTextView().performClick();
		assertEquals("消息标题不能为空", ShadowToast.getTextOfLatestToast());
		add.onBackPressed();
		assertTrue(dialogText().contains("是否退出通知编辑？"));
		ShadowDialog.getLatestDialog().dismiss();

		add.findViewById(R.id.Lv_send_to).performClick();
		pick(open(add), add, "/技术部", "王工");
		assertEquals("王工", sendTo(add));
		// A title of only spaces gets past the first click but is refused on submit; waiting for
		// the button to read 完成 again shows the request has ended before the toast is read.
		type(add, R.id.ed_title, "  ");
		bar(add).getRightTextView().performClick();
		waitFor(() -> "完成".equals(bar(add).getRightTextView().getText().toString()));
		assertEquals("消息标题不能为空", ShadowToast.getTextOfLatestToast());
		// then to everyone
		add.findViewById(R.id.Lv_send_to).performClick();
		Activity all = open(add);
		all.findViewById(R.id.allDepartmentsList).performClick();
		// back brings the choice of everyone to the edit screen, replacing the single receiver
		// chosen before.
		back(all);
		assertEquals("所有人", sendTo(add));
		type(add, R.id.ed_title, "大扫除");
		bar(add).getRightTextView().performClick();
		MessageDetailsActivity details = open(add);
		waitFor(() -> head(details).contains("发送给：所有人"));
		JSONObject n = backend.find("notices", "title", "大扫除");
		// Sent to everyone, the other company users, 1 and 3, each get a work row, while the
		// publisher, user 2, gets none.
		assertEquals("1:0:大扫除 3:0:大扫除", work(n.getString("oa_message_id")));
	}

	/** The editing error path: the notice was deleted while it was being edited. */
	@Test
	public void editDeletedNotice() throws Exception {
		notice("570", "1", "会议室调整");
		loginAs("13800000001");
		MessageDetailsActivity details = launch(MessageDetailsActivity.class,
				new android.content.Intent(context(), MessageDetailsActivity.class).putExtra("msgID", "570"));
		waitFor(() -> bar(details).getRightImageView().getVisibility() == View.VISIBLE);
		menu(details, R.id.men_edit);
		AddOrEditMessageActivity edit = open(details);
		// A notice with no receiver list opens the edit screen under the editing title and shows
		// everyone as the target.
		assertEquals("编辑通知 所有人", texts(bar(edit).findViewById(R.id.tv_title_center)) + sendTo(edit));
		// Removing the only notice after the screen has loaded makes the save meet a missing
		// record, which the app reports in a dialog.
		backend.list("notices").remove(0);
		bar(edit).getRightTextView().performClick();
		waitFor(() -> dialogText().contains("该通知已经被删除！"));
	}
}
