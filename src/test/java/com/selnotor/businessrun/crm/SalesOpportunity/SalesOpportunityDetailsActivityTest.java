/*
 * Tests of the sales opportunity details screen and the screens it opens: the stage picker, the
 * edit form, delete with a reason, the follow-up people grid, and the customer link. open launches
 * the details for an id and waits for the follow-up heading, which appears only once the record
 * has loaded. addLog seeds follow-up logs whose add time comes from the id. Each test then checks
 * the screen and the stored sales_chances row, usually by reopening the details after handBack has
 * delivered a child screen's result.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Callingcard;

public class SalesOpportunityDetailsActivityTest extends SalesTestBase {

	private SalesOpportunityDetailsActivity open(String id) throws Exception {
		Intent i = new Intent(context(), SalesOpportunityDetailsActivity.class).putExtra("SalesOpportunityID", id);
		final SalesOpportunityDetailsActivity d = launch(SalesOpportunityDetailsActivity.class, i);
		waitFor(() -> texts(d).toString().contains("跟进记录("));
		return d;
	}

	private void addLog(String id, String chance, String user, String remark) throws Exception {
		// The day of the add time is the id's last digit: "801" gives day 01 and "802" day 02.
		// This makes 802 the newer log.
		backend.list("sales_follow_logs").put(Backend.obj("follow_log_id", id, "sell_chance_id", chance, "m_company_id", "10086",
				"m_user_id", user, "remark", remark, "images", new JSONArray(), "address", "", "address_gps", "", "add_date",
				"2016-02-0" + id.charAt(id.length() - 1) + " 09:00:00", "is_del", "0"));
	}

	@Test
	public void anOpportunityShowsItsFieldsAndFollowUpRecords() throws Exception {
		JSONObject c = addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2", "3");
		c.put("remark", "预算已批");
		addLog("801", "601", "2", "电话沟通需求");
		addLog("802", "601", "3", "上门演示");
		loginAs("13800000002");
		final SalesOpportunityDetailsActivity d = open("601");
		String shown = texts(d).toString();
		for (String s : new String[] { "华南五金", "二期扩容", "50000.00", "2030-03-07", "初期沟通(10%)", "李销售、王工", "预算已批",
				"跟进记录(2)" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		ListView lv = (ListView) d.findViewById(R.id.listView);
		String records = rows(lv);
		// The list is newest first, so the later log comes before the earlier one.
		assertTrue(records, records.indexOf("上门演示") < records.indexOf("电话沟通需求"));
		// The logged-in user owns this opportunity, so the edit and delete menu is shown.
		assertEquals(View_VISIBLE, d.findViewById(R.id.iv_right).getVisibility());
		tapRow(lv, "上门演示");
		Activity record = open(d);
		assertEquals("802", record.getIntent().getStringExtra("follow_up_record_id"));
		assertEquals("二期扩容", record.getIntent().getStringExtra("sales_opportunity_name"));
		d.findViewById(R.id.Lv_clientele_name).performClick();
		final Activity customer = open(d);
		waitFor(() -> texts(customer).toString().contains("李销售"));
		// The customer screen opens and loads without the load-failure dialog.
		assertFalse(dialogText(), dialogText().contains("客户资料加载失败"));
	}

	/**
	 * Alias for View.VISIBLE, used by the visibility checks in this class.
	 */
	private static final int View_VISIBLE = android.view.View.VISIBLE;

	@Test
	public void theStageIsPickedFromTheCompanysStages() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		loginAs("13800000002");
		SalesOpportunityDetailsActivity d = open("601");
		d.findViewById(R.id.Lv_sales_stage).performClick();
		Activity picker = open(d);
		// The picker receives the current stage text so it can mark that stage.
		assertEquals("初期沟通(10%)", picker.getIntent().getStringExtra("sales_stage_text"));
		final ListView lv = (ListView) picker.findViewById(R.id.listView);
		waitFor(() -> rows(lv).contains("输单(0%)"));
		// the current stage is the one marked, the first one too
		assertEquals(View_VISIBLE, row(lv, "初期沟通(10%)").findViewById(R.id.Chevron_Image).getVisibility());
		assertEquals(android.view.View.GONE, row(lv, "立项跟踪(30%)").findViewById(R.id.Chevron_Image).getVisibility());
		tapRow(lv, "谈判审核(80%)");
		// Picking a stage finishes the picker at once, and handBack passes its result to the
		// details screen.
		assertTrue(picker.isFinishing());
		handBack(d, picker);
		final Activity again = open(d);
		waitFor(() -> texts(again).contains("谈判审核(80%)"));
		// Stage "谈判审核(80%)" is stored as step_id "4".
		assertEquals("4", backend.find("sales_chances", "sell_chance_id", "601").optString("step_id"));
	}

	@Test
	public void editingRewritesTheFieldsAndKeepsThePeople() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2", "3");
		loginAs("13800000002");
		SalesOpportunityDetailsActivity d = open("601");
		tapMenu(d, R.id.men_edit);
		final EditSalesOpportunityActivity edit = (EditSalesOpportunityActivity) open(d);
		final EditText name = (EditText) edit.findViewById(R.id.ed_sales_opportunity_name);
		// Edits must wait until the form is filled, or the load would overwrite the typed values.
		waitFor(() -> name.getText().toString().equals("二期扩容"));
		assertTrue(texts(edit).contains("华南五金"));
		name.setText("  三期扩容 ");
		((EditText) edit.findViewById(R.id.ed_forecast_sales_sum)).setText("");
		edit.findViewById(R.id.tv_title_right).performClick();
		// An empty amount is refused before anything is sent.
		assertEquals("请输入预计销售金额！", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.ed_forecast_sales_sum)).setText("68000.5");
		((EditText) edit.findViewById(R.id.ed_remark)).setText("追加预算");
		edit.findViewById(R.id.tv_title_right).performClick();
		final Activity again = open(edit);
		assertEquals("601", again.getIntent().getStringExtra("SalesOpportunityID"));
		waitFor(() -> texts(again).contains("三期扩容"));
		assertTrue(edit.isFinishing());
		JSONObject c = backend.find("sales_chances", "sell_chance_id", "601");
		// "68000.5" is stored with two decimals as 68000.50. The name's spaces are trimmed, since
		// the reopened screen shows "三期扩容".
		assertEquals("68000.50", c.optString("reserve_price"));
		assertEquals("追加预算", c.optString("remark"));
		// Editing leaves the follower list as it was.
		assertEquals("[\"2\",\"3\"]", c.optJSONArray("follow_users").toString());
	}

	@Test
	public void deletingAsksForAReason() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2");
		loginAs("13800000002");
		SalesOpportunityDetailsActivity d = open("601");
		tapMenu(d, R.id.men_delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "请输入理由".equals(ShadowToast.getTextOfLatestToast()));
		// With no reason the first confirmation only shows a toast, and a new dialog replaces the
		// old one. The old one is not reused.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_del_reason)).setText("客户取消采购");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> d.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		JSONObject c = backend.find("sales_chances", "sell_chance_id", "601");
		assertEquals("1", c.optString("is_del"));
		// The deletion is only a flag, and the reason is saved with it.
		assertEquals("客户取消采购", c.optString("del_reason"));
	}

	@Test
	public void theFollowUpPeopleArePickedAddedAndRemoved() throws Exception {
		addChance("601", "2", "二期扩容", "501", "1", "50000.00", "2030-03-07", "2", "1");
		loginAs("13800000002");
		SalesOpportunityDetailsActivity d = open("601");
		d.findViewById(R.id.Lv_follow_up_people).performClick();
		FollowUpPeopleSettingActivity people = (FollowUpPeopleSettingActivity) open(d);
		GridView grid = (GridView) people.findViewById(R.id.gv_follow_up_people);
		// a tap on a member opens the card
		tapRow(grid, "张经理");
		// The card opened carries user id "1".
		assertEquals("1", started(people).getStringExtra("m_user_id"));
		// the remove tile, then the member, takes one out
		tapRow(grid, "移除");
		tapRow(grid, "张经理");
		// One tap on the remove tile, then one on a member, takes that member out.
		assertFalse(rows(grid).contains("张经理"));
		// the add tile opens the person picker: 技术部 within the company, then 王工
		tapRow(grid, "成员"); // leaves the delete mode
		// This second tap, now outside delete mode, opens the person picker.
		tapRow(grid, "成员");
		pickInTech(people, "王工", true);
		assertTrue(rows(grid).contains("王工"));
		people.findViewById(R.id.tv_title_right).performClick();
		handBack(d, people);
		final Activity again = open(d);
		waitFor(() -> texts(again).contains("李销售、王工"));
		// Removing user 1 and adding user 3 leaves the followers as "2" and "3".
		assertEquals("[\"2\",\"3\"]", backend.find("sales_chances", "sell_chance_id", "601").optJSONArray("follow_users").toString());
	}

	@Test
	public void theCustomerOpensOnlyForThoseWhoSeeItAndShowsWhenDeleted() throws Exception {
		// User 3 follows this opportunity but does not own it and has no view of customer 502.
		addChance("601", "1", "经理的机会", "502", "1", "100.00", "2030-03-07", "1", "3");
		loginAs("13800000003");
		final SalesOpportunityDetailsActivity d = open("601");
		assertEquals(android.view.View.GONE, d.findViewById(R.id.iv_right).getVisibility());
		d.findViewById(R.id.Lv_clientele_name).performClick();
		// The customer is refused with a dialog, and the deleted marker stays hidden.
		assertTrue(dialogText().contains("对不起，你没有权限查看此客户！"));
		assertEquals(android.view.View.GONE, d.findViewById(R.id.tv_clientele_id_delete).getVisibility());
		backend.find("clienteles", "clientele_id", "502").put("is_del", 1);
		pullDown((ListView) d.findViewById(R.id.listView));
		// The pull-down reload picks up the customer flagged deleted and shows the marker.
		waitFor(() -> d.findViewById(R.id.tv_clientele_id_delete).getVisibility() == android.view.View.VISIBLE);
		backend.find("sales_chances", "sell_chance_id", "601").put("is_del", "1");
		pullDown((ListView) d.findViewById(R.id.listView));
		// Once the opportunity itself is deleted, the reload reports it with a toast.
		waitFor(() -> "该销售机会已经被删除！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
