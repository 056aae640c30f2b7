/*
 * Builds and sends three JSON requests for the payment-center feature and reads their replies.
 * Each public method builds a body with a private helper, which puts the session token and the
 * account phone from Data next to its own fields. The helper wraps the body with getJSONMsg under
 * a request code, and the public method hands the resulting string to addRequest. onNetResponse
 * later matches the reply against the same three codes: 070902, 070901 and 000025.
 */
package com.selnotor.businessrun.Value_Added_Services.Model;

import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment_Model extends BaseModel {

	public Payment_Model(BaseActivity context) {
		super(context);
	}

	/**
	 * Builds the query body for the given type and sends it; if building fails, the null string is
	 * passed on to addRequest unchanged.
	 */
	public void Getpaycenter(String Type) {
		String json = postGetpaycenter(Type);
		addRequest(json);
	}

	/**
	 * 查询绑定支付中心
	 */
	private String postGetpaycenter(String type) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("type", type);
			json = getJSONMsg("070902", post_content).toString();
		} catch (JSONException e) {
			// Reached if a put fails; json then stays null and the public caller forwards that
			// null to addRequest.
			e.printStackTrace();
		}
		return json;
	}

	public void bindingpaycenter(String Type, String account, String passwd,String verify_code) {
		String json = postpaycenter(Type, account, passwd, verify_code);
		addRequest(json);
	}

	/**
	 * 绑定支付中心
	 */
	private String postpaycenter(String type, String account, String passwd,String verify_code) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("type", type);
			post_content.put("account", account);
			post_content.put("passwd", passwd);
			post_content.put("verify_code", verify_code);
			json = getJSONMsg("070901", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void TestGetCode(String phone) {
		String json = postTestGetCode(phone);
		addRequest(json);
	}

	/**
	 * 获取验证码
	 */
	private String postTestGetCode(String phone) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The type is fixed at "1" here, while the other two requests take it from the caller.
			post_content.put("type", "1");
			post_content.put("phone", phone);
			json = getJSONMsg("000025", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		// resp_data is read for every reply. Code 070902 replaces it with the whole reply, 070901
		// and 000025 keep it as read, and any other code yields null.
		JSONObject resp_data = getResp_data(result);
		if (isNetSuccess("070902")) {
			resp_data = result;

		} else if (isNetSuccess("070901")) {

		} else if (isNetSuccess("000025")) {

		} else {
			resp_data = null;
		}
		return resp_data;
	}
}
