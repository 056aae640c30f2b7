/*
 * Tests the visit details screen reached from the visit feed: its comments and viewers tabs,
 * comment paging and deletion, and the author-only edit and delete menu. openVisit opens the feed
 * as the given phone's user, taps the first visit row and waits for the visit's remark, and every
 * test starts from it. Assertions check both the rendered texts and the rows kept by the in-memory
 * backend.
 */
package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Backend;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;

public class ClientSeeDetailsActivityTest extends VisitTests {

	ClientSeeDetailsActivity openVisit(String phone) throws Exception {
		Customer_VisitActivity feed = openVisits(phone);
		final ListView list = (ListView) feed.findViewById(R.id.Customer_visit_list);
		// More than three rows means the header rows are there plus at least one visit; position 2
		// is the first visit row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		tap(list, 2);
		final ClientSeeDetailsActivity details = (ClientSeeDetailsActivity) follow(feed);
		waitFor(() -> texts(details).contains("谈了新合同"));
		return details;
	}

	@Test
	public void detailsCommentsAndViewers() throws Exception {
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00");
		// Ten comments with ids 800 to 809 fill exactly one page.
		for (int i = 0; i < 10; i++) {
			backend.list("comments").put(Backend.obj("m_company_id", "10086", "oa_discuss", "80" + i, "object_id", "9001",
					"discuss_type", "4", "m_user_id", "3", "discuss_content", "意见" + i, "add_date", "2024-05-02 10:00:00"));
		}
		final ClientSeeDetailsActivity details = openVisit("13800000001");
		waitFor(() -> texts(details).containsAll(java.util.Arrays.asList("李销售", "拜访了1小时5分钟", "华南五金", "评论10", "已看0")));
		// Opening the visit as user 1 records that user as its only viewer.
		assertEquals("[\"1\"]", backend.find("follow_logs", "follow_log_id", "9001").getJSONArray("viewers").toString());
		// only the author edits or deletes; the customer's name opens the customer
		assertEquals(View.GONE, details.findViewById(R.id.imgRight).getVisibility());
		// The customer name is tapped only after isdel has been filled in from the backend.
		waitFor(() -> details.isdel != null);
		details.findViewById(R.id.client).performClick();
		assertEquals(Clientinformation.class.getName(), next(details).getComponent().getClassName());
		// comment
		((EditText) details.findViewById(R.id.ev_content)).setText("下周再去一次");
		details.findViewById(R.id.bt_send_comment).performClick();
		final ListView list = (ListView) details.findViewById(R.id.Clientdetails_list);
		waitFor(() -> texts(details).contains("下周再去一次") && texts(details).contains("评论11"));
		// Type 4 is the discuss type the seeded comments carry, so the new comment lands with
		// them.
		assertEquals("4", backend.find("comments", "discuss_content", "下周再去一次").getString("discuss_type"));
		// ten a page, the next one under them
		assertEquals(10, list.getAdapter().getCount() - 3);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		// Eleven comment rows means the ten seeded ones plus the one just sent.
		waitFor(() -> list.getAdapter().getCount() - 3 == 11);
		// who viewed it
		details.findViewById(R.id.rbt_checked).performClick();
		// Switching to viewers shows the viewer count of 1 and hides the comment rows.
		waitFor(() -> texts(details).contains("已看1") && texts(details).contains("张经理") && !texts(details).contains("下周再去一次"));
		// delete the comment: long press on it, then the dialog's delete
		details.findViewById(R.id.rbt_comment).performClick();
		waitFor(() -> texts(details).contains("下周再去一次"));
		// Position 2 is the newest comment, the one just sent.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> texts(details).contains("评论10"));
		assertNull(backend.find("comments", "discuss_content", "下周再去一次"));
	}

	@Test
	public void theAuthorEditsTheVisit() throws Exception {
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00", "p1.jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The photo's bytes are stored under its key so the edit form can download it for the
		// grid.
		backend.stored.put("p1.jpg", jpeg.toByteArray());
		// The device is placed elsewhere than the recorded visit, so the test can show that
		// editing keeps the stored GPS of 22.54,113.95.
		locate(22.60, 114.05, "深南大道", "8号");
		final ClientSeeDetailsActivity details = openVisit("13800000002");
		details.findViewById(R.id.imgRight).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_men_edit_text).performClick();
		final NewCustomer_VisitAcitvity form = open(details);
		// The second text on the form is its title, which shows the edit mode.
		assertEquals("编辑客户拜访", texts(form).get(1));
		assertEquals("谈了新合同", ((EditText) form.findViewById(R.id.content_et)).getText().toString());
		// the visit's photo comes down from the store for the grid
		waitFor(() -> Bimp.AlreadySaveInNetBitmap.size() == 1 && Bimp.AlreadySaveInNetBitmap.get(0) != null);
		waitFor(() -> ((TextView) form.findViewById(R.id.add)).getText().length() > 0);
		((EditText) form.findViewById(R.id.content_et)).setText("谈了新合同，下月签约");
		form.findViewById(R.id.activity_selectimg_send).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> form.isFinishing());
		JSONObject v = backend.find("follow_logs", "follow_log_id", "9001");
		assertEquals("谈了新合同，下月签约", v.getString("remark"));
		assertEquals("[\"p1.jpg\"]", v.getJSONArray("images").toString());
		// the place and time of the visit stay as recorded
		assertEquals("1小时5分钟", v.getString("time"));
		assertEquals("22.54,113.95", v.getString("address_gps"));
		// Saving an edit updates the existing row; no second follow-up log is created.
		assertEquals(1, backend.list("follow_logs").length());
	}

	@Test
	public void theAuthorDeletesTheVisit() throws Exception {
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00");
		final ClientSeeDetailsActivity details = openVisit("13800000002");
		details.findViewById(R.id.imgRight).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.men_delete).performClick();
		// On this dialog the delete action sits on the negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> details.isFinishing());
		assertEquals("删除客户拜访成功！", ShadowToast.getTextOfLatestToast());
		assertNull(backend.find("follow_logs", "follow_log_id", "9001"));
		// No part of the backend state still mentions 9001, including the comments attached to it.
		assertFalse(backend.state.toString().contains("9001"));
	}
}
