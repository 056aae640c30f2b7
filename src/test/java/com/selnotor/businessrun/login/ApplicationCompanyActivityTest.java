/*
 * Walks the join-a-company flow from the login screen. apply() enters a company id on the account
 * screen, then a name and phone on SubmitInfoActivity, and returns whatever screen the submission
 * leads to. The first test checks the pending user the backend stores and the way back to login.
 * The second checks the hint shown for an existing member and the refusal of an unknown company
 * id.
 */
package com.selnotor.businessrun.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Attendance_CompleteActivity;

public class ApplicationCompanyActivityTest extends AppTestBase {

	private Activity apply(LoginActivity login, String company, String name, String phone) throws Exception {
		login.findViewById(R.id.login_join_company).performClick();
		// follow() gives the screen the last click started, so each step here depends on the one
		// before.
		Activity account = follow(login);
		((EditText) account.findViewById(R.id.companyname)).setText(company);
		account.findViewById(R.id.imgright).performClick();
		Activity submit = follow(account);
		assertTrue(submit instanceof SubmitInfoActivity);
		((EditText) submit.findViewById(R.id.nameedit)).setText(name);
		((EditText) submit.findViewById(R.id.phonenum)).setText(phone);
		submit.findViewById(R.id.imgright).performClick();
		return follow(submit);
	}

	@Test
	public void applyToJoinACompanyAndGoBackToTheLoginScreen() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		Activity done = apply(login, "10086", "钱七", "13900000007");
		assertTrue(done instanceof Attendance_CompleteActivity);
		assertTrue(texts(done).contains("成功提交申请，待公司管理员通过后，将短信提醒您"));
		JSONObject u = backend.find("users", "phone", "13900000007");
		assertEquals("10086", u.getString("m_company_id"));
		// Status 0 marks the applicant as waiting for the company admin's approval, as the screen
		// text says.
		assertEquals("0", u.getString("status"));
		assertEquals("钱七", u.getString("real_name"));
		done.findViewById(R.id.accomplishbtn).performClick();
		assertTrue(follow(done) instanceof LoginActivity);
		// The done button opens login and closes both the result screen and the original login
		// screen.
		assertTrue(done.isFinishing() && login.isFinishing());
	}

	@Test
	public void anUnknownAccountOrAPhoneAlreadyInTheCompany() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// 1034: the phone is a member already -> the hint screen, whose button returns to the login screen
		Activity hint = apply(login, "10086", "李销售", "13800000002");
		assertTrue(hint instanceof JoinHintActivity);
		hint.findViewById(R.id.join_hint_login).performClick();
		assertTrue(follow(hint) instanceof LoginActivity);

		login.findViewById(R.id.login_join_company).performClick();
		Activity account = follow(login);
		((EditText) account.findViewById(R.id.companyname)).setText("99999");
		account.findViewById(R.id.imgright).performClick();
		waitFor(() -> dialogText().contains("公司帐号不存在"));
		// The user list still holds three entries after both refused attempts, so neither attempt
		// added an applicant.
		assertEquals(3, backend.list("users").length());
	}
}
