/*
 * Tests of follow-up records under a sales opportunity: adding one with text and camera photos,
 * viewing one with its comments, editing, deleting, commenting, and the refusal dialogs. addLog
 * and addComment put rows straight into the backend's sales_follow_logs and comments lists for
 * opportunity 601 and record 801. openRecord launches the details screen and waits until its text
 * contains the comment heading, the sign that the record has loaded. takePhoto stands in for the
 * camera app: it reads the output URI from the capture intent, writes a small JPEG there and
 * reports RESULT_OK, so the screen finds a real file where it asked for one.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Callingcard;

public class FollowUpRecordDetailsActivityTest extends SalesTestBase {

	private void addLog(String id, String user, String remark, JSONArray images) throws Exception {
		// Each seeded log belongs to opportunity 601 and is not deleted ("is_del" "0"). The tests
		// seed that opportunity first with addChance. images holds keys of files in
		// backend.stored.
		backend.list("sales_follow_logs").put(Backend.obj("follow_log_id", id, "sell_chance_id", "601", "m_company_id", "10086",
				"m_user_id", user, "remark", remark, "images", images, "address", "", "address_gps", "", "add_date",
				"2016-02-01 09:00:00", "is_del", "0"));
	}

	private void addComment(String id, String user, String text) {
		// discuss_type "5" with object_id "801" attaches the comment to the seeded record.
		// aCommentIsAdded checks that a new comment is stored with the same type and object.
		backend.list("comments").put(Backend.obj("m_company_id", "10086", "oa_discuss", id, "object_id", "801", "discuss_type",
				"5", "m_user_id", user, "discuss_content", text, "add_date", "2016-02-02 10:00:00"));
	}

	private FollowUpRecordDetailsActivity openRecord(String id) throws Exception {
		Intent i = new Intent(context(), FollowUpRecordDetailsActivity.class).putExtra("follow_up_record_id", id)
				.putExtra("sales_opportunity_name", "二期扩容");
		final FollowUpRecordDetailsActivity r = launch(FollowUpRecordDetailsActivity.class, i);
		// The comment heading is built only after the record loads, so its appearance marks the
		// screen as ready.
		waitFor(() -> texts(r).toString().contains("评论"));
		return r;
	}

	/** Takes a photo with the camera the screen asked for: the picture lands where the screen said. */
	private void takePhoto(Activity screen) throws Exception {
		// The screen must have launched the image-capture action. Its EXTRA_OUTPUT URI names the
		// file the screen will read the photo from.
		Intent camera = started(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The screen only names the path. FileOutputStream fails if the parent directory does not
		// exist, so the directories are made first.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Any decodable image will do; here a 40 by 30 bitmap saved as JPEG at quality 90.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A camera that writes to EXTRA_OUTPUT usually returns no data, so null data matches that
		// case and the screen must rely on the file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static PopupWindow popup() {
		// The photo chooser is a PopupWindow, not a dialog, so it is found through the application
		// shadow's latest popup.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aRecordIsAddedWithTextAndPhotos() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		loginAs("13800000002");
		Intent i = new Intent(context(), SalesOpportunityDetailsActivity.class).putExtra("SalesOpportunityID", "601");
		final SalesOpportunityDetailsActivity d = launch(SalesOpportunityDetailsActivity.class, i);
		// The heading count starts at zero, and the test later checks that it reaches one.
		waitFor(() -> texts(d).contains("跟进记录(0)"));
		d.findViewById(R.id.Lv_add_follow_up_record).performClick();
		final AddOrEditFollowUpRecordActivity add = (AddOrEditFollowUpRecordActivity) open(d);
		add.findViewById(R.id.tv_title_right).performClick();
		// The first save, with empty content, is refused on the screen before anything is sent.
		assertEquals("请输入跟进记录！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.ed_content)).setText(" 现场勘察完成 ");
		final GridView grid = (GridView) add.findViewById(R.id.noScrollgridview);
		for (int n = 1; n <= 2; n++) {
			// The last grid cell is the add tile. Each pass opens the photo popup from it again,
			// so two passes add two photos.
			grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
			popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
			takePhoto(add);
			final int count = n;
			// count copies n because the lambda needs an effectively final value. Waiting for each
			// photo stops the next capture from racing the previous one.
			waitFor(() -> add.getImagesJSONArray().length() == count);
		}
		add.findViewById(R.id.tv_title_right).performClick();
		handBack(d, add);
		final ListView lv = (ListView) d.findViewById(R.id.listView);
		// The spaces around the typed text are gone in the list and in the stored remark, so the
		// content is trimmed before saving.
		waitFor(() -> rows(lv).contains("现场勘察完成"));
		assertTrue(texts(d).contains("跟进记录(1)"));
		JSONObject log = backend.find("sales_follow_logs", "sell_chance_id", "601");
		assertEquals("现场勘察完成", log.optString("remark"));
		JSONArray images = log.optJSONArray("images");
		assertEquals(2, images.length());
		// Both image keys are present in backend.stored, so the photos were uploaded, not just
		// named in the record.
		assertTrue(backend.stored.containsKey(images.getString(0)) && backend.stored.containsKey(images.getString(1)));
	}

	@Test
	public void aRecordShowsItsTextImagesAndComments() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2", "3");
		addLog("801", "3", "上门演示", new JSONArray());
		addComment("901", "2", "辛苦了");
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity r = openRecord("801");
		// Shown are the author, the add time, the remark, the opportunity name passed in the
		// intent, and a comment count of 1.
		assertTrue(texts(r).containsAll(java.util.Arrays.asList("王工", "2016-02-01 09:00:00", "上门演示", "二期扩容", "评论1")));
		// not mine: no edit or delete
		assertEquals(android.view.View.GONE, r.findViewById(R.id.iv_right).getVisibility());
		ListView comments = (ListView) r.findViewById(R.id.comment_listView);
		assertTrue(rows(comments).contains("辛苦了"));
		// The badge in a comment row opens the commenter's card, carrying that commenter's user
		// id.
		row(comments, "辛苦了").findViewById(R.id.Lv_Badge_View).performClick();
		Intent card = started(r);
		assertEquals(Callingcard.class.getName(), card.getComponent().getClassName());
		assertEquals("2", card.getStringExtra("m_user_id"));
		r.findViewById(R.id.Lv_sales_opportunity_name).performClick();
		// The opportunity name row leads back to opportunity 601.
		assertEquals("601", started(r).getStringExtra("SalesOpportunityID"));
	}

	@Test
	public void aRecordIsEditedKeepingItsImages() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		// The image must exist in the store so that the edit screen can load it back into its
		// grid.
		backend.stored.put("a1.jpg", new byte[] { 1 });
		addLog("801", "2", "电话沟通", new JSONArray().put("a1.jpg"));
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity r = openRecord("801");
		tapMenu(r, R.id.men_edit);
		final AddOrEditFollowUpRecordActivity edit = (AddOrEditFollowUpRecordActivity) open(r);
		// the existing image comes back before the waiting dialog lets the user on
		waitFor(() -> edit.getImagesJSONArray().length() == 1);
		EditText text = (EditText) edit.findViewById(R.id.ed_content);
		assertEquals("电话沟通", text.getText().toString());
		text.setText("电话沟通，已报价");
		edit.findViewById(R.id.tv_title_right).performClick();
		handBack(r, edit);
		waitFor(() -> "电话沟通，已报价".equals(backend.find("sales_follow_logs", "follow_log_id", "801").optString("remark")));
		assertTrue(texts(r).contains("电话沟通，已报价"));
		// After the edit the images array is exactly the original single key, so saving kept the
		// image rather than dropping or duplicating it.
		assertEquals("[\"a1.jpg\"]", backend.find("sales_follow_logs", "follow_log_id", "801").optJSONArray("images").toString());
	}

	@Test
	public void aRecordIsDeletedWithItsComments() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		addLog("801", "2", "电话沟通", new JSONArray());
		addComment("901", "2", "辛苦了");
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity r = openRecord("801");
		tapMenu(r, R.id.men_delete);
		// On this screen the delete confirmation is the dialog's negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// The record is only flagged deleted, but its comment is removed from the backend
		// altogether.
		assertEquals("1", backend.find("sales_follow_logs", "follow_log_id", "801").optString("is_del"));
		assertEquals(null, backend.find("comments", "oa_discuss", "901"));
	}

	@Test
	public void aCommentIsAdded() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		addLog("801", "2", "电话沟通", new JSONArray());
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity r = openRecord("801");
		EditText content = (EditText) r.findViewById(R.id.ev_content);
		// Content of only spaces is refused the same as empty content.
		content.setText("   ");
		r.findViewById(R.id.bt_send_comment).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		content.setText(" 下周回访 ");
		r.findViewById(R.id.bt_send_comment).performClick();
		// The success toast comes only after the backend round trip, so the test waits for it.
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(r).contains("评论1"));
		assertTrue(rows((ListView) r.findViewById(R.id.comment_listView)).contains("下周回访"));
		JSONObject c = backend.find("comments", "object_id", "801");
		// The spaces around the comment are trimmed before it is stored.
		assertEquals("下周回访", c.optString("discuss_content"));
		assertEquals("5", c.optString("discuss_type"));
	}

	@Test
	public void aCommentIsDeleted() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		addLog("801", "2", "电话沟通", new JSONArray());
		addComment("901", "2", "辛苦了");
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity r = openRecord("801");
		final ListView comments = (ListView) r.findViewById(R.id.comment_listView);
		tapRow(comments, "辛苦了");
		// Tapping a comment row opens a dialog whose delete entry removes the comment. The count
		// then drops to zero.
		ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> !rows(comments).contains("辛苦了"));
		assertTrue(texts(r).contains("评论0"));
		assertEquals(null, backend.find("comments", "oa_discuss", "901"));
	}

	@Test
	public void aDeletedOrUnseenRecordClosesWithItsReason() throws Exception {
		// User 1 owns this opportunity and is its only follower, so the logged-in user 2 has no
		// view of it or its record.
		addChance("601", "1", "经理的机会", "501", "1", "50000.00", "2030-03-07", "1");
		addLog("801", "1", "电话沟通", new JSONArray());
		loginAs("13800000002");
		final FollowUpRecordDetailsActivity hidden = launch(FollowUpRecordDetailsActivity.class,
				new Intent(context(), FollowUpRecordDetailsActivity.class).putExtra("follow_up_record_id", "801"));
		// Without the permission, the screen shows a refusal dialog instead of the record.
		waitFor(() -> dialogText().contains("对不起，你没有权限查看！"));
		// Flipping is_del on the stored object makes the next load see the record as deleted.
		backend.find("sales_follow_logs", "follow_log_id", "801").put("is_del", "1");
		final FollowUpRecordDetailsActivity gone = launch(FollowUpRecordDetailsActivity.class,
				new Intent(context(), FollowUpRecordDetailsActivity.class).putExtra("follow_up_record_id", "801"));
		waitFor(() -> dialogText().contains("该跟进记录已经被删除！"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work queued by the dialog button before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gone.isFinishing());
	}
}
