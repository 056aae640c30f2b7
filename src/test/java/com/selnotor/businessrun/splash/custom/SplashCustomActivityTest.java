/*
 * Checks the company splash-image settings screen opened from the apps tab. An admin sees the
 * saved images in a gallery, adds more from the camera or the album, deletes them by button or
 * long press, and sets the selected one first. The backend's img_order then decides the splash's
 * first image. The screen caps the list at four images and refuses non-admin users; savedNames
 * reads the backend back in display order so whole lists can be compared.
 */
package com.selnotor.businessrun.splash.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import backend.Backend;

import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.crm.customervisit.util.PhotoAlbumActivity;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.util.imageloder.CustomTagInfo;

public class SplashCustomActivityTest extends AppTestBase {

	/**
	 * A 90x160 image filled with one colour, compressed as JPEG at quality 90.
	 */
	private static byte[] jpeg(int color) throws Exception {
		Bitmap b = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Images already saved for the company, served by the backend. */
	private void saved(String... names) throws Exception {
		// Each name's img_order is its position, so saved("a.jpg", "b.jpg") gives orders 0 and 1.
		for (int i = 0; i < names.length; i++) {
			backend.stored.put(names[i], jpeg(Color.GRAY));
			backend.list("splash_images").put(Backend.obj("m_company_id", "10086", "img_name", names[i], "img_order", "" + i));
		}
	}

	private static int shown(Activity a) {
		return ((Gallery) a.findViewById(R.id.gallery_flow)).getAdapter().getCount();
	}

	/** The admin opens 企业专属启动页面; the saved images have been fetched. */
	private Activity open(final int images) throws Exception {
		// This account is an admin; user 2's account is refused at the end of
		// atMostFourImagesAndOnlyForAnAdmin.
		Activity main = loginAs("13800000001");
		AppsTab.tap(main, "企业专属启动页面");
		final Activity custom = follow(main);
		assertTrue(custom instanceof SplashCustomActivity);
		waitFor(() -> shown(custom) == images);
		return custom;
	}

	/** The next intent the screen started for a result, its permission requests left aside. */
	private static Intent nextForResult(Activity a) {
		// Permission requests the screen starts first are skipped, so the returned intent is the
		// camera or album one.
		AppsTab.skipPermissionRequests(a);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Taps 上传 and then the popup's camera or album entry. */
	private static Intent add(Activity custom, int entry) {
		custom.findViewById(R.id.iv_up_load_bt).performClick();
		// The entry is looked up in the latest popup window, the one the upload tap just opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return nextForResult(custom);
	}

	private static JSONArray savedNames(Backend backend) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray all = backend.list("splash_images");
		for (int i = 0; i < all.length(); i++) {
			// Each name goes at the index given by its img_order, so orders 1 for old.jpg and 0
			// for beach read back as [beach, old.jpg]; a gap in the orders would leave a null
			// slot, so an equal list also shows the orders are contiguous.
			out.put(Integer.parseInt(all.getJSONObject(i).getString("img_order")), all.getJSONObject(i).getString("img_name"));
		}
		return out;
	}

	@Test
	public void imagesFromTheCameraAndTheAlbumAreSavedChosenFirstAndShownAtTheNextStart() throws Exception {
		saved("old.jpg");
		final Activity custom = open(1);

		Intent camera = add(custom, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a red JPEG where the capture intent asked the camera to save, then reports
		// success with an empty intent.
		FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		out.write(jpeg(Color.RED));
		out.close();
		shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> shown(custom) == 2);

		Intent album = add(custom, R.id.item_popupwindows_Photo);
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		// the album hands back the chosen file as it does on 完成
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
		picked.getParentFile().mkdirs();
		out = new FileOutputStream(picked);
		out.write(jpeg(Color.BLUE));
		out.close();
		// The selection is passed through Bimp.SelectBitmapFilePath, not through the result
		// intent, which is null.
		Bimp.SelectBitmapFilePath.add(picked.getPath());
		shadowOf(custom).receiveResult(album, Activity.RESULT_OK, null);
		waitFor(() -> shown(custom) == 3);
		// The album image is the third one uploaded, so its name in the backend is read from index
		// 2.
		String beach = Bimp.AlreadySaveInNetName.getString(2);
		assertTrue(backend.stored.containsKey(beach));

		Gallery gallery = (Gallery) custom.findViewById(R.id.gallery_flow);
		gallery.setSelection(2);
		waitFor(() -> true);
		custom.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(custom.isFinishing());
		// Setting gives the selected image order 0 and moves the old one to 1, with all three
		// still saved.
		JSONArray names = savedNames(backend);
		assertEquals(3, names.length());
		assertEquals(beach, names.getString(0));
		assertEquals("old.jpg", names.getString(1));

		Activity splash = launch(SplashActivity.class, new Intent());
		final ImageView first = (ImageView) ((FrameLayout) splash.findViewById(R.id.Lv_images)).getChildAt(0);
		// The splash's first image view is tagged with the selected image's name, so the order set
		// here decides what shows first.
		assertEquals("http://images.example/" + beach, ((CustomTagInfo) first.getTag(R.id.tag_info)).getImageName());
		waitFor(() -> first.getVisibility() == View.VISIBLE && first.getDrawable() != null);
	}

	@Test
	public void anImageIsDeletedByTheButtonOrByALongPress() throws Exception {
		saved("a.jpg", "b.jpg", "c.jpg");
		final Activity custom = open(3);
		Gallery gallery = (Gallery) custom.findViewById(R.id.gallery_flow);
		gallery.setSelection(1);
		waitFor(() -> true);
		// Deleting the selected b.jpg renumbers c.jpg from order 2 to 1, which is why the
		// read-back list has no gap.
		custom.findViewById(R.id.iv_delett_bt).performClick();
		waitFor(() -> shown(custom) == 2);
		assertEquals("[\"a.jpg\",\"c.jpg\"]", savedNames(backend).toString());

		// The long-press listener is called directly for position 0, a.jpg; the dialog's delete
		// entry confirms.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.men_delete_comment).performClick();
		waitFor(() -> shown(custom) == 1);
		assertEquals("[\"c.jpg\"]", savedNames(backend).toString());
		assertEquals("c.jpg", Bimp.AlreadySaveInNetName.getString(0));
	}

	@Test
	public void atMostFourImagesAndOnlyForAnAdmin() throws Exception {
		saved("a.jpg", "b.jpg", "c.jpg", "d.jpg");
		Activity custom = open(4);
		Intent camera = add(custom, R.id.item_popupwindows_camera);
		FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		out.write(jpeg(Color.RED));
		out.close();
		// A fifth image, from the camera, is refused with a toast, and the gallery keeps four.
		shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(4, shown(custom));

		Activity main = loginAs("13800000002");
		// Drains what the earlier screens started, so the check below sees only what the tap
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the screens before asked the system for
		}
		AppsTab.tap(main, "企业专属启动页面");
		assertEquals("管理员才有权限设置此项！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
