/*
 * Covers an admin managing members: moving 王工 to another department with a position, dismissing
 * him with a colleague who takes over his work, and accepting or refusing people who ask to join
 * company 10086. Each flow starts from the admin's profile editor, the contacts tab or the join
 * screen. It walks the picker screens with open and back, then checks the backend's users,
 * left_users, untreated and sms records and whether a login succeeds. Refusals are read from
 * toasts or dialogs, and the refused screen stays open.
 */
package com.selnotor.businessrun.oa.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.login.SubmitInfoActivity;

/** A member's department and position, dismissing with a hand-over person, join applications. */
public class MembersTest extends CompanyTestBase {

	/** From the admin's editor of 王工, the department and position screen. */
	private Activity positions() throws Exception {
		Activity edit = editor("技术部", "王工");
		click(edit, R.id.bumenlayout);
		Activity set = open(edit);
		assertTrue(set instanceof SetpositionsActivity);
		return set;
	}

	/** Picks a department in the picker the screen opens: the department's radio button. */
	private void pick(Activity set, String department) throws Exception {
		// The picker opens with the member's current department, 技术部, already checked.
		click(set, R.id.select);
		Activity root = open(set);
		ListView lv = (ListView) root.findViewById(R.id.Select);
		assertTrue(((CompoundButton) row(lv, "技术部").findViewById(R.id.RadioButtonss)).isChecked());
		// Tapping another radio button picks that department and closes the picker, which back
		// waits for.
		row(lv, department).findViewById(R.id.RadioButtonss).performClick();
		back(root);
	}

	@Test
	public void anAdminMovesAMemberAndSetsThePosition() throws Exception {
		Activity set = positions();
		assertTrue(shown(set).contains("技术部"));
		pick(set, "销售部");
		assertTrue(shown(set).contains("销售部"));
		type(set, R.id.edd, "销售经理");
		click(set, R.id.yhea);
		Activity edit = back(set);
		// Department "2" is 销售部.
		assertEquals("2", user("3").getString("m_department_id"));
		assertEquals("销售经理", user("3").getString("position"));
		// The editor shows the new values after the set screen hands back its result.
		waitFor(() -> shown(edit).contains("销售部") && shown(edit).contains("销售经理"));
	}

	@Test
	public void thePositionIsRequiredAndAllDepartmentsMeansNone() throws Exception {
		Activity set = positions();
		type(set, R.id.edd, " ");
		click(set, R.id.yhea);
		// A position of a single space counts as blank.
		assertEquals("部门职位信息不能为空", ShadowToast.getTextOfLatestToast());

		// the backend refuses a department that is gone meanwhile
		backend.remove("departments", "m_department_id", "2");
		pick(set, "销售部");
		type(set, R.id.edd, "销售经理");
		click(set, R.id.yhea);
		waitFor(() -> "部门不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());

		click(set, R.id.select);
		Activity root = open(set);
		// The all-departments entry closes the picker the same way a department does, and the
		// member is then saved with department "0". The position typed earlier is kept.
		click(root, R.id.alldepartmengtlayout);
		back(root);
		click(set, R.id.yhea);
		back(set);
		assertEquals("0", user("3").getString("m_department_id"));
		assertEquals("销售经理", user("3").getString("position"));
	}

	/** From the admin's editor of 王工: 状态, 离职, and the hand-over screen. */
	private Activity handOver() throws Exception {
		Activity edit = editor("技术部", "王工");
		click(edit, R.id.statelayout);
		Activity option = open(edit);
		// The leave choice opens the hand-over screen.
		click(option, R.id.checkBox2);
		Activity connect = open(option);
		assertTrue(connect instanceof SelectConnect);
		return connect;
	}

	/** Picks a person in the one-member picker, through the department. */
	private void pickPerson(Activity connect, String department, String name) throws Exception {
		click(connect, R.id.select);
		Activity root = open(connect);
		tapRow((ListView) root.findViewById(R.id.SelectDepartmentsList), department);
		Activity dept = open(root);
		tapRow((ListView) dept.findViewById(R.id.SelectDepartmentsList), name);
		// Both picker levels finish once a person is tapped, so two backs return to the hand-over
		// screen.
		back(dept);
		back(root);
	}

	@Test
	public void anAdminDismissesAnEmployeeWithAHandOverPerson() throws Exception {
		// An open to-do item of 王工's, used to check that it passes to the hand-over person.
		backend.list("untreated").put(Backend.obj("m_user_id", "3", "type", "12", "status", "0", "title", "写周报"));
		Activity connect = handOver();
		pickPerson(connect, "销售部", "李销售");
		assertTrue(shown(connect).contains("李销售"));
		click(connect, R.id.imgright);
		// The negative button is the one that confirms the dismissal.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> connect.isFinishing());
		assertEquals("辞退成功！", ShadowToast.getTextOfLatestToast());
		// The editor and the card keep static instances, and a dismissal closes both.
		assertTrue(Callingcarbost.instance.isFinishing() && Callingcard.instance.isFinishing());
		assertNull(user("3"));
		JSONObject left = backend.find("left_users", "m_user_id", "3");
		// The hand-over person's id, 2, is 李销售.
		assertEquals("2", left.getString("handover_user_id"));
		assertEquals("2", backend.find("untreated", "title", "写周报").getString("m_user_id"));
		// The dismissed member can no longer log in.
		LoginActivity login = logIn("13800000003", "123456");
		waitFor(() -> dialogText().contains("手机号或密码错误"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aHandOverPersonIsRequiredAndCantBeTheDismissedOne() throws Exception {
		Activity connect = handOver();
		click(connect, R.id.imgright);
		// With nobody picked, the check happens on the screen before any confirmation dialog
		// appears.
		assertEquals("请选择交接人员", ShadowToast.getTextOfLatestToast());
		// the dismissed person's own box is disabled in the picker; a tap on the row still picks him
		click(connect, R.id.select);
		Activity root = open(connect);
		tapRow((ListView) root.findViewById(R.id.SelectDepartmentsList), "技术部");
		Activity dept = open(root);
		ListView lv = (ListView) dept.findViewById(R.id.SelectDepartmentsList);
		assertFalse(row(lv, "王工").findViewById(R.id.linkmankBox).isEnabled());
		tapRow(lv, "王工");
		back(dept);
		back(root);
		click(connect, R.id.imgright);
		// The expected toast has the same text as the earlier one, so the count of shown toasts
		// tells when the new one arrives.
		int toasts = ShadowToast.shownToastCount();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("请选择交接人员", ShadowToast.getTextOfLatestToast());
		// Picking 王工 as his own hand-over person is refused: he stays in the backend and the
		// screen stays open.
		assertNotNull(user("3"));
		assertFalse(connect.isFinishing());
	}

	/** An applicant asks to join 企跑科技 on the join screen. */
	private void apply(String name, String phone) throws Exception {
		// The join screen needs only the company id in its intent.
		Activity join = launch(SubmitInfoActivity.class, new Intent().putExtra("companyId", "10086"));
		type(join, R.id.nameedit, name);
		type(join, R.id.phonenum, phone);
		click(join, R.id.imgright);
		waitFor(() -> backend.find("users", "phone", phone) != null);
		// Status "0" marks an application that is still waiting for an admin.
		assertEquals("0", backend.find("users", "phone", phone).getString("status"));
	}

	@Test
	public void anAdminAcceptsAnApplicantWhoThenLogsIn() throws Exception {
		apply("赵新", "13900000009");
		Activity main = mainOn("13800000001", R.id.rb_tab_contacts);
		View pending = main.findViewById(R.id.companyget);
		// The contacts tab shows the new-members entry only while an application is waiting, and
		// it loads after login, so the test waits for it.
		waitFor(() -> pending.getVisibility() == View.VISIBLE);
		assertTrue(shown(main).contains("新成员申请"));
		click(main, R.id.companyget);
		Activity review = open(main);
		ListView lv = (ListView) review.findViewById(R.id.apply);
		waitFor(() -> rowIndex(lv, "赵新") >= 0);
		assertTrue(rowIndex(lv, "13900000009") >= 0);
		row(lv, "赵新").findViewById(R.id.yesbutton).performClick();
		JSONObject u = backend.find("users", "phone", "13900000009");
		waitFor(() -> "1".equals(u.getString("status")));
		// The review screen sets result code 120 after an acceptance, and back then hands it to
		// the main screen. The entry hides once no application is left.
		waitFor(() -> shadowOf(review).getResultCode() == 120);
		assertEquals(-1, rowIndex(lv, "赵新"));
		review.finish();
		back(review);
		waitFor(() -> pending.getVisibility() == View.GONE);

		// the acceptance SMS carries the password the applicant logs in with
		JSONObject sms = backend.find("sms", "phone", "13900000009");
		// The SMS gives the password as six digits after 密码：, which the regex captures.
		Matcher m = Pattern.compile("密码：(\\d{6})").matcher(sms.getString("text"));
		assertTrue(m.find());
		LoginActivity login = logIn("13900000009", m.group(1));
		Intent next = waitForStart(login);
		// A successful login moves on to the main screen and leaves a token for the new member.
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(backend.tokens.containsValue(u.getString("m_user_id")));
	}

	private Intent waitForStart(Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// started skips intents without a component, so this waits for the first intent that names
		// a screen.
		waitFor(() -> (next[0] = started(a)) != null);
		return next[0];
	}

	@Test
	public void aRefusedApplicantCantLogInAndMayApplyAgain() throws Exception {
		apply("钱多", "13900000008");
		Activity main = mainOn("13800000001", R.id.rb_tab_contacts);
		View pending = main.findViewById(R.id.companyget);
		waitFor(() -> pending.getVisibility() == View.VISIBLE);
		click(main, R.id.companyget);
		Activity review = open(main);
		ListView lv = (ListView) review.findViewById(R.id.apply);
		waitFor(() -> rowIndex(lv, "钱多") >= 0);
		// Refusing deletes the applicant's record and still sends an SMS.
		row(lv, "钱多").findViewById(R.id.nobutton).performClick();
		waitFor(() -> backend.find("users", "phone", "13900000008") == null);
		assertNotNull(backend.find("sms", "phone", "13900000008"));
		// Drains the UI work left by the refusal before a new login screen is launched.
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = logIn("13900000008", "123456");
		waitFor(() -> dialogText().contains("手机号或密码错误"));
		assertFalse(login.isFinishing());
		// The phone is free again, so a second application creates a new pending record.
		apply("钱多", "13900000008");
	}
}
