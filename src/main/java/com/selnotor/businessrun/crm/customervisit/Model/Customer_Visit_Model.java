/*
 * Builds the JSON requests for the customer-visit screens and picks the payload out of their
 * replies. Each public method calls a private post* helper, which puts the user's token and
 * account phone plus call-specific fields into a JSONObject, wraps it with getJSONMsg under that
 * call's interface number, and passes the string to addRequest. When a reply arrives,
 * onNetResponse matches it by interface number and returns either the whole result, the extracted
 * response data, or null. Requests and reply handling share no state beyond the inherited context
 * and the interface numbers used in both.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

import android.util.Log;

import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer_Visit_Model extends BaseModel{

	public Customer_Visit_Model(BaseActivity mContext) {
		super(mContext);
	}
		/**
		 * Sends Locatinnum as clientele_follow_log_position_time under 070401, always with an
		 * empty oa_assignment_rule_set; on success onNetResponse hands back the entire reply
		 * rather than its data part.
		 */
		public void SetLocatingrule(String Locatinnum){
			String json = postgetLocatingrule(Locatinnum);
			addRequest(json);
		}

		private String postgetLocatingrule(String Locatinnum) {
			// json stays null if any put throws JSONException, and that null is what addRequest
			// then receives; every post* helper here uses the same pattern and catches only
			// JSONException, so other exceptions reach the caller.
			String json = null;
			JSONObject post_content = new JSONObject();
			try {
				post_content.put("token", PublicAPI.getToken(mContext));
				// The phone is read from the Data singleton each time a request is built rather
				// than kept in the model.
				post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
				post_content.put("oa_assignment_rule_set", "");
				post_content.put("clientele_follow_log_position_time", Locatinnum);
				json = getJSONMsg("070401", post_content).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}

	/*
 	* Customer_Visit
 	*/
	public void GetCustomer_Visit(int num){
		String json = postGetCustomer_Visit(num);
		addRequest(json);
	}

	private String postGetCustomer_Visit(int num) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// page_per is sent as the string "10" while page_num is the int argument, so
			// GetCustomer_Visit(2) sends page_num 2 with page_per "10"; every paged call in this
			// class sends the same pair.
			post_content.put("page_per","10");
			post_content.put("page_num",num);
			json = getJSONMsg("040204", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/*
	 	* setNewCustomer_Visit
	 	* 添加拜访记录
	 	*/
	public void setNewCustomer_Visit(String id,String add,String gps,String time,String clientele_id,JSONArray images,String remark ,int setgps){
		// All eight arguments go straight into the 040201 body; a successful reply for this
		// interface maps to null in onNetResponse, so the caller gets no payload back.
		String json = postsetNewCustomer_Visit(id, add, gps, time,clientele_id,images,remark,setgps);
		addRequest(json);
	}

	private String postsetNewCustomer_Visit(String id,String add,String gps,String time,
											String clientele_id,JSONArray images,String remark ,int setgps) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("id", id);
			post_content.put("gps_address", add);   //拜访地址
			post_content.put("gps", gps);           //gps经纬度字符串
			post_content.put("time", time);         //时间
			post_content.put("clientele_id", clientele_id);   //客户id
			// images is stored as a nested JSON array, not as a string.
			post_content.put("images", images);      //图片数组
			// type is always "1", whatever the arguments.
			post_content.put("type", "1");
			post_content.put("remark", remark);     //记录
			// is_set_gps is sent as the int setgps, unlike most fields here, which are strings.
			post_content.put("is_set_gps", setgps);          //是否设置gps
			json = getJSONMsg("040201", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/*
		*  GetCustomer_details
		* 	客户查看详情
		*/
	public void GetCustomer_details(String followID){
		String json = postGetCustomer_details(followID);
		addRequest(json);
	}

	private String postGetCustomer_details(String followID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The detail request keys the record by follow_log_id, while the delete calls below
			// send their argument as id.
			post_content.put("follow_log_id", followID);
			json = getJSONMsg("040205", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/*
	 	* GetCustomer_addcomment
	 	*	添加评论
	 	*/
	public void GetCustomer_addcomment(String followID,String content){
		String json = postGetCustomer_addcomment(followID, content);
		addRequest(json);
	}

	private String postGetCustomer_addcomment(String followID,String content) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("discuss_content", content);
			// discuss_type is fixed at "4" here and in the comment-list request, and both send the
			// record id as object_id.
			post_content.put("discuss_type", "4");
			post_content.put("object_id", followID);
			json = getJSONMsg("011011", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/*
	 	* GetCustomer_comment
	 	*	获取评论列表
	 	*/
	public void GetCustomer_comment(int num,String followID){
		String json = postGetCustomer_comment(num,followID);
		addRequest(json);
	}

	private String postGetCustomer_comment(int num,String followID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("discuss_type", "4");
			post_content.put("object_id", followID);
			post_content.put("page_per","10");
			post_content.put("page_num",num);
			json = getJSONMsg("011013", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	* Getlook
	 	*   查看记录列表
	 	*/
	public void Getlook(int num,String followID){
		String json = postGetlook(num, followID);
		addRequest(json);
	}

	private String postGetlook(int num,String followID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {

			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("follow_log_id", followID);
			post_content.put("page_per","10");
			post_content.put("page_num",num);
			json = getJSONMsg("040209", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/*
	 	* delete_comment
	 	*   删除评论
	 	*/
	public void delete_comment(String followID){
		String json = postdelete_comment(followID);
		addRequest(json);
	}

	private String postdelete_comment(String followID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// The argument goes out as id under 011012; onNetResponse has no branch for this
			// interface.
			post_content.put("id", followID);
			json = getJSONMsg("011012", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	* delete_Customer
	 	*   删除拜访记录
	 	*/
	public void delete_Customer(String followID){
		String json = postdelete_Customer(followID);
		addRequest(json);
	}

	private String postdelete_Customer(String followID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("id", followID);
			json = getJSONMsg("040202", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	*  getclient
	 	*   获取客户接口
		*/
	public void getclient(){
		String json = postgetclient();
		addRequest(json);
	}

	private String postgetclient() {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// Only the token fields are sent, so the reply depends on the user alone.
			json = getJSONMsg("040207", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	*  GetVisit_Record
	 	*   拜访客户列表
		*/
	public void GetVisit_Record(int num){
		String json = postVisit_Record(num);
		addRequest(json);
	}

	private String postVisit_Record(int num) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("page_per","10");
			post_content.put("page_num", num);
			json = getJSONMsg("040208", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	*  GetVisit_Recordlist
	 	*   拜访客户列表
		*/
	public void GetVisit_Recordlist(int num,String date){
		String json = postVisit_Recordlist(num,date);
		addRequest(json);
	}

	private String postVisit_Recordlist(int num,String date) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			// A null date makes JSONObject.put leave the date key out of the body.
			post_content.put("date",date);
			post_content.put("page_per","10");
			post_content.put("page_num", num);
			json = getJSONMsg("040206", post_content).toString();
			Log.e("json", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	/*
	 	*  GetIsdel
		*/
	public void GetIsdel(String clientele_id){
		String json = postIsdel(clientele_id);
		addRequest(json);
	}

	private String postIsdel(String clientele_id) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token", PublicAPI.getToken(mContext));
			post_content.put("token_phone", Data.getInstance().getAccount_info().phone);
			post_content.put("clientele_id",clientele_id);
			json = getJSONMsg("041123", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
    @Override
	public Object onNetResponse(JSONObject result) {
		Object datainfo = null ;
		// The data part is extracted once, before the chain, so each branch that returns it shares
		// this one getResp_data call; branches are tested in order and the first interface that
		// isNetSuccess accepts decides the result.
		JSONObject data = getResp_data(result);
		/*
		 	*设置签到规则	
		 	*/
		if(isNetSuccess("070401")){
			// Unlike the other branches, 070401 returns the full result object.
			datainfo = result;
		}
		/*
		 	*Customer_Visit
		 	*/
		else if (isNetSuccess("040204")){
			datainfo = data;
		}
		else if (isNetSuccess("040201")){
			// Saving a visit and adding a comment both return null on success, the same value an
			// unmatched reply gives, so null alone does not tell the caller which case happened.
			datainfo = null;
		}/*
		 	* GetCustomer_details
		 	*/
		else if (isNetSuccess("040205")){
			datainfo = data;
		}
		/*
		 	* GetCustomer_addcomment
		 	*/
		else if (isNetSuccess("011011")){
			datainfo = null;
		}
		/*
		 	* GetCustomer_comment
		 	*/
		else if (isNetSuccess("011013")){
			datainfo = data;
		}
		else if (isNetSuccess("040207")){
			datainfo = data;
		}
		else if (isNetSuccess("040208")){
			datainfo = data;
		}
		else if (isNetSuccess("040206")){
			datainfo = data;
		}
		else if (isNetSuccess("040209")){
			datainfo = data;
		}

			/*
		 	*  GetIsdel
			*/
		else if (isNetSuccess("041123")){
			datainfo = data;
		}
		// Interfaces without a branch, such as 011012 and 040202, and replies that no branch
		// accepts, return null.
		return datainfo;
	}
}
