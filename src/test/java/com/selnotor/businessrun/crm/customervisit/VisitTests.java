package com.selnotor.businessrun.crm.customervisit;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import backend.Backend;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.net.test.util.BaseModel;

/** What the visit tests share: the way in from the main screen, the device's place, seeded visits. */
public abstract class VisitTests extends AppTestBase {

	@Before
	public void clearVisitStatics() {
		Customer_VisitActivity.rule = null;
		ClientSeek.clienteID = "";
		Bimp.reSet();
		// the models' waiting dialog is static: one left from an earlier test belongs to a gone window
		ReflectionHelpers.setStaticField(BaseModel.class, "mPd", null);
	}

	/** From the main screen's apps tab, group CRM, "客户拜访". */
	protected Customer_VisitActivity openVisits(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "客户拜访");
		final Customer_VisitActivity feed = (Customer_VisitActivity) follow(main);
		waitFor(() -> Customer_VisitActivity.rule != null);
		return feed;
	}

	/** The device stands at lat,lng in 广东省深圳市南山区 (road and number given or null). */
	protected void locate(double lat, double lng, String road, String number) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAdminArea("广东省");
		a.setLocality("深圳市");
		a.setSubLocality("南山区");
		a.setThoroughfare(road);
		a.setSubThoroughfare(number);
		a.setFeatureName("科技园");
		shadowOf(GeocodeSearch.getGeocoder(context())).setFromLocation(Collections.singletonList(a));
	}

	/** A visit as 040201 keeps it, of the seeded company. */
	protected JSONObject visit(String id, String user, String client, String remark, String addDate, String... images) {
		JSONObject v = Backend.obj("follow_log_id", id, "m_company_id", "10086", "m_user_id", user, "clientele_id", client,
				"type", "1", "remark", remark, "address", "05-01 10:30 广东省深圳市南山区科技园路1号", "address_gps",
				"22.54,113.95", "time", "1小时5分钟", "add_date", addDate, "images", new JSONArray(), "viewers",
				new JSONArray());
		for (String image : images) {
			v.optJSONArray("images").put(image);
			backend.stored.put(image, new byte[] { 1, 2, 3 });
		}
		backend.list("follow_logs").put(v);
		return v;
	}

	/** The next activity the screen started, leaving out runtime permission requests. */
	protected static Intent next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && i.getComponent() == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return i;
	}

	/** Waits for the screen to start another one and starts it as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(final Activity from) throws Exception {
		final Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next(from)) != null);
		return (T) launch((Class<T>) Class.forName(i[0].getComponent().getClassName()), i[0]);
	}

	/** The screen goes to the background while another one is on top. */
	protected void leave(Activity a) {
		controller(a).pause().stop();
	}

	/** The screen comes back to the front (onRestart, onStart, onResume). */
	protected void comeBack(Activity a) {
		controller(a).restart().resume();
		top(a.getClass());
	}

	/** The remarks of the visits the feed lists. */
	protected static List<String> remarks(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof customerlist_info) {
				out.add(((customerlist_info) list.getAdapter().getItem(i)).getRemark());
			}
		}
		return out;
	}

	/** How many visits the feed lists. */
	protected static int rows(ListView list) {
		return remarks(list).size();
	}

	/** Taps the list's row at that position (headers included), as a user does. */
	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}
}
