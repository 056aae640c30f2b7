/*
 * Holds one work report as seen by a user allowed to read it, together with the author's user
 * record. Only some fields have getters, and only the comment and viewer counts have setters.
 */
package com.selnotor.businessrun.oa.workreport.model;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.util.USER;

import java.util.ArrayList;
import java.util.List;

public class I_CAN_CHECK_WORK_REPORT_WORK_REPORT_OF_DAY_WEEK_MONTH {

    private String index;                               //该工作汇报的序号，日报为第几个工作日，周报是第几周，月报是第几个月
    private String year;                                //年份
    private String work_report_main_id;                 //工作汇报id
    private String m_user_id;                           //该工作汇报的所属用户
    private String m_company_id;                        //该工作汇报所属公司
    private String work_report_type;                    //工作汇报类型（1为日报，2为周报，3为月报）
    private String add_datetime;                        //该工作汇报发布时间
    private String is_del;                              //是否被删除，0 为未删除，1 为已删除
    private String discuss_num;                         //评论数
    private String viewed_user_num;                     //可查看的用户数
    private List<SUBJOIN> subjoin;                   //工作汇报的主表单信息
    private List<String> images;                        //工作汇报所含图片
    private USER user;                                  //人员信息

    /**
     * Converts the stored image strings with imginfo.StringListToImgInfoList on every call instead
     * of keeping an imginfo list.
     */
    public ArrayList<imginfo> getImages() {
        return imginfo.StringListToImgInfoList(images);
    }


    public List<SUBJOIN> getSubjoin() {
        return subjoin;
    }

    public String getWork_report_main_id() {
        return work_report_main_id;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    /**
     * Name and avatar are read from the nested user object, so user must be set before either
     * getter is called.
     */
    public String getReal_name() {
        return user.getReal_name();
    }

    public String getAvatar() {
        return user.getAvatar();
    }

    public String getDiscuss_num() {
        return discuss_num;
    }

    public void setDiscuss_num(String discuss_num) {
        this.discuss_num = discuss_num;
    }

    public String getViewed_user_num() {
        return viewed_user_num;
    }

    public void setViewed_user_num(String viewed_user_num) {
        this.viewed_user_num = viewed_user_num;
    }
}
