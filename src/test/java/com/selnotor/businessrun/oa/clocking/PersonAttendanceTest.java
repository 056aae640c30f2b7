/*
 * Checks a member's own attendance history by walking from the month list to the day list to one
 * day's punches, with the configuration and the punches placed in the backend beforehand. Both
 * tests log in as 13800000002, whose punches are filed as user "2", under a two-punch
 * configuration for department "2".
 */
package com.selnotor.businessrun.oa.clocking;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.selnotor.businessrun.R;

public class PersonAttendanceTest extends AttendanceTestBase {

	@Test
	public void aMemberReadsAMonthADayAndItsPunches() throws Exception {
		// An empty forenoon end makes a two-punch day, so only the forenoon_begin and
		// afternoon_end slots get punches below.
		config("08:30", "", "", "17:30", "2");
		LocalDate day = LocalDate.now().minusDays(1);
		punched("2", day, "forenoon_begin", "迟到", "08:45:10", "堵车");
		punched("2", day, "afternoon_end", "准时", "17:31:00", "");
		AttendanceActivity a = openAttendance("13800000002");
		a.findViewById(R.id.my_attendance).performClick();
		Person_AttendanceMonth months = (Person_AttendanceMonth) follow(a);
		tapRow((ListView) months.findViewById(R.id.attendanlist), day.getYear() + "年" + day.getMonthValue() + "月");
		Person_AttendanceDay days = (Person_AttendanceDay) follow(months);
		tapRow((ListView) days.findViewById(R.id.attendanlist), day.toString());
		Person_AttendanceInfo info = (Person_AttendanceInfo) follow(days);
		// The info screen fills in after its reply arrives; once the first status shows, the other
		// fields can be read directly.
		waitFor(() -> "迟到".equals(text(info, R.id.forenoon_beginstatus)));
		assertEquals(day.toString(), text(info, R.id.datetext));
		assertEquals("堵车", text(info, R.id.forenoon_beginexcuse));
		assertEquals("08:45:10", text(info, R.id.forenoon_beginetime));
		assertEquals("迟到理由", text(info, R.id.forenoon_beginreason));
		assertEquals("准时", text(info, R.id.afternoon_endstatus));
		assertEquals(View.GONE, info.findViewById(R.id.reasonlayout3).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.layout).getVisibility());
	}

	/** Taps 查看更多 at the end of the list. */
	private void moreOf(ListView list) throws Exception {
		// The last adapter position is the 查看更多 footer. Building it afresh with a null convert
		// view gives a view whose click listener sits on it or on a first-child descendant, and
		// the loop walks down to that view.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		while (!footer.hasOnClickListeners()) {
			footer = ((android.view.ViewGroup) footer).getChildAt(0);
		}
		footer.performClick();
	}

	@Test
	public void aMonthOfMoreThanTenDaysLoadsTheRestOnDemand() throws Exception {
		LocalDate last = LocalDate.now().withDayOfMonth(1).minusMonths(1);
		// config returns the same object it put in the backend list, so changing create_date here
		// is seen by the backend. Setting it to the first of last month puts every day of that
		// month after the configuration was made.
		config("08:30", "", "", "17:30", "2").put("create_date", last.toString());
		AttendanceActivity a = openAttendance("13800000002");
		a.findViewById(R.id.my_attendance).performClick();
		Person_AttendanceMonth months = (Person_AttendanceMonth) follow(a);
		tapRow((ListView) months.findViewById(R.id.attendanlist), last.getYear() + "年" + last.getMonthValue() + "月");
		Person_AttendanceDay days = (Person_AttendanceDay) follow(months);
		ListView list = (ListView) days.findViewById(R.id.attendanlist);
		// Days load ten at a time, plus two rows that aren't days. A 30-day month gives 12 rows at
		// first, 22 after one tap and 32 after the second.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		final int all = last.lengthOfMonth();
		moreOf(list);
		waitFor(() -> list.getAdapter().getCount() == 22);
		moreOf(list);
		waitFor(() -> list.getAdapter().getCount() == all + 2);
		// The month's last day at position 1 shows that the days run newest first, after one
		// leading row.
		assertEquals(last.withDayOfMonth(all).toString(),
				((com.selnotor.businessrun.oa.clocking.bean.Attendance_Dayinfo) list.getAdapter().getItem(1)).getDate());
	}
}
