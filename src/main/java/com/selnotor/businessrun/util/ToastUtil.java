/*
 * Shows one short toast at a time from any thread. Calls made off the main thread repost
 * themselves to the main looper, and each new toast cancels the one still showing.
 */
package com.selnotor.businessrun.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，任何线程都可以调用
 */
public class ToastUtil {

	private static Toast mToast;

	public static void showToast(final Context context, final String text) {
		if (context == null)
			return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text);
				}
			});
			return;
		}
		if (mToast != null)
			mToast.cancel();
		// The application context is used, so the static toast keeps no activity alive.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
