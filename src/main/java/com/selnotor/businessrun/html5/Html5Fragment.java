/*
 * Hosts a Crosswalk view that loads index.html and registers a JsInterface under the name
 * javainterface. Page calls are handed to the hosting Html5FragmentActivity, mostly as handler
 * messages with numeric codes and Bundle data, and sometimes as direct method calls. Results go
 * back through the public send/on methods, which call window functions with escaped single-quoted
 * arguments. switchUIToH5 and finish move visibility between the native fragment_view and
 * navigation group on one side and the web container on the other. initCrossWalkView must run
 * before any other method. The host must be an Html5FragmentActivity, because getActivity() is
 * cast to it.
 */
package com.selnotor.businessrun.html5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.selnotor.businessrun.QiNiuUitls.QiNiuConfig;
import com.selnotor.businessrun.R;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

@SuppressLint("SetJavaScriptEnabled")
public class Html5Fragment extends Fragment {
	/**
	 * setWebView replaces this field without running initWebView again, so a view set that way
	 * gets no interface or clients.
	 */
	public XWalkView webView;

	public View fragment_view;

	public View crosswalk_web_view;

	public String bJsDispose = "false";

	/**
	 * mainview must contain game_WV, fragment_view and crosswalk_web_view, because later calls use
	 * all three.
	 */
	public void initCrossWalkView(View mainview) {
		webView = (XWalkView) mainview.findViewById(R.id.game_WV);
		fragment_view = mainview.findViewById(R.id.fragment_view);
		crosswalk_web_view = mainview.findViewById(R.id.crosswalk_web_view);
		initWebView();
	}

	public XWalkView getXwalkView() {
		return webView;
	}

	private void initWebView() {

		webView.addJavascriptInterface(new JsInterface(), "javainterface");

		webView.setUIClient(new MyUIClient(webView));

		webView.load("file:///android_asset/index.html", null);

		webView.setFocusable(false);

		webView.setFocusableInTouchMode(false);

		// GameWebViewClient and these overrides only call the base class, so loading behaves as
		// the default.
		webView.setResourceClient(new GameWebViewClient(webView) {

			@Override
			public void onLoadFinished(XWalkView view, String url) {
				super.onLoadFinished(view, url);

			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);

			}
		});

	}

	/**
	 * The reverse of switchUIToH5: shows the native views and hides the web container.
	 */
	@SuppressWarnings("unused")
	public void finish() {
		fragment_view.setVisibility(View.VISIBLE);
		((Html5FragmentActivity) getActivity()).Lv_Navigation_RadioGroup.setVisibility(View.VISIBLE);
		crosswalk_web_view.setVisibility(View.GONE);
	}

	/**
	 * Methods that post messages return a fixed label at once. The real work happens later, when
	 * the activity handles the message, so the label does not mean the action succeeded.
	 */
	public class JsInterface {
		@JavascriptInterface
		public String getHelloString() {
			return "Hello World!";
		}

		@JavascriptInterface
		public void getUserString() {
		}

		/*
		 * *摧毁H5页面的方法
		 */
		@SuppressWarnings({ "unused", "static-access" })
		@JavascriptInterface
		public String finish() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(2);
			return "finish";
		}

		/*
		 * ********弹出对话框******
		 */
		@JavascriptInterface
		public String showWaitingDialog() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(3);
			return "showWaitingDialog";
		}

		/*
		 * ********关闭对话框******
		 */
		@JavascriptInterface
		public String DismissWaitingDialog() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(4);
			return "DismissWaitingDialog";
		}

		/*
		 * ********隐藏对话框******,切换到H5界面
		 */
		@JavascriptInterface
		public String DismissWaitingDialogAndSwitchUIToH5() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(8);
			// Returns the same label as DismissWaitingDialog, but sends code 8 rather than 4.
			return "DismissWaitingDialog";
		}

		/*
		 * *返回token的方法
		 */
		@JavascriptInterface
		public String getToken() {
			// Unlike the message-based methods, these getters return the activity's value directly
			// to the page.
			return ((Html5FragmentActivity) getActivity()).getToken();
		}

		/*
		 * *返回手机token的方法
		 */
		@JavascriptInterface
		public String getToken_Phone() {
			return ((Html5FragmentActivity) getActivity()).getTokenPhone();
		}

		/*
		 * *返回APP服务器地址的方法
		 */
		@JavascriptInterface
		public String getAPP_Server() {
			return ((Html5FragmentActivity) getActivity()).getAPP_Server();
		}

		/*
		 * 显示日期选择器对话框
		 */
		@JavascriptInterface
		public String showDateTimePicKDialog(String defaultDate) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The default date travels in obj, not in a Bundle.
			msg.obj = defaultDate;
			msg.what = 6;
			((Html5FragmentActivity) getActivity()).getHandler().sendMessage(msg);
			return "showDateTimePicKDialog";
		}

		/*
		 * 扫码
		 */
		@JavascriptInterface
		public String scan() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(5);
			return "scan";
		}

		/*
		 * 供应商入口
		 */
		@JavascriptInterface
		public String addSupplier() {
			((Html5FragmentActivity) getActivity()).addSupplier();
			return "addSupplier";
		}

		/*
		 * 上传一张图片
		 */
		@JavascriptInterface
		public String upLoadOnePicture() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(7);
			return "uploadonepicture";
		}

		/*
		 * 取得域名信息
		 */
		@JavascriptInterface
		public String getDomainName() {
			((Html5FragmentActivity) getActivity()).sendEmptyMessage(12);
			// The page receives only the label, not the domain.
			return "getDomainName";
		}

		/*
		 * 分享（带标题）
		 */
		@JavascriptInterface
		public String share(String Platform, String Title, String Text, String ImageUrl, String Url) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Both share overloads send code 9. The overload without a title puts no "title" key
			// in the bundle, so reading that key gives null.
			msg.what = 9;
			bundle.putString("platform", Platform);
			bundle.putString("title", Title);
			bundle.putString("text", Text);
			bundle.putString("image_url", ImageUrl);
			bundle.putString("url", Url);
			msg.setData(bundle);

			((Html5FragmentActivity) getActivity()).getHandler().sendMessage(msg);
			return "share";
		}

		/*
		 * 分享（不带标题）
		 */
		@JavascriptInterface
		public String share(String Platform, String Text, String ImageUrl, String Url) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 9;
			bundle.putString("platform", Platform);
			bundle.putString("text", Text);
			bundle.putString("image_url", ImageUrl);
			bundle.putString("url", Url);
			msg.setData(bundle);

			((Html5FragmentActivity) getActivity()).getHandler().sendMessage(msg);
			return "share";
		}

		/*
		 * 复制到剪切板
		 */
		@JavascriptInterface
		public String clipData(String dataStr) {
			((Html5FragmentActivity) getActivity()).clipData(dataStr);
			return "clipData";
		}

		/*
		 * 发送短信
		 */
		@JavascriptInterface
		public String sendsms(String PhoneNumber, String smsBody) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Uses code 11 but returns the label "share".
			msg.what = 11;

			bundle.putString("phone_number", PhoneNumber);
			bundle.putString("sms_body", smsBody);
			msg.setData(bundle);

			((Html5FragmentActivity) getActivity()).getHandler().sendMessage(msg);
			return "share";
		}

	}

	class GameWebViewClient extends XWalkResourceClient {

		public GameWebViewClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			super.onLoadStarted(view, url);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
		}
	}

	/**
	 * Only logs key actions; it returns false, so the view keeps its normal key handling.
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

	/*
	 * 转义后放入JS单引号字符串
	 */
	private static String escapeJsString(String value) {
		// Null passes through unchanged. Backslashes are doubled before quotes and line breaks are
		// escaped: a'b\ becomes a\'b\\, while the reverse order would give a\\'b\\.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/*
	 * 返回选择的日期
	 */
	public void sendDateSet(String DateStr) {

		String callString = "javascript:window.onDateSet('" + escapeJsString(DateStr) + "')";
		// The value returned by each window callback is ignored.
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 扫码完成，返回结果
	 */
	public void sendScanResult(String ResultStr) {

		String callString = "javascript:window.onScanResult('" + escapeJsString(ResultStr)
				+ "')";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 返回域名
	 */
	public void sendDomainName(String ResultStr) {

		String callString = "javascript:window.onDomainName('" + escapeJsString(ResultStr)
				+ "')";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 上传成功，返回文件地址
	 */
	public void onSucess(String fileUrl) {
		String path;
		if (!fileUrl.startsWith("http://")) {
			path = QiNiuConfig.getRealUrl(fileUrl);
		} else {
			path = fileUrl;
		}
		String callString = "javascript:window.onsucess('" + escapeJsString(path) + "')";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 上传进度
	 */
	public void onProgress(int progress) {

		// The number is not escaped, but it is quoted, so the page receives text: 42 gives
		// onprogress('42').
		String callString = "javascript:window.onprogress('" + progress
				+ "')";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 上传失败
	 */
	public void onError(int errorCode, String msg) {

		String callString = "javascript:window.onerror('" + escapeJsString(msg) + "')";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	/*
	 * 切换到H5
	 */
	public void switchUIToH5() {
		fragment_view.setVisibility(View.GONE);
		((Html5FragmentActivity) getActivity()).Lv_Navigation_RadioGroup.setVisibility(View.GONE);
		crosswalk_web_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends code 3, the same code showWaitingDialog sends, before passing parmStr to
	 * window.getResultStr.
	 */
	public void getRoute(String parmStr, String root) {
		String callString = "javascript:window.getResultStr('" + escapeJsString(parmStr) + "')";
		((Html5FragmentActivity) getActivity()).sendEmptyMessage(3);
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {

			}
		});
	}

	public XWalkView getWebView() {
		return webView;
	}

	public void setWebView(XWalkView kendoWebView) {
		this.webView = kendoWebView;
	}

	/**
	 * Returns true only when it moved one entry back.
	 */
	public boolean goBackward() {
		boolean result = true;

		if (webView != null && webView.getNavigationHistory().canGoBack()) {
			webView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);

		} else {
			result = false;
		}
		return result;
	}

	public void onBackKeyUp() {
		String callString = "onkeydown_back()";
		webView.evaluateJavascript(callString, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				// Only the exact reply "false" sends code 1; any other reply does nothing. In
				// CrossWalkActivity, by contrast, any reply except "true" closes the screen.
				if (value.equals("false")) {
					((Html5FragmentActivity)
							getActivity()).sendEmptyMessage(1);
				}
			}
		});

	}

}
