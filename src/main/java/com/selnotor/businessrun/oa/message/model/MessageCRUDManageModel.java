/*
 * Builds and sends the requests that publish, edit, delete or fetch one notice, and parses their
 * replies. Publish and edit share postMessageParameter, which differs between them only in the
 * interface id and whether an "id" is sent. Delete and details share postMessageIDParameter. Each
 * builder wraps its fields with getJSONMsg and passes the string to addRequest. onNetResponse maps
 * each successful interface to the result type named in the class comment, or returns null.
 */
package com.selnotor.businessrun.oa.message.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.company.model.EntityBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条通知的发布、编辑、删除和详情。
 * 返回值：发布/编辑为新通知的id（String），删除为 Boolean，详情为 MESSAGE_DETAILS。
 */
public class MessageCRUDManageModel extends BaseModel {

	public final String TAG = "MessageCRUDManageModel";

	public MessageCRUDManageModel(BaseActivity context) {
		super(context);
	}

	/**
	 * 发布通知
	 * @param sendTo "1"-所有人 "0"-指定的部门/人
	 */
	public void AddNewMessage(String title, String content, String sendTo, List<EntityBean> selDepartPerson,
			JSONArray imagesJSONArray) {
		String json = postMessageParameter("010101", null, title, content, sendTo, selDepartPerson, imagesJSONArray);
		addRequest(json);
	}

	/**
	 * 编辑通知
	 */
	public void editMessage(String msgID, String title, String content, String sendTo, List<EntityBean> selDepartPerson,
			JSONArray imagesJSONArray) {
		String json = postMessageParameter("010103", msgID, title, content, sendTo, selDepartPerson, imagesJSONArray);
		addRequest(json);
	}

	private String postMessageParameter(String interface_id, String msgID, String title, String content, String sendTo,
			List<EntityBean> selDepartPerson, JSONArray imagesJSONArray) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			// Only editing passes an id; publishing leaves the field out.
			if (msgID != null) {
				post_content.put("id", msgID);
			}
			post_content.put("title", title);
			post_content.put("content", content);
			post_content.put("is_all", sendTo);
			// 选择的部门id前缀为"d_"，人员id前缀为"u_"，分开发送
			JSONArray department_ids = new JSONArray();
			JSONArray user_ids = new JSONArray();
			// Receivers are sent only when sendTo is "0"; for any other value both arrays go out
			// empty. Any id not starting with "d_" counts as a user. Example: "d_3", "u_7" and
			// "u_9" give department_ids [3] and user_ids [7, 9].
			if ("0".equals(sendTo) && selDepartPerson != null) {
				for (EntityBean bean : selDepartPerson) {
					if (bean.isDepartment()) {
						department_ids.put(bean.getIdNumber());
					} else {
						user_ids.put(bean.getIdNumber());
					}
				}
			}
			post_content.put("department_ids", department_ids);
			post_content.put("user_ids", user_ids);
			// An absent image array is sent as an empty array.
			post_content.put("images", imagesJSONArray != null ? imagesJSONArray : new JSONArray());
			json = getJSONMsg(interface_id, post_content).toString();
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the method returns null.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 删除通知
	 */
	public void deleteMessage(String msgID) {
		String json = postMessageIDParameter("010102", msgID);
		addRequest(json);
	}

	/**
	 * 获取通知详情
	 */
	public void getMessageDetailsByID(String msgID) {
		String json = postMessageIDParameter("010104", msgID);
		addRequest(json);
	}

	private String postMessageIDParameter(String interface_id, String msgID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id", msgID);
			json = getJSONMsg(interface_id, post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		Log.e(TAG, result.toString());

		Object o = null;
		// isNetSuccess is checked once per interface id, so this one handler covers all four
		// requests. A failed reply, or a reply to any other interface, returns null.
		if (isNetSuccess("010101") || isNetSuccess("010103")) {
			o = resp_data.optString("data");
		} else if (isNetSuccess("010102")) {
			o = resp_data.optBoolean("status");
		} else if (isNetSuccess("010104")) {
			// The "data" object is serialised again and parsed by Gson into a MESSAGE_DETAILS.
			String Json = resp_data.optJSONObject("data").toString();
			Type type = new TypeToken<MESSAGE_DETAILS>() {}.getType();
			o = fromJson(Json, type);
		}
		return o;
	}
}
