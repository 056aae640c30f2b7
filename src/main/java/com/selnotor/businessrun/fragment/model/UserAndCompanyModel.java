/*
 * Builds request messages for three interface numbers, queues them through addRequest and parses
 * the replies in onNetResponse. "000023" yields a MESSAGE_INFO of per-category counts. "000024"
 * yields paging info and fills mUntreatedWorkListDatas with nodes. "000016" returns the raw
 * response data for push registration. The work list persists across responses: a page-1 reply
 * resets it and later pages append to it, so callers read the field after each reply.
 */
package com.selnotor.businessrun.fragment.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseFragment;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAndCompanyModel extends BaseModel {

	public static final String NOTICE_FIELD = "11" ;
	public static final String TASK_FIELD = "12" ;
	public static final String PROCEDURE_FIELD = "13" ;
	public final String TAG="UserAndCompanyModel";
	/**
	 * Icons grouped by completion: the _uncheck set is used for status 0 and the plain set for
	 * status 1.
	 */
	private Drawable MsgIcon_uncheck;
	private Drawable TaskIcon_uncheck;
	private Drawable NtfIcon_uncheck ;
	private Drawable MsgIcon;
	private Drawable TaskIcon;
	private Drawable NtfIcon ;
	
	public List<UntreatedWorkNode> mUntreatedWorkListDatas = new ArrayList<UntreatedWorkNode>();
	
	public UserAndCompanyModel(BaseActivity mAct) {
		super(mAct);
		initDrawable();
	}
	public UserAndCompanyModel(BaseFragment mAct) {
		super(mAct);
		initDrawable();
	}
	private void initDrawable(){
		MsgIcon_uncheck = getDrawable(R.drawable.icon_inform_uncheck);
		TaskIcon_uncheck = getDrawable(R.drawable.iconfont_report_uncheck);
		NtfIcon_uncheck = getDrawable(R.drawable.icon_ntf_uncheck);
		MsgIcon = getDrawable(R.drawable.icon_inform);
		TaskIcon = getDrawable(R.drawable.iconfont_report);
		NtfIcon = getDrawable(R.drawable.icon_ntf);
	}
	
	public void getMessageList() {
		String json = postMessageListParameter();
		addRequest(json);
	}
	
	private String postMessageListParameter(){
		JSONObject post_content = new JSONObject();

		return getJSONMsg("000023", post_content).toString();
	}
	
	 
	public void getUntreatedWorkList(int CurPageIndex,int PageSize) {
		String json = postUntreatedWorkListParameter(CurPageIndex , PageSize);
		addRequest(json);
	}
	
	private String postUntreatedWorkListParameter(int CurPageIndex,int PageSize){
		// If a put fails, json stays null and that null is passed on to addRequest.
		String json = null ;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("page_num", CurPageIndex);
			post_content.put("page_per", PageSize);
			json = getJSONMsg("000024", post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	public void getjpush(String registration_id,String uuid) {
		String json = postJPush(registration_id,uuid);
		addRequest(json);
	}
	private String postJPush(String registration_id,String uuid){
		
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("token",PublicAPI.getToken(mContext));
			post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
			
			
			post_content.put("push_registration_id", registration_id);
			post_content.put("uuid", uuid);
			// A failed put is only logged; the message is still built from the fields added before
			// it.
			post_content.put("m_user_id", Data.getInstance().getAccount_info().getMm_user_id());
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return getJSONMsg("000016", post_content).toString();
	}
	@Override
	public Object onNetResponse(JSONObject result) {
		
		JSONObject resp_data = getResp_data(result);
		String str = resp_data.toString();
		Log.e("xx", str);
		// Missing counts default to 0, and a missing data object leaves all three counts at 0.
		if(isNetSuccess("000023")){//获取消息列表
			JSONObject DataObject = resp_data.optJSONObject("data");
			MESSAGE_INFO info = new MESSAGE_INFO();
			if(DataObject != null){
				info.setNoticeCount(DataObject.optInt(NOTICE_FIELD,0));//通知
				info.setTaskCount(DataObject.optInt(TASK_FIELD,0));
				info.setProcedureCount(DataObject.optInt(PROCEDURE_FIELD,0));
			}
			return info;
		} else if(isNetSuccess("000024")){//获取未处理工作列表
			PAGE_DATA<UNTREATED_WORK> pageData = fromJsonPageData(resp_data, UNTREATED_WORK.class);
			List<UNTREATED_WORK> DatasList = pageData.getPageListData();
			
					
			Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right);
			
			// Page 1 resets the list. Unless attendance is already marked done for today, under
			// the same rule MESSAGE_INFO uses, it then puts the attendance row first.
			if (pageData.getPageInfo().getCurPage() == 1) {//第一页
				mUntreatedWorkListDatas.clear();
				int mAttanceCount = 1;
				String curDate = CalendarUtil.getCurDateTime("yyyy-MM-dd");
				if (Data.attendance_status != null && Data.attendance_status.split("\\_").length == 2
						&& curDate.equals(Data.attendance_status.split("\\_")[0])
						&& "1".equals(Data.attendance_status.split("\\_")[1])) {
					mAttanceCount = 0;
				}
				if (mAttanceCount > 0) {
					addAttendance(mUntreatedWorkListDatas);
				}
			}//添加数据
			// Example: page 1 with three records and attendance pending gives id 0 to the
			// attendance row and ids 1, 2 and 3 to the records; a page-2 record then gets id 4.
			for(int i= 0;i<DatasList.size();i++){
				UNTREATED_WORK p = DatasList.get(i);
				// The node id is the list size at the moment of adding, so ids run on across
				// pages.
				// The icon follows the node's type (1 notice, 2 task...), not the server's "11"/"12".
				UntreatedWorkNode node = new UntreatedWorkNode(mUntreatedWorkListDatas.size(), null,p.getType() , p.getTitle(),p.getTimeStr(),p.getStatus(), chevron_arrow).setObject_id(p.getObject_id());
				node.setIconDrawable(getIconDrawable(String.valueOf(node.getType()),p.getStatus()));
				mUntreatedWorkListDatas.add(node);
			}
			// The caller receives the page info, not the nodes; the nodes are read from the list
			// field.
			return pageData.getPageInfo();
			
		} else if(isNetSuccess("000016")){//推送注册
			return resp_data;
			
		}
		return null;
	}
	
	private void addAttendance(List<UntreatedWorkNode> ListData){
		Drawable chevron_arrow = getDrawable(R.drawable.icon_back_right);
		// The empty type string maps to 5, and setType(5) sets the same value again. Status "0"
		// marks the row uncompleted. Its id is the list size, which is 0 after the clear.
		ListData.add(0, new UntreatedWorkNode(ListData.size(), getDrawable(R.drawable.icon_inform_uncheck), "" , "考勤" , null,"0" , chevron_arrow).setType(5));
	}
	
	/**
	 * Type 5 gets no icon, and neither does any status other than 0 or 1. Types without their own
	 * case, such as 3, get the notification icon. Non-numeric strings make parseInt throw.
	 */
	private Drawable getIconDrawable(String type,String Status){
		Drawable IconDrawable=null;
		if(Integer.parseInt(Status) == 0){//未处理
			switch (Integer.parseInt(type)) {
			case 1:
				IconDrawable = MsgIcon_uncheck;
				break;
			case 2:
				IconDrawable = TaskIcon_uncheck;
				break;
			case 4:
				IconDrawable = NtfIcon_uncheck;
				break;
			case 5:
				break;
			default:
				IconDrawable = NtfIcon_uncheck;
				break;
			}	
		} else if(Integer.parseInt(Status) == 1){//已经处理
			switch (Integer.parseInt(type)) {
			case 1:
				IconDrawable = MsgIcon;
				break;
			case 2:
				IconDrawable =  TaskIcon;
				break;
			case 4:
				IconDrawable = NtfIcon;
				break;
			case 5:
				break;
			default:
				IconDrawable = NtfIcon;
				break;
			}	
		}
		return IconDrawable;
	}

}
