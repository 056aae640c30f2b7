/*
 * Checks the splash screen's automatic login. After a first login caches the company's splash
 * list, a fresh start shows the cached image and logs in with the saved password, ending on the
 * main screen. A wrong saved password, or a cached image missing from the server, ends on the
 * login screen with no token issued.
 */
package com.selnotor.businessrun.splash.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import backend.Backend;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.MainFragmentActivity;
import com.selnotor.businessrun.login.LoginActivity;

public class SplashActivityTest extends AppTestBase {

	/**
	 * Encodes a blank 40x60 RGB image as PNG bytes for the backend to serve as a splash image.
	 */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void aSavedPasswordLogsInAutomaticallyAfterTheCompanySplash() throws Exception {
		backend.stored.put("splash_a.png", png());
		backend.list("splash_images").put(Backend.obj("m_company_id", "10086", "img_name", "splash_a.png", "img_order", "0"));
		Activity first = loginAs("13800000002");
		// the main screen refreshed the cached splash list (071002)
		final SharedPreferences sp = context().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		waitFor(() -> sp.getString("splash_images", "").contains("splash_a.png"));
		// With the tokens cleared, any token held afterwards was issued by the automatic login.
		backend.tokens.clear();
		while (shadowOf(first).getNextStartedActivity() != null) {
			// the permission requests of the first start
		}

		final Activity splash = launch(SplashActivity.class, new Intent());
		final FrameLayout images = (FrameLayout) splash.findViewById(R.id.Lv_images);
		// Waits until the first image view is visible with a drawable, so the cached image was
		// fetched and shown.
		waitFor(() -> images.getChildAt(0).getVisibility() == View.VISIBLE && ((ImageView) images.getChildAt(0)).getDrawable() != null);
		Activity main = follow(splash);
		assertTrue(main instanceof MainFragmentActivity);
		// The token saved in userInfo belongs to user 2 in the backend, so the saved credentials
		// did the login.
		assertEquals("2", backend.tokens.get(sp.getString("TOKEN", "")));
	}

	@Test
	public void aFailedAutomaticLoginOrAMissingSplashImageEndsOnTheLoginScreen() throws Exception {
		SharedPreferences sp = context().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// the password was changed elsewhere; the cached splash image is gone from the server
		sp.edit().putString("USER_NAME", "13800000002").putString("PASSWORD", "000000")
				.putString("splash_images", "[{\"img_name\":\"gone.png\",\"img_order\":\"0\"}]").commit();
		Activity splash = launch(SplashActivity.class, new Intent());
		assertTrue(follow(splash) instanceof LoginActivity);
		// No token was issued, so the failed login did not go through.
		assertTrue(backend.tokens.isEmpty());
	}
}
