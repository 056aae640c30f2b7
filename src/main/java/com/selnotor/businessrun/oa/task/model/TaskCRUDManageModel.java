/*
 * Builds JSON request messages for operations on a single task (create, edit, delete, fetch
 * details, set completion, check completion permission) and queues each one with the inherited
 * addRequest. Each public method pairs a post…Parameter builder with a code string, and
 * onNetResponse checks the same codes with isNetSuccess to decide how to read the reply. Add and
 * edit replies come back as the "data" string, delete, completion and permission replies as the
 * "status" boolean, and details as a TASK_DETAILS object parsed with Gson.
 */
package com.selnotor.businessrun.oa.task.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCRUDManageModel extends BaseModel{
	
	/**
	 * Log tag used for every raw response in onNetResponse.
	 */
	public final String TAG = "TaskManageModel";
	public TaskCRUDManageModel(BaseActivity context) {
		super(context);
	}
	
	
	/**
	 * 获取设置任务完成规则的权限
	 * @param userID
	 */
	public void getSetTaskCompletedPermission(String userID){		
		// The user id goes out under the "id" key through the shared single-id builder, and the
		// reply is read as a boolean "status".
		String json = postTaskIDParameter("010309",userID);
		addRequest(json);
	}
	
	
	/**
	 * 修改任务完成状态
	 */
	public void editTaskIsComplete(String taskID, boolean is_complete){
		String json = postEditTaskIsCompleteParameter(taskID,is_complete);
		addRequest(json);
	}
	
	/**
	 * The flag is sent as the string "1" or "0", not as a JSON boolean; for example, true gives
	 * {"id": taskID, "is_complete": "1"}.
	 */
	public String postEditTaskIsCompleteParameter(String taskID, boolean is_complete) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id", taskID);
			if(is_complete){
				post_content.put("is_complete", "1");
			}else{
				post_content.put("is_complete", "0");
			}
			json = getJSONMsg("010307", post_content).toString();
			
		} catch (JSONException e) {
			// On JSONException the stack trace is printed, json stays null, and that null is what
			// the caller passes to addRequest.
			e.printStackTrace();
		}
		
		return json;
	}
	
	
	/**
	 * 添加任务
	 */
	public void addNewTask(String task_content, String end_datetime, int responsible_user_id,
			               int parent_id, int[] user_ids, JSONArray imagesJSONArray) {
		String json = postAddNewTaskParameter( task_content,  end_datetime,  responsible_user_id,
	               parent_id,  user_ids, imagesJSONArray);
		addRequest(json);
	}

	public String postAddNewTaskParameter(String task_content, String end_datetime, int responsible_user_id,
		               int parent_id, int[] user_ids, JSONArray imagesJSONArray) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("content", task_content);
			// The end date is sent only when it is non-null and contains a '-'; any other value
			// leaves the key out of the body.
			if(end_datetime!=null && end_datetime.indexOf("-") != -1 && end_datetime.length()>0){
				post_content.put("end_datetime",end_datetime);
			}
			
			// Only a positive id is sent; 0 or a negative value means no responsible user key.
			if(responsible_user_id>0){
				post_content.put("responsible_user_id", responsible_user_id);
			}

			// parent_id is always sent, including 0.
			post_content.put("parent_id", parent_id);
			
			JSONArray Array = new JSONArray();
			// Copies the ids into a JSONArray in order, so {3, 7} becomes [3, 7]; user_ids must be
			// non-null here because its length is read directly.
			for (int i = 0; i < user_ids.length; i++) {
				Array.put(i, user_ids[i]);
			}
			post_content.put("user_ids", Array);
			// With org.json, putting a null value removes the key, so a null image array sends no
			// "images" entry.
			post_content.put("images", imagesJSONArray);

			
			json = getJSONMsg("010301", post_content).toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	
	/**
	 * 删除任务
	 */
	public void deleteTask(String msgID){
		
		String json = postTaskIDParameter("010302",msgID);
		addRequest(json);
		
	}
	
	

	/**
	 * 修改任务
	 */
	public void editTask(String msgID, String task_content, String end_datetime, int responsible_user_id,
		               int parent_id, int[] user_ids, JSONArray imagesJSONArray) {
		
		String json = postEditTaskParameter( msgID, task_content,  end_datetime,  responsible_user_id,
	               parent_id,  user_ids,  imagesJSONArray);
		addRequest(json);
		
	}
	public String postEditTaskParameter(String msgID, String task_content, String end_datetime, int responsible_user_id,
		               int parent_id, int[] user_ids, JSONArray imagesJSONArray) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id", msgID);
			post_content.put("content", task_content);
			
			if(end_datetime!=null && end_datetime.indexOf("-") != -1 && end_datetime.length()>0){
				post_content.put("end_datetime",end_datetime);
			}
			
			if(responsible_user_id>0){
				post_content.put("responsible_user_id", responsible_user_id);
			}

			post_content.put("parent_id", parent_id);
			
			// Unlike the add builder, a null user_ids array is allowed here and simply leaves
			// "user_ids" out of the edit.
			if(user_ids != null){
				JSONArray Array = new JSONArray();
				for (int i = 0; i < user_ids.length; i++) {
					Array.put(i, user_ids[i]);
				}
				post_content.put("user_ids", Array);
			}
			
			if(imagesJSONArray!=null){
				post_content.put("images", imagesJSONArray);
			}
			
			json = getJSONMsg("010303", post_content).toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	
	
	
	
	/**
	 * 获取任务详情
	 */
	public void getTaskDetailsByID(String msgID) {
		
		String json = postTaskIDParameter("010304",msgID);
		addRequest(json);
	}
	
	
	/**
	 * Shared builder for requests whose body is only {"id": …}; the permission, delete and details
	 * calls reuse it with their own codes.
	 */
	private String postTaskIDParameter(String interface_id, String msgID){
		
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
	
	
	
	/**
	 * The result type depends on which code succeeded: String for add or edit, Boolean for delete,
	 * completion or permission, TASK_DETAILS for details, and null when no code matches.
	 */
	@Override
	public Object onNetResponse(JSONObject result) {
		
		JSONObject resp_data = getResp_data(result);
		String str = result.toString();
		Log.e(TAG, str);
		
		Object o = null;
		if (isNetSuccess("010301") || isNetSuccess("010303") ) {
			// optString gives "" when "data" is missing.
			o = resp_data.optString("data");
		} else if (isNetSuccess("010302") || isNetSuccess("010307") ||isNetSuccess("010309") ) {  //获取设置任务完成情况 及是否含有完成任务权限
			// optBoolean gives false when "status" is missing.
			o = resp_data.optBoolean("status");
		} else if(isNetSuccess("010304")){
		
			// The details reply must contain a "data" object, because it is turned back into text
			// and then parsed by Gson into TASK_DETAILS.
			JSONObject data = resp_data.optJSONObject("data");
			String Json = data.toString();

			Type type = new TypeToken<TASK_DETAILS>() {}.getType();
			o = fromJson(Json, type);
		} 
		
		return o;
	}

}
