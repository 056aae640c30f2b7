/*
 * Robolectric tests of the admin screens for attendance configurations. They cover opening 考勤设置 as
 * the admin phone, creating a configuration through the map, department picker, editor and
 * completion screens, and editing one seeded by salesConfig. They also cover setting per-weekday
 * times and special dates in the calendar, deleting a configuration, and the editor's input
 * checks. Helpers chain screens with follow and child and return results with handBack. Edits are
 * read back from the JSONObject that config returned, which the assertions show reflecting what
 * the backend saved.
 */
package com.selnotor.businessrun.oa.clocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Clander.CalendarActivity;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.Data;

public class AttendanceSettingsTest extends AttendanceTestBase {

	private ManageDepartmentActivity openSettings() throws Exception {
		// Phone 13800000001 is the admin account; the statistics tests show 13800000002 refused.
		AttendanceActivity a = openAttendance("13800000001");
		a.findViewById(R.id.attendance_setting).performClick();
		return (ManageDepartmentActivity) follow(a);
	}

	/** 考勤设置 → + 新建考勤 → the site → the department picker, with the department checked (all when null). */
	private Attendance_SetDepartmentsActivity newConfiguration(ManageDepartmentActivity manage, String department) throws Exception {
		manage.findViewById(R.id.newAttendace).performClick();
		MapLocationActivity map = (MapLocationActivity) follow(manage);
		waitFor(() -> texts(map).contains(SITE_ADDRESS));
		map.findViewById(R.id.imgright).performClick();
		Attendance_SetDepartmentsActivity level = (Attendance_SetDepartmentsActivity) follow(map);
		ListView deps = (ListView) level.findViewById(R.id.SelectDepartmentsList);
		waitFor(() -> row(deps, "技术部") != null);
		// Choosing all departments moves on by itself, while a single department needs the confirm
		// button.
		if (department == null) {
			level.findViewById(R.id.allDepartmentsList).performClick();
		} else {
			((CheckBox) row(deps, department).findViewById(R.id.DepartmentscheckBox)).performClick();
			level.findViewById(R.id.confirm_btn).performClick();
		}
		return level;
	}

	@Test
	public void anAdminCreatesAConfiguration() throws Exception {
		// The device stands on the site, so the map opens on SITE_ADDRESS and the new
		// configuration takes SITE as its point.
		deviceAt(SITE);
		ManageDepartmentActivity manage = openSettings();
		Attendance_SetDepartmentsActivity level = newConfiguration(manage, "销售部");
		Attendance_EditActivity edit = (Attendance_EditActivity) follow(level);
		assertEquals("新建考勤", text(edit, R.id.title));
		assertEquals(SITE_ADDRESS, text(edit, R.id.add));
		assertEquals("销售部", text(edit, R.id.departmentsname));
		edit.findViewById(R.id.WorkingTime).performClick();
		// The time picked for WorkingTime becomes forenoon_begin, checked later as 09:00;
		// afternoon_end keeps the 17:30 default.
		pickTime(9, 0);
		edit.findViewById(R.id.setDeviationbtn).performClick();
		AllowDeviationActivity range = child(edit);
		// The first range option gives 500 m, checked as 500米 on screen and offset "500" in the
		// stored configuration.
		range.findViewById(R.id.radiobtn1).performClick();
		range.findViewById(R.id.imgLeft).performClick();
		handBack(edit, range);
		edit.findViewById(R.id.setdate).performClick();
		SetDateActivity days = child(edit);
		// The sixth weekday box adds Saturday, so saturday.start is stored as "1" while sunday
		// stays "0".
		days.findViewById(R.id.checkBox6).performClick();
		days.findViewById(R.id.imgLeft).performClick();
		handBack(edit, days);
		assertEquals("500米", text(edit, R.id.deviationtext));
		assertEquals("周一、周二、周三、周四、周五、周六", text(edit, R.id.workdaytext));
		edit.findViewById(R.id.imgright).performClick();
		Activity done = follow(edit);
		assertEquals(Attendance_CompleteActivity.class, done.getClass());
		JSONObject c = backend.list("attendance_configs").getJSONObject(0);
		assertEquals("09:00", c.getString("forenoon_begin"));
		assertEquals("17:30", c.getString("afternoon_end"));
		assertEquals("2", c.getString("print_code_type"));
		assertEquals("500", c.getString("offset"));
		assertEquals(SITE, c.getString("point"));
		assertEquals("[\"2\"]", c.getJSONArray("attendance_departments").toString());
		assertEquals("1", c.getJSONObject("saturday").getString("start"));
		assertEquals("0", c.getJSONObject("sunday").getString("start"));
		// Saving also links the department record to the new configuration's id.
		assertEquals(c.getString("oa_check_attendance_config_id"),
				backend.find("departments", "m_department_id", "2").getString("attendance_config_id"));
		done.findViewById(R.id.accomplishbtn).performClick();
		// Finishing the completion screen closes the settings list and the picker behind it, and a
		// fresh list is opened.
		assertTrue(manage.isFinishing() && level.isFinishing());
		ManageDepartmentActivity list = (ManageDepartmentActivity) follow(done);
		ListView rows = (ListView) list.findViewById(R.id.managedmtlist);
		waitFor(() -> row(rows, "销售部") != null);
		assertTrue(texts(list).contains("上午09:00 下午17:30"));
	}

	/** In 无需考勤人员: the departments the picker opens on, then the member picked in one of them; the count shown after. */
	private String exempt(Attendance_SetDepartmentsActivity level, String department, String member) throws Exception {
		Attendance_EditActivity edit = (Attendance_EditActivity) follow(level);
		edit.findViewById(R.id.set_needlesscheckpersonnel).performClick();
		// The editor's request intent is launched directly, and its result is later fed back to
		// the editor with the same intent.
		Intent asked = asked(edit);
		Activity top = launch(PersonActivity_select.class, asked);
		ListView deps = (ListView) top.findViewById(R.id.SelectDepartmentsList);
		tapRow(deps, department);
		// Records which departments the picker listed, so the returned string shows both the
		// departments offered and the count.
		String shown = (row(deps, "销售部") != null ? "销售部 " : "") + (row(deps, "技术部") != null ? "技术部 " : "");
		Activity members = child(top);
		tapRow((ListView) members.findViewById(R.id.SelectDepartmentsList), member);
		members.findViewById(R.id.confirm_btn).performClick();
		handBack(top, members);
		shadowOf(edit).receiveResult(asked, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		return shown + text(edit, R.id.needlesschecknum);
	}

	@Test
	public void theExemptPickerListsTheConfigurationsDepartmentsAndTheirMembers() throws Exception {
		deviceAt(SITE);
		// With only 技术部 configured, the picker lists just it, and the picked 王工 is u_3 in
		// Data.selPerson.
		assertEquals("技术部 1人", exempt(newConfiguration(openSettings(), "技术部"), "技术部", "王工"));
		assertEquals("u_3", Data.selPerson.get(0).getId());
		// With all departments chosen, both departments are listed, and picking 李销售 leaves u_2
		// first in Data.selPerson.
		assertEquals("销售部 技术部 1人", exempt(newConfiguration(openSettings(), null), "销售部", "李销售"));
		assertEquals("u_2", Data.selPerson.get(0).getId());
	}

	/** 销售部 punches twice a day on weekdays, Mondays 09:00-18:00, Wednesdays 08:00-17:00; 王工 too. */
	private JSONObject salesConfig() throws Exception {
		JSONObject c = config("08:30", "", "", "17:30", "2");
		c.put("monday", Backend.obj("start", "2", "forenoon_begin", "09:00", "afternoon_end", "18:00"));
		c.put("wednesday", Backend.obj("start", "2", "forenoon_begin", "08:00", "afternoon_end", "17:00"));
		c.put("saturday", Backend.obj("start", "0"));
		c.put("sunday", Backend.obj("start", "0"));
		// User 3 (王工) is listed as an extra attendee, shown by the editor as 1人.
		c.put("show_attendance_users", new JSONArray().put("3"));
		return c;
	}

	private Attendance_EditActivity openConfig(ManageDepartmentActivity manage, String row) throws Exception {
		tapRow((ListView) manage.findViewById(R.id.managedmtlist), row);
		final Attendance_EditActivity edit = (Attendance_EditActivity) follow(manage);
		// Both fields are filled only after opening, so the test waits for the site address and a
		// non-empty department name before using the editor.
		waitFor(() -> SITE_ADDRESS.equals(text(edit, R.id.add)) && text(edit, R.id.departmentsname).length() > 0);
		return edit;
	}

	@Test
	public void anAdminEditsAConfiguration() throws Exception {
		JSONObject c = salesConfig();
		deviceAt(SITE);
		Attendance_EditActivity edit = openConfig(openSettings(), "销售部");
		assertEquals("编辑考勤", text(edit, R.id.title));
		assertEquals("300米", text(edit, R.id.deviationtext));
		assertEquals("周一、周二、周三、周四、周五", text(edit, R.id.workdaytext));
		assertEquals("1人", text(edit, R.id.allowchecknum));
		// the site: the map opens on it, and the device's place replaces it
		edit.findViewById(R.id.maplinlayout).performClick();
		MapLocationActivity map = child(edit);
		assertTrue(texts(map).contains(SITE_ADDRESS));
		// After relocating, the map is expected to show the new coordinates while the address text
		// stays SITE_ADDRESS.
		deviceAt("120.14,30.28");
		map.findViewById(R.id.relocate).performClick();
		waitFor(() -> texts(map).contains("经度 120.14，纬度 30.28") && texts(map).contains(SITE_ADDRESS));
		map.findViewById(R.id.imgright).performClick();
		handBack(edit, map);
		edit.findViewById(R.id.maplinlayout).performClick();
		// Reopening the map passes the new longitude, showing the point returned by the map was
		// kept.
		assertEquals("120.14", asked(edit).getStringExtra("longitude"));
		// the departments picker holds the configuration's
		edit.findViewById(R.id.departmentslinlayout).performClick();
		Attendance_SetDepartmentsActivity deps = child(edit);
		waitFor(() -> texts(deps).contains("销售部"));
		deps.findViewById(R.id.confirm_btn).performClick();
		handBack(edit, deps);
		assertEquals("销售部", text(edit, R.id.departmentsname));
		// members: the picker starts from 王工, and 李销售 is added
		edit.findViewById(R.id.set_allowcheckpersonnel).performClick();
		assertEquals("set_allowcheckpersonnel", asked(edit).getStringExtra("listen"));
		assertEquals("u_3", Data.selPerson.get(0).getId());
		// The person picker is not driven here: the editor reads picked members from
		// Data.selPerson, so 李销售 is appended and result code 5 is answered directly.
		EntityBean li = new EntityBean();
		li.setId("u_2");
		li.setName("李销售");
		li.setAvatar("");
		Data.selPerson.add(li);
		answer(edit, 5, new Intent());
		assertEquals("2人", text(edit, R.id.allowchecknum));
		edit.findViewById(R.id.imgright).performClick();
		waitFor(() -> "编辑考勤成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follow(edit) instanceof ManageDepartmentActivity);
		assertEquals("120.14,30.28", c.getString("point"));
		// The existing attendee stays first and the added one follows.
		assertEquals("[\"3\",\"2\"]", c.getJSONArray("show_attendance_users").toString());
		assertEquals("[\"2\"]", c.getJSONArray("attendance_departments").toString());
		assertEquals("09:00", c.getJSONObject("monday").getString("forenoon_begin"));
	}

	/** Taps a day of this month in the calendar. */
	private static void tapDay(CalendarActivity cal, LocalDate day) {
		// Column 0 of the grid is Sunday: getValue gives Monday 1 to Sunday 7 and % 7 turns Sunday
		// into 0. For a month starting on Wednesday (3), day 10 lands at 3 + 10 - 1 = 12.
		int position = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		GridView grid = (GridView) cal.findViewById(R.id.gridview);
		grid.performItemClick(null, position, position);
	}

	/**
	 * Walks forward from the 1st, so the result is at most six days later and always in this
	 * month.
	 */
	private static LocalDate first(DayOfWeek d) {
		LocalDate day = LocalDate.now().withDayOfMonth(1);
		while (day.getDayOfWeek() != d) {
			day = day.plusDays(1);
		}
		return day;
	}

	@Test
	public void weekdaysTheirOwnTimesAndSpecialDatesAreKept() throws Exception {
		JSONObject c = salesConfig();
		Attendance_EditActivity edit = openConfig(openSettings(), "销售部");
		edit.findViewById(R.id.setdate).performClick();
		SetDateActivity days = child(edit);
		assertTrue(((CheckBox) days.findViewById(R.id.checkBox1)).isChecked());
		days.findViewById(R.id.checkBox6).performClick();
		// Monday keeps its own times; Tuesday gets its own
		days.findViewById(R.id.dayselect1).performClick();
		DaySelectActivity monday = child(days);
		// Monday opens on its own 09:00–18:00, not the configuration's default times.
		assertTrue(texts(monday).containsAll(java.util.Arrays.asList("每周一", "09:00", "18:00")));
		monday.findViewById(R.id.imgLeft).performClick();
		handBack(days, monday);
		days.findViewById(R.id.dayselect2).performClick();
		DaySelectActivity tuesday = child(days);
		tuesday.findViewById(R.id.forenoon_begin_layout).performClick();
		pickTime(10, 0);
		tuesday.findViewById(R.id.imgLeft).performClick();
		handBack(days, tuesday);
		// opened again it shows them, and left with the back key it keeps them
		days.findViewById(R.id.dayselect2).performClick();
		DaySelectActivity again = child(days);
		assertTrue(texts(again).contains("10:00"));
		// The back key must keep Tuesday's 10:00 just as the back button does.
		again.onBackPressed();
		handBack(days, again);
		// the first Wednesday is a rest day, the first Sunday a working one from 09:30
		days.findViewById(R.id.setdate_lin).performClick();
		CalendarActivity cal = (CalendarActivity) follow(days);
		tapDay(cal, first(DayOfWeek.WEDNESDAY));
		// set marks the tapped day as a rest day, and setcheck marks it as a working day whose
		// start is then picked.
		cal.findViewById(R.id.set).performClick();
		tapDay(cal, first(DayOfWeek.SUNDAY));
		cal.findViewById(R.id.setcheck).performClick();
		cal.findViewById(R.id.forenoon_begin_layout).performClick();
		pickTime(9, 30);
		cal.findViewById(R.id.imgLeft).performClick();
		days.findViewById(R.id.imgLeft).performClick();
		handBack(edit, days);
		assertEquals("周一、周二、周三、周四、周五、周六", text(edit, R.id.workdaytext));
		edit.findViewById(R.id.imgright).performClick();
		waitFor(() -> "编辑考勤成功".equals(ShadowToast.getTextOfLatestToast()));
		// Monday is saved exactly as seeded, so visiting its screen without changes alters
		// nothing.
		assertEquals("{\"start\":\"2\",\"forenoon_begin\":\"09:00\",\"afternoon_end\":\"18:00\"}", c.getJSONObject("monday").toString());
		assertEquals("08:00", c.getJSONObject("wednesday").getString("forenoon_begin"));
		assertEquals("10:00", c.getJSONObject("tuesday").getString("forenoon_begin"));
		assertEquals("2", c.getJSONObject("tuesday").getString("start"));
		assertEquals("1", c.getJSONObject("saturday").getString("start"));
		assertEquals("[\"" + first(DayOfWeek.WEDNESDAY) + "\"]", c.getJSONArray("specialRest").toString());
		JSONObject work = c.getJSONArray("specialWork").getJSONObject(0);
		assertEquals(first(DayOfWeek.SUNDAY).toString(), work.getString("day"));
		assertEquals("09:30", work.getString("time1"));
		// Only the start was picked for the special Sunday, so its end takes the configuration's
		// 17:30.
		assertEquals("17:30", work.getString("time4"));
		// the next configuration edited gets none of these weekday times
		JSONObject tech = config("09:00", "", "", "18:00", "3");
		Attendance_EditActivity other = openConfig((ManageDepartmentActivity) follow(edit), "技术部");
		// Clears the previous 编辑考勤成功 toast so the wait below only passes on this save's toast.
		ShadowToast.reset();
		other.findViewById(R.id.imgright).performClick();
		waitFor(() -> "编辑考勤成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("{\"start\":\"1\"}", tech.getJSONObject("tuesday").toString());
	}

	@Test
	public void anAdminDeletesAConfiguration() throws Exception {
		JSONObject c = salesConfig();
		ManageDepartmentActivity manage = openSettings();
		Attendance_EditActivity edit = openConfig(manage, "销售部");
		edit.findViewById(R.id.deletebtn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogText().contains("是否删除考勤配置信息？"));
		// This dialog deletes on its negative button; afterwards the configuration is gone and the
		// department's link is reset to "0".
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity again = follow(edit);
		assertTrue(again instanceof ManageDepartmentActivity);
		assertTrue(manage.isFinishing());
		assertNull(backend.find("attendance_configs", "oa_check_attendance_config_id", c.getString("oa_check_attendance_config_id")));
		assertEquals("0", backend.find("departments", "m_department_id", "2").getString("attendance_config_id"));
	}

	@Test
	public void theEditorsRules() throws Exception {
		JSONObject c = salesConfig();
		ManageDepartmentActivity manage = openSettings();
		Attendance_EditActivity edit = openConfig(manage, "销售部");
		// a start after the end is refused
		edit.findViewById(R.id.WorkingTime).performClick();
		// 18:00 is after the 17:30 end, so the pick is refused and the start stays 08:30.
		pickTime(18, 0);
		assertEquals("请重新设置时间且小于下午下班班时间", ShadowToast.getTextOfLatestToast());
		assertEquals("08:30", text(edit, R.id.WorkingTime));
		// a range over 5000 m is refused
		edit.findViewById(R.id.setDeviationbtn).performClick();
		AllowDeviationActivity range = child(edit);
		range.findViewById(R.id.radiobtn3).performClick();
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) custom.findViewById(R.id.allowedit)).setText("6000");
		custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work posted to the main looper run before the toast is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("最大范围不能超过5000米", ShadowToast.getTextOfLatestToast());
		assertFalse(range.isFinishing());
		// a special working day keeps only the times the calendar accepts
		edit.findViewById(R.id.setdate).performClick();
		SetDateActivity days = child(edit);
		days.findViewById(R.id.setdate_lin).performClick();
		CalendarActivity cal = (CalendarActivity) follow(days);
		LocalDate sunday = first(DayOfWeek.SUNDAY);
		tapDay(cal, sunday);
		cal.findViewById(R.id.setcheck).performClick();
		cal.findViewById(R.id.forenoon_begin_layout).performClick();
		pickTime(18, 0);
		assertEquals("请重新设置时间且小于下午下班班时间", ShadowToast.getTextOfLatestToast());
		// The month key is the year followed by the unpadded month number, and the refused 18:00
		// start leaves the Sunday entry with 08:30 and 17:30.
		String month = Data.attendData.get(sunday.getYear() + "" + sunday.getMonthValue()).values().toString();
		assertTrue(month, month.contains(sunday.getDayOfMonth() + ".1.08:30,,,17:30"));
		// leaving the editor after choosing all departments does not carry over to the next edit
		cal.findViewById(R.id.imgLeft).performClick();
		days.findViewById(R.id.imgLeft).performClick();
		handBack(edit, days);
		edit.findViewById(R.id.departmentslinlayout).performClick();
		Attendance_SetDepartmentsActivity deps = child(edit);
		deps.findViewById(R.id.allDepartmentsList).performClick();
		handBack(edit, deps);
		assertEquals("全部成员", text(edit, R.id.departmentsname));
		edit.findViewById(R.id.imgLeft).performClick();
		// Leaving the editor and declining in the dialog discards the all-departments choice, so
		// the next edit saves the department list ["2"] and is_all "0".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		Attendance_EditActivity again = openConfig(manage, "销售部");
		again.findViewById(R.id.imgright).performClick();
		waitFor(() -> "编辑考勤成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[\"2\"]", c.getJSONArray("attendance_departments").toString());
		assertEquals("0", c.getString("is_all"));
	}
}
