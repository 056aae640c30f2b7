/*
 * Drives the new-customer form the way a user would and checks both what the backend stores and
 * what the screen shows. Each test calls openCreate first. That call logs in, opens the form from
 * the customer list and keeps the form and its contact-row container in fields that the helpers
 * and the assertions share. The first test fills every field, picks a status, a level, a sex, a
 * birthday and a phone-book contact, saves, and then reads the backend rows back. The second test
 * works through each refusal in the order the form checks them, ending with a name the backend
 * already holds.
 */
package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class CreateNewCustomerTest extends CrmTestBase {

	private CreateNewCustomer create;
	/**
	 * Container of the contact rows, set by openCreate; each contact on the form is one child, in
	 * the order the rows were added.
	 */
	private ViewGroup rows;

	/**
	 * Must run before any other helper, since it sets client, create and rows. It waits until the
	 * form has built exactly one contact row, so getChildAt(0) is safe afterwards.
	 */
	private CreateNewCustomer openCreate() throws Exception {
		client = openClients("13800000002");
		client.findViewById(R.id.menu).performClick();
		create = next(client, CreateNewCustomer.class);
		waitFor(() -> create.findViewById(R.id.remark_layout) != null
				&& ((ViewGroup) create.findViewById(R.id.remark_layout)).getChildCount() == 1);
		rows = (ViewGroup) create.findViewById(R.id.remark_layout);
		return create;
	}

	private ViewGroup contacts() {
		return rows;
	}

	/**
	 * Looks the id up under the view passed in. Passing a contact row therefore reaches only that
	 * row's fields, while the decor view reaches the whole form.
	 */
	private static void type(View in, int id, String text) {
		((EditText) in.findViewById(id)).setText(text);
	}

	private void save() throws Exception {
		// The title bar's right text is the save action. Idling the main looper lets any refusal
		// toast or request be posted before the caller asserts on it.
		create.findViewById(R.id.tv_title_right).performClick();
		idle();
	}

	@Test
	public void aCustomerIsCreatedWithStatusLevelAndContacts() throws Exception {
		openCreate();
		// The name is typed with spaces around it, yet it is later found as "西部建材", so the test
		// expects the stored name to be trimmed.
		type(create.getWindow().getDecorView(), R.id.customername, " 西部建材 ");
		type(create.getWindow().getDecorView(), R.id.customeradreess, "成都市高新区");
		type(create.getWindow().getDecorView(), R.id.customerid, "C009");
		create.findViewById(R.id.customerstatus_layout).performClick();
		final TheclientstateCope status = next(create, TheclientstateCope.class);
		waitFor(() -> status.findViewById(R.id.list_views) != null && ((ListView) status.findViewById(R.id.list_views)).getAdapter() != null);
		assertEquals("无|初步接触|意向客户|成交客户|", rows((ListView) status.findViewById(R.id.list_views)));
		tapIn((ListView) status.findViewById(R.id.list_views), "意向客户", 0);
		// The chosen status only reaches the form once the picker's result is handed back to it.
		deliver(create, status);
		create.findViewById(R.id.customerlver_layout).performClick();
		final CustomerLevelSetCopy level = next(create, CustomerLevelSetCopy.class);
		waitFor(() -> level.findViewById(R.id.leves_views) != null && ((ListView) level.findViewById(R.id.leves_views)).getAdapter() != null);
		// The level row is chosen through its checkbox rather than by tapping its text.
		tapIn((ListView) level.findViewById(R.id.leves_views), "VIP", R.id.checkBox);
		deliver(create, level);
		assertEquals("意向客户", ((TextView) create.findViewById(R.id.state_view)).getText().toString());
		assertEquals("VIP", ((TextView) create.findViewById(R.id.liver_view)).getText().toString());

		View first = contacts().getChildAt(0);
		type(first, R.id.name, "孙主任");
		type(first, R.id.phonenuber_ed, "13911112222");
		type(first, R.id.emali_ed, "sun@example.com");
		first.findViewById(R.id.sexlayout).performClick();
		Sex_lady sex = next(create, Sex_lady.class);
		sex.findViewById(R.id.checkBox2).performClick();
		deliver(create, sex);
		first.findViewById(R.id.birsday_layout).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so (1980, 4, 20) is 20 May, which the row shows as
		// "1980-5-20".
		date.updateDate(1980, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("女 1980-5-20", ((TextView) first.findViewById(R.id.sexxx)).getText() + " "
				+ ((TextView) first.findViewById(R.id.birsday_text)).getText());
		create.findViewById(R.id.add_add).performClick();
		View second = contacts().getChildAt(1);
		// On a new row, this control opens the address book; pickPhoneBookContact checks that the
		// request is ACTION_PICK and picks contact 7's first number.
		second.findViewById(R.id.rl_delete_layout).performClick();
		pickPhoneBookContact(create);
		assertEquals("周经理", ((TextView) second.findViewById(R.id.name)).getText().toString());
		save();
		waitFor(() -> create.isFinishing());

		JSONObject c = customerNamed("西部建材");
		// The expected values are joined with "|" so that one assertion shows every field. The
		// status and level ids are the ones the backend holds for the entries picked above.
		assertEquals("成都市高新区|C009|702|711|[\"2\"]", c.optString("clientele_address") + "|" + c.optString("clientele_code") + "|"
				+ c.optString("clientele_status_id") + "|" + c.optString("clientele_level_id") + "|" + c.optJSONArray("followPerson"));
		JSONObject main = backend.find("clientele_links", "link_person_name", "孙主任");
		// The contact filled in by hand becomes the customer's main contact and is the only one
		// with is_main set to 1.
		assertEquals(c.optString("main_link_person"), main.optString("link_person_id"));
		assertEquals("13911112222|1|1980-5-20|sun@example.com|1", main.optString("phone") + "|" + main.optString("sex") + "|"
				+ main.optString("birthday") + "|" + main.optString("email") + "|" + main.optInt("is_main"));
		JSONObject other = backend.find("clientele_links", "link_person_name", "周经理");
		assertEquals("13900007777|0", other.optString("phone") + "|" + other.optInt("is_main"));
		// Resuming the list screen makes it reload, and the new customer is expected to be its
		// first row.
		backTo(client);
		waitFor(() -> rows((ListView) client.findViewById(R.id.client_list)).startsWith("西部建材|"));
	}

	@Test
	public void theFormsChecksAndTheBackendsRefusalAreShown() throws Exception {
		openCreate();
		// Saving an empty form stops at the first check. Each later save fixes one field, which
		// shows the order of the checks: customer name, contact phone, contact name, email.
		save();
		assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());
		type(create.getWindow().getDecorView(), R.id.customername, "东方电子");
		View first = contacts().getChildAt(0);
		save();
		assertEquals("联系人号码不能为空", ShadowToast.getTextOfLatestToast());
		type(first, R.id.phonenuber_ed, "13911112222");
		save();
		assertEquals("联系人名字不能为空", ShadowToast.getTextOfLatestToast());
		type(first, R.id.name, "孙主任");
		type(first, R.id.emali_ed, "sun@");
		save();
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.birsday_layout).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// January 1 of next year is a future date, so it is refused and the birthday text stays
		// empty.
		date.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("不能选择比当前时间大的年份", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) first.findViewById(R.id.birsday_text)).getText().toString());
		// The email is cleared so that the final save gets past the email check and reaches the
		// backend.
		type(first, R.id.emali_ed, "");
		first.findViewById(R.id.rl_delete_layout).performClick();
		org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		android.content.Intent pick = org.robolectric.Shadows.shadowOf(create).getNextStartedActivity();
		// PhoneBook answers this URI with contact 7, whose numbers are shown without spaces or
		// dashes: "139 0000 7777" becomes 13900007777 and "020-8888-7777" becomes 02088887777.
		org.robolectric.Shadows.shadowOf(create).receiveResult(pick, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.parse("content://com.android.contacts/contacts/7")));
		idle();
		Phonebook_number numbers = next(create, Phonebook_number.class);
		assertEquals("13900007777|02088887777|", rows((ListView) numbers.findViewById(R.id.phonebook_list)));
		// Leaving the number list without choosing a number reopens the address-book picker, and
		// the phone the user typed is kept.
		numbers.findViewById(R.id.imgLeft).performClick();
		deliver(create, numbers);
		assertEquals(android.content.Intent.ACTION_PICK, org.robolectric.Shadows.shadowOf(create).getNextStartedActivity().getAction());
		assertEquals("13911112222", ((TextView) first.findViewById(R.id.phonenuber_ed)).getText().toString());
		int before = backend.list("clienteles").length();
		save();
		// "东方电子" already exists in the backend, so the save is refused after a round trip. The
		// screen stays open and no customer row is added.
		waitFor(() -> "客户名称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.isFinishing());
		assertEquals(before, backend.list("clienteles").length());
		assertTrue(contacts().getChildAt(0).findViewById(R.id.delect_button).getVisibility() != View.VISIBLE);
	}
}
