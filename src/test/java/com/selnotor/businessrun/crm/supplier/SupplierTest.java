/*
 * Tests the supplier screens against the fake backend, logged in as the member 13800000002. It
 * covers the list and its refresh, search, details, call and text intents, and the create and edit
 * form with its checks. It also covers deleting a supplier and picking a contact from a stubbed
 * phone book. Each test starts from openList, which waits until the screen's rows match the
 * backend's suppliers for user "2". The seed holds 601 恒通纸业 (row 0) and 603 宏达物流 (row 1), so the
 * counts 2 and 3 mean before and after one is added.
 */
package com.selnotor.businessrun.crm.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Phonebook_number;
import com.selnotor.businessrun.fragment.AppsTab;

public class SupplierTest extends AppTestBase {

	/** Logs in as a member and opens 供应商管理 from the Apps tab; the list has loaded. */
	private SupplierManagement openList() throws Exception {
		Activity main = loginAs("13800000002");
		AppsTab.tap(main, "供应商管理");
		final SupplierManagement list = (SupplierManagement) follow(main);
		// The wait ends only when the on-screen count equals the length of what backend.mine gives
		// for user 2, so a list still loading does not pass.
		waitFor(() -> rows(list) == backend.mine("suppliers", backend.user("2")).length());
		return list;
	}

	private static int rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.suppliermanagement);
		// Header and footer views are subtracted so only supplier rows count; -1 marks a list with
		// no adapter yet, which never equals a backend length.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void tapRow(Activity a, int id, int row) {
		ListView lv = (ListView) a.findViewById(id);
		// Callers give supplier rows, and the header count is added because performItemClick takes
		// the adapter position.
		int p = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
	}

	/** Follows the next screen the activity starts, its permission requests left aside. */
	private Activity open(Activity from) throws Exception {
		AppsTab.skipPermissionRequests(from);
		return follow(from);
	}

	/** The next intent the activity started, its permission requests left aside. */
	private static Intent next(Activity from) {
		AppsTab.skipPermissionRequests(from);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Taps the row and opens its details. */
	private Activity details(SupplierManagement list, int row) throws Exception {
		tapRow(list, R.id.suppliermanagement, row);
		return open(list);
	}

	private static void menu(Activity details, int entry) {
		details.findViewById(R.id.menu).performClick();
		// The entry is looked up in the latest popup window, so the menu button must be clicked
		// first to create that popup.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	private static void fill(Activity form, String name, String person, String phone) {
		type(form, R.id.company, name);
		type(form, R.id.person, person);
		type(form, R.id.phonenumber, phone);
	}

	@Test
	public void theListShowsTheCompanysSuppliersAndRefreshes() throws Exception {
		final SupplierManagement list = openList();
		List<String> shown = texts(list);
		assertTrue(shown.contains("恒通纸业") && shown.contains("陈经理") && shown.contains("13900001111"));
		assertTrue(shown.contains("宏达物流") && shown.contains("刘主管"));
		// A third supplier is put straight into the backend; only onRefresh brings it on screen,
		// taking the count from 2 to 3.
		backend.list("suppliers").put(JSONObject.wrap(java.util.Map.of("m_company_id", "10086", "clientele_id", "9001",
				"clientele_name", "远洋船务", "phone", "13600003333", "link_person_id", "9002", "link_person_name", "赵总")));
		list.onRefresh(1);
		waitFor(() -> rows(list) == 3);
		assertTrue(texts(list).contains("远洋船务"));
	}

	@Test
	public void searchFindsByNamePhoneOrContactAndOpensTheSupplier() throws Exception {
		SupplierManagement list = openList();
		list.findViewById(R.id.search_layout).performClick();
		final Activity search = open(list);
		// 纸业 matches only 恒通纸业 by name; 刘 matches 宏达物流 through its contact 刘主管, and the wait is
		// for that result.
		type(search, R.id.ed_search_company, "纸业");
		assertEquals(1, ((ListView) search.findViewById(R.id.auto_list)).getAdapter().getCount());
		type(search, R.id.ed_search_company, "137000");
		type(search, R.id.ed_search_company, "刘");
		waitFor(() -> texts(search).contains("宏达物流"));
		assertFalse(texts(search).contains("恒通纸业"));
		// The remaining row names SupplierDetails with clientele_id 603; the intent is only
		// inspected, not launched.
		tapRow(search, R.id.auto_list, 0);
		Intent open = next(search);
		assertEquals(SupplierDetails.class.getName(), open.getComponent().getClassName());
		assertEquals("603", open.getStringExtra("clientele_id"));
		// A name matching nothing leaves an adapter with zero items, not a missing adapter.
		type(search, R.id.ed_search_company, "无此供应商");
		assertEquals(0, ((ListView) search.findViewById(R.id.auto_list)).getAdapter().getCount());
	}

	@Test
	public void theDetailsShowTheSupplier() throws Exception {
		Activity details = details(openList(), 0);
		List<String> shown = texts(details);
		for (String s : new String[] { "恒通纸业", "陈经理", "东莞市长安镇振安路8号", "13900001111", "0769-85551234", "包装纸箱" }) {
			// The string itself is the failure message, so a missing field is named in the report.
			assertTrue(s, shown.contains(s));
		}
	}

	@Test
	public void callAndTextStartThePhonesIntents() throws Exception {
		// Row 1 is 宏达物流, whose phone 13700002222 becomes both the tel: and the smsto: URI.
		Activity details = details(openList(), 1);
		details.findViewById(R.id.call_button).performClick();
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700002222", call.getDataString());
		details.findViewById(R.id.ems_button).performClick();
		Intent sms = next(details);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700002222", sms.getDataString());
	}

	@Test
	public void aNewSupplierIsSavedAndListed() throws Exception {
		final SupplierManagement list = openList();
		list.findViewById(R.id.menu).performClick();
		final Activity form = open(list);
		assertTrue(texts(form).contains("新建供应商"));
		// The name is padded with spaces and the phone contains dashes; the saved record is found
		// under the trimmed name and keeps the phone as typed.
		fill(form, "  远洋船务 ", "赵总", "136-0000-3333");
		type(form, R.id.adrees, "宁波市北仑区");
		form.findViewById(R.id.redact).performClick();
		waitFor(() -> form.isFinishing());
		JSONObject s = backend.find("suppliers", "clientele_name", "远洋船务");
		assertEquals("10086", s.getString("m_company_id"));
		assertEquals("赵总", s.getString("link_person_name"));
		assertEquals("136-0000-3333", s.getString("phone"));
		assertEquals("宁波市北仑区", s.getString("clientele_address"));
		// The list reloads on resume after the form closes, reaching 3 rows with the new name.
		resume(list);
		waitFor(() -> rows(list) == 3);
		assertTrue(texts(list).contains("远洋船务"));
	}

	@Test
	public void anEditIsSavedAndTheDetailsShowIt() throws Exception {
		Activity details = details(openList(), 0);
		// Choosing edit closes the details screen. Saving the form then finishes it and opens a
		// fresh details screen that shows the new phone and remark.
		menu(details, R.id.redact_layout);
		assertTrue(details.isFinishing());
		final Activity form = open(details);
		assertTrue(texts(form).contains("编辑供应商"));
		assertEquals("陈经理", ((EditText) form.findViewById(R.id.person)).getText().toString());
		type(form, R.id.phonenumber, "13911112222");
		type(form, R.id.remark, "纸箱和胶带");
		form.findViewById(R.id.redact).performClick();
		Activity again = open(form);
		assertTrue(form.isFinishing());
		assertTrue(texts(again).contains("13911112222") && texts(again).contains("纸箱和胶带"));
		JSONObject s = backend.find("suppliers", "clientele_id", "601");
		assertEquals("13911112222", s.getString("phone"));
		assertEquals("纸箱和胶带", s.getString("remark"));
		// Still two suppliers, so the edit changed 601 in place rather than adding one.
		assertEquals(2, backend.list("suppliers").length());
	}

	/** The phone book: contact 7, 王五, with two numbers. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Phone-number queries under Phone.CONTENT_URI get two rows only when the selection is
		 * CONTACT_ID=7, and an empty cursor otherwise. Every other URI gets the single row id 7,
		 * 王五, so any contact lookup resolves to that person.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
					c.addRow(new Object[] { "010-6222 3333" });
					c.addRow(new Object[] { "139 0000 4444" });
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME });
			c.addRow(new Object[] { 7, "王五" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void theContactComesFromThePhoneBook() throws Exception {
		// Registers the stub under the contacts authority, so the form's queries reach it instead
		// of a real phone book.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SupplierManagement list = openList();
		list.findViewById(R.id.menu).performClick();
		Activity form = open(list);
		form.findViewById(R.id.call_supplier).performClick();
		Intent pick = next(form);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered as if the system picker had returned contact 7.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		Activity numbers = open(form);
		assertTrue(numbers instanceof Phonebook_number);
		assertEquals(2, ((ListView) numbers.findViewById(R.id.phonebook_list)).getAdapter().getCount());
		ListView lv = (ListView) numbers.findViewById(R.id.phonebook_list);
		// Tapping the second number, 139 0000 4444, sets result code 785 on the numbers screen.
		// That code and intent are handed back to the form, which shows the number without spaces
		// as 13900004444.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.nametext).performClick();
		assertEquals(785, shadowOf(numbers).getResultCode());
		shadowOf(form).receiveResult(numbers.getIntent(), 785, shadowOf(numbers).getResultIntent());
		assertEquals("王五", ((EditText) form.findViewById(R.id.person)).getText().toString());
		assertEquals("13900004444", ((EditText) form.findViewById(R.id.phonenumber)).getText().toString());
	}

	@Test
	public void aDeletedSupplierLeavesTheBackendAndTheScreenCloses() throws Exception {
		final Activity details = details(openList(), 1);
		// Deleting 603 through the details menu closes the screen and leaves only 601 in the
		// backend.
		menu(details, R.id.delet);
		waitFor(() -> details.isFinishing());
		assertNull(backend.find("suppliers", "clientele_id", "603"));
		assertEquals(1, backend.list("suppliers").length());
	}

	@Test
	public void theFormChecksNameContactAndPhoneBeforeSending() throws Exception {
		SupplierManagement list = openList();
		list.findViewById(R.id.menu).performClick();
		Activity form = open(list);
		// Each case refills all three fields and expects its toast. The cases are: empty or blank
		// name, a 20-character name, blank contact, a 10-character contact, empty phone, and 12345
		// as the phone. After all of them the backend still holds two suppliers.
		String[][] cases = { { "", "赵总", "13600003333", "供应商名字不能为空" }, { "   ", "赵总", "13600003333", "供应商名字不能为空" },
				{ "一二三四五六七八九十一二三四五六七八九十", "赵总", "13600003333", "供应商名字超长，请重新输入" },
				{ "远洋船务", " ", "13600003333", "联系人不能为空" }, { "远洋船务", "一二三四五六七八九十", "13600003333", "联系人超长，请重新输入" },
				{ "远洋船务", "赵总", "", "电话不能为空" }, { "远洋船务", "赵总", "12345", "手机号码格式错误" } };
		for (String[] c : cases) {
			fill(form, c[0], c[1], c[2]);
			form.findViewById(R.id.redact).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> true);
		assertEquals(2, backend.list("suppliers").length());
		assertFalse(form.isFinishing());
	}

	@Test
	public void leavingTheFormAsksOnlyWhenSomethingWasTyped() throws Exception {
		SupplierManagement list = openList();
		list.findViewById(R.id.menu).performClick();
		Activity form = open(list);
		type(form, R.id.fax, "0769");
		form.findViewById(R.id.leftbtn).performClick();
		// With the fax field typed, going back asks to confirm abandoning the edit; once the field
		// is cleared, the form closes without asking.
		assertTrue(dialogText().contains("确定放弃编辑？"));
		assertFalse(form.isFinishing());
		type(form, R.id.fax, "");
		form.findViewById(R.id.leftbtn).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void theBackendRefusesAnEditOfASupplierThatIsGone() throws Exception {
		Activity details = details(openList(), 0);
		menu(details, R.id.redact_layout);
		final Activity form = open(details);
		// 601 is removed from the backend after the form has loaded it. The save is refused, the
		// form stays open and no record takes the new phone.
		backend.remove("suppliers", "clientele_id", "601");
		type(form, R.id.phonenumber, "13911112222");
		form.findViewById(R.id.redact).performClick();
		waitFor(() -> true);
		assertFalse(form.isFinishing());
		assertNull(backend.find("suppliers", "phone", "13911112222"));
	}

	/** Comes back to a screen (pause, then resume) as after closing the one above it. */
	private void resume(Activity a) {
		// Finds this activity's controller among those launched so far and pauses then resumes it,
		// so its onResume runs again.
		for (org.robolectric.android.controller.ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause().resume();
			}
		}
	}
}
