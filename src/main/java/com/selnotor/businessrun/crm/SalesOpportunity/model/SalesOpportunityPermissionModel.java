/*
 * Builds the JSON requests for listing, adding or editing, and deleting the users allowed to view
 * sales opportunities, and turns the server replies into data. Each public method gets its
 * parameter string from a private helper, which wraps a post_content object with getJSONMsg and an
 * interface code, then passes it to addRequest. Results are not returned to the caller;
 * onNetResponse later checks which code succeeded. Codes 041201 and 041202 yield the reply's
 * status flag, while 041203 rebuilds mSalesOpportunityCheckPermissionUser, the list callers read
 * after a successful list reply.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.oa.util.CHECK_PERMISSION_USER;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOpportunityPermissionModel extends BaseModel {

	public final String TAG = "SalesOpportunityPermissionModel";

    /**
     * Starts empty in the constructor and is cleared and refilled on each successful 041203 reply,
     * so its contents reflect the latest list response.
     */
    public List<PermissionsNode> mSalesOpportunityCheckPermissionUser;

	public SalesOpportunityPermissionModel(BaseActivity context) {
		super(context);
        mSalesOpportunityCheckPermissionUser = new ArrayList<PermissionsNode>();
	}

	/**
	 * Only queues the request; the users arrive later through onNetResponse into
	 * mSalesOpportunityCheckPermissionUser.
	 */
	public void getSalesOpportunityCheckPermissionUserList() {
		String param = postSalesOpportunityCheckPermissionUserListParameter();
		addRequest(param);
	}
	/**
	 * 请求可查看机会拟定的人
	 */
	private String postSalesOpportunityCheckPermissionUserListParameter() {
		JSONObject post_content = new JSONObject();
		// The list request sends an empty post_content, so its only fields are those getJSONMsg
		// adds around it.
		return getJSONMsg("041203", post_content).toString();
	}

	public void addAndEditSalesOpportunityCheckPermission(String is_all, String[] departOrPersons, int[] m_user_ids) {
		String param = postAddAndEditSalesOpportunityCheckPermissionParameter(is_all, departOrPersons, m_user_ids);
		addRequest(param);
	}
	/**
	 * 添加/编辑可查看销售机会拟定的人的参数
	 * @param is_all 是否为全部，"0"：不是全部
	 * @param departOrPersons 选择的部门或者人：以d_开头的为部门id，其余为用户的m_user_id，均去掉前两个字符
	 * @param m_user_ids m_user_id 的数组
	 */
	private String postAddAndEditSalesOpportunityCheckPermissionParameter(String is_all, String[] departOrPersons,  int[] m_user_ids) {
		String param = null;
		JSONObject post_content = new JSONObject();
		try {
			// is_all must be non-null because equals is called on it; department_ids and
			// extra_user_ids are only sent for "0", and any other value leaves both keys out.
			if(is_all.equals("0")) {
				JSONArray department_idsArray = new JSONArray();
				JSONArray extra_user_idsArray = new JSONArray();
				if(departOrPersons != null && departOrPersons.length > 0) {
					for (int i = 0; i < departOrPersons.length; i++) {
						// Null entries and entries of two characters or fewer are skipped, since
						// removing the prefix would leave nothing; "d_15" becomes department "15",
						// while any other prefix, e.g. "u_7", becomes extra user "7".
						if(departOrPersons[i] != null && departOrPersons[i].length() > 2) {
							if(departOrPersons[i].startsWith("d_")) {
								department_idsArray.put(departOrPersons[i].substring(2));
							} else {
								extra_user_idsArray.put(departOrPersons[i].substring(2));
							}
						}
					}
				}
				post_content.put("extra_user_ids", extra_user_idsArray);
				post_content.put("department_ids", department_idsArray);
			}
			JSONArray m_user_idsArray = new JSONArray();
			if(m_user_ids != null && m_user_ids.length > 0) {
				for (int i = 0; i < m_user_ids.length; i++) {
					// Non-positive ids are dropped, so {3, 0, -1, 8} becomes [3, 8]; m_user_ids is
					// sent for every is_all value, even when empty.
					if(m_user_ids[i] > 0) {
						m_user_idsArray.put(m_user_ids[i]);
					}
				}
			}
			post_content.put("m_user_ids", m_user_idsArray);
	
			post_content.put("is_all", is_all);
			// If any put throws, param stays null and null is what this method returns.
			param = getJSONMsg("041201", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("addOrEditPermmission",param);
		return param;
	}

	public void deleteSalesOpportunityCheckPermissionUser(String m_user_id) {
		String param = postDeleteSalesOpportunityCheckPermissionUserParameter(m_user_id);
		addRequest(param);
	}

	/**
	 * 删除可查看销售机会拟定的人的参数
	 * @param m_user_id 删除的人的 m_user_id
	 */
	private String postDeleteSalesOpportunityCheckPermissionUserParameter(String m_user_id) {
		String param = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("m_user_id", m_user_id);
			param = getJSONMsg("041202", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public Object onNetResponse(JSONObject response) {
		// The codes are tested in this order, so the add/edit and delete replies return a Boolean,
		// while the list reply and unmatched replies return null.
		JSONObject resp_data = getResp_data(response);
		Log.e(TAG, response.toString());
		if(isNetSuccess("041201")
				|| isNetSuccess("041202")) {
			// optBoolean gives false when status is missing or not a boolean.
			return resp_data.optBoolean("status");
		} else if (isNetSuccess("041203")) {
			String data = resp_data.optJSONArray("data").toString();
			List<CHECK_PERMISSION_USER> mCheckPermissionUserList =
					(List<CHECK_PERMISSION_USER>) fromJson(data, new TypeToken<List<CHECK_PERMISSION_USER>>(){}.getType());
			// One drawable instance is shared by every node built below.
			Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);
			// Clearing first keeps users from an earlier list reply from staying in the list.
			mSalesOpportunityCheckPermissionUser.clear();
			for (int i = 0; i < mCheckPermissionUserList.size(); i++) {
				CHECK_PERMISSION_USER p = mCheckPermissionUserList.get(i);
				PermissionsNode inner_node_list = new PermissionsNode(
						mSalesOpportunityCheckPermissionUser.size() + 1, null, p.getReal_name(), p.getDepartOrPerson(),p.getM_user_id(), true);
				PermissionsNode newNode = (PermissionsNode) inner_node_list.setChevronDrawable(chevron_arrow);
				// Departments and extra users are copied only for entries with is_all "0",
				// matching the request side, where those lists exist only for a partial selection.
				if ("0".equals(p.getIs_all())) {
					// 如果是选择部分，则 保持所有部门的id
					newNode.setDepartments(p.getDepartmentsList());
					// 保持所有多选的用户
					newNode.setExtra_users(p.getExtra_users());
				}
				mSalesOpportunityCheckPermissionUser.add(newNode);
			}
		}
		return null;
	}

}
