/*
 * Requests the list of users allowed to publish notices, and adds or removes such users. The list
 * reply is parsed with Gson into USER objects and mDatas is rebuilt from it, with each node tagged
 * by its m_user_id. Names missing from the reply are looked up through Data.getUserInfo. Add and
 * remove replies return a Boolean status.
 */
package com.selnotor.businessrun.oa.message.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知发布权限：可以发通知的人员列表，添加和移除人员。
 */
public class MessagePermissionsModel extends BaseModel {

	public final String TAG = "MessagePermissionsModel";

	/**
	 * 有发通知权限的人员，每个节点的 tag 为 m_user_id（String）
	 */
	public List<PermissionsNode> mDatas = new ArrayList<PermissionsNode>();

	public MessagePermissionsModel(BaseActivity context) {
		super(context);
	}

	/**
	 * 获取有发通知权限的人员列表
	 */
	public void getPermissionsUserList() {
		JSONObject post_content = new JSONObject();
		String json = getJSONMsg("010203", post_content).toString();
		addRequest(json);
	}

	/**
	 * 添加发通知权限人员
	 */
	public void addPermissionsUser(List<Integer> m_user_ids) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			JSONArray m_user_idsArray = new JSONArray();
			// A null list sends an empty m_user_ids array.
			if (m_user_ids != null) {
				for (int i = 0; i < m_user_ids.size(); i++) {
					m_user_idsArray.put(m_user_ids.get(i).intValue());
				}
			}
			post_content.put("m_user_ids", m_user_idsArray);
			json = getJSONMsg("010201", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addRequest(json);
	}

	/**
	 * 移除发通知权限人员
	 */
	public void deletePermissionsUser(String m_user_id) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("m_user_id", m_user_id);
			json = getJSONMsg("010202", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addRequest(json);
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		Log.e(TAG, result.toString());

		Object o = null;
		if (isNetSuccess("010201") || isNetSuccess("010202")) {
			o = Boolean.valueOf(resp_data.optBoolean("status"));
		} else if (isNetSuccess("010203")) {
			JSONArray dataArray = resp_data.optJSONArray("data");
			List<USER> users = new ArrayList<USER>();
			if (dataArray != null) {
				// A missing data array leaves the user list empty, so mDatas ends up empty.
				users = fromJson(dataArray.toString(), new TypeToken<List<USER>>() {}.getType());
			}
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
			// Cleared on every list reply, so mDatas holds only the latest server list.
			mDatas.clear();
			for (int i = 0; i < users.size(); i++) {
				USER p = users.get(i);
				String real_name = p.getReal_name();
				// 回复中没有姓名时，从本地通讯录查
				if (real_name == null || real_name.length() == 0) {
					CompanyPerson person = Data.getUserInfo(p.getM_user_id());
					// With no local match the name becomes "" rather than null.
					real_name = person != null ? person.getReal_name() : "";
				}
				// Node ids follow insertion order starting at 0.
				PermissionsNode node = new PermissionsNode(mDatas.size(), headNormalBmp, p.getAvatar(), real_name, real_name,
						p.getM_user_id(), true, null);
				node.setTag(p.getM_user_id());
				mDatas.add(node);
			}
			// The caller receives mDatas itself, so the next list reply changes what it holds.
			o = mDatas;
		}
		return o;
	}
}
