/*
 * Robolectric tests of the member's attendance screen. Each test sets a configuration and a device
 * position, opens AttendanceActivity for a phone number, and taps a slot's punch button or row. It
 * then checks the toast, the record the backend stored and the slot's state text. Punches that
 * need a reason go through giveReason, and attendanceRows counts attendance items in the
 * unprocessed-work list before and after the midnight alarm fires. Data.attendance_status is
 * expected to be today's date followed by _0 while punches remain and _1 when none remain.
 */
package com.selnotor.businessrun.oa.clocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.UntreatedWorkActivity;
import com.selnotor.businessrun.fragment.model.UntreatedWorkNode;
import com.selnotor.businessrun.util.Data;

public class AttendanceActivityTest extends AttendanceTestBase {

	@Test
	public void aMemberClocksInAtTheSite() throws Exception {
		// A start of 23:59 puts nearly any run time before it, so the punch is expected to be 准时;
		// with the middle times empty, the second slot is expected hidden.
		config("23:59", "", "", "00:00", "2");
		// A position just off the site, which the test expects to fall inside the 300 m range
		// shown on screen.
		deviceAt("120.1301,30.2701");
		AttendanceActivity a = openAttendance("13800000002");
		waitFor(() -> texts(a).contains(SITE_ADDRESS) && texts(a).contains("上班"));
		assertTrue(texts(a).contains("考勤范围：300米内"));
		assertEquals(View.GONE, a.findViewById(R.id.slot2_layout).getVisibility());
		a.findViewById(R.id.slot1_btn).performClick();
		waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject rec = backend.find("attendance_records", "slot", "forenoon_begin");
		assertEquals("2", rec.getString("m_user_id"));
		assertEquals("准时", rec.getString("status"));
		assertEquals(LocalDate.now().toString(), rec.getString("date"));
		assertEquals(SITE_ADDRESS, rec.getString("address"));
		assertTrue(((TextView) a.findViewById(R.id.slot1_state)).getText().toString().startsWith("准时"));
		assertEquals(View.GONE, a.findViewById(R.id.slot1_btn).getVisibility());
	}

	/** Taps the punch, gives the reason screen the text and hands its result back. */
	private Activity giveReason(AttendanceActivity a, int slot, String reason) throws Exception {
		a.findViewById(slot).performClick();
		Attendance_ReasonActivity r = child(a);
		((EditText) r.findViewById(R.id.reasontext)).setText(reason);
		r.findViewById(R.id.imgright).performClick();
		// A blank reason is refused and leaves the reason screen open, so it is handed back only
		// when finishing; callers inspect a refused screen through the returned activity.
		if (r.isFinishing()) {
			handBack(a, r);
		}
		return r;
	}

	@Test
	public void aPunchOutsideTheRangeTakesAReason() throws Exception {
		config("23:59", "", "", "00:00", "2");
		// Moved east in longitude from the in-range position, far enough to fall outside the
		// range, so the punch opens the reason screen instead of posting directly.
		deviceAt("120.20,30.27");
		AttendanceActivity a = openAttendance("13800000002");
		waitFor(() -> texts(a).contains(SITE_ADDRESS) && texts(a).contains("上班"));
		Activity r = giveReason(a, R.id.slot1_btn, "去客户处");
		assertTrue(texts(r).contains("请输入在范围外签到的理由"));
		waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject rec = backend.find("attendance_records", "slot", "forenoon_begin");
		assertEquals("范围外", rec.getString("status"));
		assertEquals("去客户处", rec.getString("excuse"));
		// The stored point is the device position written back as numbers, so 120.20 comes back as
		// 120.2.
		assertEquals("120.2,30.27", rec.getString("point"));
	}

	@Test
	public void aPunchWithAReasonShowsItsTimeAndReason() throws Exception {
		config("08:30", "12:00", "13:30", "17:30", "2");
		punched("2", LocalDate.now(), "forenoon_begin", "迟到", "09:12:05", "堵车");
		deviceAt("120.1301,30.2701");
		AttendanceActivity a = openAttendance("13800000002");
		// The state shows the status and the punch time cut to minutes: 09:12:05 appears as 09:12.
		waitFor(() -> ((TextView) a.findViewById(R.id.slot1_state)).getText().toString().startsWith("迟到  09:12"));
		assertTrue(texts(a).containsAll(java.util.Arrays.asList("上午上班", "08:30", "上午下班", "12:00", "下午上班", "13:30", "下午下班")));
		a.findViewById(R.id.slot1_layout).performClick();
		Activity late = follow(a);
		assertTrue(late instanceof Attendance_ShowLateActivity);
		assertTrue(texts(late).contains("打卡时间：09:12:05"));
		assertTrue(texts(late).contains("堵车"));
		// a slot not punched opens nothing
		a.findViewById(R.id.slot4_layout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The attendance rows of the unprocessed-work list, once it has loaded. */
	private int attendanceRows() throws Exception {
		UntreatedWorkActivity w = launch(UntreatedWorkActivity.class, new Intent());
		final ListView list = (ListView) w.findViewById(R.id.listView);
		// Type 0 counts every node, so this waits until the list has any row before counting the
		// type-5 attendance rows.
		waitFor(() -> list.getAdapter() != null && rows(list.getAdapter(), 0) > 0);
		return rows(list.getAdapter(), 5);
	}

	/**
	 * Counts UntreatedWorkNode items of the given type; type 0 matches any node, and items of
	 * other classes never count.
	 */
	private static int rows(ListAdapter adapter, int type) {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			n += o instanceof UntreatedWorkNode && (type == 0 || ((UntreatedWorkNode) o).getType() == type) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theMidnightAlarmRefreshesTodayAndTheUnprocessedWorkFollows() throws Exception {
		config("08:30", "", "", "17:30", "2");
		punched("2", LocalDate.now(), "forenoon_begin", "准时", "08:20:00", "");
		punched("2", LocalDate.now(), "afternoon_end", "准时", "17:40:00", "");
		// This type-11 notice keeps the list non-empty, so the second attendanceRows call can
		// finish waiting once the attendance row is gone.
		backend.list("untreated").put(Backend.obj("m_company_id", "10086", "m_user_id", "2", "type", "11", "status", "0",
				"title", "放假通知", "object_id", "1", "time", "2016-05-03 09:30:00"));
		loginAs("13800000002");
		assertEquals(1, attendanceRows());
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The alarm should repeat daily from the next midnight; both sides are divided by 1000 so
		// a millisecond difference cannot fail the comparison.
		assertEquals(java.sql.Timestamp.valueOf(LocalDate.now().plusDays(1).atStartOfDay()).getTime() / 1000,
				alarm.getTriggerAtMs() / 1000);
		// Firing the alarm's PendingIntent stands in for midnight arriving; the refresh then loads
		// today's template, including the recorded 17:40 end punch.
		alarm.operation.send();
		waitFor(() -> "17:40:00".equals(Data.clocking_template.getFact_afternoon_end_time()));
		assertEquals("08:30", Data.clocking_template.getTp_forenoon_begin());
		assertEquals(SITE, Data.clocking_template.getTp_point());
		// Both punches of the two-punch day are done, so the status ends in _1, and the attendance
		// item leaves the unprocessed list.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_1", Data.attendance_status);
		assertEquals(0, attendanceRows());
	}

	@Test
	public void theReasonAndTheDaysScheduleRules() throws Exception {
		// late for a start, or early for an end, asks for a reason of that kind
		boolean midnight = "00:00".equals(new SimpleDateFormat("HH:mm").format(new Date()));
		// A start at 00:00 makes any later time 迟到 and an end at 23:59 makes any earlier time 早退;
		// a run at exactly 00:00 would be on time for the start, so that case punches the end slot
		// instead.
		config("00:00", "", "", "23:59", "2");
		deviceAt("120.1301,30.2701");
		AttendanceActivity a = openAttendance("13800000002");
		waitFor(() -> texts(a).contains(SITE_ADDRESS) && texts(a).contains("上班"));
		int slot = midnight ? R.id.slot4_btn : R.id.slot1_btn;
		// Whitespace only counts as no reason: the toast asks for one and the screen stays open.
		Activity blank = giveReason(a, slot, "   ");
		assertTrue(texts(blank).contains("请输入迟到或早退的理由"));
		assertEquals("请输入理由信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(blank.isFinishing());
		giveReason(a, slot, "地铁故障");
		waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(midnight ? "早退" : "迟到", backend.find("attendance_records", "m_user_id", "2").getString("status"));
		assertTrue(((TextView) a.findViewById(midnight ? R.id.slot4_state : R.id.slot1_state)).getText().toString()
				.startsWith(midnight ? "早退" : "迟到"));
		// One of two punches is done, so the day still ends in _0.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_0", Data.attendance_status);
		// a member no configuration covers has nothing to punch today
		AttendanceActivity none = openAttendance("13800000003");
		waitFor(() -> texts(none).contains("今日无需打卡"));
		assertEquals(View.GONE, none.findViewById(R.id.slot1_layout).getVisibility());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_1", Data.attendance_status);
	}
}
