/*
 * Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (JPush push service SDK, not served
 * here): told the result of JPushInterface.setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 = success. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
