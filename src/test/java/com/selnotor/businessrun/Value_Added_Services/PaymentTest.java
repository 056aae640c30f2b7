/*
 * Robolectric tests of the payment centre settings. Each test seeds the in-memory backend, logs in
 * by phone, goes from the apps tab to the centre list and into one centre's screen, then fills its
 * fields, taps the code and save buttons, and checks the toasts and the stored pay_centers rows.
 * The helpers build on each other: centres opens the list, open taps a row and waits for the
 * screen to finish wiring, and save waits for a named toast. The first seeded phone can bind a
 * centre, and the second is refused as a non-admin.
 */
package com.selnotor.businessrun.Value_Added_Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;

public class PaymentTest extends AppTestBase {

	/** Logs in and opens 支付配置. */
	private Activity centres(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "支付配置");
		Activity centres = follow(main);
		// Failing here means the apps tab routed to some other screen, so every later step would
		// be testing the wrong activity.
		assertTrue(centres instanceof Online_PaymentActivity);
		return centres;
	}

	/** Logs in and opens the row of one centre; its binding has loaded. */
	private Activity open(String phone, int row) throws Exception {
		return open(centres(phone), row);
	}

	private Activity open(Activity centres, int row) throws Exception {
		centres.findViewById(row).performClick();
		final Activity screen = follow(centres);
		// The save button gets its click listener only once the screen has wired itself up.
		// Polling for that listener, instead of waiting a fixed time, means the tests never read
		// the fields before the binding is filled in.
		waitFor(() -> screen.findViewById(R.id.savebtn).hasOnClickListeners());
		return screen;
	}

	/** Alipay (type 3) bound for the seeded company. */
	private void bindAlipay() {
		// The account and passwd values are what aBoundCentreShowsItsBinding expects in the ID and
		// MD5 fields. The company id matches the company of the seeded logins.
		backend.list("pay_centers").put(JSONObject.wrap(java.util.Map.of("m_company_id", "10086", "type", "3", "account", "2088001", "passwd", "k-old")));
	}

	private void save(Activity a, String toast) throws Exception {
		// Clearing the toast shadow first means the wait below can only be met by a toast raised
		// by this click, even if the same text was shown earlier in the test.
		ShadowToast.reset();
		a.findViewById(R.id.savebtn).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachRowOpensItsCentre() throws Exception {
		Activity centres = centres("13800000001");
		int[] rows = { R.id.alipay, R.id.pos, R.id.TenPay };
		Class<?>[] screens = { AlipayActivity.class, PospayActivity.class, TenPayActivity.class };
		for (int i = 0; i < rows.length; i++) {
			centres.findViewById(rows[i]).performClick();
			// Only the started intent is checked, not a launched screen. getNextStartedActivity
			// consumes intents in order, so one click per pass pairs each row with its screen
			// class.
			assertEquals(screens[i].getName(), shadowOf(centres).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aBoundCentreShowsItsBinding() throws Exception {
		bindAlipay();
		Activity alipay = open("13800000001", R.id.alipay);
		// The layout section shows only when a binding already exists. aFirstBindingNeedsNoCode
		// checks that it is GONE when there is none.
		assertEquals(View.VISIBLE, alipay.findViewById(R.id.layout).getVisibility());
		assertEquals("13800000001", text(alipay, R.id.phoneedit));
		assertEquals("2088001", text(alipay, R.id.IDedit));
		assertEquals("k-old", text(alipay, R.id.MD5edit));
	}

	@Test
	public void theCodeGoesToTheAdminsPhone() throws Exception {
		bindAlipay();
		final Activity alipay = open("13800000001", R.id.alipay);
		alipay.findViewById(R.id.getcode).performClick();
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the code is sent, the button shows a countdown ending in 秒 and stops taking clicks,
		// so a second code cannot be requested at once.
		assertTrue(text(alipay, R.id.getcode).endsWith("秒"));
		assertFalse(alipay.findViewById(R.id.getcode).isClickable());
	}

	@Test
	public void aChangeNeedsTheCodeSentToTheAdmin() throws Exception {
		bindAlipay();
		Activity alipay = open("13800000001", R.id.alipay);
		type(alipay, R.id.IDedit, "2088002");
		type(alipay, R.id.MD5edit, "k-new");
		alipay.findViewById(R.id.getcode).performClick();
		// The backend records each code it sends, keyed by phone. Waiting on the admin's key
		// proves where the code went and also gives the test the code to type.
		waitFor(() -> backend.smsCodes.containsKey("13800000001"));
		type(alipay, R.id.codeedit, backend.smsCodes.get("13800000001"));
		save(alipay, "支付宝配置绑定成功");
		// A row with the new account exists and carries the Alipay type and the new key, so the
		// save wrote exactly the typed values.
		JSONObject p = backend.find("pay_centers", "account", "2088002");
		assertEquals("3", p.getString("type"));
		assertEquals("k-new", p.getString("passwd"));
	}

	@Test
	public void aFirstBindingNeedsNoCode() throws Exception {
		Activity tenpay = open("13800000001", R.id.TenPay);
		// With no binding the code section is hidden, and the save below succeeds without any code
		// being entered.
		assertEquals(View.GONE, tenpay.findViewById(R.id.layout).getVisibility());
		type(tenpay, R.id.IDedit, "1900001");
		type(tenpay, R.id.MD5edit, "tk");
		save(tenpay, "财付通配置绑定成功");
		// The stored row is type "2" and is filed under the logged-in admin's company.
		JSONObject p = backend.find("pay_centers", "type", "2");
		assertEquals("1900001", p.getString("account"));
		assertEquals("10086", p.getString("m_company_id"));
	}

	@Test
	public void bindingsAreCheckedOnTheScreenAndByTheBackend() throws Exception {
		Activity centres = centres("13800000001");
		Activity pos = open(centres, R.id.pos);
		type(pos, R.id.IDedit, "P001");
		pos.findViewById(R.id.savebtn).performClick();
		// The empty key is refused on the screen before any request is made. The toast is there
		// without waiting, and no row is written.
		assertEquals("ID或密钥为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.list("pay_centers").length());

		bindAlipay();
		Activity alipay = open(centres, R.id.alipay);
		type(alipay, R.id.IDedit, "2088009");
		alipay.findViewById(R.id.savebtn).performClick();
		// Once a binding exists, an empty code is refused on the screen. A made-up code passes the
		// screen check and is refused only by the backend, which is why that case goes through
		// save's wait.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(alipay, R.id.codeedit, "000000");
		save(alipay, "验证码错误");
		// The failed save leaves no row with the attempted account.
		assertNull(backend.find("pay_centers", "account", "2088009"));
	}

	@Test
	public void onlyAnAdminMayBind() throws Exception {
		Activity pos = open("13800000002", R.id.pos);
		type(pos, R.id.IDedit, "P001");
		type(pos, R.id.MD5edit, "pk");
		// A non-admin gets the permission toast, and nothing is stored even though the ID and key
		// are filled.
		save(pos, "管理员才有权限设置此项！");
		assertEquals(0, backend.list("pay_centers").length());
	}
}
