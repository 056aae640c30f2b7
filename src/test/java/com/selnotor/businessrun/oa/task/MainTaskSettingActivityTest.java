/*
 * Drives the task settings screens end to end under Robolectric. Each test seeds tasks and
 * comments in the test backend and opens a task's details as the publisher. It then walks into the
 * settings or sub-task editor and checks both the screens and the backend rows. open() yields the
 * activity the given screen leads to, so the order of taps follows the user's path. Saving returns
 * to the already-open details instance, which the assertSame checks pin down. Images pass through
 * Bimp's static lists, which the tests read directly to know when an upload or download has
 * finished.
 */
package com.selnotor.businessrun.oa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.customervisit.util.PhotoAlbumActivity;

public class MainTaskSettingActivityTest extends TaskTestBase {

	/** The publisher moves the deadline, adds a member and makes the new one person in charge; the details show it. */
	@Test
	public void editTask() throws Exception {
		// The seeded image c1.jpg is not touched by the steps below; the final images check shows
		// that saving other settings keeps it.
		task("701", "1", "整理合同", null, "2", "2").put("images", new JSONArray().put("c1.jpg"));
		TaskDetailsActivity details = openTask("13800000001", "整理合同");
		title(details, 3);
		MainTaskSettingActivity settings = open(details);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 5);
		pickDate(settings, day);
		tapRow(grid(settings, R.id.gv_task_members), "成员");
		pickMembers(settings, "/技术部", "王工");
		pickCharge(settings, "王工");
		title(settings, 2);
		// Saving returns to the very details instance that opened the settings, not a fresh copy,
		// so the waits below watch that screen refresh in place.
		assertSame(details, open(settings));
		waitFor(() -> ((TextView) details.findViewById(R.id.tv_charge)).getText().toString().equals("王工"));
		assertTrue(shown(details).contains("王工、李销售"));
		JSONObject t = backend.find("tasks", "oa_assignment_id", "701");
		// Member ids keep the order the details print the names in, so ["3","2"] matches the list
		// checked above: the added member 3 comes first.
		assertEquals("[\"3\",\"2\"]", t.getJSONArray("user_ids").toString());
		assertEquals("3", t.getString("responsible_user_id"));
		// The backend keeps the deadline as a plain yyyy-MM-dd day, so today plus five days
		// formats to exactly the expected string.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), t.getString("end_datetime"));
		assertEquals("[\"c1.jpg\"]", t.getJSONArray("images").toString());
		// The newly added member 3 gets an untreated entry pointing at task 701.
		assertEquals("3", backend.find("untreated", "object_id", "701").getString("m_user_id"));
	}

	/** The publisher deletes the task from its settings; the task, its sub-tasks and comments go, both screens close. */
	@Test
	public void deleteTask() throws Exception {
		task("711", "1", "旧版宣传册", null, "2", "2");
		// 712 names 711 as its parent; the empty task list at the end shows it was removed along
		// with 711.
		task("712", "1", "回收旧册", "711", "2", "2");
		// A comment on 711 is seeded so that the final count of zero shows that deleting a task
		// also removes its comments.
		backend.list("comments").put(new JSONObject().put("oa_discuss", "92").put("object_id", "711").put("discuss_type", "2")
				.put("m_user_id", "2").put("discuss_content", "好的").put("add_date", "2026-01-06 10:00:00"));
		TaskDetailsActivity details = openTask("13800000001", "旧版宣传册");
		title(details, 3);
		MainTaskSettingActivity settings = open(details);
		settings.findViewById(R.id.Lv_delete).performClick();
		assertTrue(dialogText().contains("是否删除该任务？"));
		confirm();
		// Both must finish, the settings screen and the details screen behind it, because the task
		// they show no longer exists.
		waitFor(() -> settings.isFinishing() && details.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.list("tasks").length());
		assertEquals(0, backend.list("comments").length());
	}

	/** A sub-task's text, deadline and person in charge are edited from its row; then it is deleted. */
	@Test
	public void editAndDeleteSubTask() throws Exception {
		task("721", "1", "出差安排", null, "2", "2", "3");
		JSONObject sub = task("722", "1", "订机票", "721", "2", "2", "3");
		TaskDetailsActivity details = openTask("13800000001", "出差安排");
		tapRow(subTasks(details), "订机票");
		EditSubTaskActivity edit = open(details);
		waitFor(() -> shown(edit).contains("订机票"));
		edit.findViewById(R.id.Lv_task_details).performClick();
		EditTaskContentActivity text = open(edit);
		// The content editor opened from a sub-task hides its image row, so only the text is
		// edited here.
		assertEquals(View.GONE, text.findViewById(R.id.Lv_image).getVisibility());
		((EditText) text.findViewById(R.id.ed_task_content)).setText("订往返机票");
		title(text, 2);
		back(text);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(edit, day);
		pickCharge(edit, "王工");
		title(edit, 2);
		// Saving the sub-task returns to the parent's details instance, whose sub-task rows then
		// show the new text and person in charge.
		assertSame(details, open(edit));
		waitFor(() -> rows(subTasks(details)).contains("订往返机票"));
		assertTrue(rows(subTasks(details)).contains("王工"));
		// The seeded object starts with responsible id 2; reading 3 from it shows the save updated
		// that same object in place.
		assertEquals("3", sub.getString("responsible_user_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), sub.getString("end_datetime"));

		tapRow(subTasks(details), "订往返机票");
		EditSubTaskActivity again = open(details);
		waitFor(() -> shown(again).contains("订往返机票"));
		again.findViewById(R.id.Lv_delete).performClick();
		assertTrue(dialogText().contains("是否删除该子任务？"));
		confirm();
		assertSame(details, open(again));
		// With its only sub-task gone, the parent hides the whole sub-task section.
		waitFor(() -> details.findViewById(R.id.Lv_sub_task).getVisibility() == View.GONE);
		assertEquals(null, backend.find("tasks", "oa_assignment_id", "722"));
	}

	/** The task text is edited; its image comes back from the backend, one from the album is added, both are kept. */
	@Test
	public void editTextWithImages() throws Exception {
		backend.stored.put("old.jpg", jpeg(Color.BLUE));
		task("731", "1", "布置展台", null, "2", "2").put("images", new JSONArray().put("old.jpg"));
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/booth.jpg");
		write(picked, jpeg(Color.GREEN));
		album(picked.getPath());
		TaskDetailsActivity details = openTask("13800000001", "布置展台");
		title(details, 3);
		MainTaskSettingActivity settings = open(details);
		settings.findViewById(R.id.Lv_task_details).performClick();
		EditTaskContentActivity text = open(settings);
		// Opening the editor downloads old.jpg into Bimp's bitmap list; waiting for a non-null
		// entry makes sure the download finished before the grid is counted.
		waitFor(() -> Bimp.AlreadySaveInNetBitmap.size() == 1 && Bimp.AlreadySaveInNetBitmap.get(0) != null);
		// The edit grid holds one cell more than its pictures, so 2 here means the one downloaded
		// picture.
		assertEquals(2, grid(text, R.id.noScrollgridview).getAdapter().getCount());
		addImage(text, R.id.item_popupwindows_Photo);
		PhotoAlbumActivity album = open(text);
		tapCell(grid(album, R.id.gv_photo_album), 0);
		title(album, 2);
		back(album);
		// The album pick is uploaded and its stored name lands at index 1, after old.jpg at index
		// 0.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 2);
		String added = Bimp.AlreadySaveInNetName.getString(1);
		assertNotNull(backend.stored.get(added));
		((EditText) text.findViewById(R.id.ed_task_content)).setText("布置展台并摆放样品");
		title(text, 2);
		back(text);
		// Leaving the editor hands the new text back to the settings screen before anything is
		// saved.
		assertEquals("布置展台并摆放样品", ((TextView) settings.findViewById(R.id.tv_task_details)).getText().toString());
		title(settings, 2);
		open(settings);
		waitFor(() -> detail(details).equals("布置展台并摆放样品"));
		assertEquals(2, grid(details, R.id.noScrollgridview).getAdapter().getCount());
		// Both names reach the backend in grid order, with the existing picture first.
		assertEquals("[\"old.jpg\",\"" + added + "\"]", backend.find("tasks", "oa_assignment_id", "731").getJSONArray("images").toString());
	}
}
