/*
 * Exercises the task details screen as publisher, person in charge and plain member. It covers
 * what the screen shows, sub-tasks, completing, comments, the title-bar menu, and the cases where
 * a task vanished or the user lost access. Each test seeds tasks, comments or the company rule in
 * the test backend and signs in with one of the three phone numbers. It then checks screen text,
 * toasts and dialogs, and the backend rows afterwards. Several steps return to the same details
 * instance instead of opening a new one, which the assertSame checks pin down.
 */
package com.selnotor.businessrun.oa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.SeePhoto;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.util.TitleBarView;

public class TaskDetailsActivityTest extends TaskTestBase {

	/** A member opens a task: publisher, person in charge, deadline, members, sub-tasks, image; the image opens full screen from the backend. */
	@Test
	public void taskDetailsAndImage() throws Exception {
		backend.stored.put("plan.jpg", jpeg(Color.BLUE));
		// The deadline is in the past, so the screen must show 已过期.
		task("601", "1", "准备季度总结会材料", null, "2", "2", "3").put("end_datetime", "2020-03-01")
				.put("images", new JSONArray().put("plan.jpg"));
		task("602", "1", "订会议室", "601", "3", "2", "3");
		TaskDetailsActivity details = openTask("13800000002", "准备季度");
		String shown = shown(details);
		// The seeded members 2 and 3 print as two names joined by 、; no comments are seeded, hence
		// 评论0.
		assertTrue(shown, shown.contains("任务详情") && shown.contains("张经理") && shown.contains("李销售、王工")
				&& shown.contains("已过期") && shown.contains("评论0") && shown.contains("完成任务"));
		assertEquals("李销售", ((TextView) details.findViewById(R.id.tv_charge)).getText().toString());
		assertTrue(rows(subTasks(details)).contains("订会议室"));
		GridView images = grid(details, R.id.noScrollgridview);
		assertEquals(1, images.getAdapter().getCount());
		// The click goes to the image view inside the cell, which opens the full-screen viewer.
		images.getAdapter().getView(0, null, images).findViewById(R.id.item_grida_image).performClick();
		SeePhoto photo = open(details);
		// The viewer gets the stored key appended to the file host as its imgurl extra.
		assertEquals("http://files.qiniu.example/plan.jpg", photo.getIntent().getStringExtra("imgurl"));
		ImageView shownImage = (ImageView) photo.findViewById(R.id.ImageView);
		waitFor(() -> shownImage.getDrawable() instanceof BitmapDrawable);
		// The width of 40 is checked on the bitmap decoded from what the backend stored under
		// plan.jpg.
		assertEquals(40, ((BitmapDrawable) shownImage.getDrawable()).getBitmap().getWidth());
	}

	/** The publisher adds a sub-task with a person in charge picked among the members; the parent shows it. */
	@Test
	public void addSubTask() throws Exception {
		task("620", "1", "筹备年会", null, "2", "2", "3");
		TaskDetailsActivity details = openTask("13800000001", "筹备年会");
		details.findViewById(R.id.Lv_add_sub_task).performClick();
		AddTaskActivity add = open(details);
		assertTrue(shown(add).contains("添加子任务"));
		((EditText) add.findViewById(R.id.ed_task_content)).setText("联系场地");
		// No members are picked: the sub-task's person in charge comes from the parent's members,
		// and the pick is id 3.
		pickCharge(add, "王工");
		title(add, 2);
		assertSame(details, open(add));
		// The adapter can be null until the sub-task list first loads, so it is checked before the
		// rows are read.
		waitFor(() -> subTasks(details).getAdapter() != null && rows(subTasks(details)).contains("联系场地"));
		assertTrue(rows(subTasks(details)).contains("王工"));
		JSONObject sub = backend.find("tasks", "content", "联系场地");
		assertEquals("620", sub.getString("parent_id"));
		assertEquals("3", sub.getString("responsible_user_id"));
		// The person in charge gets an untreated entry for the new sub-task.
		JSONObject work = backend.find("untreated", "object_id", sub.getString("oa_assignment_id"));
		assertEquals("3", work.getString("m_user_id"));
	}

	/** The person in charge completes the task, then reopens it. */
	@Test
	public void completeAndReopen() throws Exception {
		JSONObject t = task("603", "1", "提交报销单", null, "2", "2", "3");
		TaskDetailsActivity details = openTask("13800000002", "提交报销单");
		details.findViewById(R.id.Lv_finish).performClick();
		// The same button toggles: its label flips between 完成任务 and 改为未完成 as is_complete goes to 1
		// or 0.
		waitFor(() -> "1".equals(t.getString("is_complete")) && shown(details).contains("改为未完成"));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, details.findViewById(R.id.Lv_task_complete).getVisibility());
		details.findViewById(R.id.Lv_finish).performClick();
		waitFor(() -> "0".equals(t.getString("is_complete")) && shown(details).contains("完成任务"));
		assertEquals(View.GONE, details.findViewById(R.id.Lv_task_complete).getVisibility());
	}

	/** A sub-task is completed from the icon of its row in the parent; completing the parent with one still open asks first. */
	@Test
	public void completeSubTaskFromParent() throws Exception {
		JSONObject t = task("630", "1", "搬迁办公室", null, "2", "2", "3");
		JSONObject boxes = task("631", "1", "打包文件", "630", "3", "2", "3");
		task("632", "1", "预约搬家公司", "630", "3", "2", "3");
		TaskDetailsActivity details = openTask("13800000002", "搬迁办公室");
		// The icon is taken from the row actually laid out on screen, so the click reaches the
		// live view.
		View icon = shownRow(details, subTasks(details), "打包文件").findViewById(R.id.Icon_Image);
		Drawable before = ((ImageView) icon).getDrawable();
		icon.performClick();
		waitFor(() -> "1".equals(boxes.getString("is_complete")));
		// Compared by identity: once the sub-task is done, the row's icon must carry a different
		// drawable.
		waitFor(() -> ((ImageView) rowView(subTasks(details), "打包文件", R.id.Icon_Image)).getDrawable() != before);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// the header still names the publisher
		assertEquals("张经理", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());

		details.findViewById(R.id.Lv_finish).performClick();
		// 632 is still open, so completing the parent asks first.
		assertTrue(dialogText().contains("子任务未完成，你确定要完成任务吗？"));
		confirm();
		waitFor(() -> "1".equals(t.getString("is_complete")));
	}

	/** All sub-tasks are listed; one opens in the details screen, and back shows the parent again. */
	@Test
	public void allSubTasks() throws Exception {
		task("640", "1", "年度体检", null, "2", "2");
		task("641", "1", "预约体检中心", "640", "2", "2").put("is_complete", "1");
		task("642", "1", "统计参检人数", "640", "2", "2");
		TaskDetailsActivity details = openTask("13800000002", "年度体检");
		details.findViewById(R.id.Lv_sub_task).performClick();
		SubTaskListActivity all = open(details);
		assertTrue(shown(all).contains("所有子任务"));
		String rows = rows(list(all));
		assertTrue(rows, rows.contains("预约体检中心") && rows.contains("统计参检人数"));
		tapRow(list(all), "统计参检人数");
		// Choosing a sub-task reloads the existing details screen rather than opening another.
		assertSame(details, open(all));
		waitFor(() -> detail(details).equals("统计参检人数") && shown(details).contains("子任务详情"));
		assertEquals(View.GONE, details.findViewById(R.id.Lv_add_sub_task).getVisibility());
		// Back from a sub-task returns to the parent in the same screen.
		details.onBackPressed();
		open(details);
		waitFor(() -> detail(details).equals("年度体检") && shown(details).contains("任务详情"));
	}

	/** A comment is added to the task, a colleague's card opens from a comment, one's own comment is deleted. */
	@Test
	public void comments() throws Exception {
		task("650", "1", "更新产品手册", null, "2", "2", "3");
		backend.list("comments").put(new JSONObject().put("m_company_id", "10086").put("oa_discuss", "90").put("object_id", "650")
				.put("discuss_type", "2").put("m_user_id", "3").put("discuss_content", "图片我来准备").put("add_date", "2026-01-06 10:00:00"));
		TaskDetailsActivity details = openTask("13800000002", "更新产品手册");
		// The seeded comment by user 3 makes the count 评论1.
		waitFor(() -> shown(details).contains("评论1"));
		ListView lv = list(details);
		assertTrue(rows(lv).contains("图片我来准备"));

		details.findViewById(R.id.Lv_add_comment).performClick();
		((EditText) details.findViewById(R.id.ev_content)).setText(" 文字部分周五前交 ");
		details.findViewById(R.id.bt_send_comment).performClick();
		waitFor(() -> rows(lv).contains("文字部分周五前交"));
		// The new comment is listed above the older one.
		assertTrue(rows(lv).indexOf("文字部分周五前交") < rows(lv).indexOf("图片我来准备"));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(details).contains("评论2"));
		// The comment editor closes after sending.
		assertEquals(View.GONE, details.findViewById(R.id.Lv_edit_comment).getVisibility());
		// Looked up by the trimmed text, since the surrounding spaces are stripped; it carries the
		// same discuss_type 2 as the comments seeded on tasks.
		JSONObject mine = backend.find("comments", "discuss_content", "文字部分周五前交");
		assertEquals("2", mine.getString("discuss_type"));
		assertEquals("650", mine.getString("object_id"));

		// The badge on the colleague's comment opens their card, keyed by m_user_id 3.
		rowView(lv, "图片我来准备", R.id.Lv_Badge_View).performClick();
		Callingcard card = open(details);
		assertEquals("3", card.getIntent().getStringExtra("m_user_id"));
		card.finish();
		back(card);

		tapRow(lv, "文字部分周五前交");
		// Tapping one's own comment shows a menu dialog, and its delete entry removes the comment
		// from the list, the count and the backend.
		dialogView(R.id.men_delete_comment).performClick();
		waitFor(() -> !rows(lv).contains("文字部分周五前交"));
		assertTrue(shown(details).contains("评论1"));
		assertEquals(null, backend.find("comments", "oa_discuss", mine.getString("oa_discuss")));
	}

	/** The title bar's menu: 编辑 opens the settings, 删除 asks and deletes the task (the details screen's entries to editing and deleting a task). */
	@Test
	public void detailsMenu() throws Exception {
		task("660", "1", "清理旧设备", null, "2", "2");
		TaskDetailsActivity details = openTask("13800000001", "清理旧设备");
		TitleBarView bar = (TitleBarView) details.findViewById(R.id.TitleBar);
		// The right part of the title bar opens the popup menu, and the same menu object is reused
		// for the second open below.
		bar.getRightLVView().performClick();
		PopupWindow menu = bar.getPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.men_edit).performClick();
		MainTaskSettingActivity settings = open(details);
		// The settings open already filled with the task text.
		assertEquals("清理旧设备", ((TextView) settings.findViewById(R.id.tv_task_details)).getText().toString());
		settings.findViewById(R.id.TitleBar).findViewById(R.id.iv_left).performClick();
		back(settings);

		bar.getRightLVView().performClick();
		menu.getContentView().findViewById(R.id.men_delete).performClick();
		assertTrue(dialogText().contains("是否删除该任务？"));
		confirm();
		waitFor(() -> details.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, backend.find("tasks", "oa_assignment_id", "660"));
	}

	/** Who may complete under the company's rule 2 (person in charge and publisher only), and the comment checks. */
	@Test
	public void completionRuleAndCommentChecks() throws Exception {
		backend.find("companies", "m_company_id", "10086").put("task_complete_rule", "2");
		task("670", "1", "核对库存", null, "2", "2", "3");
		JSONObject mine = task("671", "1", "盘点A仓", "670", "3", "2", "3");
		task("672", "1", "盘点B仓", "670", "2", "2", "3");
		backend.list("comments").put(new JSONObject().put("m_company_id", "10086").put("oa_discuss", "91").put("object_id", "670")
				.put("discuss_type", "2").put("m_user_id", "2").put("discuss_content", "A仓已清点").put("add_date", "2026-01-06 10:00:00"));
		TaskDetailsActivity details = openTask("13800000003", "核对库存");
		// Under rule 2 only the person in charge and the publisher may complete; user 3 is a
		// member of 670 but not in charge of it, so the parent's button is disabled.
		assertFalse(details.findViewById(R.id.Lv_finish).isEnabled());
		rowView(subTasks(details), "盘点B仓", R.id.Icon_Image).performClick();
		// 672 has user 2 in charge, so tapping its icon only shows the refusal toast.
		assertEquals("你无权限修改此任务状态！", ShadowToast.getTextOfLatestToast());
		rowView(subTasks(details), "盘点A仓", R.id.Icon_Image).performClick();
		// 671 has user 3 in charge, so completing it goes through.
		waitFor(() -> "1".equals(mine.getString("is_complete")));

		details.findViewById(R.id.Lv_add_comment).performClick();
		((EditText) details.findViewById(R.id.ev_content)).setText("   ");
		details.findViewById(R.id.bt_send_comment).performClick();
		// Blank text is refused before anything is sent.
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(list(details)).contains("A仓已清点"));
		tapRow(list(details), "A仓已清点");
		dialogView(R.id.men_delete_comment).performClick();
		// The comment belongs to user 2, so user 3's delete fails and the row stays.
		waitFor(() -> "删除评论失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(list(details)).contains("A仓已清点"));
	}

	/** A task deleted, or taken from the user, after the list was loaded: the details screen says so and closes. */
	@Test
	public void deletedOrNotPermitted() throws Exception {
		task("680", "1", "季度盘点", null, "2", "2");
		task("681", "1", "采购清单", null, "2", "2");
		TaskActivity tasks = openTasks("13800000002");
		// Removed after the list loaded, so the row is still there to tap.
		backend.remove("tasks", "oa_assignment_id", "680");
		tapRow(list(tasks), "季度盘点");
		TaskDetailsActivity gone = open(tasks);
		// The details screen learns of the deletion only from its own load and reports it in a
		// dialog.
		waitFor(() -> dialogText().contains("该任务已经被删除！"));
		confirm();
		back(gone);
		// Coming back reloads the list without the deleted task.
		waitFor(() -> !rows(list(tasks)).contains("季度盘点"));
		// 681 now lists only user 3, so the second user may no longer view it.
		backend.find("tasks", "oa_assignment_id", "681").put("user_ids", new JSONArray().put("3")).put("responsible_user_id", "3");
		tapRow(list(tasks), "采购清单");
		TaskDetailsActivity denied = open(tasks);
		waitFor(() -> dialogText().contains("对不起，你没有权限查看！"));
		confirm();
		// Confirming the refusal closes the screen.
		assertTrue(denied.isFinishing());
	}

	/** A view of the dialog shown last. */
	private static View dialogView(int id) {
		// Robolectric keeps the most recently shown dialog, so this reads from whatever menu or
		// confirmation the last tap opened.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The row showing the text as the laid-out screen shows it (the list sits in the details header). */
	private static View shownRow(TaskDetailsActivity a, ListView lv, String text) {
		View root = a.getWindow().getDecorView();
		// Measuring and laying out the whole window at a fixed 480 by 1600 makes the ListView
		// create its child views; without this layout pass it has no children to search.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		// Only rows that fit in the laid-out height become children, so a row below that height
		// ends in the AssertionError.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown among " + lv.getChildCount() + " rows");
	}
}
