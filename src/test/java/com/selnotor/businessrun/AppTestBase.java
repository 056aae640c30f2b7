package com.selnotor.businessrun;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;

/** Starts the stand-in backend from the seed, points the app at it and drives screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public interface Condition {
		boolean holds() throws Exception;
	}

	protected Backend backend;
	protected final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start("stubs/server/seed.json");
		System.setProperty("businessrun.server", backend.url());
		context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		// the user allows what the app asks for (camera, location, phone, storage, contacts)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.READ_CONTACTS);
		// the app's static caches live as long as the test JVM: each test starts with none
		Data.activityLists.clear();
		Data.curActivity = null;
		Data.pageDepart = null;
		Data.list_info = null;
		Data.listdtat = null;
		Data.selPerson = null;
		Data.selDepart = null;
		Data.selDepartPerson = null;
		Data.attendance_status = null;
		Data.clocking_template = new com.selnotor.businessrun.oa.clocking.bean.Clocking_Template();
		// BaseModel's waiting dialog is static too: one left by an earlier test belongs to a dead window
		org.robolectric.util.ReflectionHelpers.setStaticField(com.selnotor.businessrun.net.test.util.BaseModel.class, "mPd", null);
	}

	/** Logs in through the login screen as a user does (password 123456) and returns the main screen with its caches loaded. */
	protected Activity loginAs(String phone) throws Exception {
		// starts still pending from earlier screens are not the login's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		LoginActivity login = launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		Activity main = follow(login);
		waitFor(() -> Data.list_info != null && !Data.list_info.isEmpty());
		return main;
	}

	@After
	public void stopBackend() {
		// the setting stays on the stopped server: a late request of this test fails at once there,
		// instead of waiting on a placeholder host that this machine can't resolve
		backend.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Idles the main looper (running posted work and timers) until the condition holds with no request
	 * of the app's HTTP client still under way, so that no late answer changes the screen after it, 10 s at most.
	 */
	protected void waitFor(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		com.squareup.okhttp.Dispatcher http = com.selnotor.businessrun.util.okhttp.HttpUtil.getInstance().getOkHttpClient()
				.getDispatcher();
		while (true) {
			// a finished call has already posted its answer: idling delivers it
			boolean quiet = http.getRunningCallCount() + http.getQueuedCallCount() == 0;
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet && http.getRunningCallCount() + http.getQueuedCallCount() == 0 && c.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition did not hold within 10 s, " + http.getRunningCallCount() + " requests under way");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		top(cls);
		return c.get();
	}

	/** The host's task list: the app asks which activity is on top. */
	protected void top(Class<?> cls) {
		android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
		top.topActivity = new android.content.ComponentName(context(), cls);
		shadowOf((android.app.ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(top));
	}

	protected ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new AssertionError("not launched: " + a);
	}

	/** The activity that the manifest names as LAUNCHER. */
	@SuppressWarnings("unchecked")
	protected Activity launchLauncher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
		List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		return launch(cls, main);
	}

	/** Waits until the activity starts another one, and starts that one as the system would. */
	@SuppressWarnings("unchecked")
	protected Activity follow(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		return launch(cls, next[0]);
	}

	/** On the first-run guide, swipes to the last page and taps it, as a user does. */
	protected void passGuide(Activity guide) throws Exception {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager);
		int last = pager.getAdapter().getCount() - 1;
		pager.setCurrentItem(last);
		shadowOf(Looper.getMainLooper()).idle();
		((com.selnotor.businessrun.login.ViewPagerAdapter) pager.getAdapter()).getItemView(last).performClick();
	}

	/** Types the text into the screen's field. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the screen's view. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets replies still on the way arrive. */
	protected void settle() throws Exception {
		Thread.sleep(500);
		waitFor(() -> true);
	}

	/** The texts the screen shows. */
	protected static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the dialog shown last ("" when none). */
	protected static String dialogText() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		List<String> out = new ArrayList<String>();
		collect(d.getWindow().getDecorView(), out);
		return String.join(" ", out);
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Saves the screen as target/screens/NAME.png (real pixels under GraphicsMode NATIVE). */
	protected static void screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
