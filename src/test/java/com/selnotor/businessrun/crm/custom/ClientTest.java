/*
 * Exercises the customer lists of the CRM customer area: the customers a user follows (Client),
 * the wider list the user may see (Lookatthecustomer), and the search screen opened from either
 * (CrmEd_search). Each test changes seeded customers through customer(id) before any screen loads,
 * logs in by phone number with openClients, and compares row texts. Opening a customer passes
 * clientele_id together with a "block" extra, which is empty from the followed list and "0" from
 * the visible list and its search.
 */
package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Select_Conveyance;
import com.selnotor.businessrun.util.CrmEd_search;

public class ClientTest extends CrmTestBase {

	@Test
	public void theCustomersIFollowAreListedSortedAndOpened() throws Exception {
		// Giving customer 501 the newest update time makes it move first once the list is sorted
		// by most recent update below.
		customer("501").put("update_time", "1704400000");
		Client client = openClients("13800000002");
		ListView list = (ListView) client.findViewById(R.id.client_list);
		assertEquals("东方电子|华南五金|", rows(list));
		// The manage entry is hidden for this login.
		assertEquals(View.GONE, client.findViewById(R.id.manage).getVisibility());
		client.findViewById(R.id.rela_two).performClick();
		// The checkbox in the sort popup selects the most-recently-updated order, and its label
		// then replaces the sort caption.
		popup().findViewById(R.id.CreateNewCustomercheckBox).performClick();
		assertEquals("华南五金|东方电子|", rows(list));
		assertEquals("最近更新", ((TextView) client.findViewById(R.id.textView6)).getText().toString());
		tapRow(list, "华南五金");
		// The intent is only read, not launched, so its extras can be checked directly.
		Intent open = shadowOf(client).getNextStartedActivity();
		assertEquals(Clientinformation.class.getName(), open.getComponent().getClassName());
		assertEquals("501", open.getStringExtra("clientele_id"));
		assertEquals("", open.getStringExtra("block"));
	}

	@Test
	public void aSearchAmongMyCustomersFindsByName() throws Exception {
		Client client = openClients("13800000002");
		client.findViewById(R.id.rela_one).performClick();
		CrmEd_search search = next(client, CrmEd_search.class);
		EditText key = (EditText) search.findViewById(R.id.ed_search_company);
		ListView found = (ListView) search.findViewById(R.id.auto_list);
		// The result list follows the text as it changes, without a submit, and empties when
		// nothing matches.
		key.setText("华南");
		assertEquals("华南五金 联系人:陈先生|", rows(found));
		key.setText("北方");
		assertEquals("", rows(found));
		key.setText("华南");
		tapRow(found, "华南五金");
		Clientinformation info = next(search, Clientinformation.class);
		assertEquals("501", info.getIntent().getStringExtra("clientele_id"));
		// The search screen finishes itself after it opens the customer sheet.
		assertTrue(search.isFinishing());
	}

	@Test
	public void allVisibleCustomersAreBrowsedAndFilteredByFollower() throws Exception {
		// User 3 is added as a follower of customer 502.
		customer("502").getJSONArray("followPerson").put("3");
		// 王工 follows 北方机械 and 东方电子, and may see what the sales department (李销售) follows
		backend.list("crm_viewers").put(Backend.obj("m_user_id", "3", "m_company_id", "10086", "is_all", "0", "departments",
				new JSONArray().put("2"), "extra_users", new JSONArray()));
		Client client = openClients("13800000003");
		// The first list shows only customers that user 3 follows, although the viewer row grants
		// more.
		assertEquals("北方机械|东方电子|", rows((ListView) client.findViewById(R.id.client_list)));
		client.findViewById(R.id.lookatthecustomer).performClick();
		final Lookatthecustomer look = next(client, Lookatthecustomer.class);
		// The visible list loads asynchronously, so the test waits for any row before reading it.
		waitFor(() -> rows((ListView) look.findViewById(R.id.lookatthe_list)).length() > 0);
		ListView list = (ListView) look.findViewById(R.id.lookatthe_list);
		assertEquals("北方机械 跟进人: 王工|东方电子 跟进人: 李销售、王工|华南五金 跟进人: 李销售|", rows(list));
		look.findViewById(R.id.rela_three).performClick();
		// This filter item starts the person picker instead of filtering at once.
		popup().findViewById(R.id.sqlit_CheckBox).performClick();
		Intent pick = shadowOf(look).getNextStartedActivity();
		assertEquals(Select_Conveyance.class.getName(), pick.getComponent().getClassName());
		// Result code 6 with name and Id extras stands for choosing user 3, and idle() lets the
		// list rebuild.
		shadowOf(look).receiveResult(pick, 6, new Intent().putExtra("name", "王工").putExtra("Id", "3"));
		idle();
		list = (ListView) look.findViewById(R.id.lookatthe_list);
		// The filter keeps only customers followed by user 3, and customer 502 now comes first.
		assertEquals("东方电子 跟进人: 李销售、王工|北方机械 跟进人: 王工|", rows(list));
		tapRow(list, "东方电子");
		Intent open = shadowOf(look).getNextStartedActivity();
		assertEquals("502", open.getStringExtra("clientele_id"));
		assertEquals("0", open.getStringExtra("block"));
	}

	@Test
	public void aSearchAmongVisibleCustomersFindsByContactOrPhone() throws Exception {
		// This login sees every customer, so the search covers all three.
		Client client = openClients("13800000001");
		client.findViewById(R.id.lookatthecustomer).performClick();
		final Lookatthecustomer look = next(client, Lookatthecustomer.class);
		waitFor(() -> rows((ListView) look.findViewById(R.id.lookatthe_list)).length() > 0);
		look.findViewById(R.id.rela_one).performClick();
		CrmEd_search search = next(look, CrmEd_search.class);
		EditText key = (EditText) search.findViewById(R.id.ed_search_company);
		ListView found = (ListView) search.findViewById(R.id.auto_list);
		key.setText("赵工");
		// A contact's name finds that contact's customer.
		assertEquals("北方机械 跟进人:王工|", rows(found));
		key.setText("139000000");
		// A phone prefix matches all three customers; split() drops the trailing empty piece, so
		// the count equals the number of rows.
		assertEquals(3, rows(found).split("\\|").length);
		// An input containing an apostrophe yields no rows rather than an error.
		key.setText("O'Neil");
		assertEquals("", rows(found));
		key.setText("刘");
		tapRow(found, "东方电子");
		// A search opened from the visible list passes "0" as block.
		assertEquals("0", next(search, Clientinformation.class).getIntent().getStringExtra("block"));
	}

	@Test
	public void deletedCustomersStayOutOfEveryListAndFilter() throws Exception {
		// Customer 503 is the only one user 3 follows, so marking it deleted leaves that user's
		// list empty.
		customer("503").put("is_del", 1);
		Client client = openClients("13800000003");
		assertEquals("", rows((ListView) client.findViewById(R.id.client_list)));
		client.findViewById(R.id.lookatthecustomer).performClick();
		final Lookatthecustomer look = next(client, Lookatthecustomer.class);
		// The test waits for the adapter rather than for rows, because the expected list is empty.
		waitFor(() -> ((ListView) look.findViewById(R.id.lookatthe_list)).getAdapter() != null);
		assertEquals("", rows((ListView) look.findViewById(R.id.lookatthe_list)));
		look.findViewById(R.id.rela_three).performClick();
		popup().findViewById(R.id.all_CheckBox).performClick();
		assertEquals("", rows((ListView) look.findViewById(R.id.lookatthe_list)));
		look.findViewById(R.id.rela_three).performClick();
		popup().findViewById(R.id.sqlit_CheckBox).performClick();
		// The follower filter for user 3 must also leave out the deleted customer.
		shadowOf(look).receiveResult(shadowOf(look).getNextStartedActivity(), 6, new Intent().putExtra("name", "王工").putExtra("Id", "3"));
		idle();
		assertEquals("", rows((ListView) look.findViewById(R.id.lookatthe_list)));
	}
}
