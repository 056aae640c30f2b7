/*
 * Tests the customer sheet (Clientinformation) and the screens it opens: the detail view, the edit
 * form with contacts and a map point, the tag, status, level and follower pickers, and deletion.
 * openCustomer logs in and taps a customer in the followed list, and the inherited client screen
 * stays available so a customer can be reopened. Child screens finish with a result that deliver()
 * hands back, and backTo() resumes the sheet so it reloads. Each test checks both the views and
 * the backend rows (clienteles, clientele_links), and in one case the local m_customer table.
 */
package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.CustomSalesOpportunityActivity;
import com.selnotor.businessrun.crm.customervisit.ClientSeeDetailsActivity;
import com.selnotor.businessrun.crm.customervisit.NewOfCustomerMap;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.util.Data;

public class ClientinformationTest extends CrmTestBase {

	@Test
	public void aCustomersSheetShowsItsStateContactsFollowersAndRecords() throws Exception {
		// Sets status 701 and level 711 on customer 502, which the sheet shows as 初步接触 and VIP,
		// and adds user 3 as a follower.
		customer("502").put("clientele_status_id", "701").put("clientele_level_id", "711").getJSONArray("followPerson").put("3");
		// The extra_users entry lets user 2 see user 3's follow-up records.
		backend.list("crm_viewers").put(Backend.obj("m_user_id", "2", "m_company_id", "10086", "is_all", "0", "departments",
				new JSONArray(), "extra_users", new JSONArray().put("3")));
		// As the rows show, type "1" is listed as a customer visit, with its duration, and type
		// "2" as a conversation.
		record("901", "3", "1", "上门拜访");
		record("902", "2", "2", "电话沟通报价");
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		// The record count is written only after the records load, so waiting on it keeps the
		// other fields from being read early.
		waitFor(() -> text(info, R.id.memberNumText).equals("跟进记录(2)"));
		assertEquals("初步接触|VIP|联系人:刘女士|李销售、王工|销售机会(0)|跟进记录(2)", text(info, R.id.state_view) + "|"
				+ text(info, R.id.state_levers) + "|" + text(info, R.id.sectiontext) + "|" + text(info, R.id.followupeople) + "|"
				+ text(info, R.id.sell_chance) + "|" + text(info, R.id.memberNumText));
		assertEquals(View.VISIBLE, info.findViewById(R.id.menu).getVisibility());
		ListView records = (ListView) info.findViewById(R.id.locl_agein);
		assertTrue(rows(records).contains("李销售 会话沟通 电话沟通报价"));
		assertTrue(rows(records).contains("王工 客户拜访 拜访了1小时5分钟 上门拜访"));
		// Each record type opens its own detail screen, and both receive the record's id as
		// follow_log_id.
		tapRow(records, "电话沟通报价");
		Intent talk = shadowOf(info).getNextStartedActivity();
		assertEquals(Sessioncommunicationdetails.class.getName(), talk.getComponent().getClassName());
		assertEquals("902", talk.getStringExtra("follow_log_id"));
		tapRow(records, "上门拜访");
		Intent visit = shadowOf(info).getNextStartedActivity();
		assertEquals(ClientSeeDetailsActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals("901", visit.getStringExtra("follow_log_id"));
		// The sales-leads entry passes both the id and the name of the customer.
		info.findViewById(R.id.sales_leads).performClick();
		Intent sales = shadowOf(info).getNextStartedActivity();
		assertEquals(CustomSalesOpportunityActivity.class.getName(), sales.getComponent().getClassName());
		assertEquals("502|东方电子", sales.getStringExtra("clientele_id") + "|" + sales.getStringExtra("clientele_name"));
	}

	@Test
	public void theFollowUpRecordsLoadPageAfterPage() throws Exception {
		for (int i = 0; i < 25; i++) {
			// Builds 25 distinct ids: i/9 chooses the letter and i%9+1 the digit, so i=10 gives
			// "9b2".
			record("9" + (char) ('a' + i / 9) + (1 + i % 9), "2", "2", "记录" + i);
		}
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		ListView records = (ListView) info.findViewById(R.id.locl_agein);
		// The counter grows one page at a time, 10, then 20, then 25 once the last short page is
		// loaded.
		waitFor(() -> text(info, R.id.memberNumText).equals("跟进记录(10)"));
		loadMore(records);
		waitFor(() -> text(info, R.id.memberNumText).equals("跟进记录(20)"));
		loadMore(records);
		waitFor(() -> text(info, R.id.memberNumText).equals("跟进记录(25)"));
	}

	@Test
	public void aCustomersTagsAreSetFromItsSheet() throws Exception {
		// Adds a second tag group with two labels next to the seeded one.
		backend.list("clientele_tags").put(Backend.obj("m_company_id", "10086", "tag_id", "732", "tag_name", "规模", "is_show", "1",
				"label", new JSONArray().put(Backend.obj("tag_id", "732", "label_name", "大型")).put(Backend.obj("tag_id", "732",
						"label_name", "小型"))));
		Clientinformation info = openCustomer("13800000002", "东方电子");
		final ListView tags = (ListView) info.findViewById(R.id.tab_list);
		waitFor(() -> "行业|规模|".equals(rows(tags)));
		pickTag(info, "行业", "贸易");
		pickTag(info, "规模", "小型");
		assertEquals("行业 贸易|规模 小型|", rows(tags));
		// The sheet is closed and the customer reopened from the list, to show the tag choices
		// were stored and not only shown.
		info.finish();
		tapRow((ListView) client.findViewById(R.id.client_list), "东方电子");
		final Clientinformation again = next(client, Clientinformation.class);
		waitFor(() -> "行业 贸易|规模 小型|".equals(rows((ListView) again.findViewById(R.id.tab_list))));
	}

	/**
	 * Taps the tag's row and checks the option in the picker, which finishes itself. The result is
	 * delivered, the sheet is resumed, and the test waits for the row to read "tag option".
	 */
	private void pickTag(final Clientinformation info, final String tag, final String option) throws Exception {
		tapRow((ListView) info.findViewById(R.id.tab_list), tag);
		final TabSet set = next(info, TabSet.class);
		final ListView options = (ListView) set.findViewById(R.id.label_name_list);
		// The wait expects exactly two options, so the helper fits only tags with two labels.
		waitFor(() -> options.getAdapter().getCount() == 2);
		tapIn(options, option, R.id.checkBox);
		waitFor(() -> set.isFinishing());
		deliver(info, set);
		backTo(info);
		waitFor(() -> rows((ListView) info.findViewById(R.id.tab_list)).contains(tag + " " + option));
	}

	@Test
	public void aCustomerWithoutContactsStillListsItsFollowers() throws Exception {
		// With its only contact removed, the contact label is left empty after the colon, and the
		// followers must still load.
		backend.list("clientele_links").remove(1); // 东方电子's only contact, 刘女士
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		waitFor(() -> text(info, R.id.followupeople).equals("李销售"));
		assertEquals("联系人:", text(info, R.id.sectiontext));
	}

	@Test
	public void aCustomerGoneOrNoLongerMineClosesItsSheet() throws Exception {
		// The list is opened before the backend changes, so the sheets fetch the new state when
		// they are opened.
		client = openClients("13800000002");
		customer("501").put("followPerson", new JSONArray().put("3"));
		customer("502").put("is_del", 1);
		ListView list = (ListView) client.findViewById(R.id.client_list);
		tapRow(list, "东方电子");
		final Clientinformation gone = next(client, Clientinformation.class);
		// A deleted customer closes its sheet and shows a toast.
		waitFor(() -> gone.isFinishing());
		assertEquals("此客户已经被删除", ShadowToast.getTextOfLatestToast());
		tapRow(list, "华南五金");
		final Clientinformation other = next(client, Clientinformation.class);
		// A customer that user 2 no longer follows opens a dialog and hides the menu; the dialog's
		// textView2 closes the sheet.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textView2) != null);
		assertEquals(View.GONE, other.findViewById(R.id.menu).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void theDetailSheetShowsTheFieldsAndCallsAContact() throws Exception {
		customer("502").put("clientele_gps_address", "深圳市南山区科技园").put("remark", "重点客户");
		Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.personal_details).performClick();
		Details details = next(info, Details.class);
		// texts() collects every visible text, and the field values are searched in it.
		String shown = String.join(" ", texts(details));
		assertTrue(shown, shown.contains("东方电子") && shown.contains("C002") && shown.contains("深圳市南山区科技园")
				&& shown.contains("重点客户") && shown.contains("刘女士") && shown.contains("女") && shown.contains("liu@example.com")
				&& shown.contains("李销售"));
		ViewGroup person = (ViewGroup) details.findViewById(R.id.person_link);
		// The first contact's call button places a call to its landline, while phone_button dials
		// the mobile number.
		person.getChildAt(0).findViewById(R.id.call_button).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:020-88886666", call.getAction() + " " + call.getData());
		details.findViewById(R.id.phone_button).performClick();
		assertEquals("tel:13900000022", shadowOf(details).getNextStartedActivity().getData().toString());
		details.findViewById(R.id.map_layout).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(NewOfCustomerMap.class.getName(), map.getComponent().getClassName());
		// The map screen gets the stored coordinates under the extra keys "Latitud" and
		// "Longitude", spelled as they stand.
		assertEquals(22.54, map.getDoubleExtra("Latitud", 0), 0);
		assertEquals(113.95, map.getDoubleExtra("Longitude", 0), 0);
	}

	@Test
	public void aCustomerIsEditedWithItsContactsAndMapPoint() throws Exception {
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.menu).performClick();
		popup().findViewById(R.id.redact_layout).performClick();
		final Redactclient edit = next(info, Redactclient.class);
		final ViewGroup contacts = (ViewGroup) edit.findViewById(R.id.lv_boom);
		// The form fills its contact rows asynchronously, and the one seeded contact shows 女,
		// stored as sex "1".
		waitFor(() -> contacts.getChildCount() == 1);
		assertEquals("女", ((TextView) contacts.getChildAt(0).findViewById(R.id.sexxx)).getText().toString());
		((EditText) edit.findViewById(R.id.customername)).setText("东方电子集团");
		((EditText) contacts.getChildAt(0).findViewById(R.id.phonenuber_ed)).setText("13900000099");
		// The add button appends a blank contact row at child 1.
		edit.findViewById(R.id.add_button).performClick();
		View added = contacts.getChildAt(1);
		((EditText) added.findViewById(R.id.name)).setText("钱助理");
		((EditText) added.findViewById(R.id.phonenuber_ed)).setText("13900000088");
		added.findViewById(R.id.sexlayout).performClick();
		Sex_lady sex = next(edit, Sex_lady.class);
		// checkBox1 is stored as sex "0", as the backend check below shows.
		sex.findViewById(R.id.checkBox1).performClick();
		deliver(edit, sex);

		// A simulated GPS fix and a fixed reverse-geocoding answer give the map screen a known
		// point and address.
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.53);
		here.setLongitude(113.93);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		Address found = new Address(java.util.Locale.CHINA);
		found.setAddressLine(0, "深圳市南山区深南大道");
		shadowOf(com.amap.api.services.geocoder.GeocodeSearch.getGeocoder(context())).setFromLocation(Collections.singletonList(found));
		edit.findViewById(R.id.map_layout).performClick();
		final CustomMapActivity map = next(edit, CustomMapActivity.class);
		// The address appears only after the position is reverse-geocoded, so the wait lasts until
		// it shows.
		waitFor(() -> text(map, R.id.address).equals("深圳市南山区深南大道"));
		map.findViewById(R.id.ok_text).performClick();
		deliver(edit, map);
		assertEquals("深圳市南山区深南大道", text(edit, R.id.maptext));
		edit.findViewById(R.id.redact).performClick();
		waitFor(() -> edit.isFinishing());

		JSONObject c = customer("502");
		// The point is stored as a "lat,lng" string, and the followers are left unchanged as
		// ["2"].
		assertEquals("东方电子集团|22.53,113.93|深圳市南山区深南大道|[\"2\"]", c.optString("clientele_name") + "|"
				+ c.optString("clientele_gps") + "|" + c.optString("clientele_gps_address") + "|" + c.optJSONArray("followPerson"));
		// The existing contact keeps is_main 1 and gets the new phone number, while the added
		// contact gets is_main 0.
		assertEquals("13900000099|1|1", backend.find("clientele_links", "link_person_name", "刘女士").optString("phone") + "|"
				+ backend.find("clientele_links", "link_person_name", "刘女士").optString("sex") + "|"
				+ backend.find("clientele_links", "link_person_name", "刘女士").optInt("is_main"));
		assertEquals("0|0", backend.find("clientele_links", "link_person_name", "钱助理").optString("sex") + "|"
				+ backend.find("clientele_links", "link_person_name", "钱助理").optInt("is_main"));
		// Resuming the sheet makes it reload, so the new name appears.
		backTo(info);
		waitFor(() -> "东方电子集团".equals(text(info, R.id.nametext)));
		info.findViewById(R.id.personal_details).performClick();
		Details details = next(info, Details.class);
		details.findViewById(R.id.map_layout).performClick();
		Intent shown = shadowOf(details).getNextStartedActivity();
		assertEquals("22.53,113.93", shown.getDoubleExtra("Latitud", 0) + "," + shown.getDoubleExtra("Longitude", 0));
		info.findViewById(R.id.menu).performClick();
		popup().findViewById(R.id.redact_layout).performClick();
		Redactclient again = next(info, Redactclient.class);
		again.findViewById(R.id.map_layout).performClick();
		CustomMapActivity kept = next(again, CustomMapActivity.class);
		// A reopened map screen shows the stored point, longitude first, with its address.
		assertEquals("经度：113.93    纬度：22.53 深圳市南山区深南大道", text(kept, R.id.map_point) + " " + text(kept, R.id.address));
	}

	@Test
	public void aCustomerIsDeleted() throws Exception {
		Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.menu).performClick();
		popup().findViewById(R.id.delet).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// textView3 dismisses the dialog without deleting, so is_del stays 0.
		confirm.findViewById(R.id.textView3).performClick();
		assertEquals(0, customer("502").optInt("is_del"));
		info.findViewById(R.id.menu).performClick();
		popup().findViewById(R.id.delet).performClick();
		// textView2 confirms the deletion: the backend row gets is_del 1, and the row is removed
		// from the local m_customer table.
		ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(1, customer("502").optInt("is_del"));
		assertEquals(0, Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id='502'").size());
	}

	@Test
	public void theStatusAndTheLevelAreChangedFromTheSheet() throws Exception {
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		// A customer without a status or a level shows 无 for both.
		assertEquals("无|无", text(info, R.id.state_view) + "|" + text(info, R.id.state_levers));
		info.findViewById(R.id.customer_status).performClick();
		final Theclientstate status = next(info, Theclientstate.class);
		waitFor(() -> status.findViewById(R.id.list_views) != null && ((ListView) status.findViewById(R.id.list_views)).getAdapter() != null);
		// with no network the choice is not saved, is told, and is not handed back
		backend.stop();
		// With the backend stopped, the choice fails: a toast reports it, the result stays
		// RESULT_CANCELED and the screen stays open.
		tapIn((ListView) status.findViewById(R.id.list_views), "成交客户", 0);
		waitFor(() -> "客户状态设置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(status).getResultCode());
		backend.listen();
		// The server property is set to the backend's url again before the retry.
		System.setProperty("businessrun.server", backend.url());
		tapIn((ListView) status.findViewById(R.id.list_views), "成交客户", 0);
		waitFor(() -> status.isFinishing());
		deliver(info, status);
		// 成交客户 is stored as status 703, and the level 普通 below as 712.
		assertEquals("703", customer("502").optString("clientele_status_id"));
		info.findViewById(R.id.customer_levers).performClick();
		final CustomerLevelSet level = next(info, CustomerLevelSet.class);
		waitFor(() -> level.findViewById(R.id.leves_views) != null && ((ListView) level.findViewById(R.id.leves_views)).getAdapter() != null);
		tapIn((ListView) level.findViewById(R.id.leves_views), "普通", R.id.checkBox);
		waitFor(() -> level.isFinishing());
		deliver(info, level);
		assertEquals("712", customer("502").optString("clientele_level_id"));
		// Both values reach the sheet only through the delivered results.
		assertEquals("成交客户|普通", text(info, R.id.state_view) + "|" + text(info, R.id.state_levers));
	}

	@Test
	public void theFollowersAreChanged() throws Exception {
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.Followuppeople).performClick();
		final Followuppeople people = next(info, Followuppeople.class);
		android.widget.GridView grid = (android.widget.GridView) people.findViewById(R.id.gv_follow_up_people);
		// The grid lists the followers and then the add (成员) and remove (移除) cells.
		assertEquals("销售 李销售|成员|移除|", rows(grid));
		tapRow(grid, "成员");
		Intent pick = shadowOf(people).getNextStartedActivity();
		assertEquals(PersonActivity_select.class.getName(), pick.getComponent().getClassName());
		EntityBean wang = new EntityBean();
		wang.setId("u_3");
		wang.setName("王工");
		// The picker's choice travels through the static Data.selPerson and not through the
		// intent, and its id "u_3" is stored as "3".
		Data.selPerson = new ArrayList<EntityBean>(Collections.singletonList(wang));
		// Result code 2 with finishType "1" is the picker's return, and idle() lets the grid
		// rebuild.
		shadowOf(people).receiveResult(pick, 2, new Intent().putExtra("finishType", "1"));
		idle();
		assertEquals("销售 李销售|王工 王工|成员|移除|", rows(grid));
		people.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> people.isFinishing());
		assertEquals("[\"2\",\"3\"]", customer("502").optJSONArray("followPerson").toString());
		backTo(info);
		waitFor(() -> text(info, R.id.followupeople).equals("李销售、王工"));
		// The sheet stays open because user 2 still follows the customer.
		assertFalse(info.isFinishing());
	}
}
