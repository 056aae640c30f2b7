/*
 * Requests paged lists of received and released tasks, reads and edits the company's completion
 * rule, changes a task's completion status, and turns the list replies into TaskCircleTextIconNode
 * rows. The rows are kept in two public lists. A reply for page 1 clears the matching list and
 * adds a header row; later pages append to it, so each row's id equals its position in the list.
 * getChevronDateStr builds the right-hand text of each row from the completion flag and the end
 * date.
 */
package com.selnotor.businessrun.oa.task.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskModel extends BaseModel{
	
	public final String TAG = "TaskModel";
	
	/**
	 * Rows for received tasks, rebuilt on page 1 and extended on later pages by onNetResponse.
	 */
	public List<TaskCircleTextIconNode>  mReceiveTaskDatas;
	/**
	 * Rows for released tasks, kept the same way as the received list.
	 */
	public List<TaskCircleTextIconNode>  mReleaseTaskDatas;
	
	public TaskModel(BaseActivity context) {
		super(context);
		mReceiveTaskDatas = new ArrayList<TaskCircleTextIconNode>();
		mReleaseTaskDatas = new ArrayList<TaskCircleTextIconNode>();
	}

	public void getReceiveTaskList(int CurPageIndex, int PageSize) {
		String json = postReceiveTaskListParameter(CurPageIndex,PageSize);
		addRequest(json);
	}

	private String postReceiveTaskListParameter(int CurPageIndex, int PageSize) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			// The page index and page size go out as "page_num" and "page_per".
			post_content.put("page_num", CurPageIndex);
			post_content.put("page_per", PageSize);
			
			json = getJSONMsg("010305", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	public void getReleaseTaskList(int CurPageIndex, int PageSize) {
		String json = postReleaseTaskListParameter(CurPageIndex,PageSize);
		addRequest(json);
	}

	private String postReleaseTaskListParameter(int CurPageIndex, int PageSize) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("page_num", CurPageIndex);
			post_content.put("page_per", PageSize);
			
			json = getJSONMsg("010306", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
		
	
	/**
	 * 修改任务完成状态
	 */
	public void editTaskIsComplete(String taskID, boolean is_complete){
		String json = postEditTaskIsCompleteParameter(taskID,is_complete);
		addRequest(json);
	}
	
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
			e.printStackTrace();
		}
		
		return json;
	}
	
	
	/**
	 * 获取当前公司任务完成规则
	 */
	public void getTaskCompletedRule(){
		String json = postTaskCompletedRuleParameter();
		addRequest(json);
	}
	
	/**
	 * The body is an empty object, so no put can throw and no try block is needed.
	 */
	private String postTaskCompletedRuleParameter() {
		JSONObject post_content = new JSONObject();
		
		return getJSONMsg("010308", post_content).toString();
	}
	
	/**
	 * 编辑公司任务完成规则
	 */
	
	public void EditTaskCompletedRule(int Rule){
		String json = postEditTaskCompletedRuleParameter(Rule);
		addRequest(json);
	}
	
	private String postEditTaskCompletedRuleParameter(int Rule) {
		String json = null;
		JSONObject post_content = new JSONObject();
		
		try {
			// The rule is sent under the same key that the 010308 reply is later read from.
			post_content.put("oa_assignment_rule_set", Rule);
			
			json = getJSONMsg("070401", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	
	/**
	 * 截止日期属性转换
	 */
	public static String getChevronDateStr(boolean Is_complete,String End_date){
		
		// Text shown when there is no end date.
		String ChevronStr = "截止日期：无";
		if(End_date!=null && End_date.length()>0){
			int ExpiredDayCount = 0;
			try {
				// If parsing fails the count stays 0, so the row falls back to showing the date
				// itself.
				ExpiredDayCount = CalendarUtil.daysBetween(End_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Only an unfinished task with a positive count shows the overdue text; for example, a
			// count of 3 gives "已过期3天". A completed task always shows its date.
			if(ExpiredDayCount > 0 && Is_complete == false){ 				//已过期
				ChevronStr = "已过期"+ExpiredDayCount+"天";
			}else{
				ChevronStr = "截止日期："+End_date;
			}

		}
		
		return ChevronStr;
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		
		JSONObject resp_data = getResp_data(result);

		String str = result.toString();
		Log.e(TAG, str);
		
		Object o = null;
		if (isNetSuccess("070401") ) {			//修改任务完成规则
			o = resp_data.optBoolean("status");
			
		} else if (isNetSuccess("010308") ) {    //查询当前公司任务完成规则 
			JSONObject dataObject = resp_data.optJSONObject("data");
			// Gives 0 when the key is missing; this also expects "data" to be present.
			o = dataObject.optInt("oa_assignment_rule_set",0);
			
		} else if(isNetSuccess("010305") ){  //获取接收到的任务
			PAGE_DATA<RECEIVE_TASK> pageData =  fromJsonPageData(resp_data,RECEIVE_TASK.class);
			
            // 表头文字
			List<RECEIVE_TASK> DatasList = pageData.getPageListData();
			// Page 1 resets the list so a refresh does not stack duplicate rows.
			if(pageData.getPageInfo().getCurPage() == 1){
				mReceiveTaskDatas.clear();
				// Header row: its id is 0 because the list was just cleared, it has item type 1,
				// and its title comes from a string resource.
				mReceiveTaskDatas.add(new TaskCircleTextIconNode(mReceiveTaskDatas.size(), null,
						null, getString(R.string.receive_task),null, null, 1));
			}
			
			// The two drawables are loaded once per reply and shared by every row built from it.
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color); //默认头像背景
		    Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);       //右箭头
			for (int i = 0; i < DatasList.size(); i++) {			
				RECEIVE_TASK p = DatasList.get(i);				
				
				String ChevronStr = getChevronDateStr(p.getIs_complete(),p.getEnd_datetime());
				String content_Title = p.getContent();
				// Titles longer than 6 characters keep their first 7 characters plus "....", so a
				// 10-character title shows 7 characters and the dots.
				if(content_Title.length()>6){
					content_Title = content_Title.substring(0, 7)+"....";
				}
				// The row id is the current list size, so ids keep counting up across appended
				// pages.
				TaskCircleTextIconNode pTaskNode = new TaskCircleTextIconNode(mReceiveTaskDatas.size(),headNormalBmp,
						p.getAvatar(), null, p.getReal_name(), content_Title, null, ChevronStr,chevron_arrow);
				// The tag carries the task id for later actions on the row.
				pTaskNode.setTag(p.getOa_assignment_id());
				pTaskNode.setComplete(p.getIs_complete());
				
				mReceiveTaskDatas.add(pTaskNode);
			}
			
			// Returns the page info rather than o, so the caller gets paging state while the rows
			// themselves are read from the list.
			return pageData.getPageInfo();
			
		} else if(isNetSuccess("010306") ){  //获取发出的任务
			PAGE_DATA<RELEASE_TASK> pageData =  fromJsonPageData(resp_data,RELEASE_TASK.class);
			
            // 表头文字
			List<RELEASE_TASK> DatasList = pageData.getPageListData();
			if(pageData.getPageInfo().getCurPage() == 1){
				mReleaseTaskDatas.clear();
				mReleaseTaskDatas.add(new TaskCircleTextIconNode(mReleaseTaskDatas.size(), null,
						null, getString(R.string.release_task),null, null, 1));
			}
			
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color); //默认头像背景
		    Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);       //右箭头
			for (int i = 0; i < DatasList.size(); i++) {
				
				RELEASE_TASK p = DatasList.get(i);
				String ChevronStr = getChevronDateStr(p.getIs_complete(),p.getEnd_datetime());
				String content_Title = p.getContent();
				if(content_Title.length()>6){
					content_Title = content_Title.substring(0, 7)+"....";
				}
				
				// Released rows show the signed-in account's avatar from the Data singleton
				// instead of an avatar per task.
				TaskCircleTextIconNode pTaskNode = new TaskCircleTextIconNode(mReleaseTaskDatas.size(),headNormalBmp,
						Data.getInstance().getAccount_info().avatar, null, p.getReal_name(), content_Title, null, ChevronStr,chevron_arrow);
				pTaskNode.setTag(p.getOa_assignment_id());
				pTaskNode.setComplete(p.getIs_complete());
				mReleaseTaskDatas.add(pTaskNode);	
			}
			
			return pageData.getPageInfo();
		}
		// Null is returned when no code matches, and also for the rule replies' Boolean or Integer
		// values.
		return o;
	}


	
}
