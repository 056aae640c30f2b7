/*
 * Drives the account settings screens end to end for the seeded user whose phone is 13800000003
 * (user id 3): changing the login phone behind an SMS code, and changing the password. Each test
 * reaches its screen through account, which walks from the me tab through personal settings to
 * account settings and opens the chosen row. A successful flow must end in toLogin, which needs
 * the screen to start the login screen and be finishing. The backend's smsCodes map supplies each
 * code, so getcode is clicked and the map polled before the code is typed. logsIn then tries old
 * and new credentials against the same backend.
 */
package com.selnotor.businessrun.fondation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.CompanyTestBase;
import com.selnotor.businessrun.util.MD5Util;

/** A new login phone with an SMS code, a new password; then logging in with them. */
public class SetAccountActivityTest extends CompanyTestBase {

	/** The account screen (me tab, 个人设置, 账户设置) and the screen its row opens. */
	private Activity account(int row) throws Exception {
		// Each hop clicks a control and takes the activity it started with open, so the hops must
		// run in this order.
		Activity main = mainOn("13800000003", R.id.rb_tab_me);
		click(main, R.id.setbtn);
		Activity me = open(main);
		click(me, R.id.setaccount);
		Activity account = open(me);
		// The account screen must show the current login phone before any change, which also
		// proves that user 3 is the one signed in.
		assertTrue(shown(account).contains("13800000003"));
		click(account, row);
		return open(account);
	}

	/** Waits until the screen sends the user to the login screen. */
	private void toLogin(Activity a) throws Exception {
		// The one-slot array lets the lambda keep the intent it polled, because a lambda may only
		// capture effectively final locals; the condition holds only once an intent naming
		// LoginActivity is seen.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(a)) != null
				&& LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
		// Opening login is not enough: the changing screen must also be finishing.
		assertTrue(a.isFinishing());
	}

	/**
	 * With ok true, the login screen must finish after starting the main screen; with ok false,
	 * the dialog must show the wrong phone or password message. Both cases wait for the backend's
	 * answer.
	 */
	private void logsIn(String phone, String password, boolean ok) throws Exception {
		final LoginActivity login = logIn(phone, password);
		if (ok) {
			waitFor(() -> login.isFinishing());
			assertEquals(MainFragmentActivity.class.getName(), started(login).getComponent().getClassName());
		} else {
			waitFor(() -> dialogText().contains("手机号或密码错误"));
		}
	}

	@Test
	public void aNewLoginPhoneWithTheSmsCode() throws Exception {
		Activity change = account(R.id.setaccount);
		assertTrue(change instanceof ChangeNumber);
		type(change, R.id.phoneedit, "13900000003");
		type(change, R.id.pwdedit, "123456");
		click(change, R.id.getcode);
		// The backend makes the code on request and files it under the new phone, not the old one.
		waitFor(() -> backend.smsCodes.containsKey("13900000003"));
		type(change, R.id.codeedit, backend.smsCodes.get("13900000003"));
		click(change, R.id.nextbtn);
		toLogin(change);
		assertEquals("更改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000003", user("3").getString("phone"));
		// The old phone must now be refused with the same password and the new phone accepted, so
		// the change has reached login itself.
		logsIn("13800000003", "123456", false);
		logsIn("13900000003", "123456", true);
	}

	@Test
	public void theNewPhoneNeedsItsFieldsTheCodeAndThePassword() throws Exception {
		Activity change = account(R.id.setaccount);
		click(change, R.id.getcode);
		// The order of the checks shows here: getcode needs only the phone, while nextbtn checks
		// the password first, then the phone, then the code, and toasts the first one that is
		// empty.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		click(change, R.id.nextbtn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.pwdedit, "123456");
		click(change, R.id.nextbtn);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.phoneedit, "13900000003");
		click(change, R.id.nextbtn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.codeedit, "000000");
		click(change, R.id.nextbtn);
		// A wrong code is refused by the backend, so the toast is awaited rather than asserted at
		// once.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		click(change, R.id.getcode);
		waitFor(() -> backend.smsCodes.containsKey("13900000003"));
		type(change, R.id.codeedit, backend.smsCodes.get("13900000003"));
		// With a valid code but the wrong password 12345, the password is what gets refused.
		type(change, R.id.pwdedit, "12345");
		click(change, R.id.nextbtn);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 13800000002 belongs to another seeded user, so the backend reports it as already
		// registered.
		type(change, R.id.phoneedit, "13800000002");
		type(change, R.id.pwdedit, "123456");
		click(change, R.id.nextbtn);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		// After every refusal the screen stays open and user 3 keeps its old phone.
		assertFalse(change.isFinishing());
		assertEquals("13800000003", user("3").getString("phone"));
	}

	@Test
	public void aNewPasswordThenLoggingInWithIt() throws Exception {
		Activity pwd = account(R.id.ChangePwdBtn);
		assertTrue(pwd instanceof ChangePwdActivity);
		type(pwd, R.id.oldpwd, "123456");
		type(pwd, R.id.newpwd, "654321");
		type(pwd, R.id.newpwd1, "654321");
		click(pwd, R.id.nextbtn);
		toLogin(pwd);
		// The backend stores the lowercase MD5 hex of the plain password, so the expected value is
		// computed the same way.
		assertEquals(MD5Util.MD5("654321").toLowerCase(), user("3").getString("password"));
		logsIn("13800000003", "123456", false);
		logsIn("13800000003", "654321", true);
	}

	@Test
	public void thePasswordChecks() throws Exception {
		Activity pwd = account(R.id.ChangePwdBtn);
		// The blank old password, the blank confirmation and the mismatch are each toasted at
		// once. Only the wrong old password 111111 needs the backend, so only that check is
		// awaited.
		click(pwd, R.id.nextbtn);
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.oldpwd, "111111");
		type(pwd, R.id.newpwd, "654321");
		click(pwd, R.id.nextbtn);
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.newpwd1, "654322");
		click(pwd, R.id.nextbtn);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.newpwd1, "654321");
		click(pwd, R.id.nextbtn);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isFinishing());
		// The stored hash is still the one for the seeded 123456.
		assertEquals(MD5Util.MD5("123456").toLowerCase(), user("3").getString("password"));
	}
}
