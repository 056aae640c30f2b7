package com.selnotor.businessrun.crm.custom;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.AppsTab;

/** Reaches the customer screens from the main screen as a user does, and taps in lists by the text shown. */
public abstract class CrmTestBase extends AppTestBase {

	/** The screens' static id lists and photos live as long as the test JVM: each test starts with none. */
	@org.junit.Before
	public void clearCustomerStatics() {
		Client.followids = "";
		Lookatthecustomer.accessids = "";
		com.selnotor.businessrun.crm.customervisit.util.Bimp.reSet();
	}

	/** Logs in and taps "客户管理" under CRM on the apps tab: the customers I follow, synced. */
	protected Client openClients(String phone) throws Exception {
		Activity main = loginAs(phone);
		AppsTab.tap(main, "客户管理");
		final Client client = (Client) follow(main);
		waitFor(() -> ((ListView) client.findViewById(R.id.client_list)).getAdapter() != null);
		idle();
		return client;
	}

	protected void idle() throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps the list row that shows the text (rows are laid out as the list would show them). */
	protected void tapRow(final AdapterView<?> list, String text) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (holds(row, text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The texts of a list's rows, in order. */
	protected static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			String t = texts(list.getAdapter().getView(i, null, (ViewGroup) list)).trim();
			if (t.length() > 0) {
				sb.append(t).append('|');
			}
		}
		return sb.toString();
	}

	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static boolean holds(View v, String text) {
		return texts(v).contains(text);
	}

	/** The view under root showing exactly that text. */
	protected static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	protected JSONObject customer(String id) {
		return backend.find("clienteles", "clientele_id", id);
	}

	protected JSONObject customerNamed(String name) {
		return backend.find("clienteles", "clientele_name", name);
	}

	/** Starts the activity the screen asked for (with or without a result), as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent i = shadowOf(from).peekNextStartedActivity();
		Activity a = follow(from);
		if (!cls.isInstance(a)) {
			throw new AssertionError("started " + i.getComponent().getClassName());
		}
		return (T) a;
	}

	/** In the list row that shows the text, taps the view with that id (or the view showing the text). */
	protected void tapIn(AdapterView<?> list, String text, int id) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			if (holds(row, text)) {
				(id == 0 ? byText(row, text) : row.findViewById(id)).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The device's address book: contact 7 "周经理" with two numbers. */
	public static class PhoneBook extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] p, String sel, String[] args, String order) {
			if (uri.getPath().startsWith("/contacts/")) {
				android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_id", "display_name" });
				c.addRow(new Object[] { 7, "周经理" });
				return c;
			}
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "contact_id", "data1" });
			if ((args != null && "7".equals(args[0])) || (sel != null && sel.endsWith("=7"))) {
				c.addRow(new Object[] { 7, "139 0000 7777" });
				c.addRow(new Object[] { 7, "020-8888-7777" });
			}
			return c;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Picks contact 7 in the address book the screen opened, then its first number on Phonebook_number. */
	protected void pickPhoneBookContact(Activity screen) throws Exception {
		org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		Intent pick = shadowOf(screen).getNextStartedActivity();
		if (!Intent.ACTION_PICK.equals(pick.getAction())) {
			throw new AssertionError(pick.toString());
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "7")));
		idle();
		Phonebook_number numbers = next(screen, Phonebook_number.class);
		tapIn((AdapterView<?>) numbers.findViewById(R.id.phonebook_list), "13900007777", 0);
		deliver(screen, numbers);
	}

	protected Client client;

	/** From the customers I follow, opens the one with that name and waits for its sheet. */
	protected Clientinformation openCustomer(String phone, String name) throws Exception {
		client = openClients(phone);
		tapRow((ListView) client.findViewById(R.id.client_list), name);
		final Clientinformation info = next(client, Clientinformation.class);
		waitFor(() -> name.equals(text(info, R.id.nametext)));
		return info;
	}

	protected void record(String id, String user, String type, String remark) throws Exception {
		backend.list("follow_logs").put(Backend.obj("follow_log_id", id, "m_company_id", "10086", "m_user_id", user, "clientele_id",
				"502", "type", type, "remark", remark, "address", type.equals("1") ? "05-01 10:30 深圳市南山区科技园" : "",
				"address_gps", type.equals("1") ? "22.54,113.95" : "", "time", type.equals("1") ? "1小时5分钟" : "", "add_date",
				"2024-05-0" + id.charAt(2) + " 10:00:00", "images", new JSONArray(), "viewers", new JSONArray()));
	}

	/** Taps the list's "查看更多" footer. */
	protected void loadMore(ListView list) throws Exception {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((View) byText(footer, "查看更多").getParent()).performClick();
		idle();
	}

	/** Pulls the list down from its top and lets go. */
	protected void pull(ListView list) throws Exception {
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
		idle();
	}

	/** Lets the replies in flight arrive (about a second). */
	protected void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	/** The screen comes to the front again (the one above it has closed). */
	protected void backTo(Activity a) throws Exception {
		for (org.robolectric.android.controller.ActivityController<?> c : controllers) {
			if (c.get() == a) {
				c.pause().stop().restart().start().resume();
			}
		}
		idle();
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	protected void deliver(Activity caller, Activity done) throws Exception {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}
}
