/*
 * Collects the URL, method and parameters fluently. The method defaults to POST when not set.
 */
package com.selnotor.businessrun.util.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造器
 * new HttpRequestBuilder().url(..).addParams(..).method(HttpMethod.POST).build()
 */
public class HttpRequestBuilder {

	public enum HttpMethod {
		GET, POST
	}

	private String url;
	private HttpMethod method = HttpMethod.POST;
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public HttpRequestBuilder() {
	}

	public HttpRequestBuilder url(String url) {
		this.url = url;
		return this;
	}

	public HttpRequestBuilder addParams(String name, String value) {
		// A repeated name replaces the earlier value but keeps its first position in the order
		// sent.
		params.put(name, value);
		return this;
	}

	public HttpRequestBuilder method(HttpMethod method) {
		this.method = method;
		return this;
	}

	public HttpRequest build() {
		// No check is made here: a missing URL only fails later in sendRequest, which reports it
		// through onError.
		return new HttpRequest(url, method, params);
	}
}
