/*
 * Covers the me tab for a logged-in user: the profile header, a new avatar, the version check with
 * an in-app update, the about entry, and logging out. meTab logs in and switches to the tab.
 * changeAvatar writes a small JPEG under external storage and answers the camera or album intent
 * with a result. It then waits until backend user 2 has a new avatar and the header bitmap matches
 * the bytes stored under that name. The update test edits the backend's app_version and stored
 * files to offer a newer version, and the logout test checks both the revoked token and where the
 * splash screen goes next.
 */
package com.selnotor.businessrun.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fondation.AboutPrepActivity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.splash.custom.SplashActivity;

public class BasicFragmentTest extends AppTestBase {

	/**
	 * Waiting for nametext makes sure the me tab's views exist before callers look them up.
	 */
	private Activity meTab(String phone) throws Exception {
		final Activity main = loginAs(phone);
		main.findViewById(R.id.rb_tab_me).performClick();
		waitFor(() -> main.findViewById(R.id.nametext) != null);
		return main;
	}

	/** The next activity started for a result with this action (permission requests skipped). */
	private static ShadowActivity.IntentForResult started(Activity a, String action) {
		// Intents with other actions, permission requests among them, are consumed and dropped;
		// null comes back when none matches.
		ShadowActivity.IntentForResult i;
		while ((i = shadowOf(a).getNextStartedActivityForResult()) != null && !action.equals(i.intent.getAction())) {
		}
		return i;
	}

	private static byte[] jpeg() throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// A 48x48 RGB image encoded through ImageIO gives real JPEG bytes that the app can decode
		// and upload.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** Picks the avatar from the camera (item 0) or the album (item 1), and waits until the header shows the one the backend keeps. */
	private String changeAvatar(final Activity main, int source) throws Exception {
		// Each source gets its own file name so the two uploads differ. The camera result carries
		// no data intent, while the album result points at this file's URI.
		File photo = new File(Environment.getExternalStorageDirectory(), source == 0 ? "image.jpg" : "album.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		out.write(jpeg());
		out.close();
		main.findViewById(R.id.iv_head_img).performClick();
		// Item 0 of the source dialog is the camera and item 1 the album, which matches source.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		ShadowActivity.IntentForResult pick = started(main, source == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, source == 0 ? null : new Intent().setData(Uri.fromFile(photo)));
		// The old avatar is captured first so the wait ends only once the backend holds a
		// different one.
		final String before = backend.user("2").optString("avatar");
		waitFor(() -> !backend.user("2").optString("avatar").equals(before));
		final String avatar = backend.user("2").getString("avatar");
		final ImageView head = (ImageView) main.findViewById(R.id.iv_head_img);
		// The header counts as updated only when it shows a bitmap created from exactly the bytes
		// stored under the new avatar name.
		waitFor(() -> {
			Drawable d = head.getDrawable();
			return d instanceof BitmapDrawable && Arrays.equals(backend.stored.get(avatar),
					shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromBytes());
		});
		return avatar;
	}

	@Test
	public void theHeaderShowsTheProfileAndANewAvatarFromTheCameraOrTheAlbum() throws Exception {
		final Activity main = meTab("13800000002");
		// The header shows the user's name, department and version label.
		waitFor(() -> texts(main).contains("李销售") && texts(main).contains("销售部") && texts(main).contains("V1.0"));
		String fromCamera = changeAvatar(main, 0);
		String fromAlbum = changeAvatar(main, 1);
		assertTrue(!fromCamera.equals(fromAlbum));
		// each picture was uploaded once
		Thread.sleep(500);
		waitFor(() -> true);
		int uploads = 0;
		// Each stored name starting with avatar_ is one upload, so two pictures must give exactly
		// two.
		for (String name : backend.stored.keySet()) {
			uploads += name.startsWith("avatar_") ? 1 : 0;
		}
		assertEquals(2, uploads);
		assertEquals(fromAlbum, backend.user("2").getString("avatar"));
	}

	@Test
	public void versionUpdateAndAbout() throws Exception {
		final Activity main = meTab("13800000002");
		main.findViewById(R.id.update).performClick();
		waitFor(() -> dialogText().contains("已是最新版本"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Raising the backend's ver_id and storing an apk makes the next check offer an update.
		// The bytes begin with PK so the read-back below can recognise them.
		backend.state.getJSONObject("app_version").put("ver_id", "1.0.1");
		backend.stored.put("businessrun.apk", new byte[] { 'P', 'K', 3, 4 });
		main.findViewById(R.id.update).performClick();
		waitFor(() -> dialogText().contains("发现新版本，是否立即更新？"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// Each poll takes the next started intent, passing over unrelated ones until an
		// ACTION_VIEW appears.
		waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// the installer is handed a content address that it is let read, not a file path
		assertEquals("content", install[0].getData().getScheme());
		assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver proves the URI serves the downloaded bytes.
		assertEquals("PK", new java.util.Scanner(main.getContentResolver().openInputStream(install[0].getData())).next().substring(0, 2));

		main.findViewById(R.id.about).performClick();
		assertEquals(AboutPrepActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutEndsTheSessionAndTheNextStartAsksForThePassword() throws Exception {
		final Activity main = meTab("13800000002");
		// The session token saved at login is kept here to check later that it was revoked.
		final String token = context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("TOKEN", "");
		main.findViewById(R.id.exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogText().contains("您确认要退出登录吗？"));
		// The negative button is the confirm button in this dialog.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> main.isFinishing());
		assertTrue(!backend.tokens.containsKey(token));
		// The saved password is blanked, not removed: the default x would come back if the key
		// were gone.
		assertEquals("", context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", "x"));
		String started = "";
		// Every started intent is drained, and those without a component add nothing, so exactly
		// one LoginActivity start must have been made.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null;) {
			started += next.getComponent() == null ? "" : next.getComponent().getShortClassName() + " ";
		}
		assertEquals(".login.LoginActivity ", started);

		// A fresh splash launch must route to login because no password remains, and the backend
		// must hold no tokens.
		Activity splash = launch(SplashActivity.class, new Intent());
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(backend.tokens.isEmpty());
	}
}
