/*
 * Opens the user's own profile from the me tab and edits it field by field. Each change is checked
 * in the backend user record, in the cached account in Data where the test reads it, and on
 * screen. The member edits name, nation and birthday, while the admin edits position and is
 * refused a future birthday. profile waits for the name to show before returning. birthday idles
 * the main looper before reading the date dialog and again after confirming, so the dialog exists
 * and its save has run.
 */
package com.selnotor.businessrun.fondation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.CompanyTestBase;
import com.selnotor.businessrun.oa.company.Name_Oa;
import com.selnotor.businessrun.util.Data;

import kankan.wheel.widget.WheelView;

/** My own profile, from the me tab. */
public class Personal_SettingsActivityTest extends CompanyTestBase {

	private Activity profile(String phone, String name) throws Exception {
		Activity main = mainOn(phone, R.id.rb_tab_me);
		click(main, R.id.setbtn);
		final Activity me = open(main);
		assertTrue(me instanceof Personal_SettingsActivity);
		waitFor(() -> shown(me).contains(name));
		return me;
	}

	private void birthday(Activity me, int year, int month, int day) throws Exception {
		click(me, R.id.setbirthday);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 1992, 0, 15 is January 15 and is stored as 1992-1-15, without
		// zero padding.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMemberSeesAndEditsTheirProfile() throws Exception {
		Activity me = profile("13800000002", "李销售");
		String s = shown(me);
		for (String v : new String[] { "女", "企跑科技(账号:10086)", "销售", "A002", "13800000002", "未婚", "无", "汉族" }) {
			assertTrue(v + " in " + s, s.contains(v));
		}
		// The member's position row has no arrow; the admin's setposition opens an editor in the
		// second test.
		assertEquals(View.GONE, me.findViewById(R.id.positionright).getVisibility());

		click(me, R.id.setname);
		Activity name = open(me);
		assertTrue(name instanceof Name_Oa);
		type(name, R.id.nametext, "李小销");
		click(name, R.id.redact);
		back(name);
		// The new name reaches the backend and the cached account, and the profile shows it after
		// the name screen closes.
		assertEquals("李小销", user("2").getString("real_name"));
		assertEquals("李小销", Data.getInstance().getAccount_info().getReal_name());
		assertTrue(shown(me).contains("李小销"));

		click(me, R.id.setnation);
		Activity nation = open(me);
		((WheelView) nation.findViewById(R.id.nation)).setCurrentItem(3);
		click(nation, R.id.btn_confirm);
		back(nation);
		assertEquals("回族", user("2").getString("nation"));
		assertTrue(shown(me).contains("回族"));
		// the wheel opens on the saved nation, so confirming without turning keeps it
		click(me, R.id.setnation);
		nation = open(me);
		click(nation, R.id.btn_confirm);
		back(nation);
		assertEquals("回族", user("2").getString("nation"));

		birthday(me, 1992, 0, 15);
		waitFor(() -> "1992-1-15".equals(user("2").getString("birthday")));
		assertTrue(shown(me).contains("1992-1-15"));
	}

	@Test
	public void anAdminSetsTheirPositionAndTheBirthdayIsNotInTheFuture() throws Exception {
		Activity me = profile("13800000001", "张经理");
		click(me, R.id.setposition);
		Activity position = open(me);
		type(position, R.id.edd, "董事长");
		click(position, R.id.yhea);
		back(position);
		assertEquals("董事长", user("1").getString("position"));
		assertEquals("董事长", Data.getInstance().getAccount_info().getPosition());
		assertTrue(shown(me).contains("董事长"));

		// January 1 of next year is refused with a toast, and the stored birthday stays empty.
		birthday(me, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("不能选择比当前时间大的年份", ShadowToast.getTextOfLatestToast());
		assertEquals("", user("1").getString("birthday"));
	}
}
