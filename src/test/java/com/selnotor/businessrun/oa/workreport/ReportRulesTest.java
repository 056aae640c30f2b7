/*
 * Checks the rules a report writer or viewer runs into: blank and newly required fields, the
 * period stored for weekly and monthly reports, details of a report deleted or no longer
 * permitted, a weekly form switched off, and comment paging. Each test seeds the backend with
 * report() and viewer(), drives screens with open(), back() and close(), and checks both the
 * screens and the stored rows.
 */
package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.CalendarUtil;

public class ReportRulesTest extends ReportTestBase {

	/**
	 * Seeded reports carry the current year.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	/** The add screen's checks: a required field left blank, leaving asks first, a field made required meanwhile (the server's message, 完成 again). */
	@Test
	public void addReportChecks() throws Exception {
		WorkReportActivity reports = openReports("13800000002");
		assertFalse(bar(reports).getRightTextView().isShown());
		// Five children: the head, three fields and the image grid.
		AddWorkReportActivity add = add(reports, R.id.men_add_daily_report, 5);
		LinearLayout form = (LinearLayout) add.findViewById(R.id.Lv_custom_form_field_list);
		((EditText) form.getChildAt(1).findViewById(R.id.ed_work_report)).setText("   ");
		// Child 1 holds only spaces, yet submitting reports it as blank, so whitespace counts as
		// empty.
		title(add, 2);
		assertEquals("\"今日工作总结\"-为必填字段", ShadowToast.getTextOfLatestToast());
		add.onBackPressed();
		assertTrue(dialogText().contains("是否退出工作汇报编辑？"));
		// Made required only after the form loaded, so the screen's own checks pass and the
		// server's refusal is what the toast shows.
		backend.find("report_fields", "field_name", "需协调与帮助").put("is_fillout", "1");
		((EditText) form.getChildAt(1).findViewById(R.id.ed_work_report)).setText("培训新人");
		title(add, 2);
		// 提交中... shows while the request runs; 完成 returns once the refusal arrives, and nothing is
		// stored.
		assertEquals("提交中...", bar(add).getRightTextView().getText().toString());
		waitFor(() -> "完成".equals(bar(add).getRightTextView().getText().toString()));
		assertEquals("\"需协调与帮助\"-为必填字段", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.list("work_reports").length());
	}

	/** The other report types: this week's report and last month's; the list names their periods. */
	@Test
	public void weeklyAndMonthlyReports() throws Exception {
		WorkReportActivity reports = openReports("13800000003");
		AddWorkReportActivity week = add(reports, R.id.men_add_weekly_reports, 5);
		((EditText) week.findViewById(R.id.ed_work_report)).setText("完成接口联调");
		title(week, 2);
		// Submitting opens the new report's details; closing them resumes the list, since back()
		// skips the add screen that has finished.
		close(open(week));
		AddWorkReportActivity month = add(reports, R.id.men_add_monthly_report, 5);
		month.findViewById(R.id.Lv_choose_date).performClick();
		SelectDateActivity date = open(month);
		// The assertions below expect last month, so this row must give last month's period.
		tapRow(list(date), "年");
		back(date);
		((EditText) month.findViewById(R.id.ed_work_report)).setText("上线两个版本");
		title(month, 2);
		close(open(month));
		waitFor(() -> rows(list(reports)).contains("上线两个版本"));

		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// Weeks start on Monday and week 1 holds the year's first day; the stored index is the
		// previous week, so in week 10 it is 9.
		c.setMinimalDaysInFirstWeek(1);
		JSONObject w = backend.find("work_reports", "work_report_type", "2");
		assertEquals(String.valueOf(c.get(Calendar.WEEK_OF_YEAR) - 1), w.getString("index"));
		String period = CalendarUtil.getParamWeekOfYear(c.get(Calendar.WEEK_OF_YEAR) - 1);
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Goes from the first of this month back one month: in January that expects index 12 and
		// the previous year.
		c.add(Calendar.MONTH, -1);
		JSONObject m = backend.find("work_reports", "work_report_type", "3");
		assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), m.getString("index"));
		assertEquals(String.valueOf(c.get(Calendar.YEAR)), m.getString("year"));
		String rows = rows(list(reports));
		assertTrue(rows, rows.contains("周报(" + period + ")") && rows.contains("第" + (c.get(Calendar.MONTH) + 1) + "月"));
	}

	/** A report that is gone or that the viewer may no longer see, and a blank comment. */
	@Test
	public void detailsErrors() throws Exception {
		// Both reports share type 1 and index 60, so they fall under one period row reading 2份.
		viewer("3", "2");
		report("861", "2", "1", YEAR, 60, "今日工作总结", "走访华南五金");
		report("862", "2", "1", YEAR, 60, "今日工作总结", "整理合同");
		WorkReportActivity reports = openReports("13800000003");
		tapRow(list(reports), "我可以查看的汇报");
		ICanCheckReportActivity periods = open(reports);
		waitFor(() -> rows(list(periods)).contains("2份"));
		tapRow(list(periods), "2份");
		DailyWeekMonthWorkReportListActivity day = open(periods);
		ListView lv = list(day);
		waitFor(() -> rows(lv).contains("整理合同"));
		tapRow(lv, "整理合同");
		WorkReportDetailsActivity details = open(day);
		waitFor(() -> shown(details).contains("整理合同"));
		details.findViewById(R.id.bt_send_comment).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		close(details);

		// The day list still shows the removed report, so tapping the stale row opens details that
		// answer with the deleted message.
		backend.remove("work_reports", "work_report_main_id", "862");
		tapRow(lv, "整理合同");
		WorkReportDetailsActivity gone = open(day);
		waitFor(() -> dialogText().contains("该工作汇报已经被删除！"));
		close(gone);
		// Removing user 3's viewer row takes the right away before the other report is opened.
		backend.remove("report_viewers", "m_user_id", "3");
		tapRow(lv, "走访华南五金");
		open(day);
		waitFor(() -> dialogText().contains("对不起，你没有权限查看！"));
	}

	/** Editing a report deleted meanwhile says so. */
	@Test
	public void editDeletedReport() throws Exception {
		report("871", "3", "3", YEAR, 2, "本月工作总结", "二月总结");
		WorkReportActivity reports = openReports("13800000003");
		tapRow(list(reports), "二月总结");
		WorkReportDetailsActivity details = open(reports);
		waitFor(() -> shown(details).contains("二月总结"));
		menu(details, R.id.men_edit);
		EditWorkReportActivity edit = open(details);
		// Removed after the edit screen opened, so only the save meets the deletion.
		backend.remove("work_reports", "work_report_main_id", "871");
		title(edit, 2);
		waitFor(() -> dialogText().contains("该工作汇报已经被删除！"));
	}

	/** The weekly form switched off keeps only its first field for writers; a field whose name is cleared is removed. */
	@Test
	public void formSwitchedOffAndFieldRemoved() throws Exception {
		WorkReportActivity reports = openReports("13800000001");
		title(reports, 2);
		WorkReportPermissionManageActivity manage = open(reports);
		tapRow(list(manage), "自定义周报表单");
		CustomWorkReportFormActivity form = open(manage);
		ListView lv = list(form);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		((EditText) field(lv, 1, R.id.ed_form_name)).setText("");
		// Row 1's name was cleared first; switching the form off then leaves two list items.
		form.findViewById(R.id.custom_switch).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		title(form, 2);
		waitFor(() -> form.isFinishing());
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// Saving closes the weekly form, drops the field with the cleared name and leaves two rows
		// in report_fields.
		assertEquals("1", backend.find("report_forms", "work_report_type", "2").getString("is_closed"));
		assertEquals(null, backend.find("report_fields", "field_name", "下周工作计划"));
		assertEquals(2, backend.list("report_fields").length());
		back(form);
		close(manage);
		// Writers now get three children: the head, the remaining field and the image grid.
		add(reports, R.id.men_add_weekly_reports, 3);
	}

	/** The comments of a report load ten more at a time, whatever list answered last. */
	@Test
	public void commentPages() throws Exception {
		report("881", "3", "1", YEAR, 60, "今日工作总结", "部署测试环境");
		// Eleven comments, one more than a page of ten.
		for (int i = 0; i < 11; i++) {
			backend.list("comments").put(new JSONObject().put("oa_discuss", String.valueOf(700 + i)).put("object_id", "881")
					.put("discuss_type", "3").put("m_user_id", "1").put("discuss_content", "意见" + i).put("add_date", "2026-01-01 10:00:00"));
		}
		WorkReportActivity reports = openReports("13800000003");
		tapRow(list(reports), "部署测试环境");
		WorkReportDetailsActivity details = open(reports);
		ListView comments = (ListView) details.findViewById(R.id.comment_listView);
		waitFor(() -> shown(details).contains("评论11") && shown(details).contains("已看0"));
		// 意见0 is left off the first page and arrives with more().
		assertFalse(rows(comments).contains("意见0"));
		more(comments);
		waitFor(() -> rows(comments).contains("意见0"));
	}

	/** Opens the add screen of a type from the menu and waits for its form (head, fields, images). */
	AddWorkReportActivity add(WorkReportActivity reports, int type, int rows) throws Exception {
		menu(reports, type);
		AddWorkReportActivity add = open(reports);
		// Counting children also checks how many fields the type currently has.
		waitFor(() -> ((LinearLayout) add.findViewById(R.id.Lv_custom_form_field_list)).getChildCount() == rows);
		return add;
	}
}
