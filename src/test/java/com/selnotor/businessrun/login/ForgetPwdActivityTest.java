/*
 * Covers password reset. The forgotten-password screen sends an SMS code, and ChangePwdActivity
 * takes the new password along with the phone and code. The app then returns to a fresh login
 * screen. The first test logs in with the new password; the second starts ChangePwdActivity
 * directly with a wrong code and checks that the stored password is unchanged.
 */
package com.selnotor.businessrun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.util.MD5Util;

public class ForgetPwdActivityTest extends AppTestBase {

	@Test
	public void resetAForgottenPasswordWithAnSmsCodeThenLogInWithIt() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_forget_pwd).performClick();
		Activity forget = follow(login);
		type(forget, R.id.phonenum, "13800000003");
		forget.findViewById(R.id.getcode).performClick();
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.codeedit, backend.smsCodes.get("13800000003"));
		forget.findViewById(R.id.imgright).performClick();
		Activity change = follow(forget);
		assertTrue(change instanceof ChangePwdActivity);

		type(change, R.id.pwdedit, "abc");
		change.findViewById(R.id.nextbtn).performClick();
		// A password shorter than six characters is refused in the app with a toast.
		assertEquals("请输入密码且不能小于6位", ShadowToast.getTextOfLatestToast());
		type(change, R.id.pwdedit, "654321");
		type(change, R.id.pwdedit2, "654322");
		change.findViewById(R.id.nextbtn).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.pwdedit2, "654321");
		change.findViewById(R.id.nextbtn).performClick();
		Activity again = follow(change);
		assertTrue(again instanceof LoginActivity);
		// The reset closes all three screens and opens a new login screen.
		assertTrue(login.isFinishing() && forget.isFinishing() && change.isFinishing());
		// The backend stores the lowercase hex MD5 of the password.
		assertEquals(MD5Util.MD5("654321").toLowerCase(), backend.find("users", "phone", "13800000003").getString("password"));

		type(again, R.id.login_phone, "13800000003");
		type(again, R.id.login_password, "654321");
		again.findViewById(R.id.login_button).performClick();
		assertTrue(follow(again) instanceof MainFragmentActivity);
	}

	@Test
	public void aWrongCodeIsRefusedAndThePasswordStays() throws Exception {
		// ChangePwdActivity takes the phone and code as extras, so it can be launched without the
		// SMS step.
		Intent i = new Intent().putExtra("phone", "13800000003").putExtra("code", "000000");
		Activity change = launch(ChangePwdActivity.class, i);
		type(change, R.id.pwdedit, "654321");
		type(change, R.id.pwdedit2, "654321");
		change.findViewById(R.id.nextbtn).performClick();
		waitFor(() -> dialogText().contains("验证码错误"));
		// The stored value is still the MD5 of 123456, the seeded password, so nothing changed.
		assertEquals(MD5Util.MD5("123456").toLowerCase(), backend.find("users", "phone", "13800000003").getString("password"));
	}
}
