/*
 * Checks login. A good login saves the phone, password and session token in the userInfo
 * preferences and opens the main screen. A wrong password shows the backend's message, starts
 * nothing and creates no session, and an empty phone is refused with a toast.
 */
package com.selnotor.businessrun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;

public class LoginActivityTest extends AppTestBase {

	private void logIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void logInStoresTheSessionAndOpensTheMainScreen() throws Exception {
		Activity main = loginAs("13800000002");
		assertTrue(main instanceof MainFragmentActivity);
		SharedPreferences sp = context().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("13800000002", sp.getString("USER_NAME", ""));
		assertEquals("123456", sp.getString("PASSWORD", ""));
		// The saved token is one the backend maps to user 2.
		assertEquals("2", backend.tokens.get(sp.getString("TOKEN", "")));
	}

	@Test
	public void aWrongPasswordShowsTheBackendsMessageAndStays() throws Exception {
		final LoginActivity login = launch(LoginActivity.class, new Intent());
		logIn(login, "13800000002", "654321");
		waitFor(() -> dialogText().contains("手机号或密码错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
		// No session was issued for the failed attempt.
		assertTrue(backend.tokens.isEmpty());
		logIn(login, "", "123456");
		// The empty phone is caught in the app, so the toast is there at once.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
	}
}
