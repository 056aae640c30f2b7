/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (Crosswalk web runtime, not served
 * here): load callbacks of a stand-in XWalkView, called when its android.webkit.WebView starts
 * and finishes loading a page.
 */
package org.xwalk.core;

public class XWalkResourceClient {
	public XWalkResourceClient(XWalkView view) {
	}

	public void onLoadStarted(XWalkView view, String url) {
	}

	public void onLoadFinished(XWalkView view, String url) {
	}
}
