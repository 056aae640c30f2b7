/*
 * Exercises the company settings reached from the me tab against the seeded company 10086, whose
 * users 1, 2 and 3 have the phones 13800000001 to 13800000003; user 1 is the admin. settings opens
 * the screen and checks its header. confirm answers the dialogs that guard handing over the admin
 * role, leaving and dissolving, and toLogin waits for a flow's last screen to start the login
 * screen. Each test then reads the backend's tables to prove the change landed: the company name,
 * the is_admin flags, left_users, an empty users list and token map. For a refused change the same
 * tables show that nothing moved.
 */
package com.selnotor.businessrun.fondation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.Confidentiality_Agreement;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.login.User_AgreementActivity;
import com.selnotor.businessrun.oa.company.CompanyTestBase;
import com.selnotor.businessrun.oa.company.SelectConnect;

/** The company settings: rename, hand over the admin role, leave, dissolve; the about screen. */
public class SetCompanyActivityTest extends CompanyTestBase {

	private Activity settings(String phone) throws Exception {
		Activity main = mainOn(phone, R.id.rb_tab_me);
		click(main, R.id.companyset);
		Activity set = open(main);
		assertTrue(set instanceof SetCompanyActivity);
		// The header shows the company name and its ID to admins and members alike, since all
		// three users pass these checks.
		assertTrue(shown(set).contains("企跑科技|"));
		assertTrue(shown(set).contains("企业ID:10086"));
		return set;
	}

	/** Confirms the dialog shown last with its "确定" (the negative button here) and returns its message. */
	private static String confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the click's handler start the next screen before the caller
		// reaches for it with open.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/**
	 * Unlike toLogin in SetAccountActivityTest, this version does not require the screen to be
	 * finishing.
	 */
	private void toLogin(Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(a)) != null
				&& LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
	}

	@Test
	public void anAdminRenamesTheCompany() throws Exception {
		Activity set = settings("13800000001");
		click(set, R.id.company_name);
		Activity name = open(set);
		// A single space is refused as an empty name, so the name is trimmed before the check.
		type(name, R.id.nametext, " ");
		click(name, R.id.redact);
		assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
		type(name, R.id.nametext, "企跑网络");
		click(name, R.id.redact);
		// The success toast and the stored name are checked after going back, and the settings
		// screen shows the new name when it returns.
		back(name);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("企跑网络", backend.find("companies", "m_company_id", "10086").getString("company_name"));
		assertTrue(shown(set).contains("企跑网络"));
	}

	@Test
	public void onlyAnAdminMayRenameIt() throws Exception {
		Activity set = settings("13800000002");
		// A non-admin does not see the permission row but can still open the rename screen. The
		// refusal comes back asynchronously, hence the wait, and the name stays unchanged.
		assertEquals(View.GONE, set.findViewById(R.id.permission).getVisibility());
		click(set, R.id.company_name);
		Activity name = open(set);
		type(name, R.id.nametext, "企跑网络");
		click(name, R.id.redact);
		waitFor(() -> "管理员才有权限进行此操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(name.isFinishing());
		assertEquals("企跑科技", backend.find("companies", "m_company_id", "10086").getString("company_name"));
	}

	@Test
	public void anAdminHandsTheRoleToAMember() throws Exception {
		Activity set = settings("13800000001");
		click(set, R.id.permission);
		Activity rights = open(set);
		click(rights, R.id.member_management);
		// The member management entry only shows a placeholder toast.
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		click(rights, R.id.Transfer_management);
		assertEquals("移交其他成员后，你将不再是管理员", confirm());
		// The member picker opens only after the dialog is confirmed.
		Activity root = open(rights);
		assertTrue(root instanceof SelectMemberActivity);
		click(root, R.id.imgright);
		// Confirming while nobody is chosen is refused.
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		ListView lv = (ListView) root.findViewById(R.id.SelectDepartmentsList);
		// The admin's own checkbox is disabled, so the role cannot be handed to the current admin.
		assertFalse(row(lv, "张经理").findViewById(R.id.linkmankBox).isEnabled());
		tapRow(lv, "销售部");
		// Tapping a department row opens that department's members in a further picker screen.
		Activity sales = open(root);
		row((ListView) sales.findViewById(R.id.SelectDepartmentsList), "李销售").findViewById(R.id.linkmankBox).performClick();
		// Leaving both pickers through imgLeft and back drops the pick.
		click(sales, R.id.imgLeft);
		back(sales);
		click(root, R.id.imgLeft);
		back(root);
		// 李销售 was ticked and then left: the picker opens again with no one chosen
		click(rights, R.id.Transfer_management);
		confirm();
		root = open(rights);
		// The toast is reset so this assertion cannot pass on the identical toast shown earlier.
		ShadowToast.reset();
		click(root, R.id.imgright);
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		// The abandoned pick changed nothing on the backend.
		assertEquals("1", user("1").getString("is_admin"));
		lv = (ListView) root.findViewById(R.id.SelectDepartmentsList);
		tapRow(lv, "销售部");
		sales = open(root);
		row((ListView) sales.findViewById(R.id.SelectDepartmentsList), "李销售").findViewById(R.id.linkmankBox).performClick();
		// Confirming from the department screen hands the role over and sends the user to login.
		click(sales, R.id.imgright);
		toLogin(sales);
		// The two is_admin flags have swapped.
		assertEquals("1", user("2").getString("is_admin"));
		assertEquals("0", user("1").getString("is_admin"));
	}

	@Test
	public void aMemberLeavesWithAHandOverPersonAndTheSmsCode() throws Exception {
		Activity set = settings("13800000003");
		// For a member the action reads as unbinding from the company; for the admin it reads as
		// dissolving it, as the dissolve test shows.
		assertEquals("解除公司绑定", ((android.widget.TextView) set.findViewById(R.id.typetext)).getText().toString());
		click(set, R.id.relievebtn);
		assertEquals("解除公司绑定后，手机将无法登陆到企跑科技", confirm());
		Activity connect = open(set);
		assertTrue(connect instanceof SelectConnect);
		click(connect, R.id.select);
		Activity root = open(connect);
		// Tapping a member picks the handover person, and the connect screen then shows that
		// choice.
		tapRow((ListView) root.findViewById(R.id.SelectDepartmentsList), "张经理");
		back(root);
		assertTrue(shown(connect).contains("张经理"));
		click(connect, R.id.imgright);
		Activity verify = open(connect);
		assertTrue(verify instanceof Relieve_Verify);

		// A wrong code is tried before any code was requested, and it is refused.
		type(verify, R.id.codeedit, "000000");
		click(verify, R.id.imgright);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		click(verify, R.id.getcode);
		waitFor(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The code goes to the leaving user's own phone.
		type(verify, R.id.codeedit, backend.smsCodes.get("13800000003"));
		click(verify, R.id.imgright);
		toLogin(verify);
		assertEquals("解除绑定成功！", ShadowToast.getTextOfLatestToast());
		// The user row is deleted, and a left_users row names user 1 as the handover person.
		assertNull(user("3"));
		assertEquals("1", backend.find("left_users", "m_user_id", "3").getString("handover_user_id"));
	}

	@Test
	public void anAdminDissolvesTheCompanyWithTheSmsCheck() throws Exception {
		Activity set = settings("13800000001");
		assertEquals("解散公司", ((android.widget.TextView) set.findViewById(R.id.typetext)).getText().toString());
		click(set, R.id.relievebtn);
		assertEquals("解散公司后，所有公司成员也将退出公司", confirm());
		Activity verify = open(set);
		assertTrue(verify instanceof DissolveVerifyActivity);
		click(verify, R.id.getcode);
		// Asking for the code first needs the password. The backend checks it (111111 is wrong)
		// before it sends anything.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.pwdedit, "111111");
		click(verify, R.id.getcode);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(verify, R.id.pwdedit, "123456");
		click(verify, R.id.getcode);
		waitFor(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(verify, R.id.imgright);
		// An empty code is caught without asking the backend.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(verify, R.id.codeedit, backend.smsCodes.get("13800000001"));
		click(verify, R.id.imgright);
		Activity done = open(verify);
		assertTrue(done instanceof DissolveSucceed);
		assertTrue(shown(done).contains("张经理已经成功解散企跑科技公司"));
		// Dissolving removes the company, every user and every session token.
		assertNull(backend.find("companies", "m_company_id", "10086"));
		assertEquals(0, backend.list("users").length());
		assertTrue(backend.tokens.isEmpty());
		click(done, R.id.nextbtn);
		// The app goes to login only after the button on the result screen is pressed.
		toLogin(done);
	}

	@Test
	public void aboutOpensTheAgreements() throws Exception {
		Activity main = mainOn("13800000002", R.id.rb_tab_me);
		click(main, R.id.about);
		Activity about = open(main);
		assertTrue(about instanceof AboutPrepActivity);
		click(about, R.id.confidentiality);
		Activity secret = open(about);
		assertTrue(secret instanceof Confidentiality_Agreement);
		// Finishing the agreement screen and then calling back returns control to the about screen
		// before the second agreement is opened.
		secret.finish();
		back(secret);
		click(about, R.id.serverbtn);
		assertTrue(open(about) instanceof User_AgreementActivity);
	}
}
