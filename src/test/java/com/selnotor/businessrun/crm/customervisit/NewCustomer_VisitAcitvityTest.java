/*
 * Tests the visit form, which either signs out of a pending check-in or records a one-step visit,
 * and then uploads it. checkedIn writes pending check-ins straight into the local database,
 * signOut presses a pending row's sign-out button in the feed, and takePhoto goes through the
 * grid, popup and camera flow until one more upload has finished. The tests check the elapsed
 * time, the GPS and address sent, the photo keys, the customer's office position and the form's
 * validation toasts.
 */
package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.util.Data;

public class NewCustomer_VisitAcitvityTest extends VisitTests {

	/** A pending check-in, as SeeCheckinActivity's sign-in keeps it, made minutes ago. */
	void checkedIn(String id, int client, String name, long minutesAgo) {
		// The start time is minutesAgo before now in local time; minutesAgo is a long, so the
		// millisecond product does not overflow int.
		Data.getInstance().getMdb().insertCustomer_Visit(id, "2", client, name, "05-01 09:25广东省深圳市南山区科技园路1号",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000)), "");
	}

	/** The sign-out button of the feed's pending check-in row. */
	void signOut(Customer_VisitActivity feed, int row) {
		ListView pending = (ListView) feed.findViewById(R.id.customerlist);
		// A fresh row view is built for the given position and its sign-out button is clicked.
		pending.getAdapter().getView(row, null, pending).findViewById(R.id.signout).performClick();
	}

	/** Takes a photo with the camera the form asks for and lets it upload. */
	void takePhoto(Activity form) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
		// The grid cell at the index equal to the count of loaded bitmaps is the add cell, which
		// opens the popup with the camera choice.
		grid.performItemClick(null, Bimp.AlreadySaveInNetBitmap.size(), 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = next(form);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64x48 JPEG is written at the camera's output path so that the delivered result points
		// at a real file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// The count is captured before the result is delivered, so the wait below passes only
		// after this photo's upload.
		final int had = Bimp.AlreadySaveInNetName.length();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> Bimp.AlreadySaveInNetName.length() == had + 1);
	}

	@Test
	public void signOutOfACheckInWithAVisit() throws Exception {
		locate(22.5431, 113.9360, "科技园路", "1号");
		// 24*60+65 = 1505 minutes, which the form shows as 25 hours 5 minutes.
		checkedIn("u-1", 501, "华南五金", 24 * 60 + 65);
		checkedIn("u-2", 502, "东方电子", 5);
		final Customer_VisitActivity feed = openVisits("13800000002");
		assertTrue(texts(feed).containsAll(java.util.Arrays.asList("华南五金", "东方电子")));
		// abandon the second check-in
		signOut(feed, 1);
		final NewCustomer_VisitAcitvity drop = open(feed);
		drop.findViewById(R.id.deletelinlayout).performClick();
		assertTrue(drop.isFinishing());
		// Abandoning a check-in deletes it locally, leaving one pending row for user 2.
		assertEquals(1, Data.getInstance().getMdb().selectCustomerVis("2").size());
		// sign out of the first, checked in a day ago: the elapsed time, a summary and a photo
		signOut(feed, 0);
		final NewCustomer_VisitAcitvity form = open(feed);
		final TextView add = (TextView) form.findViewById(R.id.add);
		waitFor(() -> add.getText().toString().equals("25小时5分钟"));
		takePhoto(form);
		String key = Bimp.AlreadySaveInNetName.getString(0);
		assertTrue(backend.stored.containsKey(key));
		((EditText) form.findViewById(R.id.content_et)).setText("签了年度合同");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		// the customer has no office position yet: this place becomes it
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// A completed sign-out removes the pending check-in locally.
		assertEquals(0, Data.getInstance().getMdb().selectCustomerVis("2").size());
		JSONObject v = backend.find("follow_logs", "remark", "签了年度合同");
		assertEquals("1", v.getString("type"));
		assertEquals("501", v.getString("clientele_id"));
		assertEquals("25小时5分钟", v.getString("time"));
		assertEquals("22.5431,113.936", v.getString("address_gps"));
		// The address is prefixed with the check-in time text, so only the ending is compared.
		assertTrue(v.getString("address").endsWith(" 广东省深圳市南山区科技园路1号"));
		assertEquals("[\"" + key + "\"]", v.getJSONArray("images").toString());
		JSONObject c = backend.find("clienteles", "clientele_id", "501");
		assertEquals("22.5431,113.936", c.getString("clientele_gps"));
		// The accepted question copied the visit's GPS and address onto the customer.
		assertEquals("广东省深圳市南山区科技园路1号", c.getString("clientele_gps_address"));
	}

	@Test
	public void aOneStepVisitAndItsChecks() throws Exception {
		backend.state.getJSONArray("companies").getJSONObject(0).put("clientele_follow_log_position_time", "1");
		// The null thoroughfare and number make the form fall back to the landmark text "…附近".
		locate(22.5431, 113.9360, null, null);
		final Customer_VisitActivity feed = openVisits("13800000002");
		feed.findViewById(R.id.imgRight).performClick();
		final NewCustomer_VisitAcitvity form = open(feed);
		final TextView add = (TextView) form.findViewById(R.id.add);
		// no road or number: the landmark stands for the place
		waitFor(() -> add.getText().toString().endsWith("广东省深圳市南山区科技园附近"));
		form.findViewById(R.id.activity_selectimg_send).performClick();
		// Sending with no customer chosen is refused before any request is made.
		assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.clientlinlayout).performClick();
		Intent asked = next(form);
		final SelectClientActivity select = launch(SelectClientActivity.class, asked);
		final ListView list = (ListView) select.findViewById(R.id.cliectlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tap(list, 0);
		// The selector's result code and intent are delivered to the form by hand.
		shadowOf(form).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		top(form.getClass());
		assertEquals("东方电子", ((TextView) form.findViewById(R.id.clientsname)).getText().toString());
		// 东方电子 has its office position: no question asked; but a summary is needed
		((EditText) form.findViewById(R.id.content_et)).setText("  ");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		assertEquals("请输入拜访总结", ShadowToast.getTextOfLatestToast());
		// the backend's refusal is shown and the form stays
		backend.find("clienteles", "clientele_id", "502").put("is_del", 1);
		((EditText) form.findViewById(R.id.content_et)).setText("介绍新品");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		// A deleted customer makes the backend refuse: the refusal toast appears, a network error
		// toast follows it, and the form stays open.
		waitFor(() -> ShadowToast.shownToastCount() > 0 && "网络异常，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("客户不存在或已被删除"));
		assertTrue(!form.isFinishing());
		// Restoring the customer and sending again succeeds and closes the form.
		backend.find("clienteles", "clientele_id", "502").put("is_del", 0);
		form.findViewById(R.id.activity_selectimg_send).performClick();
		waitFor(() -> form.isFinishing());
		JSONObject v = backend.find("follow_logs", "remark", "介绍新品");
		// one step: the visit's time is when it was recorded
		assertTrue(v.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("502", v.getString("clientele_id"));
	}
}
