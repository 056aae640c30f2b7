/*
 * Builds the list, follow-up-record, stage and client-status requests for sales opportunities and
 * decodes their replies by interface code. Request methods only build a body with getJSONMsg and
 * pass it to addRequest. onNetResponse later fills mSalesOpportunityDatas or mSalesStageData, or
 * returns a single value. The two paged list replies share one node list: page 1 clears it and,
 * for "040104" only, inserts a header node first, then rows append page by page. The by-client
 * list is unpaged and rebuilds the same node list in one go, so it and the paged lists overwrite
 * each other's contents.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesOpportunityModel extends BaseModel{
	
	public final String TAG="SalesOpportunityModel";
	//销售机会列表
	public List<SalesOpportunityNode> mSalesOpportunityDatas = new ArrayList<SalesOpportunityNode>();
	/**
	 * Stage list, replaced as a whole by each successful "040110" reply.
	 */
	public List<SALES_STAGE> mSalesStageData = new ArrayList<SALES_STAGE>();
	
	public SalesOpportunityModel(BaseActivity model) {
		super(model);
	}
	//获取客户的删除状态
	public void getClienteleIsDelete(String clientele_id){
		String content = postClienteleIsDeleteParameter(clientele_id);
		addRequest(content);
	}
	/**
	 * Body holds only clientele_id. Null is returned if JSON building throws.
	 */
	private String postClienteleIsDeleteParameter(String clientele_id){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("clientele_id",clientele_id);
			JSONObject jsonObject = getJSONMsg("041123", post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	/*
	 * 	设定销售阶段(批量设置)
	 * id 	string 	true 	销售阶段ID
	 * 	step_name 	string 	false 	销售阶段名称
	 * 	sort 	int 	true 	排序号
	 * 	code 	string 	false 	编号
	 */
	public void setSalesStage(List<UPDATE_SALES_STAGE> SalesStageListData) {
		String content = postsetSalesStageParameter(SalesStageListData);
		addRequest(content);
	}
	/**
	 * Each UPDATE_SALES_STAGE is serialized by toJson and reparsed into a JSONObject, so steps
	 * holds nested objects rather than quoted strings. An empty input list sends an empty steps
	 * array.
	 */
	private String postsetSalesStageParameter(List<UPDATE_SALES_STAGE> SalesStageListData){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			JSONArray fieldsArray = new JSONArray();
			for (int i = 0; i < SalesStageListData.size(); i++) {
				UPDATE_SALES_STAGE post_Data = SalesStageListData.get(i);
				fieldsArray.put(i, new JSONObject(toJson(post_Data)));
			}
			post_content.put("steps", fieldsArray);
			JSONObject jsonObject = getJSONMsg("040111", post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	/*
	 * 跟进记录新建，编辑
	 */
	public void addAndEditFollowUpRecord(String FollowUpRecordID,String sell_chance_id, String remark,String imagesJSONArrayStr)
	{
		String content = postAddAndEditFollowUpRecordParameter(FollowUpRecordID,sell_chance_id,remark,imagesJSONArrayStr);
		addRequest(content);
	}
	private String postAddAndEditFollowUpRecordParameter(String FollowUpRecordID,String sell_chance_id
			, String remark,String imagesJSONArrayStr){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			// A non-null FollowUpRecordID must parse as a decimal integer and is sent as a number;
			// null leaves id out, which gives the create body. A NumberFormatException from
			// parseInt is not caught by the JSONException handler.
			if(FollowUpRecordID != null)
				post_content.put("id",Integer.parseInt(FollowUpRecordID));
			post_content.put("sell_chance_id",sell_chance_id);
			post_content.put("remark",remark);
			// imagesJSONArrayStr must be JSON array text. A malformed string throws JSONException,
			// and the method then returns null instead of a body.
			if(imagesJSONArrayStr != null && imagesJSONArrayStr.length() > 0)
				post_content.put("images", new JSONArray(imagesJSONArrayStr));
			JSONObject jsonObject = getJSONMsg("040106", post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	/**
	 * Unpaged: the "040112" reply replaces mSalesOpportunityDatas entirely.
	 */
	public void getICreateSalesOpportunityByClientIdList(String clientId){
		String content = postGetSalesOpportunityListByClientParameter("040112",clientId);
		addRequest(content);
	}
	//我建立的销售机会列表
	public void getICreateSalesOpportunityList(int CurPageIndex,int PageSize)
	{
		
		String content = postGetSalesOpportunityListParameter("040104",CurPageIndex,PageSize);
		addRequest(content);
	}
	//我可以查看的所有销售机会列表
	public void getICanCheckSalesOpportunityList(int CurPageIndex,int PageSize)
	{
		
		String content = postGetSalesOpportunityListParameter("040105",CurPageIndex,PageSize);
		addRequest(content);
	}
	private String postGetSalesOpportunityListByClientParameter(String intfaceStr,String clientId){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("clientele_id",clientId);
			JSONObject jsonObject = getJSONMsg(intfaceStr, post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	/**
	 * Body holds only paging; the interface code passed in selects which of the two lists is
	 * requested.
	 */
	private String postGetSalesOpportunityListParameter(String intfaceStr,int CurPageIndex,int PageSize){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("page_num",CurPageIndex);
			post_content.put("page_per",PageSize);
			JSONObject jsonObject = getJSONMsg(intfaceStr, post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	//删除跟进记录
	public void deleteFollowUpRecordByID(String FollowUpRecordID)
	{
		String content = postFollowUpRecordIDParameter
				("040107",FollowUpRecordID);
		addRequest(content);
	}
	
	//根据FollowUpRecordID获取跟进记录详细信息
	public void getFollowUpRecordDetailsByID(String FollowUpRecordID)
	{
		String content = postFollowUpRecordIDParameter(
				"040109",FollowUpRecordID);
		addRequest(content);
	}
	/**
	 * Shared by the delete and detail requests; only the record ID is sent, under the caller's
	 * code.
	 */
	private String postFollowUpRecordIDParameter(String interface_id,String FollowUpRecordID){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id",FollowUpRecordID);
			JSONObject jsonObject = getJSONMsg(interface_id, post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	//获取销售阶段
	public void getSalesStageList()
	{
		
		String content = postSalesStageListParameter();
		addRequest(content);
	}
	/**
	 * The body is empty and no put is called, so there is no JSONException to handle here.
	 */
	private String postSalesStageListParameter(){
		String content = null;
		JSONObject post_content = new JSONObject();
		JSONObject jsonObject = getJSONMsg("040110", post_content);
		content = jsonObject.toString();
		return content;
	}
	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		Object returnValue=null;
		String resultStr= result.toString();
		Log.e(TAG,resultStr);
		// Both paged lists are decoded the same way; they differ only in the header row on page 1.
		if(isNetSuccess("040104") || isNetSuccess("040105")) {
			PAGE_DATA<SALES_OPPORTUNITY> pageData = fromJsonPageData(resp_data,SALES_OPPORTUNITY.class);
			List<SALES_OPPORTUNITY> DatasList = pageData.getPageListData();
			Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);
			//头一页，清空
			if(pageData.getPageInfo().getCurPage() == 1){
				mSalesOpportunityDatas.clear();
				// The header row for the "040104" list gets id 0, a fixed title and the chevron,
				// with no opportunity fields. Records on page 1 then start at id 1, so 10 records
				// get ids 1 to 10.
				if(isNetSuccess("040104")){
					mSalesOpportunityDatas.add(new SalesOpportunityNode(
							mSalesOpportunityDatas.size(),"我可以查看的销售机会", chevron_arrow));
				}
			}
			// Each id is the list size before the add, so ids keep matching positions as pages
			// append.
			for (int i = 0; i < DatasList.size(); i++) {
				mSalesOpportunityDatas.add(new SalesOpportunityNode(mSalesOpportunityDatas.size(), 
						(SALES_OPPORTUNITY)DatasList.get(i)));
			}
			return pageData.getPageInfo();
		}else if(isNetSuccess("040112")) {
			List<CUSTOM_SALES_OPPORTUNITY> dataList=fromJsonListData(resp_data,CUSTOM_SALES_OPPORTUNITY.class);
			// Returns the raw CUSTOM_SALES_OPPORTUNITY list and also rebuilds the nodes from it,
			// with ids starting at 0.
			returnValue=dataList;
			mSalesOpportunityDatas.clear();
			for (int i = 0; i < dataList.size(); i++) {
				mSalesOpportunityDatas.add(new SalesOpportunityNode(mSalesOpportunityDatas.size(), 
						(CUSTOM_SALES_OPPORTUNITY)dataList.get(i)));
			}
		}else if(isNetSuccess("040109")){
			String jSONStr=resp_data.optJSONObject("data").toString();
			Type type = new TypeToken<FOLLOW_UP_RECORD_DETAILS>() {}.getType();
			returnValue = (FOLLOW_UP_RECORD_DETAILS)fromJson(jSONStr,type);
		}else if(isNetSuccess("040110")){
			// Replaces the stage list; this branch returns null, so callers read mSalesStageData
			// instead.
			String jSONStr=resp_data.optJSONArray("data").toString();
			mSalesStageData = (List<SALES_STAGE>) fromJson(
					jSONStr,new TypeToken<List<SALES_STAGE>>(){}.getType());
		}else if(isNetSuccess("041123")){
			// These last four branches hand their value back directly and store nothing in fields.
			return resp_data.optString("data");//客户被删除了还是没有被删除
		}else if(isNetSuccess("040107")){
			return resp_data.optBoolean("status");//成功了还是失败了
		}else if(isNetSuccess("040106")){
			return resp_data.optString("data");//跟进记录ID
		}else if(isNetSuccess("040111")){
			return resp_data.optBoolean("status");//成功了还是失败了
		}
		// Null for "040109" only if Gson yields null, for "040110", and for any code that matches
		// no branch.
		return returnValue;
	}
	
}
