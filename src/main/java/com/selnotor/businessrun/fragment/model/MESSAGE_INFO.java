/*
 * Holds per-category counts of pending work and turns them into a heading and a summary line.
 * Every text or completeness query first recomputes the attendance count from today's date and
 * Data.attendance_status, so the result follows the latest check-in state. The procedure count is
 * stored but left out of all totals.
 */
package com.selnotor.businessrun.fragment.model;

import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.Data;

public class MESSAGE_INFO {

	int mNoticeCount = 0;
	int mTaskCount = 0;
	int mProcedureCount;
	int mAttanceCount;
	
	public int getProcedureCount() {
		return mProcedureCount;
	}
	public void setProcedureCount(int ProcedureCount) {
		this.mProcedureCount = ProcedureCount;
	}
	public int getNoticeCount() {
		return mNoticeCount;
	}
	public void setNoticeCount(int mNoticeCount) {
		this.mNoticeCount = mNoticeCount;
	}
	public int getTaskCount() {
		return mTaskCount;
	}
	public void setTaskCount(int mTaskCount) {
		this.mTaskCount = mTaskCount;
	}
	
	public String getTitle(){
		setAttendAcount();
		return "未处理工作(" + (mAttanceCount + mTaskCount + mNoticeCount) + ")";
	}
	public boolean isAllComplete(){
		setAttendAcount();
		return  mAttanceCount == 0 && mNoticeCount == 0 && mTaskCount == 0;
	}
	
	/**
	 * The count is 1 unless attendance_status reads "<today as yyyy-MM-dd>_1", in which case it is
	 * 0.
	 */
	public void setAttendAcount(){
		mAttanceCount = 1;
		String curDate = CalendarUtil.getCurDateTime("yyyy-MM-dd");
		if (Data.attendance_status != null && Data.attendance_status.split("\\_").length == 2
				&& curDate.equals(Data.attendance_status.split("\\_")[0])
				&& "1".equals(Data.attendance_status.split("\\_")[1])) {
			mAttanceCount = 0;
		}
	}
	
	/**
	 * Example: attendance 1, notices 2 and tasks 3 give "1个考勤、2个通知、3个任务". A separator is added
	 * only when an earlier part has already been written.
	 */
	public String getSubTitle(){
		setAttendAcount();
		String SubTitle =  "";
		if(mAttanceCount == 0 && mTaskCount == 0  && mNoticeCount == 0){
			SubTitle = "所有工作都完成了" ;
		} else { 
			if(mAttanceCount > 0 ){
				SubTitle += "1个考勤";
			}
			if(mNoticeCount > 0 ){
				if(mAttanceCount > 0)
					SubTitle += "、";
				SubTitle += mNoticeCount +"个通知";
			}
			if( mTaskCount > 0){
				if(mNoticeCount > 0 || mAttanceCount > 0)
					SubTitle += "、";
				SubTitle += mTaskCount +"个任务";
			}
		}
		return SubTitle;
	}
	
}
