package com.selnotor.businessrun;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.widget.EditText;

import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.splash.custom.GuidePageActivity;

/**
 * The start: run by name only (mvn -B test -Dtest=AppStart [-Dphone=... -Dpassword=...]).
 * Starts the stand-in backend, launches the LAUNCHER activity, lets its timers run and follows each
 * activity it starts, printing each screen's class and texts and saving its screenshot to target/screens/.
 * Given a phone and a password it logs in as a user would and goes on to the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestBase {

	private int step;

	private void show(Activity a) throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return true;
			}
		});
		String name = String.format("%02d-%s", ++step, a.getClass().getSimpleName());
		System.out.println("== screen " + name + ": " + a.getClass().getName());
		System.out.println("   texts: " + texts(a));
		screenshot(a, name);
	}

	@Test
	public void start() throws Exception {
		Activity a = launchLauncher();
		show(a);
		while (!(a instanceof LoginActivity)) {
			if (a instanceof GuidePageActivity) {
				passGuide(a);
			}
			a = follow(a);
			show(a);
		}
		String phone = System.getProperty("phone"), password = System.getProperty("password");
		if (phone == null || phone.length() == 0 || password == null) {
			return;
		}
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		a = follow(a);
		show(a);
		// the other tabs of the main screen: messages, contacts, me
		for (int tab : new int[] { R.id.rb_tab_message, R.id.rb_tab_contacts, R.id.rb_tab_me }) {
			a.findViewById(tab).performClick();
			Thread.sleep(1000);
			show(a);
		}
	}
}
