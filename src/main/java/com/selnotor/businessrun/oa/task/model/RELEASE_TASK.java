/*
 * Holds one task the user released, as string fields plus the publisher in adduser. Name and
 * avatar come from that publisher. getIs_complete is true only when is_complete is exactly "1",
 * unlike SON, which counts any value but "0".
 */
package com.selnotor.businessrun.oa.task.model;

import com.selnotor.businessrun.oa.util.USER;

public class RELEASE_TASK {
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



    private USER adduser;//发布人信息

    public String getReal_name(){
        return adduser.getReal_name();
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
        return adduser.getAvatar();
    }

    public String getEnd_datetime() {
        return end_datetime;
    }
}
