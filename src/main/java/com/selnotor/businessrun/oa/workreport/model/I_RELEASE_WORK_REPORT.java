/*
 * Holds one released work report's fields as strings, with getIndexString turning the type, index
 * and year into a display label.
 */
package com.selnotor.businessrun.oa.workreport.model;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

public class I_RELEASE_WORK_REPORT {

    private String index;                       //该工作汇报的序号，日报为第几个工作日，周报是第几周，月报是第几个月
    private String year;                        //年份
    private String work_report_main_id;         //工作汇报id
    private String m_user_id;                   //该工作汇报的所属用户
    private String m_company_id;                //该工作汇报所属公司
    private String work_report_type;            //工作汇报类型（1为日报，2为周报，3为月报）
    private String add_datetime;                //该工作汇报发布时间
    private String is_del;                      //是否被删除，0 为未删除，1 为已删除
    private String discuss_num;                 //评论数
    private String viewed_user_num;             //可查看的用户数
    private List<SUBJOIN> subjoin;              //工作汇报的主表单信息
    private List<String> images;                //工作汇报所含图片

    public ArrayList<imginfo> getImages(){
        return imginfo.StringListToImgInfoList(images);
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public String getIndex() {
        return index;
    }

    public List<SUBJOIN> getSubjoin() {
        return subjoin;
    }

    public String getWork_report_main_id() {
        return work_report_main_id;
    }


    /**
     * 工作汇报类型（1为日报，2为周报，3为月报）
     */
    public int getWork_report_type() {
        // Parses the stored type string, so a null or non-numeric value throws
        // NumberFormatException; getIndexString relies on this value.
        return Integer.parseInt(work_report_type);
    }

    /**
     * 返回用于显示Index的字符串
     */
    public String getIndexString() {
        // Stays empty for any type other than 1, 2 or 3.
        String indexStr = "";
        switch (getWork_report_type()) {//工作汇报类型（1为日报，2为周报，3为月报）
            case 1://日报
                // Daily: index is parsed and passed to CalendarUtil.getParamDayOfYear, and the
                // result is wrapped as 日报(...).
                indexStr = "日报(" + CalendarUtil.getParamDayOfYear(Integer.parseInt(index)) + ")";
                break;
            case 2://周报
                // Weekly: year and index are both parsed, and the name of the
                // CalendarUtil.getParamOfWeek result goes inside 周报(...).
                indexStr = "周报(" + CalendarUtil.getParamOfWeek(Integer.parseInt(year), Integer.parseInt(index)).getName() + ")";
                break;
            case 3://月报
                // Monthly: the raw index string is used, e.g. index "5" gives 第5月.
                indexStr = "第" + index + "月";
                break;
            default:
        }
        return indexStr;
    }

    public String getDiscuss_num() {
        return discuss_num;
    }

    public String getViewed_user_num() {
        return viewed_user_num;
    }
}
