/*
 * Checks that a fresh launch with no saved password shows the guide page, then the splash screen,
 * which hands on to the login screen.
 */
package com.selnotor.businessrun.splash.custom;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.login.LoginActivity;

public class GuidePageActivityTest extends AppTestBase {

	@Test
	public void launcherWithNoSavedPasswordEndsOnLogin() throws Exception {
		Activity guide = launchLauncher();
		assertTrue(guide instanceof GuidePageActivity);
		passGuide(guide);
		Activity splash = follow(guide);
		assertTrue(splash instanceof SplashActivity);
		assertTrue(follow(splash) instanceof LoginActivity);
	}
}
