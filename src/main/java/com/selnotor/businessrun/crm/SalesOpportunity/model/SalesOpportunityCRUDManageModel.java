/*
 * Builds the create/edit, delete, detail and follow-up-record requests for one sales opportunity
 * and decodes each reply by its interface code. Each public method builds a JSON body, wraps it
 * with getJSONMsg under its code and passes it to addRequest; onNetResponse later takes the branch
 * whose code succeeded. A create reply yields the new ID as a string and a delete reply yields the
 * status flag. A detail reply yields a SALES_OPPORTUNITY_DETAILS object. The follow-up list is
 * paged into mFollowUpRecordDatas, and its page info is returned.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOpportunityCRUDManageModel extends BaseModel{
	
	public final String TAG="SalesOpportunityManageModel";
	/**
	 * Follow-up rows for the list view, filled by "040108" replies: page 1 clears it and later
	 * pages append.
	 */
	public List<CircleTextIconNode> mFollowUpRecordDatas = new ArrayList<CircleTextIconNode>();
	public SalesOpportunityCRUDManageModel(BaseActivity model) {
		super(model);
	}
	//新建销售机会
	/*
	 * 	chance_name 	string 	true 	销售机会名字 
	 *	step_name 	string 	true 	销售阶段
	 *	remark 	string 	false 	机会备注
	 *	clientele_id 	string 	true 	所属客户ID 例如  20 
	 * reserve_price 	number 	false 	预算价格 例如 1300987640 
	 *	reserve_complete_date 	date 	false 	预计完成时间 例如  2014-10-1123:21:20 
	 * 	String id 机会的ID，编辑时用，其他不用传这个字段
	 */
	public void addNewSalesOpportunity(String id,String chance_name,String step_name,
			String remark,String clientele_id,String reserve_price,
			String reserve_complete_date,List<USER> follow_users) {
		String content = postAddNewSalesOpportunityParameter(id,chance_name,step_name,
				remark,clientele_id,reserve_price,reserve_complete_date,follow_users);
		addRequest(content);
	}
	/**
	 * The id key is added only when id is non-empty, so the one builder covers both the create
	 * body and the edit body.
	 */
	public String postAddNewSalesOpportunityParameter(String id,String chance_name,String step_name,
			String remark,String clientele_id,String reserve_price,
			String reserve_complete_date,List<USER> follow_users){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			if(id != null && id.length() > 0)
				post_content.put("id", id);
			post_content.put("chance_name", chance_name);
			post_content.put("step_name", step_name);
			// Android's JSONObject.put removes the key when the value is null, so a null optional
			// field is simply absent from the body.
			post_content.put("remark", remark);
			post_content.put("clientele_id", clientele_id);
			post_content.put("reserve_price", reserve_price);
			post_content.put("reserve_complete_date", reserve_complete_date);
			// follow_users must not be null. An empty list leaves follow_users out; a list of two
			// users sends an array of their two m_user_id values in list order.
			if(follow_users.size() > 0){
				JSONArray Array = new JSONArray();
				for(int i = 0;i < follow_users.size(); i++){
					Array.put(i, follow_users.get(i).getM_user_id());
				}
				post_content.put("follow_users", Array);
			}
			
			JSONObject jsonObject = getJSONMsg("040101",post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	// 删除销售机会
	public void deleteSalesOpportunity(String SalesOpportunityID,String del_reason)
	{
		String content = postDeleteSalesOpportunityParameter("040102"
				,SalesOpportunityID,del_reason);
		addRequest(content);
	}
	/**
	 * Sends only the opportunity ID and deletion reason under the code the caller passes. Null is
	 * returned if JSON building throws.
	 */
	private String postDeleteSalesOpportunityParameter(String interface_id,String SalesOpportunityID,String del_reason){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id",SalesOpportunityID);
			post_content.put("del_reason",del_reason);
			JSONObject jsonObject = getJSONMsg(interface_id, post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	//根据销售机会ID获取销售机会详细信息
	public void getSalesOpportunityDetailsByID(String SalesOpportunityID)
	{
		String content = postSalesOpportunityIDParameter
				("040103",SalesOpportunityID);
		addRequest(content);
	}
	/**
	 * Body carries only the opportunity ID under key id, wrapped with the caller's interface code.
	 */
	private String postSalesOpportunityIDParameter(String interface_id,String SalesOpportunityID){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id",SalesOpportunityID);
			JSONObject jsonObject = getJSONMsg(interface_id, post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	//根据SalesOpportunityID获取对应的跟进记录
	public void getSalesOpportunityFollowUpRecordList(String SalesOpportunityID,
			int CurPageIndex,int PageSize)
	{
		String content=postSalesOpportunityFollowUpRecordListParameter(
				SalesOpportunityID,CurPageIndex,PageSize);
		addRequest(content);
	}
	/**
	 * The opportunity ID is sent under the key sell_chance_id, together with page_num and page_per
	 * for paging.
	 */
	private String postSalesOpportunityFollowUpRecordListParameter(String SalesOpportunityID
			,int CurPageIndex,int PageSize){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("sell_chance_id",SalesOpportunityID);
			post_content.put("page_num",CurPageIndex);
			post_content.put("page_per",PageSize);
			JSONObject jsonObject = getJSONMsg(
					"040108", post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		Object returnValue=null;
		String resultStr= result.toString();
		Log.e(TAG,resultStr);
		if(isNetSuccess("040101")) {
			// optInt gives 0 when data is missing or not numeric, so the caller then receives "0".
			returnValue= Integer.toString(resp_data.optInt("data"));
		}else if(isNetSuccess("040102")){
			// optBoolean yields false when status is absent, the same as a reported failure.
			returnValue=resp_data.optBoolean("status");
		}
		else if(isNetSuccess("040103")){
			// Expects data to hold a JSON object, which Gson then maps onto
			// SALES_OPPORTUNITY_DETAILS.
			String jSONStr=resp_data.optJSONObject("data").toString();
			Type type = new TypeToken<SALES_OPPORTUNITY_DETAILS>() {}.getType();
			returnValue = (SALES_OPPORTUNITY_DETAILS)fromJson(jSONStr,type);
		}else if(isNetSuccess("040108")){
			PAGE_DATA<FOLLOW_UP_RECORD> pageData = fromJsonPageData(resp_data,FOLLOW_UP_RECORD.class);
			List<FOLLOW_UP_RECORD> DatasList = pageData.getPageListData();
			// Loaded once per reply and shared by every node built from this page.
			Drawable HeadBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
			//头一页，mFollowUpRecordDatas已经存储了一些数据了，清空
			if(pageData.getPageInfo().getCurPage() == 1)
				mFollowUpRecordDatas.clear();
			// Records that are null, or whose user lookup in Data returns null, are skipped. Ids
			// still follow the list size: with 10 existing rows, a page of 5 with 1 skipped yields
			// ids 10 to 13.
			for (int i = 0; i < DatasList.size(); i++) {
				FOLLOW_UP_RECORD pFollowUpRecord = (FOLLOW_UP_RECORD)DatasList.get(i);
				if(pFollowUpRecord != null){
					CompanyPerson pPersonInfo = Data.getUserInfo(pFollowUpRecord.getM_user_id());
					if(pPersonInfo != null){
						CircleTextIconNode pCircleTextIconNode = 
								new CircleTextIconNode(mFollowUpRecordDatas.size(),
										HeadBmp,pPersonInfo.getAvatar(),null,
										pPersonInfo.getReal_name(),pPersonInfo.getReal_name(),
										pFollowUpRecord.getRemark(), null, null);
						// The add date becomes the subtitle, and the raw record is kept as the tag
						// so it can be read back from the node.
						String date = pFollowUpRecord.getAdd_date();
						pCircleTextIconNode.setSubtitle(date);
						pCircleTextIconNode.setTag(pFollowUpRecord);
						mFollowUpRecordDatas.add(pCircleTextIconNode);
					}
				}
				
			}
			// As with the opportunity list, the page info is returned and the rows stay in
			// mFollowUpRecordDatas.
			return pageData.getPageInfo();
		}
		return returnValue;
	}
	
}
