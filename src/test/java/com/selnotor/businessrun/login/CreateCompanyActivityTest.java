/*
 * Covers creating a company through the four-screen sign-up chain that starts at the login screen,
 * and the refusals shown along it. The main path reads the SMS code the backend recorded. It then
 * checks that every screen of the chain closes once the main screen opens. Finally it checks that
 * the backend holds an admin user and the company, plus a session token matching the one saved in
 * the userInfo preferences.
 */
package com.selnotor.businessrun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;

public class CreateCompanyActivityTest extends AppTestBase {

	@Test
	public void createACompanyFromTheLoginScreenAndStartUsingIt() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_create_company).performClick();
		final Activity create = follow(login);
		assertTrue(create instanceof CreateCompanyActivity);
		// the terms of service and the confidentiality agreement open from it
		create.findViewById(R.id.serverbtn).performClick();
		// Both agreements open from links on the form, and the terms screen's left title button
		// closes it.
		Activity terms = follow(create);
		assertTrue(texts(terms).contains("服务条款"));
		terms.findViewById(R.id.imgLeft).performClick();
		assertTrue(terms.isFinishing());
		create.findViewById(R.id.confidentiality).performClick();
		assertTrue(follow(create) instanceof Confidentiality_Agreement);

		type(create, R.id.companyname, "星辰科技");
		type(create, R.id.phonenum, "13900000009");
		create.findViewById(R.id.getcode).performClick();
		waitFor(() -> "获取验证码信息已成功发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read from what the backend sent to the phone, so the test never has to guess
		// it.
		type(create, R.id.codeedit, backend.smsCodes.get("13900000009"));
		create.findViewById(R.id.imgright).performClick();
		// Next is refused while the agreement checkbox is unticked, even with a valid code.
		assertEquals("请阅读并同意服务条款和保密协议！", ShadowToast.getTextOfLatestToast());
		((CheckBox) create.findViewById(R.id.checkBox)).setChecked(true);
		create.findViewById(R.id.imgright).performClick();
		Activity pwd = follow(create);
		assertTrue(pwd instanceof CreateComPwdActivity);

		type(pwd, R.id.companypwd, "abc123");
		type(pwd, R.id.companypwd1, "abc124");
		pwd.findViewById(R.id.imgright).performClick();
		// Mismatched passwords are stopped on this screen with a toast.
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.companypwd1, "abc123");
		pwd.findViewById(R.id.imgright).performClick();
		Activity name = follow(pwd);
		assertTrue(name instanceof CreateComNameActivity);

		type(name, R.id.ename, "赵星辰");
		name.findViewById(R.id.startbtn).performClick();
		Activity main = follow(name);
		assertTrue(main instanceof MainFragmentActivity);
		// Starting the main screen closes every screen of the chain, the login screen included.
		assertTrue(login.isFinishing() && create.isFinishing() && pwd.isFinishing() && name.isFinishing());

		JSONObject u = backend.find("users", "phone", "13900000009");
		assertEquals("赵星辰", u.getString("real_name"));
		// The creator becomes the company's admin.
		assertEquals("1", u.getString("is_admin"));
		assertEquals("星辰科技", backend.company(u).getString("company_name"));
		String token = context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("TOKEN", "");
		// The stored TOKEN maps to the new user's id on the backend, so the app is logged in as
		// that user.
		assertEquals(u.getString("m_user_id"), backend.tokens.get(token));
	}

	@Test
	public void aWrongCodeOrATakenPhoneShowsTheBackendsMessage() throws Exception {
		Activity create = launch(CreateCompanyActivity.class, new Intent());
		type(create, R.id.companyname, "星辰科技");
		type(create, R.id.phonenum, "13800000002");
		create.findViewById(R.id.getcode).performClick();
		// The backend refuses a taken phone when the code is requested, and its message is shown
		// in a dialog.
		waitFor(() -> dialogText().contains("该手机号已注册"));
		type(create, R.id.phonenum, "13900000009");
		type(create, R.id.codeedit, "000000");
		((CheckBox) create.findViewById(R.id.checkBox)).setChecked(true);
		create.findViewById(R.id.imgright).performClick();
		// 000000 is not the sent code, so the backend refuses the step.
		waitFor(() -> dialogText().contains("验证码错误"));
		type(create, R.id.companyname, "Star");
		create.findViewById(R.id.getcode).performClick();
		// The toast is read right after the click without waiting, so this check runs in the app
		// before any request: the company name must be in Chinese.
		assertEquals("公司名称请输入中文", ShadowToast.getTextOfLatestToast());
	}
}
