package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;

public class WorkReportActivityTest extends ReportTestBase {

	/** W2, W3, W1: a daily report for yesterday with the company's fields and a photo; its details open, and the list shows it. */
	@Test
	public void writeDailyReport() throws Exception {
		WorkReportActivity reports = openReports("13800000002");
		menu(reports, R.id.men_add_daily_report);
		AddWorkReportActivity add = open(reports);
		LinearLayout form = (LinearLayout) add.findViewById(R.id.Lv_custom_form_field_list);
		waitFor(() -> form.getChildCount() == 5);
		String shown = shown(add);
		assertTrue(shown, shown.contains("写日报") && shown.contains("今日工作总结"));
		add.findViewById(R.id.bt_date).performClick();
		SelectDateActivity date = open(add);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -1);
		String name = (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
		tapRow(list(date), name);
		back(date);
		assertTrue(shown(add).contains(day.get(Calendar.YEAR) + "年" + name));
		((EditText) form.getChildAt(1).findViewById(R.id.ed_work_report)).setText("拜访客户三家");
		((EditText) form.getChildAt(3).findViewById(R.id.ed_work_report)).setText("报价单需经理审批");
		takePhoto(add, Color.RED);
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		title(add, 2);
		WorkReportDetailsActivity details = open(add);
		waitFor(() -> shown(details).contains("拜访客户三家"));
		JSONObject w = backend.find("work_reports", "m_user_id", "2");
		assertEquals("1", w.getString("work_report_type"));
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
}
