/*
 * Drives the customer follow-up screens end to end against the in-memory backend: adding a phone
 * follow-up with an uploaded photo, checking in and signing out of a visit, reading, commenting on
 * and listing viewers of a follow-up, and editing or deleting one. Each test seeds backend rows,
 * opens a customer by the signed-in user's phone number, clicks through the screens and then
 * asserts both what the screens show and what the backend stored. Bimp's static upload list is
 * shared with the screens under test and is read back to find the key of the uploaded photo.
 */
package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.NewCustomer_VisitAcitvity;
import com.selnotor.businessrun.crm.customervisit.SeeCheckinActivity;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.oa.company.Callingcard;

public class FollowUpTest extends CrmTestBase {

	/** The next screen started, runtime permission requests left out. */
	static Intent started(Activity from) {
		// Returns null once no started intent is left. Intents with neither a component nor the
		// camera action, such as permission requests, are dropped until a screen or the camera
		// request turns up.
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && i.getComponent() == null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		return i;
	}

	@Test
	public void aPhoneFollowUpWithAPhotoIsAdded() throws Exception {
		final Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.add_fowwol_me).performClick();
		AddFollowuptheway way = next(info, AddFollowuptheway.class);
		way.findViewById(R.id.communication).performClick();
		final AddPhoneCommunication add = next(way, AddPhoneCommunication.class);
		((EditText) add.findViewById(R.id.nametext)).setText("电话确认了交期");
		add.findViewById(R.id.photograph).performClick();
		Intent camera = started(add);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera reported success for a file it never wrote, so a 64x48 JPEG is written at the
		// EXTRA_OUTPUT path before the result is delivered.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload runs after the result arrives; one uploaded name means one photo, and its key
		// must be present in the backend's file store.
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == 1);
		String key = Bimp.AlreadySaveInNetName.getString(0);
		assertTrue(backend.stored.containsKey(key));
		add.findViewById(R.id.relact).performClick();
		waitFor(() -> add.isFinishing());
		// The add screen's result is handed back to the chooser, which must then finish with
		// result code 1203.
		deliver(way, add);
		assertTrue(way.isFinishing());
		assertEquals(1203, shadowOf(way).getResultCode());
		JSONObject log = backend.find("follow_logs", "remark", "电话确认了交期");
		// All four fields are joined into one string so a single assertion shows every mismatch;
		// the images array prints as ["key"].
		assertEquals("2|502|2|[\"" + key + "\"]", log.optString("type") + "|" + log.optString("clientele_id") + "|"
				+ log.optString("m_user_id") + "|" + log.optJSONArray("images"));
		backTo(info);
		// The counter text is polled rather than read at once, because the follow-up list reloads
		// after returning to the customer.
		waitFor(() -> text(info, R.id.memberNumText).equals("跟进记录(1)"));
		assertTrue(rows((ListView) info.findViewById(R.id.locl_agein)).contains("会话沟通 电话确认了交期"));
	}

	@Test
	public void aVisitIsCheckedInAndSignedOutFromTheCustomer() throws Exception {
		// Location permission, an enabled GPS provider and a last known fix are all set before the
		// customer opens, so the check-in screen has a position to read.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5431);
		here.setLongitude(113.936);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address place = new Address(Locale.CHINA);
		place.setAddressLine(0, "广东省深圳市南山区科技园路1号");
		place.setAdminArea("广东省");
		place.setLocality("深圳市");
		place.setSubLocality("南山区");
		place.setThoroughfare("科技园路");
		place.setSubThoroughfare("1号");
		// The geocoder answers with this single address, so the check-in screen's address text
		// ends in the thoroughfare plus number, "科技园路1号".
		shadowOf(GeocodeSearch.getGeocoder(context())).setFromLocation(Collections.singletonList(place));

		final Clientinformation info = openCustomer("13800000002", "东方电子");
		info.findViewById(R.id.add_fowwol_me).performClick();
		AddFollowuptheway way = next(info, AddFollowuptheway.class);
		way.findViewById(R.id.customer_visit).performClick();
		final SeeCheckinActivity checkin = next(way, SeeCheckinActivity.class);
		assertEquals("502|东方电子", checkin.getIntent().getStringExtra("clientele_id") + "|"
				+ checkin.getIntent().getStringExtra("clientele_name"));
		waitFor(() -> text(checkin, R.id.add).endsWith("科技园路1号"));
		checkin.findViewById(R.id.signin).performClick();
		// Signing in closes both the check-in screen and the chooser under it.
		assertTrue(checkin.isFinishing() && way.isFinishing());
		backTo(info);
		final ListView pending = (ListView) info.findViewById(R.id.customerlist);
		// The sign-in leaves exactly one pending row on the customer, and that row's sign-out
		// button opens the visit form for customer 502.
		waitFor(() -> pending.getAdapter().getCount() == 1);
		pending.getAdapter().getView(0, null, pending).findViewById(R.id.signout).performClick();
		final NewCustomer_VisitAcitvity visit = next(info, NewCustomer_VisitAcitvity.class);
		assertEquals("502", visit.getIntent().getStringExtra("client_id"));
		// The form shows the elapsed time since check-in, so the text is awaited until it ends
		// with the minutes unit.
		waitFor(() -> text(visit, R.id.add).endsWith("分钟"));
		((EditText) visit.findViewById(R.id.content_et)).setText("现场演示了新品");
		visit.findViewById(R.id.activity_selectimg_send).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> visit.isFinishing());
		JSONObject log = backend.find("follow_logs", "remark", "现场演示了新品");
		// The stored GPS is "lat,lng" from the fixed location; 113.936 keeps no trailing zero.
		assertEquals("1|502|22.5431,113.936", log.optString("type") + "|" + log.optString("clientele_id") + "|"
				+ log.optString("address_gps"));
		backTo(info);
		waitFor(() -> rows((ListView) info.findViewById(R.id.locl_agein)).contains("客户拜访"));
		// A completed visit removes its pending check-in, leaving the pending list empty.
		assertEquals(0, pending.getAdapter().getCount());
	}

	/**
	 * The phone number chooses whose session opens the customer; the last test pairs 13800000003
	 * with user 3 in the viewers check. The record titled "电话沟通报价" must already exist in the
	 * backend.
	 */
	private Sessioncommunicationdetails openRecord(String phone) throws Exception {
		final Clientinformation info = openCustomer(phone, "东方电子");
		waitFor(() -> ((ListView) info.findViewById(R.id.locl_agein)).getAdapter() != null);
		tapRow((ListView) info.findViewById(R.id.locl_agein), "电话沟通报价");
		final Sessioncommunicationdetails talk = next(info, Sessioncommunicationdetails.class);
		// Both the customer name and the list adapter are awaited, because the details load after
		// the screen starts.
		waitFor(() -> text(talk, R.id.client).equals("东方电子") && ((ListView) talk.findViewById(R.id.Clientdetails_list)).getAdapter() != null);
		return talk;
	}

	private void comments(int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			// Comment ids are zero-padded to four digits: i = 9 gives "9509" and i = 11 gives
			// "9511".
			backend.list("comments").put(Backend.obj("m_company_id", "10086", "oa_discuss", "95" + (i < 10 ? "0" : "") + i, "object_id",
					"902", "discuss_type", "4", "m_user_id", "3", "discuss_content", "意见" + i, "add_date", "2024-05-02 10:00:00"));
		}
	}

	@Test
	public void aFollowUpIsReadCommentedAndItsViewersListed() throws Exception {
		record("902", "2", "2", "电话沟通报价");
		comments(11);
		// Two users are seeded as earlier viewers so the viewers tab has two rows to show.
		backend.find("follow_logs", "follow_log_id", "902").put("viewers", new JSONArray().put("3").put("1"));
		final Sessioncommunicationdetails talk = openRecord("13800000002");
		final ListView list = (ListView) talk.findViewById(R.id.Clientdetails_list);
		assertEquals("李销售 电话沟通报价 2024-05-02 10:00:00", text(talk, R.id.nametext) + " " + text(talk, R.id.reamr_tetx) + " "
				+ text(talk, R.id.time_tex));
		assertEquals("评论11", text(talk, R.id.rbt_comment));
		// Splitting on the comment prefix yields one piece more than its occurrences, so 11 pieces
		// give 10 rows. The eleventh seeded comment waits for the next page.
		assertEquals(10, rows(list).split("意见").length - 1);
		talk.findViewById(R.id.rbt_checked).performClick();
		waitFor(() -> rows(list).contains("技术部 工程师"));
		// The viewers tab replaces the comment rows rather than adding to them.
		assertFalse(rows(list).contains("意见"));
		assertTrue(rows(list).contains("王工 技术部 工程师|") && rows(list).contains("张经理  总经理|"));
		// Loading more and pulling down while on the viewers tab must keep that tab's rows, never
		// bringing comments back.
		loadMore(list);
		settle();
		assertFalse(rows(list).contains("意见"));
		pull(list);
		settle();
		assertTrue(rows(list).contains("张经理  总经理|") && !rows(list).contains("意见"));
		talk.findViewById(R.id.rbt_comment).performClick();
		waitFor(() -> rows(list).contains("意见11"));
		assertEquals(10, rows(list).split("意见").length - 1);
		((EditText) talk.findViewById(R.id.ev_content)).setText("");
		talk.findViewById(R.id.bt_send_comment).performClick();
		// An empty comment is refused with a toast before anything is sent.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) talk.findViewById(R.id.ev_content)).setText("下周再跟进");
		talk.findViewById(R.id.bt_send_comment).performClick();
		waitFor(() -> text(talk, R.id.rbt_comment).equals("评论12"));
		assertEquals("", text(talk, R.id.ev_content));
		// The new comment is listed above the older ones, under the current user's name.
		assertTrue(rows(list).contains("李销售 ") && rows(list).indexOf("下周再跟进|") < rows(list).indexOf("意见11|"));
		JSONObject mine = backend.find("comments", "discuss_content", "下周再跟进");
		assertEquals("2|4|902", mine.optString("m_user_id") + "|" + mine.optString("discuss_type") + "|" + mine.optString("object_id"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> text(talk, R.id.rbt_comment).equals("评论11"));
		assertNull(backend.find("comments", "discuss_content", "下周再跟进"));

		// The author's avatar opens the calling card for author 2, and the customer name opens
		// customer 502.
		talk.findViewById(R.id.icon).performClick();
		Intent card = shadowOf(talk).getNextStartedActivity();
		assertEquals(Callingcard.class.getName() + " 2", card.getComponent().getClassName() + " " + card.getStringExtra("m_user_id"));
		talk.findViewById(R.id.client).performClick();
		Clientinformation again = next(talk, Clientinformation.class);
		assertEquals("502", again.getIntent().getStringExtra("clientele_id"));
	}

	@Test
	public void aFollowUpIsEditedAndDeleted() throws Exception {
		record("902", "2", "2", "电话沟通报价");
		final Sessioncommunicationdetails talk = openRecord("13800000002");
		talk.findViewById(R.id.imgRight).performClick();
		popup().findViewById(R.id.redact_layout).performClick();
		final Editfollowuprecords edit = next(talk, Editfollowuprecords.class);
		assertEquals("电话沟通报价", text(edit, R.id.nametext));
		((EditText) edit.findViewById(R.id.nametext)).setText("电话沟通报价，已发合同");
		edit.findViewById(R.id.relact).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("电话沟通报价，已发合同", backend.find("follow_logs", "follow_log_id", "902").optString("remark"));
		backTo(talk);
		waitFor(() -> text(talk, R.id.reamr_tetx).equals("电话沟通报价，已发合同"));
		talk.findViewById(R.id.imgRight).performClick();
		popup().findViewById(R.id.delet).performClick();
		waitFor(() -> talk.isFinishing());
		assertNull(backend.find("follow_logs", "follow_log_id", "902"));
	}

	@Test
	public void othersMayNotEditAFollowUpAndAGoneCustomerIsNotOpened() throws Exception {
		record("902", "2", "2", "电话沟通报价");
		// User 3 becomes a follower of customer 502 and is given an all-company viewing grant, so
		// the record opens for a user who is not its author.
		customer("502").getJSONArray("followPerson").put("3");
		backend.list("crm_viewers").put(Backend.obj("m_user_id", "3", "m_company_id", "10086", "is_all", "1", "departments",
				new JSONArray(), "extra_users", new JSONArray()));
		final Sessioncommunicationdetails talk = openRecord("13800000003");
		// Opening the record adds the reader to its viewers.
		assertEquals("[\"3\"]", backend.find("follow_logs", "follow_log_id", "902").optJSONArray("viewers").toString());
		talk.findViewById(R.id.imgRight).performClick();
		popup().findViewById(R.id.delet).performClick();
		// Deleting someone else's follow-up shows a refusal dialog and leaves the screen open.
		waitFor(() -> dialogText().contains("只能删除自己的跟进记录"));
		assertFalse(talk.isFinishing());
		customer("502").put("is_del", 1);
		talk.findViewById(R.id.client).performClick();
		// Once the customer is marked deleted, a tap on its name only shows a toast and starts
		// nothing.
		waitFor(() -> "此客户已经被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(started(talk));
	}
}
