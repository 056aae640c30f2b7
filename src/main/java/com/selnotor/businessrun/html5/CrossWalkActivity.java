/*
 * Shows the bundled index.html in a Crosswalk view and, once the page has loaded, passes the
 * "html" intent extra to the page's NativeInterface.set_Androidrouter_result. When a started
 * activity returns RESULT_OK, its "str" extra goes to window.getResultStr. Each value placed
 * inside a single-quoted JavaScript literal goes through escapeJsString first. The back key asks
 * the page's onkeydown_back() and closes the activity unless the page answers "true". The other
 * key handlers log the key and then use the default handling.
 */
package com.selnotor.businessrun.html5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.selnotor.businessrun.R;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CrossWalkActivity extends Activity {
	private MyXwalkView mXWalkView;
	/**
	 * Holds the raw text of the last onkeydown_back() result, and only the exact text "true" keeps
	 * the activity open.
	 */
	private String bJsDispose = "false";
	/**
	 * Is null when the intent has no "html" extra; escapeJsString passes null through, so string
	 * concatenation writes the word null into the call.
	 */
	private String mHtml = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crosswalk);

		mXWalkView = (MyXwalkView) findViewById(R.id.webView);

		Intent intent = getIntent();
		mHtml = intent.getStringExtra("html");

		// Registered before load() so that scripts on the first page can already reach it as
		// javainterface.
		mXWalkView.addJavascriptInterface(new JsInterface(), "javainterface");

		mXWalkView.setUIClient(new MyUIClient(mXWalkView));
		mXWalkView.load("file:///android_asset/index.html", null);

		mXWalkView.setFocusable(false);
		mXWalkView.setFocusableInTouchMode(false);
		mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {
			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);

				// Example: the text it's becomes it\'s, so the single-quoted literal still ends at
				// the closing quote.
				String callString = "NativeInterface.set_Androidrouter_result('" + escapeJsString(mHtml) + "')";
				mXWalkView.evaluateJavascript(callString, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						Toast.makeText(CrossWalkActivity.this, value, Toast.LENGTH_LONG).show();
					}
				});

			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);

			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code is ignored, so the page is not called.
		if (resultCode == RESULT_OK) {
			String resultStr = data.getStringExtra("str");

			String callString = "javascript:window.getResultStr('" + escapeJsString(resultStr)
					+ "')";

			mXWalkView.evaluateJavascript(callString, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Toast.makeText(CrossWalkActivity.this, value, Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * Backslashes are doubled first, so later steps do not double the backslashes they add.
	 * Example: a'b\ becomes a'b\\ and then a\'b\\; in the opposite order the result would be
	 * a\\'b\\, which leaves the quote unescaped.
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Returns true only when it moved one step back; returns false when there is no view or no
	 * earlier entry.
	 */
	public boolean goBackward() {
		boolean result = true;

		if (mXWalkView != null && mXWalkView.getNavigationHistory().canGoBack()) {
			mXWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);

		} else {
			result = false;
		}
		return result;
	}

	public boolean goForward() {
		boolean result = true;

		// Mirrors goBackward, but moves one step forward.
		if (mXWalkView != null && mXWalkView.getNavigationHistory().canGoForward()) {
			mXWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		Log.e("Key", "onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			String callString = "getest()";
			mXWalkView.evaluateJavascript(callString, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					Toast.makeText(CrossWalkActivity.this, value, Toast.LENGTH_LONG).show();
				}
			});
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is reported as handled at once; whether to close the activity is decided
			// later, in the callback.
			String callString = "onkeydown_back()";
			mXWalkView.evaluateJavascript(callString, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					bJsDispose = value;
					if (!"true".equals(bJsDispose)) {
						finish();
					}
				}
			});
		} else {
			// Any other key gets the default Activity handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = super.onKeyUp(keyCode, event);
		Log.e("Key", "onKeyUp---" + result);

		return result;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = super.onKeyLongPress(keyCode, event);
		Log.e("Key", "onKeyLongPress---" + result);

		return result;
	}

	@Override
	public void onBackPressed() {
		Log.e("Key", "onBackPressed---");

		super.onBackPressed();
	}

	/**
	 * Logs each key press and release. It returns false, so the view still processes the key.
	 */
	class MyUIClient extends XWalkUIClient {

		MyUIClient(XWalkView view) {
			super(view);
		}

		void onFullscreenToggled(XWalkView view, String url) {
		}

		@Override
		public void onPageLoadStopped(XWalkView view, String url,
				LoadStatus status) {
			super.onPageLoadStopped(view, url, status);
		}

		@Override
		public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.e("Key", "ACTION_DOWN+" + event.getKeyCode());
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				Log.e("Key", "ACTION_UP+" + event.getKeyCode());
			}
			return false;
		}
	}

	/**
	 * The finish() shown here is reached from JavaScript and does nothing; it does not close the
	 * activity.
	 */
	public class JsInterface {
		@JavascriptInterface
		public String getHelloString() {
			return "Hello World!";
		}

		@JavascriptInterface
		public void getUserString() {
		}

		@JavascriptInterface
		public void finish() {
		}
		;
	}

}
