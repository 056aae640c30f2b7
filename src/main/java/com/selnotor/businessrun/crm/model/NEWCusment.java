/*
 * One flat bean carries three kinds of record, so usually only the group of fields for that kind
 * is filled and the rest stay null or at their defaults. Every field is public and has a getter
 * and setter that only read or write it. Nothing is validated or converted, so values keep the
 * text form the server or the screen gave them. Primitive fields cannot be null: is_del and
 * is_main default to 0 and is_my_follow to false, and those defaults are what get serialized when
 * they were never set.
 */
package com.selnotor.businessrun.crm.model;

import java.io.Serializable;

/**
 * 客户 / 客户联系人 / 客户字段显示设置，三者共用的实体。
 * 客户来自 041122（m_customer 表），联系人来自 041122 的 link_person（m_customer_link 表），
 * 字段显示设置来自 041114。新建、编辑客户时，联系人以本类经 Gson 序列化放进 link_persons（041101），
 * 所以字段名就是接口的键名；null 的字段不会上传，int/boolean 字段总会上传。
 */
public class NEWCusment implements Serializable {

    // 客户
    public String clientele_id;
    /**
     * The level and status fields hold ids only. The display names arrive separately, for example
     * in the subclass fields level_name and stage_name.
     */
    public String clientele_level_id;
    public String clientele_status_id;
    public String clientele_name;
    public String clientele_code;
    public String clientele_address;
    /**
     * Stored as one string, so splitting it into latitude and longitude is left to callers.
     */
    public String clientele_gps; // 客户地图位置（经纬度）
    public String remark;
    /**
     * Because this is an int, a record that never had it set reads as 0, meaning not deleted.
     */
    public int is_del; // 1为已删除
    public String add_company_id;
    public String add_user_id;
    public String type;
    public String is_active;
    public String m_user_id;
    public String m_company_id;
    public String main_link_person;
    public String join_id;
    /**
     * Both timestamps are kept as text in whatever form they arrive; nothing here parses them.
     */
    public String add_time;
    public String update_time;
    /**
     * Several ids in one string. For example, "12,15" names two followers.
     */
    public String followPerson; // 跟进人id，逗号分隔
    public boolean is_my_follow; // 是否我跟进的

    // 联系人（clientele_id、remark 与客户共用）
    public String link_person_id;
    /**
     * A newly added contact has no link_person_id yet. That field stays null and, under the null
     * rule above, is left out of the upload.
     */
    public String link_person_name;
    public String phone;
    public String tell;
    public String post;
    public String email;
    public String qq;
    public String weixin;
    public String fax;
    /**
     * So the same field can hold a "0"/"1" code or a display label, depending on where the object
     * was filled.
     */
    public String sex; // 接口为 0男 1女；界面回传的是显示文字
    public String birthday;
    public String address;
    /**
     * Defaults to 0, so every contact counts as non-main until set to 1. The customer's
     * main_link_person is a separate string field.
     */
    public int is_main; // 1为主联系人

    // 客户字段显示设置（"1"为显示）
    public String clientele_code_is_show;
    /**
     * Each flag is a string compared with "1". Null, as in an object that is not a settings
     * record, therefore never counts as shown.
     */
    public String remark_is_show;
    /**
     * The ten link_person flags pair by name with the contact fields. None of them matches
     * link_person_name or phone.
     */
    public String link_person_QQ_is_show;
    public String link_person_weixin_is_show;
    public String link_person_fax_is_show;
    public String link_person_address_is_show;
    public String link_person_sex_is_show;
    public String link_person_remark_is_show;
    public String link_person_birthday_is_show;
    public String link_person_post_is_show;
    public String link_person_tel_is_show;
    public String link_person_email_is_show;

    /**
     * The accessors below only read or write the public field of the same name and add no checks
     * or conversions.
     */
    public String getClientele_id() {
        return clientele_id;
    }

    public void setClientele_id(String clientele_id) {
        this.clientele_id = clientele_id;
    }

    public String getClientele_level_id() {
        return clientele_level_id;
    }

    public void setClientele_level_id(String clientele_level_id) {
        this.clientele_level_id = clientele_level_id;
    }

    public String getClientele_status_id() {
        return clientele_status_id;
    }

    public void setClientele_status_id(String clientele_status_id) {
        this.clientele_status_id = clientele_status_id;
    }

    public String getClientele_name() {
        return clientele_name;
    }

    public void setClientele_name(String clientele_name) {
        this.clientele_name = clientele_name;
    }

    public String getClientele_code() {
        return clientele_code;
    }

    public void setClientele_code(String clientele_code) {
        this.clientele_code = clientele_code;
    }

    public String getClientele_address() {
        return clientele_address;
    }

    public void setClientele_address(String clientele_address) {
        this.clientele_address = clientele_address;
    }

    public String getClientele_gps() {
        return clientele_gps;
    }

    public void setClientele_gps(String clientele_gps) {
        this.clientele_gps = clientele_gps;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getAdd_company_id() {
        return add_company_id;
    }

    public void setAdd_company_id(String add_company_id) {
        this.add_company_id = add_company_id;
    }

    public String getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(String add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getM_user_id() {
        return m_user_id;
    }

    public void setM_user_id(String m_user_id) {
        this.m_user_id = m_user_id;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getMain_link_person() {
        return main_link_person;
    }

    public void setMain_link_person(String main_link_person) {
        this.main_link_person = main_link_person;
    }

    public String getJoin_id() {
        return join_id;
    }

    public void setJoin_id(String join_id) {
        this.join_id = join_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getFollowPerson() {
        return followPerson;
    }

    public void setFollowPerson(String followPerson) {
        this.followPerson = followPerson;
    }

    /**
     * The boolean getter applies the bean is-prefix to the field name, which gives isIs_my_follow.
     */
    public boolean isIs_my_follow() {
        return is_my_follow;
    }

    public void setIs_my_follow(boolean is_my_follow) {
        this.is_my_follow = is_my_follow;
    }

    public String getLink_person_id() {
        return link_person_id;
    }

    public void setLink_person_id(String link_person_id) {
        this.link_person_id = link_person_id;
    }

    public String getLink_person_name() {
        return link_person_name;
    }

    public void setLink_person_name(String link_person_name) {
        this.link_person_name = link_person_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public String getClientele_code_is_show() {
        return clientele_code_is_show;
    }

    public void setClientele_code_is_show(String clientele_code_is_show) {
        this.clientele_code_is_show = clientele_code_is_show;
    }

    public String getRemark_is_show() {
        return remark_is_show;
    }

    public void setRemark_is_show(String remark_is_show) {
        this.remark_is_show = remark_is_show;
    }

    public String getLink_person_QQ_is_show() {
        return link_person_QQ_is_show;
    }

    public void setLink_person_QQ_is_show(String link_person_QQ_is_show) {
        this.link_person_QQ_is_show = link_person_QQ_is_show;
    }

    public String getLink_person_weixin_is_show() {
        return link_person_weixin_is_show;
    }

    public void setLink_person_weixin_is_show(String link_person_weixin_is_show) {
        this.link_person_weixin_is_show = link_person_weixin_is_show;
    }

    public String getLink_person_fax_is_show() {
        return link_person_fax_is_show;
    }

    public void setLink_person_fax_is_show(String link_person_fax_is_show) {
        this.link_person_fax_is_show = link_person_fax_is_show;
    }

    public String getLink_person_address_is_show() {
        return link_person_address_is_show;
    }

    public void setLink_person_address_is_show(String link_person_address_is_show) {
        this.link_person_address_is_show = link_person_address_is_show;
    }

    public String getLink_person_sex_is_show() {
        return link_person_sex_is_show;
    }

    public void setLink_person_sex_is_show(String link_person_sex_is_show) {
        this.link_person_sex_is_show = link_person_sex_is_show;
    }

    public String getLink_person_remark_is_show() {
        return link_person_remark_is_show;
    }

    public void setLink_person_remark_is_show(String link_person_remark_is_show) {
        this.link_person_remark_is_show = link_person_remark_is_show;
    }

    public String getLink_person_birthday_is_show() {
        return link_person_birthday_is_show;
    }

    public void setLink_person_birthday_is_show(String link_person_birthday_is_show) {
        this.link_person_birthday_is_show = link_person_birthday_is_show;
    }

    public String getLink_person_post_is_show() {
        return link_person_post_is_show;
    }

    public void setLink_person_post_is_show(String link_person_post_is_show) {
        this.link_person_post_is_show = link_person_post_is_show;
    }

    public String getLink_person_tel_is_show() {
        return link_person_tel_is_show;
    }

    public void setLink_person_tel_is_show(String link_person_tel_is_show) {
        this.link_person_tel_is_show = link_person_tel_is_show;
    }

    public String getLink_person_email_is_show() {
        return link_person_email_is_show;
    }

    public void setLink_person_email_is_show(String link_person_email_is_show) {
        this.link_person_email_is_show = link_person_email_is_show;
    }
}
