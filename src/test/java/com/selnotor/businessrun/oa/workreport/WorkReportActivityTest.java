/*
 * Walks the main work-report paths end to end: writing a daily report with a photo, paging the own
 * and viewable lists, and the standalone statistics screen. Each test drives screens through
 * open() and back() and checks both what they show and what the backend stored.
 */
package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;

public class WorkReportActivityTest extends ReportTestBase {

	/** A daily report for yesterday with the company's fields and a photo; its details open, and the list shows it. */
	@Test
	public void writeDailyReport() throws Exception {
		WorkReportActivity reports = openReports("13800000002");
		menu(reports, R.id.men_add_daily_report);
		AddWorkReportActivity add = open(reports);
		LinearLayout form = (LinearLayout) add.findViewById(R.id.Lv_custom_form_field_list);
		// Five children: the head, the three daily fields and the image grid; the stored subjoin
		// below also holds three entries.
		waitFor(() -> form.getChildCount() == 5);
		String shown = shown(add);
		assertTrue(shown, shown.contains("写日报") && shown.contains("今日工作总结"));
		add.findViewById(R.id.bt_date).performClick();
		SelectDateActivity date = open(add);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -1);
		// The date list names days as month月day日, so yesterday's row is found by building that
		// text; on the first day of a year it falls in the previous year, which the head check
		// follows.
		String name = (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
		tapRow(list(date), name);
		back(date);
		assertTrue(shown(add).contains(day.get(Calendar.YEAR) + "年" + name));
		((EditText) form.getChildAt(1).findViewById(R.id.ed_work_report)).setText("拜访客户三家");
		((EditText) form.getChildAt(3).findViewById(R.id.ed_work_report)).setText("报价单需经理审批");
		takePhoto(add, Color.RED);
		// Waits until Bimp records the photo before submitting, so the stored report carries one
		// image.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		title(add, 2);
		// Submitting opens the new report's details straight from the add screen.
		WorkReportDetailsActivity details = open(add);
		waitFor(() -> shown(details).contains("拜访客户三家"));
		JSONObject w = backend.find("work_reports", "m_user_id", "2");
		assertEquals("1", w.getString("work_report_type"));
		// The daily index is yesterday's zero-based day of the year: the 45th day is stored as 44.
		assertEquals(String.valueOf(day.get(Calendar.DAY_OF_YEAR) - 1), w.getString("index"));
		assertEquals(3, w.getJSONArray("subjoin").length());
		assertNotNull(backend.stored.get(w.getJSONArray("images").getString(0)));
		assertTrue(shown(details), shown(details).contains("报价单需经理审批") && shown(details).contains("评论0"));

		details.finish();
		back(details);
		waitFor(() -> rows(list(reports)).contains("拜访客户三家"));
		String rows = rows(list(reports));
		assertTrue(rows, rows.contains("李销售") && rows.contains("日报(" + name + ")"));
	}

	/** Paging: my reports and the periods I may view load ten more at a time; coming back from a row reloads page 1 without repeating rows. */
	@Test
	public void pagedLists() throws Exception {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		viewer("1");
		// Eleven reports of each kind, one more than a page of ten; user 1 may view the whole
		// company.
		for (int i = 0; i < 11; i++) {
			report(String.valueOf(900 + i), "1", "1", year, 100 + i, "今日工作总结", "巡检" + i);
			report(String.valueOf(950 + i), "3", "3", year, 1 + i, "本月工作总结", "王工月报" + i);
		}
		WorkReportActivity reports = openReports("13800000001");
		ListView mine = list(reports);
		waitFor(() -> rows(mine).contains("巡检10"));
		// Page 1 holds the ten highest indices plus the viewable-reports row, eleven pieces in
		// all, so 巡检0 arrives only with page 2.
		assertEquals(11, rows(mine).split("\\|").length);
		more(mine);
		waitFor(() -> rows(mine).contains("巡检0"));
		tapRow(mine, "巡检0");
		WorkReportDetailsActivity details = open(reports);
		details.finish();
		back(details);
		// Returning reloads page 1, so the page-2 row is gone and the count is eleven again, not
		// doubled.
		waitFor(() -> !rows(mine).contains("巡检0"));
		assertEquals(11, rows(mine).split("\\|").length);

		tapRow(mine, "我可以查看的汇报");
		ICanCheckReportActivity periods = open(reports);
		periods.findViewById(R.id.rb_monthly).performClick();
		ListView lv = list(periods);
		waitFor(() -> rows(lv).contains(year + "年11月"));
		more(lv);
		// The trailing space keeps 年1月 from matching 年10月 or 年11月.
		waitFor(() -> rows(lv).contains(year + "年1月 "));
		assertEquals(11, rows(lv).split("\\|").length);
		tapRow(lv, year + "年11月");
		DailyWeekMonthWorkReportListActivity month = open(periods);
		waitFor(() -> rows(list(month)).contains("王工月报10"));
		month.finish();
		back(month);
		// After the reload only the first ten months remain.
		waitFor(() -> !rows(lv).contains(year + "年1月 "));
		assertEquals(10, rows(lv).split("\\|").length);
	}

	/** The daily statistics screen, which nothing in the app starts, shows its title and an empty list, and its back icon closes it. */
	@Test
	public void dailyStatisticsScreen() throws Exception {
		DailyReportStatisticsActivity s = launch(DailyReportStatisticsActivity.class, new Intent(context(), DailyReportStatisticsActivity.class));
		assertTrue(shown(s).contains("日报统计"));
		assertEquals("", rows(list(s)));
		s.findViewById(R.id.iv_left).performClick();
		assertTrue(s.isFinishing());
	}
}
