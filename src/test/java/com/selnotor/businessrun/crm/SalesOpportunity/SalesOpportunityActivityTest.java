/*
 * Tests of the sales opportunity list and of creating opportunities. The paged "my opportunities"
 * list is checked through reloads, the add form's validation runs in its fixed order (amount,
 * customer, stage, date), the "may view" list is scoped by viewer settings and followers, and a
 * customer's own list creates opportunities pre-bound to that customer. The local type helper
 * appends one character at a time so the amount field's input filters see each keystroke, and the
 * tests read the results both from list row text and from the backend's sales_chances rows.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.selnotor.businessrun.R;

public class SalesOpportunityActivityTest extends SalesTestBase {

	@Test
	public void myOpportunitiesArePagedRefreshedAndOpen() throws Exception {
		// Twelve opportunities for user 2, all at stage 2. The amounts are "1000" + i + ".00", so
		// i = 12 gives 100012.00. Opportunity 700 belongs to another user.
		for (int i = 1; i <= 12; i++) {
			addChance(String.valueOf(600 + i), "2", "机会" + i, "501", "2", "1000" + i + ".00", "2030-5-1");
		}
		addChance("700", "3", "别人的机会", "501", "1", "1.00", "2030-5-1");
		Activity main = loginAs("13800000002");
		final SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("机会3"));
		String shown = rows(lv);
		assertTrue(shown, shown.contains("我可以查看的销售机会"));
		assertTrue(shown, shown.contains("机会12|客户：|华南五金|预计金额：￥|100012.00|立项跟踪(30%)"));
		// The first page runs from 12 down to 3. The trailing "|" keeps 机会2 from matching inside
		// 机会12.
		assertFalse(shown.contains("机会2|") || shown.contains("别人的机会"));
		loadMore(lv);
		waitFor(() -> rows(lv).contains("机会1|"));
		// After the second page the list reaches opportunity 1 and shows the no-more footer.
		assertTrue(rows(lv).contains("没有更多了"));
		tapRow(lv, "机会7");
		Activity details = open(list);
		assertEquals("607", details.getIntent().getStringExtra("SalesOpportunityID"));
		// back from the details: reloaded from page 1, nothing twice
		restart(list);
		// The restart reloads from the first page, so opportunity 1 drops out again.
		waitFor(() -> !rows(lv).contains("机会1|"));
		// Equal first and last indexes mean opportunity 3 appears once, so the reload replaced the
		// rows instead of appending to them.
		assertEquals(rows(lv).indexOf("机会3|"), rows(lv).lastIndexOf("机会3|"));
		loadMore(lv);
		waitFor(() -> rows(lv).contains("机会1|"));
		pullDown(lv);
		// Pulling down also resets the list to the first page.
		waitFor(() -> !rows(lv).contains("机会1|"));
	}

	/** Types the text one key at a time, as the keyboard hands it to the field's filters. */
	static void type(EditText e, String text) {
		// setText would hand the whole string to the filters at once. Appending per character
		// reproduces keyboard input, which is what the amount checks below rely on.
		for (char ch : text.toCharArray()) {
			e.getText().append(String.valueOf(ch));
		}
	}

	@Test
	public void anOpportunityIsCreatedWithCustomerStageDateAndAmount() throws Exception {
		Activity main = loginAs("13800000002");
		SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		list.findViewById(R.id.iv_right).performClick();
		AddSalesOpportunityActivity add = (AddSalesOpportunityActivity) open(list);
		assertTrue(texts(add).contains("李销售"));
		type((EditText) add.findViewById(R.id.ed_sales_opportunity_name), "门店升级");
		add.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入预计销售金额！", ShadowToast.getTextOfLatestToast());
		EditText amount = (EditText) add.findViewById(R.id.ed_forecast_sales_sum);
		// a keyboard may hand over styled text: a leading or a second point is refused all the same
		amount.getText().append(new SpannableString("."));
		// A leading point is refused outright and leaves the field empty.
		assertEquals("", amount.getText().toString());
		type(amount, "12.5");
		amount.getText().append(new SpannableString("."));
		// A second point after "12.5" is refused.
		assertEquals("12.5", amount.getText().toString());
		amount.setText("");
		type(amount, "0.5000.999");
		// Per keystroke, "0.5000.999" ends as "5000.99". The leading zero and the point after it
		// are refused, "5000.99" is kept, and the second point and the third decimal digit are
		// refused.
		assertEquals("5000.99", amount.getText().toString());
		add.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择一个客户！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Lv_customer_name).performClick();
		Activity clients = open(add);
		final ListView cl = (ListView) clients.findViewById(R.id.cliectlist);
		// Checking the adapter first keeps rows from running on a list that has not been filled
		// yet.
		waitFor(() -> cl.getAdapter() != null && rows(cl).contains("东方电子"));
		tapRow(cl, "东方电子");
		handBack(add, clients);
		add.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择销售阶段！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Lv_sales_stage).performClick();
		Activity stages = open(add);
		final ListView sl = (ListView) stages.findViewById(R.id.listView);
		waitFor(() -> rows(sl).contains("方案报价(50%)"));
		tapRow(sl, "方案报价(50%)");
		handBack(add, stages);
		add.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择预计成交时间！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Lv_expect_transaction_date).performClick();
		// Idling the looper lets the date dialog show before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A date in the past is refused with a toast, and no date is kept.
		picker.updateDate(2000, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("截至日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.Lv_expect_transaction_date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2031, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// updateDate takes a zero-based month, so index 2 shows as month 3. The screen shows the
		// date unpadded, and the backend stores it zero-padded, as checked below.
		assertTrue(texts(add).contains("2031-3-7"));
		add.findViewById(R.id.tv_title_right).performClick();
		// A successful save opens a fresh list screen and finishes the add screen.
		final Activity back = open(add);
		assertTrue(back instanceof SalesOpportunityActivity);
		assertTrue(add.isFinishing());
		final ListView lv = (ListView) back.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("门店升级|客户：|东方电子|预计金额：￥|5000.99|方案报价(50%)"));
		JSONObject c = backend.find("sales_chances", "chance_name", "门店升级");
		assertEquals("502", c.optString("clientele_id"));
		assertEquals("2031-03-07", c.optString("reserve_complete_date"));
		// The creator alone is the default follower.
		assertEquals("[\"2\"]", c.optJSONArray("follow_users").toString());
	}

	@Test
	public void theOpportunitiesIMayViewAreThoseOfMyScopeAndThoseIFollow() throws Exception {
		addChance("601", "2", "销售部的机会", "501", "1", "100.00", "2030-5-1");
		addChance("602", "1", "经理的机会", "501", "2", "200.00", "2030-5-1", "1", "3");
		addChance("603", "1", "别人的机会", "501", "2", "300.00", "2030-5-1");
		addChance("604", "3", "我自己的机会", "501", "2", "400.00", "2030-5-1");
		backend.list("crm_viewers").put(Backend.obj("m_user_id", "3", "m_company_id", "10086", "is_all", "0", "departments",
				new JSONArray().put("2"), "extra_users", new JSONArray()));
		Activity main = loginAs("13800000003");
		SalesOpportunityActivity list = (SalesOpportunityActivity) openApp(main, "销售机会");
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("我自己的机会"));
		tapRow(lv, "我可以查看的销售机会");
		Activity mayView = open(list);
		assertTrue(mayView instanceof ICanCheckSalesOpportunityActivity);
		final ListView mv = (ListView) mayView.findViewById(R.id.listView);
		waitFor(() -> rows(mv).contains("销售部的机会"));
		assertTrue(rows(mv).contains("经理的机会"));
		// The "may view" list holds scope and followed opportunities. It leaves out unrelated ones
		// and the user's own, which stay in the main list.
		assertFalse(rows(mv).contains("别人的机会") || rows(mv).contains("我自己的机会"));
		tapRow(mv, "经理的机会");
		final Activity d = open(mayView);
		waitFor(() -> texts(d).contains("经理的机会"));
		// not mine: no edit or delete
		assertEquals(android.view.View.GONE, d.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void aCustomersOpportunitiesAreListedAndOneIsCreatedForIt() throws Exception {
		addChance("601", "2", "华南的机会", "501", "1", "100.00", "2030-5-1");
		addChance("602", "2", "东方的机会", "502", "1", "200.00", "2030-5-1");
		loginAs("13800000002");
		Intent i = new Intent(context(), com.selnotor.businessrun.crm.custom.Clientinformation.class)
				.putExtra("clientele_id", "501").putExtra("clientele_name", "华南五金");
		Activity info = launch(com.selnotor.businessrun.crm.custom.Clientinformation.class, i);
		// The customer screen opens a list of that customer's opportunities only, without the "may
		// view" row.
		info.findViewById(R.id.sales_leads).performClick();
		CustomSalesOpportunityActivity custom = (CustomSalesOpportunityActivity) open(info);
		final ListView lv = (ListView) custom.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("华南的机会|客户：|华南五金"));
		assertFalse(rows(lv).contains("东方的机会") || rows(lv).contains("我可以查看的销售机会"));
		custom.findViewById(R.id.iv_right).performClick();
		AddSalesOpportunityActivity add = (AddSalesOpportunityActivity) open(custom);
		// The add form is pre-filled with the customer, and tapping that row starts nothing, so
		// the customer cannot be changed.
		assertTrue(texts(add).contains("华南五金"));
		add.findViewById(R.id.Lv_customer_name).performClick();
		assertEquals(null, started(add));
		type((EditText) add.findViewById(R.id.ed_sales_opportunity_name), "华南二期");
		type((EditText) add.findViewById(R.id.ed_forecast_sales_sum), "800");
		add.findViewById(R.id.Lv_sales_stage).performClick();
		Activity stages = open(add);
		final ListView sl = (ListView) stages.findViewById(R.id.listView);
		waitFor(() -> rows(sl).contains("立项跟踪(30%)"));
		tapRow(sl, "立项跟踪(30%)");
		handBack(add, stages);
		add.findViewById(R.id.Lv_expect_transaction_date).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2031, 0, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		add.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> add.isFinishing());
		// Saving from the customer's list finishes without opening a new list. The restart below
		// is what reloads it.
		assertEquals(null, started(add));
		restart(custom);
		waitFor(() -> rows(lv).contains("华南二期"));
		assertEquals("501", backend.find("sales_chances", "chance_name", "华南二期").optString("clientele_id"));
	}
}
