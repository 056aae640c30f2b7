/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkNavigationHistory (Crosswalk web runtime, not
 * served here): the back/forward history of a stand-in XWalkView, read from and driven through
 * the android.webkit.WebView inside it.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {
	/** Direction of XWalkNavigationHistory.navigate. */
	public enum Direction {
		BACKWARD, FORWARD
	}

	private final WebView mWebView;

	XWalkNavigationHistory(WebView webView) {
		mWebView = webView;
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public boolean canGoForward() {
		return mWebView.canGoForward();
	}

	/**
	 * Moves steps entries back or forward, if the history has them.
	 */
	public void navigate(Direction direction, int steps) {
		int offset = direction == Direction.BACKWARD ? -steps : steps;
		if (mWebView.canGoBackOrForward(offset)) {
			mWebView.goBackOrForward(offset);
		}
	}
}
