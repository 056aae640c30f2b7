/*
 * A follow-up record for a client, extending the tree list's Node so entries can appear in that
 * tree widget. All fields are public Strings, and their getters and setters pass values through
 * without any conversion. Counts and flags therefore arrive as text: is_del is a String here,
 * while ClientgradeModel keeps its is_del as an int.
 */
package com.selnotor.businessrun.crm.model;

import com.app.widget.XXTreeListView.Node;

public class Uprecords extends Node {
    public String clientele_id;
    public String remark;
    /**
     * One String, kept separate from the readable address. This class does not split it into
     * coordinates.
     */
    public String address_gps;
    public String address;
    public String m_company_id;
    /**
     * A String flag, so compare it as text rather than as a number.
     */
    public String is_del;
    public String add_date;
    public String m_user_id;
    public String follow_log_id;
    public String type;
    public String usericon;
    /**
     * Stored as text. Parse it to a number before any arithmetic, such as adding one after a new
     * discussion.
     */
    public String discuss_num;
    /**
     * Held separately from add_date. Neither is parsed or formatted in this class.
     */
    public String time;
    /**
     * Stored as text, like discuss_num and viewed_user_num.
     */
    public String show_totall;
    public String viewed_user_num;


    /**
     * Returned exactly as set, which may be null if the source omitted it.
     */
    public String getViewed_user_num() {
        return viewed_user_num;
    }

    public void setViewed_user_num(String viewed_user_num) {
        this.viewed_user_num = viewed_user_num;
    }

    public String getShow_totall() {
        return show_totall;
    }

    public void setShow_totall(String show_totall) {
        this.show_totall = show_totall;
    }


    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getFollow_log_id() {
        return follow_log_id;
    }

    public void setFollow_log_id(String follow_log_id) {
        this.follow_log_id = follow_log_id;
    }

    public String getM_user_id() {
        return m_user_id;
    }

    public void setM_user_id(String m_user_id) {
        this.m_user_id = m_user_id;
    }

    public String getClientele_id() {
        return clientele_id;
    }

    public void setClientele_id(String clientele_id) {
        this.clientele_id = clientele_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress_gps() {
        return address_gps;
    }

    public void setAddress_gps(String address_gps) {
        this.address_gps = address_gps;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscuss_num() {
        return discuss_num;
    }

    public void setDiscuss_num(String discuss_num) {
        this.discuss_num = discuss_num;
    }

}
