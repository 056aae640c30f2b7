/*
 * Builds and sends two company requests for the logged-in account: 070409, which asks for a
 * verification code for the account's phone, and 070403, which ends a member's tie to the company
 * using a verification code and two user ids. Each public method builds its JSON body in a private
 * helper, wraps it with getJSONMsg under its interface number, and passes it to the inherited
 * addRequest. onNetResponse hands the raw result back when either interface succeeded.
 */
package com.selnotor.businessrun.oa.company.model;

import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:公司功能相关Model
 *
 */
public class CompanyModel extends BaseModel {

	/**
	 * The activity is passed to BaseModel; the inherited mContext is what PublicAPI.getToken reads
	 * the token from.
	 */
	public CompanyModel(BaseActivity context) {
		super(context);
	}
	
	/* -----------------------------------------------------002 解除与公司的关系---------------------------------------------------------- */
	/**
	 * 070403 员工和企业解除关系
	 */
	public void Setdimission(String code,String auserid,String buserid) {
		// auserid (the dismissed member, "" when the caller leaves) goes as a_user_id, buserid (the
		// hand-over person) as b_user_id.
		String json = postdimission(code,auserid,buserid);
		addRequest(json);
	}
	/**
	 * If a put throws JSONException, the trace is printed and json stays null, so Setdimission
	 * passes null to addRequest.
	 */
	private String postdimission(String code,String auserid,String buserid) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			// Requires Data's account info to be loaded, because its phone is read directly.
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The code received by the caller, presumably after getCode, is sent as verifycode.
			post_content.put("verifycode", code);
			post_content.put("a_user_id", auserid);
			post_content.put("b_user_id", buserid);
			json = getJSONMsg("070403", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * 070409 发送验证码
	 */
	public void getCode() {
		String json = postgetCode();
		addRequest(json);
	}
	/**
	 * The account's own phone goes out twice, as token_phone and as the target phone, with type
	 * "5".
	 */
	private String postgetCode() {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("phone", Data.getInstance().getAccount_info().phone);
			post_content.put("type", "5");
			json = getJSONMsg("070409", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		getResp_data(result);
		// Only 070403 and 070409 hand the raw result to the caller; any other response yields null.
		if (isNetSuccess("070403") || isNetSuccess("070409"))
			return result;
		return null;
	}
}
