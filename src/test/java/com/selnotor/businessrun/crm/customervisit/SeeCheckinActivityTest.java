/*
 * Drives the check-in screen from end to end under Robolectric. In the first test the device is
 * placed and the visit feed opened. A customer is then picked in two ways, and the check-in is
 * saved to the local table and shown on the feed. The second test turns every location provider
 * off and expects signin to be refused. Both tests read the outcome back through checkins(), so
 * the customer must be chosen and the address resolved before signin is tapped.
 */
package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.util.Data;

public class SeeCheckinActivityTest extends VisitTests {

	/**
	 * Queries the local database through the shared Data handle with "2" each time it is called,
	 * so every assertion sees the table's current rows rather than an earlier copy.
	 */
	List<SeeCheckin_info> checkins() {
		return Data.getInstance().getMdb().selectCustomerVis("2");
	}

	@Test
	public void checkInAtACustomersSite() throws Exception {
		// Puts the device at 22.5431, 113.9360 and makes the geocoder answer 科技园路 1号 in 南山区, which
		// the address field must end with before the test goes on.
		locate(22.5431, 113.9360, "科技园路", "1号");
		final Customer_VisitActivity feed = openVisits("13800000002");
		// At this point imgRight leads to the check-in screen; in SetLocatingRuleActivityTest,
		// once the rule is "1", the same button opens the visit form instead.
		feed.findViewById(R.id.imgRight).performClick();
		final SeeCheckinActivity checkin = open(feed);
		final TextView add = (TextView) checkin.findViewById(R.id.add);
		// The address arrives asynchronously, so it is polled with waitFor rather than asserted at
		// once.
		waitFor(() -> add.getText().toString().endsWith("广东省深圳市南山区科技园路1号"));
		// no customer yet
		checkin.findViewById(R.id.signin).performClick();
		// Without a customer, signin only raises this toast; the single stored row counted later
		// shows nothing was saved here.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		// the customers I follow, synced into the local tables
		checkin.findViewById(R.id.clientlinlayout).performClick();
		// The request intent is kept because the later receiveResult must pair the picker's answer
		// with it.
		final Intent asked = next(checkin);
		// Pausing and stopping the check-in screen while the picker is on top means comeBack later
		// runs its restart path, where the search choice shows up.
		leave(checkin);
		final SelectClientActivity select = launch(SelectClientActivity.class, asked);
		final ListView clients = (ListView) select.findViewById(R.id.cliectlist);
		// Two clients must reach the picker, and the next assertion requires the same two in
		// m_customer, the local table the search reads.
		waitFor(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 2);
		List<NEWCusment> local = Data.getInstance().getMdb().selectCustomer("select * from m_customer");
		assertEquals(2, local.size());
		// search by name among them, as ClientSeek does over the local tables
		select.findViewById(R.id.ed_search_company).performClick();
		final ClientSeek seek = open(select);
		((EditText) seek.findViewById(R.id.ed_search_company)).setText("东方");
		ListView found = (ListView) seek.findViewById(R.id.auto_list);
		assertEquals(1, found.getAdapter().getCount());
		// Picking the only match finishes both the search and the picker. The name reaches the
		// check-in screen on its restart, not as an activity result, and ClientSeek.clienteID is
		// left empty.
		found.performItemClick(null, 0, 0);
		assertTrue(seek.isFinishing() && select.isFinishing());
		comeBack(checkin);
		assertEquals("东方电子", ((TextView) checkin.findViewById(R.id.clientsname)).getText().toString());
		assertEquals("", ClientSeek.clienteID);
		// the list's row instead hands the customer back as the result
		checkin.findViewById(R.id.clientlinlayout).performClick();
		// A second picker for the row path, launched from the next intent the check-in screen
		// started.
		final SelectClientActivity again = launch(SelectClientActivity.class, next(checkin));
		final ListView list = (ListView) again.findViewById(R.id.cliectlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Position 1 is 华南五金, whose id 501 is asserted on the stored check-in further down.
		tap(list, 1);
		// The picker's result code and intent are handed to the check-in screen by hand, paired
		// with the first request intent.
		shadowOf(checkin).receiveResult(asked, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("华南五金", ((TextView) checkin.findViewById(R.id.clientsname)).getText().toString());
		// the live address opens the map screen at the device's place
		add.performClick();
		NewOfCustomerMap map = open(checkin);
		// The longitude prints as 113.936 because a Java double drops the trailing zero of
		// 113.9360.
		assertTrue(texts(map).contains("纬度：22.5431\n经度：113.936"));
		// check in: a pending check-in in the local table, listed on the feed
		checkin.findViewById(R.id.signin).performClick();
		// A successful check-in closes the screen and leaves one local row, for customer 501,
		// carrying the geocoded address.
		assertTrue(checkin.isFinishing());
		assertEquals(1, checkins().size());
		assertEquals("501", checkins().get(0).getClient_id());
		assertTrue(checkins().get(0).getAddress().endsWith("广东省深圳市南山区科技园路1号"));
		leave(feed);
		// Stopping and restarting the feed makes it list the new visit, with the customer's name
		// and 签退.
		comeBack(feed);
		waitFor(() -> texts(feed).contains("华南五金") && texts(feed).contains("签退"));
	}

	@Test
	public void noPlaceNoCheckIn() throws Exception {
		// Only the fine permission is granted and both the GPS and network providers are disabled,
		// so no place can be found.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		loginAs("13800000002");
		// Launched directly with the extras the feed would pass, including customer 501 and its
		// name, so the customer step is already done.
		final SeeCheckinActivity checkin = launch(SeeCheckinActivity.class, new Intent(context(), SeeCheckinActivity.class)
				.putExtra("clientele_follow_log_position_time", "2").putExtra("clientele_id", "501")
				.putExtra("clientele_name", "华南五金"));
		waitFor(() -> "定位失败".equals(((TextView) checkin.findViewById(R.id.add)).getText().toString()));
		// Only the start of the failure toast is pinned down.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败,13"));
		checkin.findViewById(R.id.signin).performClick();
		assertEquals("定位失败，请重新操作", ShadowToast.getTextOfLatestToast());
		// With no place, signin is refused and the local table stays empty.
		assertEquals(0, checkins().size());
	}
}
