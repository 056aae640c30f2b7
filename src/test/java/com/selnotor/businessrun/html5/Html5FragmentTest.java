/*
 * Exercises the HTML5 container on the main screen. An app entry loads index.html into a WebView,
 * and native code calls page functions by evaluating JavaScript. The page calls back into native
 * code through the bridge object, which page() invokes by reflection. Each test starts from
 * openPage() and checks one exchange: closing and back handling, the date picker, scanning,
 * picture upload, handing data to other apps, or the session values the page asks for.
 * Native-to-page calls are observed only through lastScript(), so a test waits on it whenever the
 * call comes from background work.
 */
package com.selnotor.businessrun.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnotor.businessrun.AppTestBase;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.supplier.NewlySupplier;
import com.selnotor.businessrun.fragment.AppsTab;
import com.selnotor.businessrun.scan.zxing.activity.CaptureActivity;

public class Html5FragmentTest extends AppTestBase {

	private static WebView web(Activity main) {
		// The WebView is the first child of the game_WV container, not that view itself.
		return (WebView) ((ViewGroup) main.findViewById(R.id.game_WV)).getChildAt(0);
	}

	private static String lastScript(Activity main) {
		return shadowOf(web(main)).getLastEvaluatedJavascript();
	}

	/** The page calls javainterface.method(args...), as the page's script does through the container's bridge. */
	private static String page(Activity main, String method, Object... args) throws Exception {
		// Fetches the object registered under this name and calls its invoke(method, argsJson) as
		// the page would. The arguments are packed into a JSON array string, so page(main,
		// "sendsms", "1", "x") sends ["1","x"].
		Object bridge = shadowOf(web(main)).getJavascriptInterface("__xwalk_bridge_javainterface");
		Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class);
		// setAccessible lets reflection call the method even when the bridge's class is not
		// public.
		invoke.setAccessible(true);
		return (String) invoke.invoke(bridge, method, new JSONArray(Arrays.asList(args)).toString());
	}

	private static boolean showsPage(Activity main) {
		// Page mode means the web view is shown and the fragment area and bottom tabs are hidden;
		// showsList checks the exact opposite.
		return main.findViewById(R.id.crosswalk_web_view).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.fragment_view).getVisibility() == View.GONE
				&& main.findViewById(R.id.Lv_Navigation_RadioGroup).getVisibility() == View.GONE;
	}

	private static boolean showsList(Activity main) {
		return main.findViewById(R.id.crosswalk_web_view).getVisibility() == View.GONE
				&& main.findViewById(R.id.fragment_view).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.Lv_Navigation_RadioGroup).getVisibility() == View.VISIBLE;
	}

	/** Logs in and opens an HTML5 entry; the page has taken the route and switched to itself. */
	private Activity openPage() throws Exception {
		final Activity main = loginAs("13800000001");
		AppsTab.tap(main, "商品管理");
		// The entry first shows a loading dialog and asks the page for the route root.goodlist.
		// The page then tells native code to drop the dialog and switch to the web view.
		waitFor(() -> dialogText().contains("正在加载..."));
		assertEquals("window.getResultStr('root.goodlist')", lastScript(main));
		page(main, "DismissWaitingDialogAndSwitchUIToH5");
		waitFor(() -> showsPage(main));
		return main;
	}

	private static void back(Activity main) {
		// Sends a full press, down then up, as a real key would.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void anHtml5EntryShowsThePageWithItsRouteAndThePageCanCloseIt() throws Exception {
		final Activity main = openPage();
		assertEquals("file:///android_asset/index.html", shadowOf(web(main)).getLastLoadedUrl());
		assertEquals("", dialogText());
		// The page's finish call takes the screen back to the native list.
		page(main, "finish");
		waitFor(() -> showsList(main));
		// the page the container loads has the entries the native side calls
		InputStream in = main.getAssets().open("index.html");
		// The \A delimiter matches only at the start of input, so next() returns the whole file.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		for (String f : new String[] { "getResultStr", "onkeydown_back", "onDateSet", "onScanResult", "onsucess", "onprogress",
				"onerror", "onDomainName" }) {
			// Every function the native side evaluates must be defined on window in the asset.
			assertTrue(f, html.contains("window." + f + " = function"));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void backAsksThePageFirstThenLeavesItThenOffersToQuit() throws Exception {
		final Activity main = openPage();
		back(main);
		// Back is first offered to the page, whose answer arrives through the evaluate callback.
		assertEquals("onkeydown_back()", lastScript(main));
		ValueCallback<String> answer = (ValueCallback<String>) shadowOf(web(main)).getLastEvaluatedJavascriptCallback();
		// The answer "true" means the page handled back itself, so the page stays; "false" makes
		// native code switch back to the list.
		answer.onReceiveValue("true");
		// waitFor(() -> true) only lets queued work run once before the next check.
		waitFor(() -> true);
		assertTrue(showsPage(main));
		answer.onReceiveValue("false");
		waitFor(() -> showsList(main));
		back(main);
		// From the list, back asks to quit instead of leaving.
		assertTrue(dialogText().contains("确定要退出程序吗？"));
		ShadowDialog.getLatestDialog().dismiss();
		main.findViewById(R.id.rb_tab_me).performClick();
		waitFor(() -> true);
		// The same quit question appears on another tab, and the activity keeps running until it
		// is answered.
		back(main);
		assertTrue(dialogText().contains("确定要退出程序吗？"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theDatePickerStartsOnThePagesDateAndAnswersTheChosenOne() throws Exception {
		final Activity main = openPage();
		page(main, "showDateTimePicKDialog", "2016-3-9");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2016, picker.getDatePicker().getYear());
		// DatePicker months count from 0, so March in 2016-3-9 is month 2.
		assertEquals(2, picker.getDatePicker().getMonth());
		assertEquals(9, picker.getDatePicker().getDayOfMonth());
		picker.updateDate(2017, 0, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Going back to the page, the month gets 1 added and nothing is zero-padded, so January 20
		// becomes 2017-1-20.
		waitFor(() -> "window.onDateSet('2017-1-20')".equals(lastScript(main)));
	}

	@Test
	public void aScannedCodeIsDecodedAndHandedToThePage() throws Exception {
		final Activity main = openPage();
		page(main, "scan");
		waitFor(() -> true);
		// Permission prompts are skipped on both screens so that the camera start is reached.
		AppsTab.skipPermissionRequests(main);
		final Activity capture = follow(main);
		assertTrue(capture instanceof CaptureActivity);
		AppsTab.skipPermissionRequests(capture);
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A real QR code is drawn so that the capture screen's decoder has something to read.
		BitMatrix m = new QRCodeWriter().encode("SN-2016-0042", BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Pixels are laid out row by row, so pixel (x, y) sits at y * 200 + x; it is black
				// where the matrix bit is set.
				pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap photo = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
		// The photo comes back as the data extra of the camera result.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Robolectric does not deliver this result on its own, so the test passes capture's result
		// to main, which hands the text to the page.
		shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("window.onScanResult('SN-2016-0042')", lastScript(main));
	}

	private static byte[] jpeg() throws Exception {
		// A 64x48 plain blue image compressed as JPEG at quality 90 serves as the upload content.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Answers the picture dialog with item 0 (camera) or 1 (album) and returns the intent it starts. */
	private Intent choose(Activity main, int item) throws Exception {
		page(main, "upLoadOnePicture");
		// The test waits until a picture dialog is showing before it clicks an item.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppsTab.skipPermissionRequests(main);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private String uploaded(final Activity main) throws Exception {
		waitFor(() -> lastScript(main).startsWith("window.onsucess("));
		assertEquals("上传图片成功!", ShadowToast.getTextOfLatestToast());
		// Strips the window.onsucess('...') wrapper, leaving the URL the page received.
		String url = lastScript(main).replace("window.onsucess('", "").replace("')", "");
		assertTrue(url, url.startsWith("http://files.qiniu.example/"));
		// The last path segment is the stored file key; a URL ending in /abc.jpg gives abc.jpg.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	@Test
	public void aPictureFromTheCameraOrTheAlbumIsUploadedAndHandedToThePage() throws Exception {
		final Activity main = openPage();
		Intent camera = choose(main, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write this file, so the test writes the JPEG there itself and then
		// returns RESULT_OK with an empty intent.
		File photo = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		FileOutputStream out = new FileOutputStream(photo);
		out.write(jpeg());
		out.close();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The upload dialog is up as soon as the result is handled, before the upload ends.
		assertTrue(dialogText().contains("正在上传图片"));
		String key = uploaded(main);
		// The key names a file the backend actually received.
		assertTrue(backend.stored.containsKey(key));
		assertEquals("", dialogText());

		Intent album = choose(main, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());
		Uri picked = Uri.parse("content://media/external/images/media/12");
		// The content resolver serves the JPEG for the picked URI, as a gallery would.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		// Waits until the first success call is no longer the last script, so that uploaded()
		// reads the second upload's result.
		waitFor(() -> !lastScript(main).contains(key));
		String second = uploaded(main);
		// Each upload gets its own key.
		assertFalse(second.equals(key));
		assertTrue(backend.stored.containsKey(second));
	}

	@Test
	public void aFailedUploadIsToldToThePage() throws Exception {
		final Activity main = openPage();
		Intent camera = choose(main, 0);
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
		out.write(jpeg());
		out.close();
		// With the backend stopped, the upload request fails and the error reaches the page
		// through onerror.
		backend.stop();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitFor(() -> lastScript(main).startsWith("window.onerror('"));
		// The toast reports error code -2 for the failed request.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("errorCode=-2,msg="));
		// The upload dialog is dismissed on failure too.
		assertEquals("", dialogText());
	}

	@Test
	public void smsCallShareCopyAndTheSupplierFormAreHandedToTheirApps() throws Exception {
		final Activity main = openPage();
		AppsTab.skipPermissionRequests(main);
		// sendsms(number, body) becomes an ACTION_SENDTO intent with an smsto: URI and the body in
		// sms_body.
		page(main, "sendsms", "13900001111", "您的订单已发货");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900001111", sms.getDataString());
		assertEquals("您的订单已发货", sms.getStringExtra("sms_body"));

		// The WebViewClient catches tel: links: it returns true so the page does not load them,
		// and it starts the dialer instead.
		assertTrue(shadowOf(web(main)).getWebViewClient().shouldOverrideUrlLoading(web(main), "tel:13900001111"));
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900001111", call.getDataString());

		// Type 1 takes a title, a text, an empty argument and a link; the shared text is the text
		// and the link joined by a space.
		page(main, "share", "1", "新品上架", "春季新品", "", "http://site.example/goods/1");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("新品上架", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("春季新品 http://site.example/goods/1", share.getStringExtra(Intent.EXTRA_TEXT));
		// Type 4 takes one fewer argument and uses its first text as the subject.
		page(main, "share", "4", "春季新品", "", "http://site.example/goods/1");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("春季新品", share.getStringExtra(Intent.EXTRA_SUBJECT));

		// The clip is read straight after the call, so the clipboard is written within the bridge
		// call itself.
		page(main, "clipData", "SN-2016-0042");
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SN-2016-0042", clip.getPrimaryClip().getItemAt(0).getText().toString());

		page(main, "addSupplier");
		assertEquals(NewlySupplier.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePageGetsTheSessionTheServerAndTheDomain() throws Exception {
		final Activity main = openPage();
		// The token the page gets is a live session that the backend maps to user 1, the account
		// openPage logged in with.
		String token = page(main, "getToken");
		assertEquals("1", backend.tokens.get(token));
		assertEquals("13800000001", page(main, "getToken_Phone"));
		assertEquals("https://server.example/app.php?r=app/index", page(main, "getAPP_Server"));
		page(main, "getDomainName");
		// The domain comes back later through onDomainName; here it is the host of the server URL
		// above.
		waitFor(() -> "window.onDomainName('server.example')".equals(lastScript(main)));
	}
}
