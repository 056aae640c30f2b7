/*
 * Base for request callbacks: onResponse gets the result, onError the request and failure.
 */
package com.selnotor.businessrun.util.okhttp;

import com.squareup.okhttp.Request;

/**
 * 网络请求回调，在主线程中执行
 */
public abstract class ResultCallBack<T> {

	public abstract void onResponse(T response);

	public abstract void onError(Request request, HttpException e);
}
