/*
 * Builds the two sales-analysis requests and stores their parsed replies. getSalesAnalysis sends
 * code "040113" with a year, an optional month and an optional user ID. Its reply replaces
 * mSalesAnalysisData, and onNetResponse returns null for it. getSalesAnalysisByStepName sends code
 * "040114" with the same filters, an optional stage name and paging. Its reply fills
 * mSalesOpportunityDatas page by page, and the page info is returned. Each body is wrapped by
 * getJSONMsg and handed to addRequest, so results arrive later through onNetResponse.
 */
package com.selnotor.businessrun.crm.SalesOpportunity.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesAnalysisModel extends BaseModel{
	public final String TAG="SalesAnalysisModel";
	//销售机会列表
	public List<SalesOpportunityNode> mSalesOpportunityDatas = new ArrayList<SalesOpportunityNode>();
	/**
	 * Replaced as a whole, not appended, each time a "040113" reply succeeds.
	 */
	public List<SALES_ANALYSIS_TERMS> mSalesAnalysisData = new ArrayList<SALES_ANALYSIS_TERMS>();
	
	public SalesAnalysisModel(BaseActivity model) {
		super(model);
	}
	/*
	 *  根据本月你各销售机会阶段，获取到相应的销售机会列表
	 *	year 	int 	false 	年份 例如 2014
		month 	int 	false 	月份 例如 09 
		step_name 	string 	false 	阶段
		m_user_id 	string 	false 	员工ID 当查询下属时必填
		page_num 	string 	true 	当前页码 
		page_per 	string 	true 	每页记录
	 * 
	 */
	public void getSalesAnalysisByStepName(String year,String month,String step_name,String m_user_id
			,int CurPageIndex,int PageSize){
		String content = postSalesAnalysisByStepNameParameter(year,month,step_name,m_user_id
				,CurPageIndex,PageSize);
		addRequest(content);
	}
	/**
	 * A null or empty month, step_name or m_user_id is left out of the body, so no filter is sent
	 * for it. Year and paging are always put. On JSONException the trace is printed and null is
	 * returned.
	 */
	private String postSalesAnalysisByStepNameParameter(String year,String month,String step_name,String m_user_id
			,int CurPageIndex,int PageSize){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("year",year);
			if(month != null && month.length() > 0)
				post_content.put("month",month);
			if(step_name != null && step_name.length() > 0)
				post_content.put("step_name",step_name);
			if(m_user_id != null && m_user_id.length() > 0)
				post_content.put("m_user_id",m_user_id);
			post_content.put("page_num",CurPageIndex);
			post_content.put("page_per",PageSize);
			JSONObject jsonObject = getJSONMsg("040114", post_content);
			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	/*
	 * 获取各销售阶段当前拥有的销售机会数量
	 * year 	int 	false 	年份 例如  2014
		month 	int 	false 	月份 例如 09 
		m_user_id 	string 	false 	员工ID 当查询下属时必填 
	 */
	public void getSalesAnalysis(String year,String month,String m_user_id){
		String content = postSalesAnalysisParameter(year,month,m_user_id);
		addRequest(content);
	}
	/**
	 * Same filter rules as the step-name builder, without stage or paging. Null is returned if
	 * JSON building throws.
	 */
	private String postSalesAnalysisParameter(String year,String month,String m_user_id){
		String content = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("year",year);
			if(month != null && month.length() > 0)
				post_content.put("month",month);
			if(m_user_id != null && m_user_id.length() > 0)
				post_content.put("m_user_id",m_user_id);
			JSONObject jsonObject = getJSONMsg("040113", post_content);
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
		// The branch is chosen by the interface code the reply succeeded for. A reply matching
		// neither code falls through and returns null.
		if(isNetSuccess("040113")) {
			String jSONStr=resp_data.optJSONArray("data").toString();
			mSalesAnalysisData = (List<SALES_ANALYSIS_TERMS>) fromJson(
					jSONStr,new TypeToken<List<SALES_ANALYSIS_TERMS>>(){}.getType());
		}else if(isNetSuccess("040114")){
			PAGE_DATA<SALES_OPPORTUNITY> pageData = fromJsonPageData(resp_data,SALES_OPPORTUNITY.class);
			List<SALES_OPPORTUNITY> DatasList = pageData.getPageListData();
			Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);
			//头一页，mSalesOpportunityDatas已经存储了一些数据了，清空
			if(pageData.getPageInfo().getCurPage() == 1)
				mSalesOpportunityDatas.clear();
			// Each node's id is the list size before it is added, so ids stay equal to list
			// positions across pages. For example, page 1 with 10 rows gives ids 0 to 9, and page
			// 2 continues at 10.
			for (int i = 0; i < DatasList.size(); i++) {
				
				mSalesOpportunityDatas.add(new SalesOpportunityNode(
						mSalesOpportunityDatas.size(), (SALES_OPPORTUNITY)DatasList.get(i)));
			}
			// Returns the page info rather than the rows; the rows are read from
			// mSalesOpportunityDatas.
			return pageData.getPageInfo();
		}
		return returnValue;
	}
						
}
