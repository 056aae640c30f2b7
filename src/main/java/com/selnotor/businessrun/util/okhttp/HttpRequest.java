/*
 * Holds the URL, method and parameters of one request, for HttpUtil.sendRequest to turn into an
 * OkHttp call.
 */
package com.selnotor.businessrun.util.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个待发送的请求：地址、方式和表单参数，由 HttpRequestBuilder 生成
 */
public class HttpRequest {

	private String url;
	private HttpRequestBuilder.HttpMethod method;
	private Map<String, String> params;

	HttpRequest(String url, HttpRequestBuilder.HttpMethod method, Map<String, String> params) {
		this.url = url;
		this.method = method;
		// Copies the builder's map in insertion order, so later addParams calls don't change a
		// request already built.
		this.params = new LinkedHashMap<String, String>(params);
	}

	public String getUrl() {
		return url;
	}

	public HttpRequestBuilder.HttpMethod getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
