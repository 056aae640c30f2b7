package com.selnotor.businessrun.crm.customervisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selnotor.businessrun.R;

public class ClientSeeDetailsActivityTest extends VisitTests {

	ClientSeeDetailsActivity openVisit(String phone) throws Exception {
		Customer_VisitActivity feed = openVisits(phone);
		final ListView list = (ListView) feed.findViewById(R.id.Customer_visit_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		tap(list, 2);
		final ClientSeeDetailsActivity details = (ClientSeeDetailsActivity) follow(feed);
		waitFor(() -> texts(details).contains("谈了新合同"));
		return details;
	}

	@Test
	public void detailsCommentsAndViewers() throws Exception {
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00");
		final ClientSeeDetailsActivity details = openVisit("13800000001");
		assertTrue(texts(details).containsAll(java.util.Arrays.asList("李销售", "拜访了1小时5分钟", "华南五金", "评论0", "已看0")));
		assertEquals("[\"1\"]", backend.find("follow_logs", "follow_log_id", "9001").getJSONArray("viewers").toString());
		// A9 comment
		((EditText) details.findViewById(R.id.ev_content)).setText("下周再去一次");
		details.findViewById(R.id.bt_send_comment).performClick();
		waitFor(() -> texts(details).contains("下周再去一次") && texts(details).contains("评论1"));
		assertEquals("4", backend.find("comments", "object_id", "9001").getString("discuss_type"));
		// A11 who viewed it
		details.findViewById(R.id.rbt_checked).performClick();
		waitFor(() -> texts(details).contains("已看1") && texts(details).contains("张经理") && !texts(details).contains("下周再去一次"));
		// A10 delete the comment: long press on it, then the dialog's delete
		details.findViewById(R.id.rbt_comment).performClick();
		final ListView list = (ListView) details.findViewById(R.id.Clientdetails_list);
		waitFor(() -> texts(details).contains("下周再去一次"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> texts(details).contains("评论0"));
		assertNull(backend.find("comments", "object_id", "9001"));
	}

	@Test
	public void theAuthorDeletesTheVisit() throws Exception {
		visit("9001", "2", "501", "谈了新合同", "2024-05-01 10:30:00");
		final ClientSeeDetailsActivity details = openVisit("13800000002");
		details.findViewById(R.id.imgRight).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.men_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> details.isFinishing());
		assertEquals("删除客户拜访成功！", ShadowToast.getTextOfLatestToast());
		assertNull(backend.find("follow_logs", "follow_log_id", "9001"));
		assertFalse(backend.state.toString().contains("9001"));
	}
}
