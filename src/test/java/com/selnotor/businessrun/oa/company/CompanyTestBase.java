package com.selnotor.businessrun.oa.company;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.login.LoginActivity;

/** Steps the company-area tests share: tabs, opening a screen from another and coming back with its result. */
public abstract class CompanyTestBase extends AppTestBase {

	private final Map<Activity, Object[]> opener = new HashMap<Activity, Object[]>();

	/** Logs in and opens a tab of the main screen (rb_tab_contacts, rb_tab_me...). */
	protected Activity mainOn(String phone, int tab) throws Exception {
		Activity main = loginAs(phone);
		main.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The screen the activity starts next, started as the system does, the opener going to the background. */
	protected Activity open(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		final Activity f = from;
		waitFor(() -> (next[0] = started(f)) != null);
		controller(from).pause().stop();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity a = launch(cls, next[0]);
		opener.put(a, new Object[] { from, next[0] });
		return a;
	}

	/** The next screen the activity started, skipping the system's permission requests. */
	protected static Intent started(Activity a) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
		}
		return i;
	}

	/** Waits until the screen finishes and brings its opener back with the result, as the system does. */
	protected Activity back(final Activity child) throws Exception {
		waitFor(() -> child.isFinishing());
		Object[] o = opener.get(child);
		Activity parent = (Activity) o[0];
		ActivityController<?> c = controller(parent);
		c.restart().start();
		if (shadowOf(child).getResultCode() != Activity.RESULT_CANCELED || shadowOf(child).getResultIntent() != null) {
			shadowOf(parent).receiveResult((Intent) o[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		c.resume();
		top(parent.getClass());
		quiet();
		return parent;
	}

	/** Waits until no waiting dialog shows (the replies the screen waits for have come). */
	protected void quiet() throws Exception {
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the phone and password on a new login screen and taps login. */
	protected LoginActivity logIn(String phone, String password) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		click(login, R.id.login_button);
		return login;
	}

	/** The card of a colleague in a department, reached through the directory of the contacts tab. */
	protected Activity card(String phone, String department, String name) throws Exception {
		Activity main = mainOn(phone, R.id.rb_tab_contacts);
		click(main, R.id.company);
		Activity a = open(main);
		for (String row : new String[] { department, name }) {
			final ListView lv = (ListView) a.findViewById(R.id.company_bumen);
			waitFor(() -> rowIndex(lv, row) >= 0);
			tapRow(lv, row);
			a = open(a);
		}
		final Activity c = a;
		waitFor(() -> shown(c).contains(name));
		return a;
	}

	/** An admin's editor of a colleague's profile (card, then 编辑). */
	protected Activity editor(String department, String name) throws Exception {
		Activity card = card("13800000001", department, name);
		click(card, R.id.redact);
		final Activity edit = open(card);
		quiet();
		// the editor has its profile once the name shows
		waitFor(() -> texts(edit).contains(name));
		return edit;
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected JSONObject user(String id) {
		return backend.find("users", "m_user_id", id);
	}

	/** The position in the list (headers counted) of the first row that shows the text, -1 when none. */
	protected static int rowIndex(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> out = new ArrayList<String>();
			View v = lv.getAdapter().getView(i, null, lv);
			collectTexts(v, out);
			if (out.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** A freshly bound view of the row that shows the text. */
	protected static View row(ListView lv, String text) {
		int i = rowIndex(lv, text);
		if (i < 0) {
			throw new AssertionError("no row " + text);
		}
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Taps the row that shows the text, as a user does. */
	protected static void tapRow(ListView lv, String text) {
		int i = rowIndex(lv, text);
		if (i < 0) {
			throw new AssertionError("no row " + text);
		}
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
	}

	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The screen's texts joined, to look for a value. */
	protected static String shown(Activity a) {
		return String.join("|", texts(a));
	}
}
