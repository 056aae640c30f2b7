/*
 * Drives a colleague's card and the profile editors, reached through the directory, and checks
 * what the screens show against the backend's user records. Viewers log in by phone, and only
 * 13800000001 gets the edit button in these tests. Field edits go through one-field screens that
 * save and finish; save and tick bring the opener back so later steps can read it. Refusals are
 * read from toasts and leave the field screen open.
 */
package com.selnotor.businessrun.oa.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.SeePhoto;
import com.selnotor.businessrun.util.Data;

/** A colleague's card, the details, an admin edits the colleague's profile field by field. */
public class CallingcardTest extends CompanyTestBase {

	@Test
	public void aColleaguesCardCallsTextsAndKeepsAFavourite() throws Exception {
		// Logged in as 李销售 (13800000002) and looking at 王工, who has no avatar, so tapping the icon
		// only shows a toast.
		Activity card = card("13800000002", "技术部", "王工");
		click(card, R.id.icon);
		assertEquals("该员工没有头像", ShadowToast.getTextOfLatestToast());

		click(card, R.id.callbtn);
		// The call dialog lists 王工's number, and tapping it starts the dial intent.
		TextView number = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textView2);
		assertEquals("13800000003", number.getText().toString());
		number.performClick();
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());

		click(card, R.id.messages);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messenger).performClick();
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000003", sms.getDataString());

		click(card, R.id.start);
		assertEquals("成功收藏！", ShadowToast.getTextOfLatestToast());
		// The favourite is checked in the app's local database under 王工's id, the company and the
		// viewer's id.
		assertTrue(Data.getInstance().getMdb().isExistCollect(3, 10086, 2));

		// the favourite shows on the contacts tab and opens the card again
		card.finish();
		// Each finish and back steps one screen down the stack (card, department, directory root)
		// until the main screen with its contacts tab is in front again.
		Activity dept = back(card);
		dept.finish();
		Activity root = back(dept);
		root.finish();
		Activity main = back(root);
		final ListView favourites = (ListView) main.findViewById(R.id.collect);
		waitFor(() -> rowIndex(favourites, "王工") >= 0);
		tapRow(favourites, "王工");
		Activity again = open(main);
		// The reopened card shows the same colleague, id 3, and tapping 收藏 a second time undoes
		// the favourite.
		assertEquals("3", again.getIntent().getStringExtra("m_user_id"));
		waitFor(() -> shown(again).contains("王工"));
		click(again, R.id.start);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(Data.getInstance().getMdb().isExistCollect(3, 10086, 2));
	}

	@Test
	public void theDetailsShowTheColleaguesProfile() throws Exception {
		// User 2 is 李销售. The avatar, email and address are set here so the card and details
		// screens have them to show.
		user("2").put("avatar", "li.png").put("email", "li@example.com").put("address", "长沙市");
		Activity card = card("13800000003", "销售部", "李销售");
		// The viewer 13800000003 isn't an admin, so the edit button is hidden.
		assertEquals(View.GONE, card.findViewById(R.id.redact).getVisibility());
		click(card, R.id.icon);
		Activity photo = open(card);
		assertTrue(photo instanceof SeePhoto);
		// With an avatar set, the icon opens the photo viewer on a URL that ends with the file
		// name.
		assertTrue(photo.getIntent().getStringExtra("imgurl").endsWith("/li.png"));
		photo.finish();
		back(photo);
		click(card, R.id.companyxike);
		Activity details = open(card);
		assertTrue(details instanceof CompanyXike);
		String s = shown(details);
		// These are 李销售's values as the details screen renders them; the work code, sex and
		// position come from the fixture.
		for (String v : new String[] { "李销售", "13800000002", "女", "li@example.com", "长沙市", "A002", "销售部", "销售" }) {
			assertTrue(v + " in " + s, s.contains(v));
		}
	}

	/** The admin's editor of 王工's profile. */
	private Activity editor() throws Exception {
		Activity edit = editor("技术部", "王工");
		assertTrue(edit instanceof Callingcarbost);
		return edit;
	}

	/** Opens a one-field editor from a row, types the value and saves; back on the opener. */
	private Activity save(Activity from, int rowId, String value) throws Exception {
		// back waits for the field screen to finish, so this helper only returns once a save has
		// closed it.
		click(from, rowId);
		Activity field = open(from);
		type(field, R.id.nametext, value);
		click(field, R.id.redact);
		return back(field);
	}

	private Activity tick(Activity from, int rowId, int box) throws Exception {
		// A single tap on the choice both saves it and closes the screen, which back waits for.
		click(from, rowId);
		Activity field = open(from);
		click(field, box);
		return back(field);
	}

	@Test
	public void anAdminOpensAColleaguesProfileAndRenamesThem() throws Exception {
		Activity edit = editor();
		String s = shown(edit);
		for (String v : new String[] { "王工", "男", "技术部", "工程师", "A003" }) {
			assertTrue(v + " in " + s, s.contains(v));
		}
		// The new name reaches the backend and shows on the editor as soon as save returns.
		save(edit, R.id.namelayout, "王工程");
		assertEquals("王工程", user("3").getString("real_name"));
		assertTrue(shown(edit).contains("王工程"));
		edit.finish();
		// The card picks up the rename once the editor has closed.
		Activity card = back(edit);
		waitFor(() -> shown(card).contains("王工程"));
	}

	@Test
	public void eachFieldEditorSavesItsField() throws Exception {
		Activity edit = editor();
		// checkBox2 on the sex screen stores "1", which the editor shows as 女.
		tick(edit, R.id.sexlayout, R.id.checkBox2);
		save(edit, R.id.idlayout, "B003");
		save(edit, R.id.emillayout, "wang@example.com");
		save(edit, R.id.drasslayout, "长沙市岳麓区");
		assertEquals("1", user("3").getString("sex"));
		assertEquals("B003", user("3").getString("work_code"));
		assertEquals("wang@example.com", user("3").getString("email"));
		assertEquals("长沙市岳麓区", user("3").getString("address"));
		String s = shown(edit);
		for (String v : new String[] { "女", "B003", "wang@example.com", "长沙市岳麓区" }) {
			assertTrue(v + " in " + s, s.contains(v));
		}
	}

	@Test
	public void theExtraDetailsAreEditedToo() throws Exception {
		Activity edit = editor();
		click(edit, R.id.morelayout);
		final Activity more = open(edit);
		waitFor(() -> shown(more).contains("未婚"));
		save(more, R.id.dreesscs, "湖南");
		save(more, R.id.cardids, "430104199005030011");
		tick(more, R.id.mac, R.id.checkBox2);
		tick(more, R.id.songirl, R.id.checkBox2);
		// the picker opens on today, which is set when 设置 is pressed without turning it
		click(more, R.id.briseday);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Month and day are unpadded here, the same form the birthday is stored in.
		final String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
		waitFor(() -> today.equals(user("3").getString("birthday")));
		click(more, R.id.briseday);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(1990, 4, 3);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click reaches the screen through the main looper, so the looper is drained
		// before waiting for the save.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "1990-5-3".equals(user("3").getString("birthday")));
		assertEquals("湖南", user("3").getString("native_place"));
		assertEquals("430104199005030011", user("3").getString("identity_card"));
		// checkBox2 on the marriage and children screens stores "1" in each case, shown as 已婚 and
		// 有.
		assertEquals("1", user("3").getString("marriage_status"));
		assertEquals("1", user("3").getString("son_status"));
		String s = shown(more);
		for (String v : new String[] { "1990-5-3", "湖南", "430104199005030011", "已婚", "有" }) {
			assertTrue(v + " in " + s, s.contains(v));
		}
	}

	@Test
	public void theEditorsRefuseBlankValuesAndShowTheBackendsMessage() throws Exception {
		Activity edit = editor();
		// One row per field, kept in step with the toasts below. Each field gets two spaces, so
		// the check trims the value before it tests for blank.
		int[][] rows = { { R.id.namelayout }, { R.id.idlayout }, { R.id.emillayout }, { R.id.drasslayout } };
		String[] toasts = { "姓名不能为空", "工号不能为空", "邮箱地址不能为空", "地址不能为空" };
		for (int i = 0; i < rows.length; i++) {
			click(edit, rows[i][0]);
			Activity field = open(edit);
			type(field, R.id.nametext, "  ");
			click(field, R.id.redact);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// A refused value keeps the field screen open, so it is closed by hand to let back
			// return to the editor.
			assertFalse(field.isFinishing());
			field.finish();
			back(field);
		}
		click(edit, R.id.morelayout);
		Activity more = open(edit);
		click(more, R.id.dreesscs);
		Activity place = open(more);
		type(place, R.id.nametext, "");
		click(place, R.id.redact);
		assertEquals("籍贯不能为空", ShadowToast.getTextOfLatestToast());
		type(place, R.id.nametext, "Hunan");
		click(place, R.id.redact);
		// Native place accepts Chinese only, and this check comes after the blank check.
		assertEquals("请输入中文", ShadowToast.getTextOfLatestToast());
		place.finish();
		back(place);
		click(more, R.id.cardids);
		Activity id = open(more);
		type(id, R.id.nametext, "");
		click(id, R.id.redact);
		assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());

		// no longer an admin: the backend refuses and the editor shows its message
		user("1").put("is_admin", "0");
		type(id, R.id.nametext, "430104199005030011");
		click(id, R.id.redact);
		waitFor(() -> "管理员才有权限修改同事的资料".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(id.isFinishing());
		// The identity card stays as the fixture had it, empty.
		assertEquals("", user("3").getString("identity_card"));
	}
}
