/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkUIClient (Crosswalk web runtime, not served here):
 * UI callbacks of a stand-in XWalkView. The view calls onPageLoadStopped when its
 * android.webkit.WebView has stopped loading a page, and asks shouldOverrideKeyEvent before it
 * handles a key itself.
 */
package org.xwalk.core;

import android.view.KeyEvent;

public class XWalkUIClient {
	/** How a page load ended. */
	public enum LoadStatus {
		FINISHED, FAILED, CANCELLED
	}

	public XWalkUIClient(XWalkView view) {
	}

	public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
	}

	/**
	 * Returning true keeps the key away from the web view (the host handles it).
	 */
	public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
		return false;
	}
}
