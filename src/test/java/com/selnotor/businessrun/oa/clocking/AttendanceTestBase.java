package com.selnotor.businessrun.oa.clocking;

import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.oa.clocking.bean.Clocking_Template;
import com.selnotor.businessrun.util.Data;

/** The attendance area's device (location, geocoder) and its fixtures on the stand-in backend. */
public abstract class AttendanceTestBase extends AppTestBase {

	/** The company site, "lng,lat", and its address as the geocoder gives it. */
	static final String SITE = "120.13,30.27";
	static final String SITE_ADDRESS = "浙江省杭州市西湖区文三路90号";

	@Before
	public void clearAttendanceState() {
		// the app's attendance statics live as long as the test JVM
		Data.clocking_template = new Clocking_Template();
		Data.attendance_status = null;
		Data.attendance_id = "";
		Data.is_selAll = "0";
		Data.attendanceDepart = null;
		Data.attendData.clear();
		Data.getInstance().setcoord("");
		Data.getInstance().setadd("");
		ManageDepartmentActivity.instanceManage = null;
		MapLocationActivity.instance = null;
		Application app = (Application) context();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("浙江省");
		a.setLocality("杭州市");
		a.setSubLocality("西湖区");
		a.setThoroughfare("文三路");
		a.setSubThoroughfare("90号");
		a.setAddressLine(0, SITE_ADDRESS);
		shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
	}

	@After
	public void leaveNoAttendanceState() {
		// other areas' tests count today's attendance as not done
		Data.attendance_status = null;
		Data.clocking_template = new Clocking_Template();
	}

	/** Puts the device at a point, as its last fix ("lng,lat"). */
	protected void deviceAt(String point) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(Double.parseDouble(point.split(",")[0]));
		l.setLatitude(Double.parseDouble(point.split(",")[1]));
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * A configuration as the backend keeps it, made some days ago, working every day at the site
	 * with the given times (two punches when the middle ones are ""), for the given departments.
	 */
	protected JSONObject config(String fb, String fe, String ab, String ae, String... departments) throws Exception {
		String id = backend.newId();
		JSONObject c = Backend.obj("m_company_id", "10086", "oa_check_attendance_config_id", id, "print_code_type",
				fe.length() == 0 ? "2" : "4", "forenoon_begin", fb, "forenoon_end", fe, "afternoon_begin", ab,
				"afternoon_end", ae, "point", SITE, "attendance_address", SITE_ADDRESS, "offset", "300", "is_all", "0",
				"attendance_departments", new JSONArray(java.util.Arrays.asList(departments)), "show_attendance_users",
				new JSONArray(), "exclude_attendance_users", new JSONArray(), "specialWork", new JSONArray(), "specialRest",
				new JSONArray(), "create_date", LocalDate.now().minusDays(3).toString());
		for (String d : new String[] { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" }) {
			c.put(d, Backend.obj("start", "1"));
		}
		backend.list("attendance_configs").put(c);
		for (String d : departments) {
			backend.find("departments", "m_department_id", d).put("attendance_config_id", id);
		}
		return c;
	}

	/** A punch the member made on a day. */
	protected void punched(String user, LocalDate day, String slot, String status, String time, String excuse) throws Exception {
		backend.list("attendance_records").put(Backend.obj("m_company_id", "10086", "m_user_id", user, "config_id", "",
				"date", day.toString(), "slot", slot, "status", status, "time", time, "point", SITE, "address", SITE_ADDRESS,
				"excuse", excuse, "uuid", "u" + backend.newId()));
	}

	/** Logs in and taps 考勤 in the Apps tab. */
	protected AttendanceActivity openAttendance(String phone) throws Exception {
		final Activity main = loginAs(phone);
		waitFor(() -> main.findViewById(R.id.apply_exblist) != null);
		AppsTab.tap(main, "考勤");
		return (AttendanceActivity) follow(main);
	}

	/** The shown row of a list that holds the text (null when none). */
	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean holds(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (holds(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a row with the text and taps it. */
	protected void tapRow(final ListView list, final String text) throws Exception {
		waitFor(() -> row(list, text) != null);
		View r = row(list, text);
		int position = list.getPositionForView(r);
		list.performItemClick(r, position, list.getItemIdAtPosition(position));
	}

	private IntentForResult asked;

	/** Starts the screen the parent asked a result of. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T child(Activity parent) throws Exception {
		asked(parent);
		return launch((Class<T>) Class.forName(asked.intent.getComponent().getClassName()), asked.intent);
	}

	/** The screen the parent asked a result of, not started. */
	protected Intent asked(Activity parent) {
		asked = shadowOf(parent).getNextStartedActivityForResult();
		// the host keeps it among the plain started ones too
		shadowOf(parent).clearNextStartedActivities();
		return asked.intent;
	}

	/** Answers the parent's last request as the asked screen would. */
	protected void answer(Activity parent, int resultCode, Intent data) {
		shadowOf(parent).receiveResult(asked.intent, resultCode, data);
	}

	/** Hands the finished child's result back to the parent. */
	protected void handBack(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Sets the time of the time picker dialog shown last and taps 设置. */
	protected static void pickTime(int hour, int minute) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		android.widget.TimePicker p = (android.widget.TimePicker) d.findViewById(R.id.timepicker);
		p.setHour(hour);
		p.setMinute(minute);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// the dialog hands the click on through the main looper
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
