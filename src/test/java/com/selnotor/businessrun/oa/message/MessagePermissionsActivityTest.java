/*
 * Checks the screen that manages who may publish notices: the admin opens it from the notice list,
 * adds a member through the person picker and removes another with the row delete button. The
 * stored publisher list is checked after each change, and the removed member then logs in to find
 * both title-bar entries hidden.
 */
package com.selnotor.businessrun.oa.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.view.View;

import com.selnotor.businessrun.R;

public class MessagePermissionsActivityTest extends MessageTestBase {

	/** The admin gives 李销售 the right to publish and takes it from 王工, who then sees no publish entry. */
	@Test
	public void whoMayPublish() throws Exception {
		backend.list("notice_publishers").put(new JSONObject().put("m_company_id", "10086").put("m_user_id", "3"));
		MessageActivity notices = openNotices("13800000001");
		bar(notices).getRightTextView().performClick();
		MessagePermissionsActivity rights = open(notices);
		waitFor(() -> rows(list(rights)).contains("王工"));
		menu(rights, R.id.men_add);
		Activity picker = open(rights);
		pick(picker, rights, "/销售部", "李销售");
		waitFor(() -> rows(list(rights)).contains("李销售"));
		// New publishers are appended, so user 3, seeded first, stays at index 0 with user 2 after
		// it.
		assertEquals("3 2", backend.list("notice_publishers").getJSONObject(0).getString("m_user_id") + " "
				+ backend.list("notice_publishers").getJSONObject(1).getString("m_user_id"));

		menu(rights, R.id.men_delete);
		// Delete mode gives each row a remove button, and tapping it for user 3 deletes only that
		// record.
		rowView(list(rights), "王工", R.id.Del_BT_Image).performClick();
		waitFor(() -> !rows(list(rights)).contains("王工"));
		assertTrue(rows(list(rights)).contains("李销售"));
		assertEquals(1, backend.list("notice_publishers").length());

		MessageActivity his = openNotices("13800000003");
		// Lets pending work finish before the check, since the entries depend on the rights the
		// screen loads.
		settle();
		assertTrue(bar(his).getRightLVView().getVisibility() != View.VISIBLE);
		assertTrue(bar(his).getRightTextView().getVisibility() != View.VISIBLE);
	}
}
