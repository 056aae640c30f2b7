/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (JPush push service SDK, not served
 * here). A plain stand-in with no push connection: init() gives this installation a registration
 * id once (random, kept in SharedPreferences) the way the SDK does after registering, and
 * getRegistrationID() returns it ("" before init, as the SDK does before registration);
 * setAliasAndTags() keeps the alias and tags locally and reports success.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_TAGS = "tags";
	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_REGISTRATION_ID, "").length() == 0) {
			SecureRandom random = new SecureRandom();
			StringBuilder id = new StringBuilder();
			String hex = "0123456789abcdef";
			for (int i = 0; i < 19; i++) {
				id.append(hex.charAt(random.nextInt(16)));
			}
			sp.edit().putString(KEY_REGISTRATION_ID, id.toString()).commit();
		}
		if (sDebug) {
			Log.d(TAG, "init, registration id " + getRegistrationID(context));
		}
	}

	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString(KEY_ALIAS, alias);
		}
		if (tags != null) {
			editor.putStringSet(KEY_TAGS, new HashSet<String>(tags));
		}
		editor.commit();
		if (sDebug) {
			Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
