/*
 * Clearing the backend's tokens makes the next request come back as expired. That request comes
 * either from the work list or from a freshly launched main screen. The screens then finish, a
 * toast asks for a new login, and exactly one login screen start is recorded. started() drains the
 * recorded starts, so a test can compare only the starts made after a given point.
 */
package com.selnotor.businessrun.net.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.fragment.UntreatedWorkActivity;

/** Session expiry: a 0001 reply closes the other screens and shows the login screen once. */
public class BaseActivityTest extends AppTestBase {

	/** The activities started since the last call, by short class name. */
	private static String started(Activity a) {
		// Each started intent is taken off the queue. Implicit ones without a component add
		// nothing; the others add their short class name and a space.
		String out = "";
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			out += i.getComponent() == null ? "" : i.getComponent().getShortClassName() + " ";
		}
		return out;
	}

	@Test
	public void anExpiredSessionOnAModelScreenClosesEveryScreenAndShowsTheLoginOnce() throws Exception {
		Activity main = loginAs("13800000002");
		final UntreatedWorkActivity work = launch(UntreatedWorkActivity.class, new Intent());
		settle();
		// Drains the starts from login and launch so that only those after expiry are compared.
		started(main);
		// Clearing the tokens makes the next request come back as expired.
		backend.tokens.clear();
		work.onRefresh(0);
		waitFor(() -> work.isFinishing());
		settle();
		assertTrue(main.isFinishing());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Exactly one login start is recorded, ending with the space that started() adds.
		assertEquals(".login.LoginActivity ", started(main));
	}

	@Test
	public void anExpiredSessionWhileTheMainScreenLoadsShowsTheLoginOnce() throws Exception {
		loginAs("13800000002");
		backend.tokens.clear();
		Activity main = launch(MainFragmentActivity.class, new Intent());
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertTrue(main.isFinishing());
		assertEquals(".login.LoginActivity ", started(main));
	}
}
