/*
 * Covers the task list, the add-task screen and the completion rule setting. Tests seed the test
 * backend, sign in by phone number through openTasks, then drive the screens with taps and check
 * toasts, list rows and backend rows. Paging is checked by counting rows split on '|' and by which
 * tasks stay hidden until the footer loads more. Photo tests read Bimp's static lists to wait for
 * uploads, then look the uploaded key up in the backend's stored files.
 */
package com.selnotor.businessrun.oa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.customervisit.util.DeleteImageActivity;
import com.selnotor.businessrun.crm.customervisit.util.PhotoAlbumActivity;

public class TaskActivityTest extends TaskTestBase {

	/** A new task with text, a photo, a deadline, members and a person in charge; its details open. */
	@Test
	public void createTask() throws Exception {
		TaskActivity tasks = openTasks("13800000001");
		title(tasks, 3);
		AddTaskActivity add = open(tasks);
		((EditText) add.findViewById(R.id.ed_task_content)).setText("  整理一季度客户回访记录  ");
		GridView members = grid(add, R.id.gv_task_members);
		tapCell(members, 0);
		pickMembers(add, "张经理", "/销售部", "李销售");
		tapRow(members, "成员");
		pickMembers(add, "/技术部", "王工");
		assertEquals(5, members.getAdapter().getCount());
		pickCharge(add, "王工");
		assertEquals("王工", ((TextView) add.findViewById(R.id.tv_person_in_charge)).getText().toString());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		pickDate(add, day);
		takePhoto(add);
		// Waiting on the name list means the photo was uploaded and given a key; the bitmap list
		// then holds one entry too.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		assertEquals(1, Bimp.AlreadySaveInNetBitmap.size());

		title(add, 2);
		TaskDetailsActivity details = open(add);
		waitFor(() -> detail(details).length() > 0);
		JSONObject t = backend.find("tasks", "content", "整理一季度客户回访记录");
		// Member ids follow the order the details print the names in, so 3, 2, 1 matches the three
		// names checked below.
		assertEquals("[\"3\",\"2\",\"1\"]", t.getJSONArray("user_ids").toString());
		assertEquals("3", t.getString("responsible_user_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), t.getString("end_datetime"));
		// The first image key must exist among the backend's stored files, which shows the upload
		// finished before the task was sent.
		String key = t.getJSONArray("images").getString(0);
		assertNotNull(backend.stored.get(key));
		// The add screen closes once the task is created, leaving the details screen on top.
		assertTrue(add.isFinishing());
		String shown = shown(details);
		assertTrue(shown, shown.contains("整理一季度客户回访记录") && shown.contains("王工、李销售、张经理")
				&& shown.contains("截止日期：" + t.getString("end_datetime")) && shown.contains("完成任务"));
		// the two members the publisher chose have it in their untreated work
		JSONArray work = backend.list("untreated");
		assertEquals(2, work.length());
		for (int i = 0; i < work.length(); i++) {
			assertEquals("12", work.getJSONObject(i).getString("type"));
			assertEquals(t.getString("oa_assignment_id"), work.getJSONObject(i).getString("object_id"));
			// The publisher, user 1, must be absent, so the two entries belong to members 3 and 2.
			assertFalse("1".equals(work.getJSONObject(i).getString("m_user_id")));
		}
	}

	/** The add screen's checks: content, members, person in charge before members, a past deadline. */
	@Test
	public void createTaskChecks() throws Exception {
		TaskActivity tasks = openTasks("13800000001");
		title(tasks, 3);
		AddTaskActivity add = open(tasks);
		((EditText) add.findViewById(R.id.ed_task_content)).setText("   ");
		title(add, 2);
		assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.ed_task_content)).setText("盘点仓库");
		title(add, 2);
		assertEquals("请选择任务成员", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Lv_person_in_charge).performClick();
		// Picking a person in charge needs members first, so this tap only shows a toast.
		assertEquals("请先选择任务成员", ShadowToast.getTextOfLatestToast());
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(add, past);
		// A deadline of yesterday is refused.
		assertEquals("截至日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		// None of the failed checks sent a task.
		assertEquals(0, backend.list("tasks").length());
		// leaving asks first
		add.onBackPressed();
		assertTrue(dialogText().contains("是否退出任务编辑？"));
	}

	/** Received and released tasks, paged (load more, pull to refresh; back from a task reloads page 1 once). */
	@Test
	public void receivedAndReleasedTasks() throws Exception {
		// Eleven tasks that the second user sees, more than the first page holds, so 第1项 waits for
		// load more.
		for (int i = 1; i <= 11; i++) {
			task(String.valueOf(500 + i), "1", "第" + i + "项检查工作", null, "2", "2", "3");
		}
		// 501's past deadline makes its row read 已过期 once page two brings it in.
		backend.find("tasks", "oa_assignment_id", "501").put("end_datetime", "2020-01-01");
		// With 511 complete, the row check below finds a visible completion icon.
		backend.find("tasks", "oa_assignment_id", "511").put("is_complete", "1");
		task("520", "2", "客户报价单", null, "3", "3");
		// 521 carries only ids 1 and 3, so it must never be listed for the second user.
		task("521", "1", "与我无关", null, "3", "3");
		TaskActivity tasks = openTasks("13800000002");
		assertFalse(shown(tasks).contains("管理"));
		ListView lv = list(tasks);
		String rows = rows(lv);
		assertEquals(rows, 11, rows.split("\\|").length);
		assertTrue(rows, rows.contains("经理 第11项检查工....") && !rows.contains("第1项") && !rows.contains("与我无关"));
		// getHeaderViewsCount is added so that the offset of 1 counts data rows and skips any
		// header views.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv)
				.findViewById(R.id.task_complete_icon).getVisibility());
		footer(lv).performClick();
		waitFor(() -> rows(lv).contains("第1项检查工作...."));
		assertTrue(rows(lv).contains("已过期"));
		assertTrue(texts(footer(lv)).contains("没有更多了"));

		// 522 is added after the list has loaded, so only a pull can pick it up.
		task("522", "3", "新来的任务", null, "2", "2");
		pull(lv);
		// The refresh replaces the list with page 1: the new task takes a place there and pushes
		// 第2项 to page two, rather than being appended to the rows already shown.
		waitFor(() -> rows(lv).contains("新来的任务") && !rows(lv).contains("第2项"));
		footer(lv).performClick();
		waitFor(() -> rows(lv).contains("第1项"));

		tapRow(lv, "第2项检查");
		TaskDetailsActivity details = open(tasks);
		waitFor(() -> detail(details).equals("第2项检查工作"));
		// Both the title bar's back button and back() run; the list must still reload page 1 just
		// once, ending with 11 pieces again and 第1项 not loaded.
		details.findViewById(R.id.TitleBar).findViewById(R.id.iv_left).performClick();
		back(details);
		waitFor(() -> !rows(lv).contains("第1项检查"));
		String again = rows(lv);
		assertEquals(again, 11, again.split("\\|").length);

		for (int i = 1; i <= 10; i++) {
			// Ten more released tasks fill the released list's first page and push the older 客户报价单
			// to page two.
			task(String.valueOf(530 + i), "2", "供应商报价" + i, null, "3", "3");
		}
		tasks.findViewById(R.id.i_release_task).performClick();
		ReleaseTaskActivity released = open(tasks);
		ListView mine = list(released);
		waitFor(() -> rows(mine).contains("供应商报价1"));
		// Received tasks never show in the released list.
		assertFalse(rows(mine).contains("检查"));
		footer(mine).performClick();
		waitFor(() -> rows(mine).contains("客户报价单"));
		tapRow(mine, "客户报价单");
		TaskDetailsActivity quote = open(released);
		// The details screen is started with the task id in the taskID extra.
		assertEquals("520", quote.getIntent().getStringExtra("taskID"));
		quote.finish();
		back(quote);
		// Coming back reloads page 1 only, so 客户报价单 drops out again.
		waitFor(() -> !rows(mine).contains("客户报价单"));
		assertEquals(11, rows(mine).split("\\|").length);
	}

	/** The admin opens 管理 and sets who may complete tasks; the company keeps the rule. */
	@Test
	public void completionRuleSetting() throws Exception {
		// Rule 2 starts stored on company 10086, and the screen must show it as 仅任务负责人.
		JSONObject company = backend.find("companies", "m_company_id", "10086").put("task_complete_rule", "2");
		TaskActivity tasks = openTasks("13800000001");
		title(tasks, 2);
		TaskManageActivity manage = open(tasks);
		manage.findViewById(R.id.Lv_item).performClick();
		CompleteTaskRuleSettingActivity rule = open(manage);
		waitFor(() -> rowView(list(rule), "仅任务负责人", R.id.Chevron_Image).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rowView(list(rule), "所有任务成员", R.id.Chevron_Image).getVisibility());
		tapRow(list(rule), "所有任务成员");
		title(rule, 2);
		waitFor(() -> rule.isFinishing());
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		// Choosing 所有任务成员 writes rule 1.
		assertEquals("1", company.getString("task_complete_rule"));
	}

	/** A photo added to a new task is previewed and removed; the task is sent with the other one. */
	@Test
	public void removeAddedImage() throws Exception {
		TaskActivity tasks = openTasks("13800000001");
		title(tasks, 3);
		AddTaskActivity add = open(tasks);
		takePhoto(add);
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		takePhoto(add);
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 2);
		String kept = Bimp.AlreadySaveInNetName.getString(1);
		// Cell 0 is the first photo; removing it in the preview leaves the second one, kept.
		tapCell(grid(add, R.id.noScrollgridview), 0);
		DeleteImageActivity preview = open(add);
		assertTrue(shown(preview).contains("1/2"));
		title(preview, 2);
		back(preview);
		// Two cells now: the one remaining picture plus the grid's extra cell.
		assertEquals(2, grid(add, R.id.noScrollgridview).getAdapter().getCount());
		((EditText) add.findViewById(R.id.ed_task_content)).setText("拍摄展位照片");
		tapCell(grid(add, R.id.gv_task_members), 0);
		pickMembers(add, "/销售部", "李销售");
		title(add, 2);
		open(add);
		// Only the second upload's key is sent, so the removed photo's key never reaches the task.
		assertEquals("[\"" + kept + "\"]", backend.find("tasks", "content", "拍摄展位照片").getJSONArray("images").toString());
	}

	/** The album lets 6 pictures be picked at most; pictures that fail to upload (no network) close their batch, so the next photo goes alone. */
	@Test
	public void albumLimitAndFailedUpload() throws Exception {
		// Seven files, one more than the album allows.
		String[] paths = new String[7];
		for (int i = 0; i < paths.length; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg");
			write(f, jpeg(Color.GREEN));
			paths[i] = f.getPath();
		}
		album(paths);
		TaskActivity tasks = openTasks("13800000001");
		title(tasks, 3);
		AddTaskActivity add = open(tasks);
		addImage(add, R.id.item_popupwindows_Photo);
		PhotoAlbumActivity album = open(add);
		for (int i = 0; i < 7; i++) {
			tapCell(grid(album, R.id.gv_photo_album), i);
		}
		// The seventh tap is refused, so six stay picked.
		assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
		// Taps on cells 2 to 5 unpick four of the six, leaving 2, as 完成(2) confirms.
		for (int i = 2; i < 6; i++) {
			tapCell(grid(album, R.id.gv_photo_album), i);
		}
		assertTrue(shown(album).contains("完成(2)"));
		// With the backend stopped, both uploads fail.
		backend.stop();
		title(album, 2);
		back(album);
		// The selected paths are cleared once the failed batch ends.
		waitFor(() -> Bimp.SelectBitmapFilePath.isEmpty());
		// One cell means no picture stayed, since the grid always adds one cell beyond its
		// pictures.
		assertEquals(1, grid(add, R.id.noScrollgridview).getAdapter().getCount());
		backend.listen();
		// After listen the backend address is set again so that later requests reach it.
		System.setProperty("businessrun.server", backend.url());
		takePhoto(add);
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		// The new photo goes alone: it is index 0 of the names, and it makes two cells in the
		// grid.
		assertEquals(2, grid(add, R.id.noScrollgridview).getAdapter().getCount());
		assertNotNull(backend.stored.get(Bimp.AlreadySaveInNetName.getString(0)));
	}
}
