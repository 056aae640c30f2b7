/*
 * Checks the admin's report settings: who may view reports and over which departments, and the
 * fields of the daily form. Both tests log in as the admin, open permission management from the
 * right title text, and check the screens and the backend rows they change.
 */
package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.selnotor.businessrun.R;

public class ReportSettingsTest extends ReportTestBase {

	/** The admin lets 李销售 view reports, narrows his range to 技术部, and takes the right from 王工. */
	@Test
	public void whoMayViewReports() throws Exception {
		// User 3 starts as a viewer limited to department 2, listed as 销售部.
		viewer("3", "2");
		WorkReportActivity reports = openReports("13800000001");
		title(reports, 2);
		WorkReportPermissionManageActivity manage = open(reports);
		tapRow(list(manage), "允许谁看工作汇报");
		WorkReportCheckPermissionUserActivity users = open(manage);
		waitFor(() -> rows(list(users)).contains("王工"));
		assertTrue(rows(list(users)).contains("销售部"));

		menu(users, R.id.men_add);
		// pick() goes into 销售部 to tick a person; after confirming, back() repeats until the users
		// screen resumes with the choice.
		Activity picker = pick(users, "销售部");
		tapRow(picker(picker), "李销售");
		picker.findViewById(R.id.confirm_btn).performClick();
		while (picker != users) {
			picker = back(picker);
		}
		waitFor(() -> rows(list(users)).contains("李销售"));
		assertTrue(rows(list(users)), rows(list(users)).contains("李销售 全部成员"));
		// The person added this way may view all members; user 3 keeps its range.
		assertEquals("1", backend.find("report_viewers", "m_user_id", "2").getString("is_all"));
		assertEquals("0", backend.find("report_viewers", "m_user_id", "3").getString("is_all"));

		tapRow(list(users), "李销售");
		picker = pick(users);
		ListView departs = picker(picker);
		// Ticks 技术部 on a row view the adapter builds, so it need not be on screen; the range
		// becomes department 3 alone.
		departs.getAdapter().getView(row(departs, "技术部"), null, departs).findViewById(R.id.DepartmentscheckBox).performClick();
		picker.findViewById(R.id.confirm_btn).performClick();
		while (picker != users) {
			picker = back(picker);
		}
		waitFor(() -> rows(list(users)).contains("李销售 技术部"));
		JSONObject li = backend.find("report_viewers", "m_user_id", "2");
		assertEquals("0", li.getString("is_all"));
		assertEquals("[\"3\"]", li.getJSONArray("department_ids").toString());

		menu(users, R.id.men_delete);
		ListView lv = list(users);
		// Delete mode gives each row a delete icon; tapping user 3's removes the row and its
		// backend record.
		lv.getAdapter().getView(row(lv, "王工"), null, lv).findViewById(R.id.Del_BT_Image).performClick();
		waitFor(() -> !rows(list(users)).contains("王工"));
		assertNull(backend.find("report_viewers", "m_user_id", "3"));
	}

	/** The admin renames the daily form's second field, makes the third required, adds a fourth (below the fold, never drawn); the form reads so afterwards. */
	@Test
	public void customiseDailyForm() throws Exception {
		WorkReportActivity reports = openReports("13800000001");
		title(reports, 2);
		WorkReportPermissionManageActivity manage = open(reports);
		tapRow(list(manage), "自定义日报表单");
		CustomWorkReportFormActivity form = open(manage);
		ListView lv = list(form);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertTrue(shown(form), shown(form).contains("自定义日报表单") && shown(form).contains("今日工作总结"));
		((EditText) field(lv, 1, R.id.ed_form_name)).setText("明日计划");
		((ToggleButton) field(lv, 2, R.id.tb_required)).setChecked(true);
		// Position 4, the last item, adds a field saved as 表单4; it is taken from the adapter since
		// it lies below the fold.
		lv.getAdapter().getView(4, null, lv).performClick();
		assertEquals(6, lv.getAdapter().getCount());
		title(form, 2);
		waitFor(() -> form.isFinishing());
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		String fields = backend.list("report_fields").toString();
		assertTrue(fields, fields.contains("\"明日计划\"") && fields.contains("需协调与帮助") && fields.contains("表单4") && !fields.contains("明日工作计划"));
		// The field ticked required in row 2 is stored with is_fillout 1.
		assertEquals("1", backend.find("report_fields", "field_name", "需协调与帮助").getString("is_fillout"));
	}
}
