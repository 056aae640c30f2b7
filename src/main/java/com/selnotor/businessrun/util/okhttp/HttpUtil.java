/*
 * Holds the app's one OkHttp client with fixed timeouts. When a system property names another
 * server, it redirects requests there, keeping each URL's path and query; the property is read on
 * every call. execute runs a call on the caller's thread. sendRequest builds a GET query or a POST
 * form from an HttpRequest, runs it asynchronously and delivers the body or an HttpException to a
 * ResultCallBack on the main thread.
 */
package com.selnotor.businessrun.util.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具（OkHttp），所有请求都从这里发出，回调在主线程执行。
 * 设置了系统属性 businessrun.server（例如 http://127.0.0.1:40123）时，
 * 请求发往该服务器，保留原地址的路径和参数；未设置时使用代码里的地址。
 */
public class HttpUtil {

	public static final String SERVER_PROPERTY = "businessrun.server";

	private static HttpUtil mInstance;

	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	private HttpUtil() {
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Creates the instance lazily; synchronized so concurrent first calls share one client.
	 */
	public static synchronized HttpUtil getInstance() {
		if (mInstance == null) {
			mInstance = new HttpUtil();
		}
		return mInstance;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/**
	 * 实际请求的地址：设置了 businessrun.server 时换成该服务器，保留路径和参数
	 */
	public static String getRealUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// With the property unset or empty, URLs pass through unchanged.
		if (url == null || server == null || server.length() == 0)
			return url;
		int start = url.indexOf("://");
		if (start < 0)
			return url;
		int pathStart = url.indexOf('/', start + 3);
		int queryStart = url.indexOf('?', start + 3);
		if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart))
			pathStart = queryStart;
		String path = pathStart < 0 ? "/" : url.substring(pathStart);
		if (path.startsWith("?"))
			path = "/" + path;
		// One trailing slash is dropped, so server "s/" plus path "/a" gives "s/a", not "s//a".
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + path;
	}

	/**
	 * 同步执行（在后台线程中调用），地址按 businessrun.server 改写
	 */
	public Response execute(Request request) throws IOException {
		return mOkHttpClient.newCall(rewrite(request)).execute();
	}

	private Request rewrite(Request request) {
		String url = request.urlString();
		String realUrl = getRealUrl(url);
		// An unchanged URL keeps the original request object.
		if (realUrl.equals(url))
			return request;
		return request.newBuilder().url(realUrl).build();
	}

	/**
	 * 发送请求，结果在主线程回调
	 */
	public void sendRequest(HttpRequest httpRequest, final ResultCallBack<String> callBack) {
		final Request request;
		try {
			request = buildRequest(httpRequest);
		} catch (RuntimeException e) {
			// 地址不对
			sendFailCallback(null, new HttpException(String.valueOf(e.getMessage()), e), callBack);
			// Stops before enqueueing. The error is still posted to the main thread rather than
			// delivered inside this call, and its request is null.
			return;
		}
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				// An IOException without a message falls back to toString, so onError still gets
				// some text.
				sendFailCallback(req, new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e),
						callBack);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String body;
				try {
					// The body is read before the status check, so error replies are consumed too.
					// A read failure is reported like a network failure.
					body = response.body().string();
				} catch (IOException e) {
					sendFailCallback(response.request(), new HttpException(e.getMessage(), e), callBack);
					return;
				}
				if (!response.isSuccessful()) {
					// For a non-2xx reply, the status code and reason phrase go into the exception
					// and the body read above is dropped.
					sendFailCallback(response.request(), new HttpException(response.code(), response.message()),
							callBack);
					return;
				}
				sendSuccessCallback(body, callBack);
			}
		});
	}

	private Request buildRequest(HttpRequest httpRequest) {
		// The rewrite is applied here, because the enqueued call doesn't go through rewrite.
		String url = getRealUrl(httpRequest.getUrl());
		Map<String, String> params = httpRequest.getParams();
		Request.Builder builder = new Request.Builder();
		if (httpRequest.getMethod() == HttpRequestBuilder.HttpMethod.GET) {
			StringBuilder sb = new StringBuilder(url);
			// Parameters are appended with '&' when the URL already has a query: "a?x=1" plus y=2
			// gives "a?x=1&y=2".
			boolean first = url.indexOf('?') < 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(first ? '?' : '&');
				first = false;
				// Names and values are URL-encoded as UTF-8, with null sent as empty.
				sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
			builder.url(sb.toString()).get();
		} else {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			builder.url(url).post(form.build());
		}
		return builder.build();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void sendSuccessCallback(final String response, final ResultCallBack<String> callBack) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				// A null callback just discards the result.
				if (callBack != null)
					callBack.onResponse(response);
			}
		});
	}

	private void sendFailCallback(final Request request, final HttpException e, final ResultCallBack<String> callBack) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null)
					callBack.onError(request, e);
			}
		});
	}
}
