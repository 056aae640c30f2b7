/*
 * Sends JSON requests to one server endpoint through Http.post and routes each reply back to the
 * owning activity or fragment as a Handler Message. Subclasses build a request with getJSONMsg,
 * send it with addRequest, and may override onNetResponse and onNetErrResponse to convert the
 * reply; whatever those return becomes msg.obj. Each reply overwrites the interface number and
 * success flag, which isNetSuccess then compares against. All instances share one progress dialog
 * through a static field: addRequest shows it and either reply path dismisses it. The JSON helpers
 * use one lazily created Gson instance.
 */
package com.selnotor.businessrun.net.test.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.okhttp.HttpException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据交互基类
 * 
 *
 */
public abstract class BaseModel {

	/**
	 * Values of Message.what: SUCCESS for resp_code "0000", ERROR for any other reply and for
	 * network failure, and NET_ERROR for the extra message sent only on network failure.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int NET_ERROR = 2;
	/**
	 * These keys are used both inside the request JSON and in the Bundle handed to the handler.
	 */
	public static final String INTERFACE_NUMBER = "interface_number";
	public static final String RESP_CODE = "resp_code";
	public static final String MSG = "msg";

	private Handler mhandler;

	/**
	 * Both fields describe only the latest reply; each success or error callback overwrites the
	 * interface number.
	 */
	private boolean mIsNetSuccess = false;
	private String mInterface_number = "";

	protected static Gson mGsonInstance = null;
	public Context mContext;
	/**
	 * Static, so a reply to any model dismisses the dialog that another model opened.
	 */
	private static ProgressDialog mPd;
	protected SharedPreferences shared;

	/**
	 * Synchronized so that two threads calling this first can't each create their own Gson.
	 */
	public static synchronized Gson getGsonInstance() {
		if (mGsonInstance == null) {
			mGsonInstance = new Gson();
		}
		return mGsonInstance;
	}

	public BaseModel(BaseActivity context) {
		this.mContext = context;
		this.setHandler(context.getHandler());
		// Called here so that mGsonInstance is non-null before fromJsonListData, fromJson and
		// toJson read the field directly.
		getGsonInstance();
		this.shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	public BaseModel(BaseFragment fragment) {
		this.mContext = fragment.getActivity();
		this.setHandler(fragment.getHandler());
		getGsonInstance();
		this.shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * The dialog shown here is closed in onHttpSuccessResponse or onHttpErrorResponse; Http sends
	 * the string as the form field post_string.
	 */
	public void addRequest(final String ParamStr) {
		showProgressDialog();
		Http.post(this, "https://server.example/app.php?r=app/index", ParamStr);
	}

	public void addRequest(final String ParamStr, boolean showProgressDialog) {
		if (showProgressDialog) {
			addRequest(ParamStr);
		} else {
			Http.post(this, "https://server.example/app.php?r=app/index", ParamStr);
		}
	}

	/**
	 * Hooks for subclasses; the defaults pass the JSON through unchanged.
	 */
	protected Object onNetResponse(JSONObject result) {
		return result;
	}

	protected Object onNetErrResponse(JSONObject result) {
		return result;
	}

	/**
	 * 
	 * 获取JSONObject格式的Msg
	 */
	public JSONObject getJSONMsg(String interface_number, JSONObject post_content) {
		// A token and token_phone are added only when the caller left token empty, and they are
		// written into the caller's post_content object. The result looks like
		// {"interface_number": n, "client_type": "android", "post_content": {..., "token": t,
		// "token_phone": p}}; null is returned if any put throws JSONException.
		JSONObject Msg = new JSONObject();
		try {
			if (post_content.optString("token").length() == 0) {
				String token = shared.getString("TOKEN", "");
				if ("server.example".equals("192.168.0.117"))
					post_content.put("token", "123");
				else
					post_content.put("token", token);
				post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			}
			Msg.put(INTERFACE_NUMBER, interface_number);
			Msg.put("client_type", "android");
			Msg.put("post_content", post_content);
			return Msg;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static JSONObject getResp_data(JSONObject result) {
		return result.optJSONObject("resp_data");
	}

	/**
	 * 
	 * 正常返回状态
	 */
	protected void onHttpSuccessResponse(JSONObject result) {
		dismissProgressDialog();
		// The interface number is taken from the reply's own "type" field, not from the request.
		mInterface_number = result.optString("type");
		String RespCodeStr = result.optString(RESP_CODE);
		String MSGStr = result.optString(MSG);
		// "0000" is the only success code; any other value, including a missing one (optString
		// gives ""), goes through the error hook with what = ERROR.
		if ("0000".equals(RespCodeStr)) {
			setNetSuccess(true);
			responseActivityMessage(onNetResponse(result), getNetSuccess(), RespCodeStr, MSGStr);
		} else {
			setNetSuccess(false);
			responseActivityMessage(onNetErrResponse(result), getNetSuccess(), RespCodeStr, MSGStr);
		}
	}

	/**
	 * 
	 * 返回错误状态
	 */
	protected void onHttpErrorResponse(Request request, HttpException httpException, String Interface) {
		dismissProgressDialog();
		// There is no reply body on a network failure, so the interface number comes from the
		// request string that Http parsed.
		mInterface_number = Interface;
		JSONObject NetErrResponse = CreateHttpErrorResponseJSONObject(httpException);
		// The handler receives two messages in this order: NET_ERROR carrying the raw error JSON,
		// then ERROR with code "9999".
		responseActivityNetErrMessage(NetErrResponse);
		responseActivityMessage(onNetErrResponse(NetErrResponse), false, "9999", NetErrResponse.optString("msg"));
	}

	private JSONObject CreateHttpErrorResponseJSONObject(HttpException httpException) {
		JSONObject ErrorJSON = new JSONObject();
		try {
			ErrorJSON.put("type", mInterface_number);
			ErrorJSON.put(RESP_CODE, "9999");
			// The message combines the HTTP status code with the exception text.
			ErrorJSON.put(MSG, "网络异常返回码：" + httpException.getResponseCode() + "，错误信息：" + httpException.getMessage());
			ErrorJSON.put("resp_date", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ErrorJSON;
	}

	/**
	 * 
	 * 数据交互完成，信息传给 Acticity/Fragment
	 */
	private void responseActivityMessage(Object obj, boolean netSuccess, String resp_code, String msgStr) {
		// The Bundle carries the interface number, resp code and msg so that a handler serving
		// several requests can tell the replies apart.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		if (netSuccess)
			msg.what = SUCCESS;
		else
			msg.what = ERROR;
		bundle.putString(INTERFACE_NUMBER, mInterface_number);
		bundle.putString(RESP_CODE, resp_code);
		bundle.putString(MSG, msgStr);
		msg.setData(bundle);
		msg.obj = obj;
		this.getHandler().sendMessage(msg);
	}

	/**
	 * 
	 * 数据交互完成，网络异常情况 信息传给 Acticity/Fragment
	 */
	private void responseActivityNetErrMessage(Object obj) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = NET_ERROR;
		bundle.putString(INTERFACE_NUMBER, mInterface_number);
		msg.setData(bundle);
		msg.obj = obj;
		this.getHandler().sendMessage(msg);
	}

	/**
	 * 
	 * 关闭等待框
	 */
	private void dismissProgressDialog() {
		if (mPd != null) {
			if (mPd.isShowing()) {
				mPd.dismiss();
			}
			// Cleared after dismissing so that the next showProgressDialog builds a new dialog.
			mPd = null;
		}
	}

	private void showProgressDialog() {
		// No second dialog is created while one is showing. The back key can cancel it, but a
		// touch outside it can't.
		if (mPd == null || !mPd.isShowing()) {
			mPd = new ProgressDialog(mContext);
			mPd.setMessage("请稍后...");
			mPd.setCanceledOnTouchOutside(false);
			mPd.setCancelable(true);
			mPd.show();
		}
	}

	public boolean isProgressShowing() {
		return (mPd != null && mPd.isShowing());
	}

	/**
	 * 
	 * 是否正常返回状态
	 */
	public boolean isNetSuccess(String type) {
		// True only when the last reply succeeded and its interface number equals the non-empty
		// type given. For example, after a "0000" reply with type "1001", isNetSuccess("1001") is
		// true and isNetSuccess("1002") is false.
		if (mIsNetSuccess && type != null && type.length() != 0//
				&& mInterface_number != null && mInterface_number.length() != 0//
				&& mInterface_number.equals(type)) {
			return true;
		} else {
			return false;
		}
	}

	public String getInterfaceNumber() {
		return mInterface_number;
	}

	private boolean getNetSuccess() {
		return mIsNetSuccess;
	}

	public void setNetSuccess(boolean mIsNetSuccess) {
		this.mIsNetSuccess = mIsNetSuccess;
	}

	public Context getContext() {
		return mContext;
	}

	public Drawable getDrawable(int id) {
		return mContext.getResources().getDrawable(id);
	}

	public Handler getHandler() {
		return mhandler;
	}

	public void setHandler(Handler handler) {
		this.mhandler = handler;
	}

	/**
	 * 
	 * 将json串转成实体类PAGE_DATA
	 */
	public <T> PAGE_DATA<T> fromJsonPageData(JSONObject resp_data, Class<T> clazz) {

		// Expects resp_data.data to be an object that holds the paging fields plus an inner "data"
		// array of items.
		JSONObject dataObject = resp_data.optJSONObject("data");
		PAGE_DATA<T> data = new PAGE_DATA<T>();
		data.setPageInfo(fromJsonPageInfo(dataObject));
		data.setPageListData(fromJsonListData(dataObject, clazz));
		return data;
	}

	/**
	 * 
	 * 将json串转成实体类<T>的集合
	 */
	public <T> List<T> fromJsonListData(JSONObject dataObject, Class<T> clazz) {
		// The org.json array is turned back into text and re-parsed with Gson's parser so that
		// Gson can map each element to clazz.
		String jSONStr = dataObject.optJSONArray("data").toString();

		List<T> lst = new ArrayList<>();
		JsonParser parser = new JsonParser();
		JsonArray array = parser.parse(jSONStr).getAsJsonArray();
		for (final JsonElement elem : array) {
			lst.add(mGsonInstance.fromJson(elem, clazz));
		}
		return lst;
	}

	/**
	 * 
	 * 将json串转成实体类PAGE_INFO
	 */
	public PAGE_DATA.PAGE_INFO fromJsonPageInfo(JSONObject dataObject) {

		PAGE_DATA.PAGE_INFO pageData = new PAGE_DATA.PAGE_INFO();
		// optInt gives 0 for any paging field that is absent or not numeric.
		pageData.totalCount = dataObject.optInt("totalCount");
		pageData.page_num = dataObject.optInt("page_num");
		pageData.page_per = dataObject.optInt("page_per");
		pageData.nextPage = dataObject.optInt("nextPage");
		return pageData;
	}

	/**
	 * 
	 * 将json串转成实体类
	 */
	public <T> T fromJson(String jsonStr, Type type) {
		return mGsonInstance.fromJson(jsonStr, type);
	}

	public String toJson(Object src) {
		return mGsonInstance.toJson(src);
	}

	public String getString(int stringId) {
		return getContext().getString(stringId);
	}
}
