package com.selnotor.businessrun.oa.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.widget.ListView;

import com.selnotor.businessrun.R;

public class ReportSettingsTest extends ReportTestBase {

	/** W9: the admin lets 李销售 view reports, narrows his range to 技术部, and takes the right from 王工. */
	@Test
	public void whoMayViewReports() throws Exception {
		viewer("3", "2");
		WorkReportActivity reports = openReports("13800000001");
		title(reports, 2);
		WorkReportPermissionManageActivity manage = open(reports);
		tapRow(list(manage), "允许谁看工作汇报");
		WorkReportCheckPermissionUserActivity users = open(manage);
		waitFor(() -> rows(list(users)).contains("王工"));
		assertTrue(rows(list(users)).contains("销售部"));

		System.out.println("DIAG t=" + System.currentTimeMillis());
		menu(users, R.id.men_add);
		Activity picker = pick(users, "企跑科技", "销售部");
		tapRow(picker(picker), "李销售");
		picker.findViewById(R.id.confirm_btn).performClick();
		while (picker != users) {
			picker = back(picker);
		}
		waitFor(() -> rows(list(users)).contains("李销售"));
		assertTrue(rows(list(users)), rows(list(users)).contains("李销售 全部成员"));
		assertEquals("1", backend.find("report_viewers", "m_user_id", "2").getString("is_all"));
		assertEquals("0", backend.find("report_viewers", "m_user_id", "3").getString("is_all"));

		System.out.println("DIAG t=" + System.currentTimeMillis());
		tapRow(list(users), "李销售");
		org.robolectric.shadows.ShadowLog.stream = System.out;
		picker = pick(users, "企跑科技");
		ListView departs = picker(picker);
		departs.getAdapter().getView(row(departs, "技术部"), null, departs).findViewById(R.id.DepartmentscheckBox).performClick();
		picker.findViewById(R.id.confirm_btn).performClick();
		while (picker != users) {
			Activity was = picker;
			picker = back(picker);
			System.out.println("DIAG back " + was + " " + org.robolectric.Shadows.shadowOf(was).getResultCode() + " fin=" + was.isFinishing() + " -> " + picker);
		}
		System.out.println("DIAG t=" + System.currentTimeMillis() + " rows=" + rows(list(users)) + " state=" + backend.list("report_viewers") + " selDepart=" + com.selnotor.businessrun.util.Data.selDepart + " res=" + org.robolectric.Shadows.shadowOf(picker).getResultCode());
		waitFor(() -> rows(list(users)).contains("李销售 技术部"));
		JSONObject li = backend.find("report_viewers", "m_user_id", "2");
		assertEquals("0", li.getString("is_all"));
		assertEquals("[\"3\"]", li.getJSONArray("department_ids").toString());

		menu(users, R.id.men_delete);
		ListView lv = list(users);
		lv.getAdapter().getView(row(lv, "王工"), null, lv).findViewById(R.id.Del_BT_Image).performClick();
		waitFor(() -> !rows(list(users)).contains("王工"));
		assertNull(backend.find("report_viewers", "m_user_id", "3"));
	}

	/** Opens the picker the screen started and goes down the departments. */
	Activity pick(Activity from, String... departs) throws Exception {
		Activity a = open(from);
		for (String d : departs) {
			tapRow(picker(a), d);
			a = open(a);
		}
		return a;
	}

	static ListView picker(Activity a) {
		return (ListView) a.findViewById(R.id.SelectDepartmentsList);
	}
}
