/*
 * Drives the work-report screens against the test backend: seeded reports are browsed by period
 * and day, opened, commented on, edited and deleted. Each test seeds data with report(...) and
 * walks the chain of activities, getting each screen through open() from the one before it. It
 * waits for the asynchronous loads with waitFor and then checks both the screen and the backend's
 * stored records.
 */
package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.oa.company.Callingcard;

public class WorkReportDetailsActivityTest extends ReportTestBase {

	/**
	 * The current year, so the seeded reports fall in the year whose dates the period lists show,
	 * as the checks on rows such as YEAR年1月1日 expect.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** The manager browses the daily reports he may view by day (the first of January too), opens one; he is listed among those who have seen it. */
	@Test
	public void browseAndViewReport() throws Exception {
		// The viewing manager is user "1"; the callingcard opened from the seen list carries this
		// id, and the backend's viewed list records it.
		viewer("1");
		// Reports 801 and 802 share day offset 0 and 803 has offset 1, so the daily list shows
		// 1月2日 above 1月1日 with its 2份, and the 1月1日 screen lists 801 and 802 but not 803.
		report("801", "2", "1", YEAR, 0, "今日工作总结", "走访华南五金");
		report("802", "3", "1", YEAR, 0, "今日工作总结", "修复登录问题");
		report("803", "3", "1", YEAR, 1, "今日工作总结", "版本发布");
		report("804", "3", "2", YEAR, 9, "本周工作总结", "第十周总结");
		WorkReportActivity reports = openReports("13800000001");
		tapRow(list(reports), "我可以查看的汇报");
		ICanCheckReportActivity periods = open(reports);
		waitFor(() -> rows(list(periods)).contains("份"));
		String rows = rows(list(periods));
		assertTrue(rows, rows.indexOf(YEAR + "年1月2日") < rows.indexOf(YEAR + "年1月1日") && rows.contains("2份"));
		// Switching to weekly and back to daily makes the screen reload its daily list, which must
		// show the 2-report day again.
		periods.findViewById(R.id.rb_weekly).performClick();
		waitFor(() -> rows(list(periods)).contains("月第"));
		periods.findViewById(R.id.rb_daily).performClick();
		waitFor(() -> rows(list(periods)).contains("2份"));
		tapRow(list(periods), YEAR + "年1月1日");
		DailyWeekMonthWorkReportListActivity day = open(periods);
		waitFor(() -> rows(list(day)).contains("修复登录问题"));
		assertTrue(rows(list(day)).contains("走访华南五金") && !rows(list(day)).contains("版本发布"));
		tapRow(list(day), "走访华南五金");
		WorkReportDetailsActivity details = open(day);
		// the viewed count first shown depends on which of the screen's parallel requests the server takes first
		waitFor(() -> shown(details).contains("走访华南五金"));
		// The viewing manager did not write report 801, so the title bar's right image stays
		// hidden.
		assertFalse(bar(details).getRightImageView().isShown());
		// The checked tab lists who has seen the report; opening it just now made the manager its
		// one viewer, hence 已看1.
		details.findViewById(R.id.rbt_checked).performClick();
		ListView seen = (ListView) details.findViewById(R.id.listView);
		waitFor(() -> details.findViewById(R.id.Lv_cheack).isShown() && rows(seen).contains("张经理"));
		assertTrue(shown(details).contains("已看1"));
		tapRow(seen, "张经理");
		Callingcard card = open(details);
		assertEquals("1", card.getIntent().getStringExtra("m_user_id"));
		assertEquals(new JSONArray().put("1").toString(), backend.find("work_reports", "work_report_main_id", "801").getJSONArray("viewed").toString());
	}

	/** A comment is added, its author opened from the avatar, and the comment deleted. */
	@Test
	public void commentOnReport() throws Exception {
		report("811", "2", "1", YEAR, 60, "今日工作总结", "走访华南五金");
		WorkReportDetailsActivity details = details("13800000002", "走访华南五金");
		((EditText) details.findViewById(R.id.ev_content)).setText("  辛苦了  ");
		details.findViewById(R.id.bt_send_comment).performClick();
		ListView comments = (ListView) details.findViewById(R.id.comment_listView);
		waitFor(() -> shown(details).contains("评论1") && rows(comments).contains("辛苦了"));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		JSONObject c = backend.find("comments", "object_id", "811");
		// Comments on work reports carry discuss_type "3", the same type the comment seeded in
		// deleteReport uses.
		assertEquals("3", c.getString("discuss_type"));
		assertEquals("辛苦了", c.getString("discuss_content"));
		// The avatar lives inside the row view, so a row is built for the comment's position and
		// its badge is clicked directly.
		comments.getAdapter().getView(row(comments, "辛苦了"), null, comments).findViewById(R.id.Lv_Badge_View).performClick();
		Callingcard card = open(details);
		assertEquals("2", card.getIntent().getStringExtra("m_user_id"));
		card.finish();
		back(card);
		tapRow(comments, "辛苦了");
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> shown(details).contains("评论0"));
		assertEquals(0, backend.list("comments").length());
	}

	/** The author edits a report: its photo is fetched for the editor and kept, a field is changed; the details show the edit. */
	@Test
	public void editReport() throws Exception {
		// The report's photo is served by the backend under desk.jpg, so the details grid and then
		// the editor can fetch it.
		backend.stored.put("desk.jpg", jpeg(Color.BLUE));
		report("821", "2", "2", YEAR, 9, "本周工作总结", "完成三份报价", "下周工作计划", "").put("images", new JSONArray().put("desk.jpg"));
		WorkReportDetailsActivity details = details("13800000002", "完成三份报价");
		assertEquals(1, ((GridView) details.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		menu(details, R.id.men_edit);
		EditWorkReportActivity edit = open(details);
		// Opening the editor finishes the details screen; saving the edit opens a fresh one,
		// checked as again.
		assertTrue(details.isFinishing());
		// The editor fetches the stored photo in the background; it is ready once Bimp's lists
		// hold one name and its bitmap.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1 && Bimp.AlreadySaveInNetBitmap.get(0) != null);
		LinearLayout form = (LinearLayout) edit.findViewById(R.id.Lv_custom_form_field_list);
		assertTrue(shown(edit), shown(edit).contains("编辑周报") && shown(edit).contains(YEAR + "-03-02 18:00:00"));
		// Form child 1 holds the first field's text and child 2 the second, the empty next-week
		// plan, which is filled in here.
		assertEquals("完成三份报价", ((EditText) form.getChildAt(1).findViewById(R.id.ed_work_report)).getText().toString());
		((EditText) form.getChildAt(2).findViewById(R.id.ed_work_report)).setText("拜访东方电子");
		title(edit, 2);
		WorkReportDetailsActivity again = open(edit);
		waitFor(() -> shown(again).contains("拜访东方电子"));
		JSONObject w = backend.find("work_reports", "work_report_main_id", "821");
		assertEquals("拜访东方电子", w.getJSONArray("subjoin").getJSONObject(1).getString("field_content"));
		assertEquals("[\"desk.jpg\"]", w.getJSONArray("images").toString());
		assertEquals("9", w.getString("index"));
	}

	/** The author deletes a report after confirming; its comments go with it. */
	@Test
	public void deleteReport() throws Exception {
		report("831", "2", "3", YEAR, 2, "本月工作总结", "二月总结");
		backend.list("comments").put(new JSONObject().put("oa_discuss", "9").put("object_id", "831").put("discuss_type", "3").put("m_user_id", "1"));
		WorkReportDetailsActivity details = details("13800000002", "二月总结");
		menu(details, R.id.men_delete);
		assertTrue(dialogText().contains("你确认删除本条月报？"));
		// In this confirm dialog the negative button is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> details.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.list("work_reports").length());
		assertEquals(0, backend.list("comments").length());
	}

	/** The author opens one of his reports from the list of those he released. */
	WorkReportDetailsActivity details(String phone, String text) throws Exception {
		WorkReportActivity reports = openReports(phone);
		waitFor(() -> rows(list(reports)).contains(text));
		tapRow(list(reports), text);
		WorkReportDetailsActivity d = open(reports);
		// Waits until the details show the text, so callers can read the loaded content at once.
		waitFor(() -> shown(d).contains(text));
		return d;
	}
}
