/*
 * Carries a failed request's message, its cause and, when the server answered, its HTTP status.
 */
package com.selnotor.businessrun.util.okhttp;

/**
 * 网络请求异常（HTTP 状态码不是 2xx，或者 IO 失败）
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** HTTP 返回码，IO 失败时为 -1 */
	private int responseCode = -1;

	public HttpException(String message) {
		super(message);
	}

	/**
	 * This is the only constructor that sets a code; the others leave it at -1.
	 */
	public HttpException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getResponseCode() {
		return responseCode;
	}
}
