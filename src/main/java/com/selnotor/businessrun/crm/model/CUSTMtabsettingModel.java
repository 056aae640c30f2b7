package com.selnotor.businessrun.crm.model;

import java.io.Serializable;

/**
 * 客户详情页（041103）的客户资料、联系人，以及客户的标签设置，共用的实体。
 *
 * @param <T> 调用方写作 CUSTMtabsettingModel<String>；字段都是固定类型，不依赖 T
 */
public class CUSTMtabsettingModel<T> implements Serializable {

    // 客户资料
    private String clientele_id;
    private String clientele_level_id;
    private String clientele_status_id;
    private String clientele_name;
    private String clientele_code;
    private String clientele_address;
    private String clientele_gps;
    private String remark;
    private int is_del;
    private String m_company_id;
    private String add_user_id;
    private String type;
    private String is_active;
    private String m_user_id;
    private String add_company_id;
    private String main_link_person;
    private String join_id;
    private String add_time;
    private String can_edit; // "true"为可编辑
    private String level_name; // 客户等级
    private String stage_name; // 客户状态
    private String sell_chance; // 销售机会数
    private String clientele_follow_log_position_time; // "1"为跟进时需签到
    private String clientele_gps_address; // 地图位置的地址

    // 联系人（clientele_id、remark 与客户共用）
    private String link_person_id;
    private String link_person_name;
    private String phone;
    private String tell;
    private String post;
    private String email;
    private String qq;
    private String weixin;
    private String fax;
    private String sex; // 0男 1女
    private String birthday;
    private String address;
    private int is_main; // 1为主联系人

    // 客户标签
    private String tag_name;
    private String is_show; // "1"为显示
    private String selected_label; // 客户选中的标签选项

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

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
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

    public String getAdd_company_id() {
        return add_company_id;
    }

    public void setAdd_company_id(String add_company_id) {
        this.add_company_id = add_company_id;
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

    public String getCan_edit() {
        return can_edit;
    }

    public void setCan_edit(String can_edit) {
        this.can_edit = can_edit;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getSell_chance() {
        return sell_chance;
    }

    public void setSell_chance(String sell_chance) {
        this.sell_chance = sell_chance;
    }

    public String getClientele_follow_log_position_time() {
        return clientele_follow_log_position_time;
    }

    public void setClientele_follow_log_position_time(String clientele_follow_log_position_time) {
        this.clientele_follow_log_position_time = clientele_follow_log_position_time;
    }

    public String getClientele_gps_address() {
        return clientele_gps_address;
    }

    public void setClientele_gps_address(String clientele_gps_address) {
        this.clientele_gps_address = clientele_gps_address;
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

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getSelected_label() {
        return selected_label;
    }

    public void setSelected_label(String selected_label) {
        this.selected_label = selected_label;
    }
}
