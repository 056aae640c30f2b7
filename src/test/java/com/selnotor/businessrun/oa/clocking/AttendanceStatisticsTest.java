/*
 * Robolectric tests of attendance statistics, opened from the attendance screen. An admin drills
 * from the department list to a day list, to one day's counts, to the people behind a count and to
 * the map of a punch. Export asks for confirmation and reports a month, and a non-admin is
 * refused. Yesterday's punches for member 2 plus the extra attendee 王工, who has none, give the day
 * one late start, one on-time end and one person not punched.
 */
package com.selnotor.businessrun.oa.clocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class AttendanceStatisticsTest extends AttendanceTestBase {

	private ManageDepartmentActivity openStatistics(String phone) throws Exception {
		AttendanceActivity a = openAttendance(phone);
		a.findViewById(R.id.attendance_statistics).performClick();
		return (ManageDepartmentActivity) follow(a);
	}

	@Test
	public void anAdminFollowsOneDaysCountsToThePeopleAndWhereTheyPunched() throws Exception {
		// Listing user 3 adds 王工 to the day's attendees without any punch, so he alone makes up
		// the not-punched count.
		config("08:30", "", "", "17:30", "2").put("show_attendance_users", new JSONArray().put("3"));
		// Yesterday is used so the day appears in the list as a past day with its punches.
		LocalDate day = LocalDate.now().minusDays(1);
		punched("2", day, "forenoon_begin", "迟到", "08:45:10", "堵车");
		punched("2", day, "afternoon_end", "准时", "17:31:00", "");
		ManageDepartmentActivity manage = openStatistics("13800000001");
		assertTrue(texts(manage).contains("考勤统计"));
		assertEquals(View.GONE, manage.findViewById(R.id.newAttendace).getVisibility());
		tapRow((ListView) manage.findViewById(R.id.managedmtlist), "销售部");
		Attendance_DayActivity days = (Attendance_DayActivity) follow(manage);
		assertTrue(texts(days).contains("销售部"));
		String china = day.format(DateTimeFormatter.ofPattern("yyyy年M月d日"));
		ListView dayList = (ListView) days.findViewById(R.id.attendanlist);
		// Waits for the row three days back so the day list is known to be loaded before
		// yesterday's row is tapped.
		waitFor(() -> row(dayList, LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("yyyy年M月d日"))) != null);
		tapRow(dayList, china);
		Attendance_listActivity counts = (Attendance_listActivity) follow(days);
		waitFor(() -> "1人".equals(((TextView) counts.findViewById(R.id.latenum)).getText().toString()));
		assertTrue(texts(counts).contains(china));
		// The only start punch was late, so no one counts as on time for the start.
		assertEquals("0人", ((TextView) counts.findViewById(R.id.punctualitynum)).getText().toString());
		assertEquals("1人", ((TextView) counts.findViewById(R.id.notClicknum)).getText().toString());
		assertEquals("1人", ((TextView) counts.findViewById(R.id.afternoon_end_punctualitynum)).getText().toString());
		counts.findViewById(R.id.latebtn).performClick();
		Attendance_DetailAcitvity people = (Attendance_DetailAcitvity) follow(counts);
		ListView list = (ListView) people.findViewById(R.id.detaillist);
		waitFor(() -> row(list, "李销售") != null);
		assertTrue(texts(people).containsAll(java.util.Arrays.asList("上班迟到", "签到时间   08:45:10", "销售部", "堵车")));
		row(list, "李销售").findViewById(R.id.address).performClick();
		Activity map = follow(people);
		assertTrue(map instanceof AttendanceMap);
		assertTrue(texts(map).contains(SITE_ADDRESS));
		// The map shows the stored punch point as coordinates along with the site's address.
		assertTrue(texts(map).contains("经度 120.13，纬度 30.27"));
		// the one who did not punch
		counts.findViewById(R.id.notClick).performClick();
		Attendance_DetailAcitvity absent = (Attendance_DetailAcitvity) follow(counts);
		waitFor(() -> row((ListView) absent.findViewById(R.id.detaillist), "王工") != null);
		assertEquals(1, ((ListView) absent.findViewById(R.id.detaillist)).getAdapter().getCount());
	}

	@Test
	public void theExportTakesAMonth() throws Exception {
		config("08:30", "", "", "17:30", "2");
		ManageDepartmentActivity manage = openStatistics("13800000001");
		assertEquals(View.VISIBLE, manage.findViewById(R.id.export).getVisibility());
		manage.findViewById(R.id.export).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(d).getTitle().toString().contains("考勤数据将发送至:zhang@example.com"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is expected to be the current year and month, the first seven characters of
		// the ISO date.
		waitFor(() -> LocalDate.now().toString().substring(0, 7).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void onlyAnAdminSeesTheStatistics() throws Exception {
		config("08:30", "", "", "17:30", "2");
		// Phone 13800000002 is a plain member, so opening statistics shows the admin-only dialog.
		openStatistics("13800000002");
		waitFor(() -> dialogText().contains("管理员才有权限查看考勤统计！"));
	}
}
