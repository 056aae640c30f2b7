/*
 * Covers the visit-management menu and the locating-rule screen. The admin, 13800000001, changes
 * the company's clientele_follow_log_position_time from "2" to "1", after which the feed's "+"
 * skips the check-in step. A member is refused, and the backend keeps "2". The backend record of
 * company 10086 is checked after each save. The static Customer_VisitActivity.rule, filled from
 * the feed's reply, is what links the rule screen to the feed's behaviour.
 */
package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.SalesOpportunityPermissionUserActivity;

public class SetLocatingRuleActivityTest extends VisitTests {

	@Test
	public void theAdminSetsTheLocatingRule() throws Exception {
		final Customer_VisitActivity feed = openVisits("13800000001");
		// manage visits, for the admin only
		View manage = feed.findViewById(R.id.managebtn);
		assertEquals(View.VISIBLE, manage.getVisibility());
		manage.performClick();
		final Customer_Visit_ManageActivity menu = open(feed);
		assertTrue(texts(menu).containsAll(java.util.Arrays.asList("拜访定位规则", "允许谁看客户信息、客户拜访、销售机会")));
		ListView rows = (ListView) menu.findViewById(R.id.listView);
		// Row 4 is the permission entry and only its intent is checked; tap counts positions with
		// headers included.
		tap(rows, 4);
		assertEquals(SalesOpportunityPermissionUserActivity.class.getName(), next(menu).getComponent().getClassName());
		// the locating rule: two steps now, one step chosen
		tap(rows, 2);
		final SetLocatingRuleActivity rule = open(menu);
		assertTrue(((RadioButton) rule.findViewById(R.id.radiobtn1)).isChecked());
		((RadioButton) rule.findViewById(R.id.radiobtn)).setChecked(true);
		rule.findViewById(R.id.imgright).performClick();
		waitFor(() -> rule.isFinishing());
		JSONObject company = backend.find("companies", "m_company_id", "10086");
		assertEquals("1", company.getString("clientele_follow_log_position_time"));
		assertEquals("0", company.getString("task_complete_rule"));
		// back on the feed the "+" opens the visit form at once
		leave(feed);
		comeBack(feed);
		// The feed fetches the rule again when it returns. Only once the static reads "1" does
		// imgRight start NewCustomer_VisitAcitvity.
		waitFor(() -> "1".equals(Customer_VisitActivity.rule));
		feed.findViewById(R.id.imgRight).performClick();
		assertEquals(NewCustomer_VisitAcitvity.class.getName(), next(feed).getComponent().getClassName());
	}

	@Test
	public void onlyTheAdminManages() throws Exception {
		final Customer_VisitActivity feed = openVisits("13800000002");
		assertEquals(View.GONE, feed.findViewById(R.id.managebtn).getVisibility());
		// (opened before any feed reply came, the rule is not known yet)
		Customer_VisitActivity.rule = null;
		final SetLocatingRuleActivity rule = launch(SetLocatingRuleActivity.class, new Intent(context(), SetLocatingRuleActivity.class));
		((RadioButton) rule.findViewById(R.id.radiobtn)).setChecked(true);
		rule.findViewById(R.id.imgright).performClick();
		waitFor(() -> "网络异常，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("管理员才有权限设置此项！"));
		assertFalse(rule.isFinishing());
		assertEquals("2", backend.find("companies", "m_company_id", "10086").getString("clientele_follow_log_position_time"));
	}
}
