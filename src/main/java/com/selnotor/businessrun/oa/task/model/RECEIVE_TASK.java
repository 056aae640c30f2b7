/*
 * Holds one received task as plain string fields plus nested user and assignment objects. The name
 * and avatar getters read through the nested user rather than the flat real_name and avatar
 * fields. Completion is true only when is_complete is exactly "1".
 */
package com.selnotor.businessrun.oa.task.model;

import com.selnotor.businessrun.oa.util.USER;

public class RECEIVE_TASK {
    private String oa_assignment_id;
    private String m_company_id;
    private String content;
    private String add_user_id;
    private String add_datetime;
    private String end_datetime;
    private String responsible_user_id;
    private String is_complete;
    private String parent_id;
    private String is_del;


    private String m_user_id;
    private String avatar;
    private String real_name;

    private USER user;
    private ASSIGNMENT assignment;

    public String getReal_name() {
        return user.getReal_name();
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public boolean getIs_complete() {
        return is_complete.equals("1");
    }

    public String getContent() {
        return content;
    }

    public String getOa_assignment_id() {
        return oa_assignment_id;
    }

    public String getAvatar() {
        return user.getAvatar();
    }

    public String getEnd_datetime() {
        return end_datetime;
    }
}
