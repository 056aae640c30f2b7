/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkView (Crosswalk embedded web runtime, not served
 * here). A plain FrameLayout that hands everything on to an android.webkit.WebView inside it:
 * load, evaluateJavascript, history, timers, pause/resume/destroy, the UI and resource clients,
 * the back key, file chooser results (onActivityResult), VIEW intents (onNewIntent) and tel:,
 * sms: and mailto: links (handed to the apps for them).
 * Objects given to addJavascriptInterface are exposed under their name with the methods marked
 * @org.xwalk.core.JavascriptInterface (a small script defines window.<name> on each page and
 * forwards each call to a bridge object, which calls the method by reflection), so pages call
 * them as they would under Crosswalk.
 */
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XWalkView extends FrameLayout {
	private static final String TAG = "XWalkView";
	private static final String BRIDGE_PREFIX = "__xwalk_bridge_";
	/** Request code of the page's file chooser (answered through onActivityResult). */
	private static final int FILE_CHOOSER_REQUEST = 0x7a1;

	private WebView mWebView;
	private Activity mActivity;
	private XWalkUIClient mUIClient;
	private XWalkResourceClient mResourceClient;
	private XWalkNavigationHistory mHistory;
	private final Map<String, Object> mJsObjects = new LinkedHashMap<String, Object>();
	private ValueCallback<Uri[]> mFileCallback;
	private boolean mPageFailed = false;

	public XWalkView(Context context, Activity activity) {
		super(context);
		mActivity = activity;
		init(context);
	}

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = findActivity(context);
		init(context);
	}

	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		mWebView = new WebView(context);
		WebSettings settings = mWebView.getSettings();
		// Crosswalk runs scripts, keeps local storage and lets file:// pages reach servers
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		mWebView.setWebViewClient(new BridgeWebViewClient());
		mWebView.setWebChromeClient(new BridgeChromeClient());
		mHistory = new XWalkNavigationHistory(mWebView);
		addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Loads url; when content is given it is shown as the page of that url.
	 */
	public void load(String url, String content) {
		if (content != null && content.length() > 0) {
			mWebView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", url);
		} else if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	public void addJavascriptInterface(Object object, String name) {
		mJsObjects.put(name, object);
		mWebView.addJavascriptInterface(new Bridge(object), BRIDGE_PREFIX + name);
	}

	public void setUIClient(XWalkUIClient client) {
		mUIClient = client;
	}

	public void setResourceClient(XWalkResourceClient client) {
		mResourceClient = client;
	}

	public void evaluateJavascript(String script, ValueCallback<String> callback) {
		if (script == null) {
			return;
		}
		// Crosswalk takes "javascript:..." as well as plain script
		if (script.startsWith("javascript:")) {
			script = script.substring("javascript:".length());
		}
		mWebView.evaluateJavascript(script, callback);
	}

	public XWalkNavigationHistory getNavigationHistory() {
		return mHistory;
	}

	public void pauseTimers() {
		mWebView.pauseTimers();
	}

	public void resumeTimers() {
		mWebView.resumeTimers();
	}

	public void onHide() {
		mWebView.onPause();
	}

	public void onShow() {
		mWebView.onResume();
	}

	public void onDestroy() {
		if (mFileCallback != null) {
			mFileCallback.onReceiveValue(null);
			mFileCallback = null;
		}
		for (String name : mJsObjects.keySet()) {
			mWebView.removeJavascriptInterface(BRIDGE_PREFIX + name);
		}
		mJsObjects.clear();
		removeView(mWebView);
		mWebView.destroy();
	}

	/**
	 * Passes on the result of the page's file chooser; other results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != FILE_CHOOSER_REQUEST || mFileCallback == null) {
			return;
		}
		Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
		mFileCallback.onReceiveValue(result);
		mFileCallback = null;
	}

	/**
	 * A VIEW intent with a web address opens that address here.
	 */
	public boolean onNewIntent(Intent intent) {
		if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())
				|| intent.getData() == null) {
			return false;
		}
		mWebView.loadUrl(intent.getData().toString());
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mUIClient != null && mUIClient.shouldOverrideKeyEvent(this, event)) {
			return false;
		}
		// Back (on key up, as Crosswalk does) goes back in the page history while there is one
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** The script that defines window.<name> with one function per marked method. */
	private String buildShim(String name, Object object) {
		List<String> methods = new ArrayList<String>();
		for (Method m : object.getClass().getMethods()) {
			if (m.isAnnotationPresent(JavascriptInterface.class) && !methods.contains(m.getName())) {
				methods.add(m.getName());
			}
		}
		String bridge = BRIDGE_PREFIX + name;
		StringBuilder js = new StringBuilder();
		js.append("(function(){if(!window.").append(bridge).append(")return;");
		js.append("var o={};");
		for (String m : methods) {
			js.append("o['").append(m).append("']=function(){return window.").append(bridge)
					.append(".invoke('").append(m)
					.append("',JSON.stringify(Array.prototype.slice.call(arguments)));};");
		}
		js.append("window['").append(name).append("']=o;})();");
		return js.toString();
	}

	private void injectObjects() {
		for (Map.Entry<String, Object> e : mJsObjects.entrySet()) {
			mWebView.evaluateJavascript(buildShim(e.getKey(), e.getValue()), null);
		}
	}

	/**
	 * Reached from the page (on the WebView's JavaBridge thread, as Crosswalk calls on a
	 * background thread too): calls the marked method with that name and number of arguments.
	 */
	private static class Bridge {
		private final Object mTarget;

		Bridge(Object target) {
			mTarget = target;
		}

		@android.webkit.JavascriptInterface
		public String invoke(String methodName, String argsJson) {
			JSONArray args;
			try {
				args = new JSONArray(argsJson == null ? "[]" : argsJson);
			} catch (JSONException e) {
				args = new JSONArray();
			}
			for (Method m : mTarget.getClass().getMethods()) {
				if (!m.getName().equals(methodName)
						|| !m.isAnnotationPresent(JavascriptInterface.class)
						|| m.getParameterTypes().length != args.length()) {
					continue;
				}
				try {
					Object result = m.invoke(mTarget, convertArgs(m.getParameterTypes(), args));
					return result == null ? null : String.valueOf(result);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "invoke " + methodName, e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, "invoke " + methodName, e.getCause());
				} catch (JSONException e) {
					Log.e(TAG, "invoke " + methodName, e);
				}
				return null;
			}
			Log.e(TAG, "no method " + methodName + " with " + args.length() + " arguments");
			return null;
		}

		private static Object[] convertArgs(Class<?>[] types, JSONArray args) throws JSONException {
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				Object v = args.isNull(i) ? null : args.get(i);
				Class<?> t = types[i];
				if (t == String.class) {
					values[i] = v == null ? null
							: (v instanceof JSONObject || v instanceof JSONArray ? v.toString()
									: String.valueOf(v));
				} else if (t == int.class || t == Integer.class) {
					values[i] = v == null ? (t == int.class ? Integer.valueOf(0) : null)
							: Integer.valueOf(args.getInt(i));
				} else if (t == long.class || t == Long.class) {
					values[i] = v == null ? (t == long.class ? Long.valueOf(0) : null)
							: Long.valueOf(args.getLong(i));
				} else if (t == double.class || t == Double.class) {
					values[i] = v == null ? (t == double.class ? Double.valueOf(0) : null)
							: Double.valueOf(args.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					values[i] = v == null ? (t == float.class ? Float.valueOf(0) : null)
							: Float.valueOf((float) args.getDouble(i));
				} else if (t == boolean.class || t == Boolean.class) {
					values[i] = v == null ? (t == boolean.class ? Boolean.FALSE : null)
							: Boolean.valueOf(args.getBoolean(i));
				} else {
					values[i] = v;
				}
			}
			return values;
		}
	}

	private class BridgeWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mPageFailed = false;
			injectObjects();
			if (mResourceClient != null) {
				mResourceClient.onLoadStarted(XWalkView.this, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			injectObjects();
			if (mResourceClient != null) {
				mResourceClient.onLoadFinished(XWalkView.this, url);
			}
			if (mUIClient != null) {
				mUIClient.onPageLoadStopped(XWalkView.this, url,
						mPageFailed ? XWalkUIClient.LoadStatus.FAILED
								: XWalkUIClient.LoadStatus.FINISHED);
			}
		}

		/**
		 * Links a web page can't open go to the app that handles them, as Crosswalk hands them on:
		 * tel: to the dialler, sms: and mailto: to the messaging and mail apps.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = null;
			if (url.startsWith("tel:")) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			} else if (url.startsWith("sms:") || url.startsWith("mailto:")) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			}
			if (intent == null || mActivity == null) {
				return false;
			}
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no app for " + url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			if (request != null && request.isForMainFrame()) {
				mPageFailed = true;
			}
		}
	}

	private class BridgeChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			if (mActivity == null) {
				return false;
			}
			if (mFileCallback != null) {
				mFileCallback.onReceiveValue(null);
			}
			mFileCallback = filePathCallback;
			try {
				mActivity.startActivityForResult(fileChooserParams.createIntent(),
						FILE_CHOOSER_REQUEST);
			} catch (ActivityNotFoundException e) {
				mFileCallback = null;
				return false;
			}
			return true;
		}
	}
}
