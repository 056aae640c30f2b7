/*
 * Posts a request string to a URL through the shared HttpUtil and reports the outcome to the given
 * BaseModel. A reply body that parses as JSON goes to onHttpSuccessResponse; one that fails to
 * parse is only logged. On a transport error, the interface number is recovered from the original
 * request string and passed with the exception to onHttpErrorResponse.
 */
package com.selnotor.businessrun.net.test.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 * 
 *
 */
public class Http extends OkHttpClient {

	/**
	 * 
	 * @param Model 数据返回
	 * @param url 接口地址
	 * @param jsonString 请求参数
	 */
	public static void post(final BaseModel Model, final String url, final String jsonString) {
		// The whole request JSON travels as one form field named post_string.
		HttpRequest request = new HttpRequestBuilder()//
				.url(new String(url))//
				.addParams("post_string", new String(jsonString))//
				.method(HttpRequestBuilder.HttpMethod.POST)//
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// 请求成功后，交给 Model 对 response 进行解析和处理
					Model.onHttpSuccessResponse(jsonObj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Stays empty when jsonString isn't valid JSON, so the error report then carries
				// no interface number.
				String Interface_number = "";
				try {
					Interface_number = new JSONObject(jsonString).optString(BaseModel.INTERFACE_NUMBER);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 返回错误状态
				Model.onHttpErrorResponse(request, httpException, Interface_number);
			}
		});
	}
}
