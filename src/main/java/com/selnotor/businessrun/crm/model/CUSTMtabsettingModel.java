/*
 * Extends the shared customer and contact bean with the string fields that only the detail screen
 * and tag settings use. Each accessor just reads or writes its field, so callers do all
 * interpretation. The flags use different literals: can_edit compares with "true", while is_show
 * and the follow-log flag use "1". Through NEWCusment it is also Serializable and carries every
 * customer and contact field.
 */
package com.selnotor.businessrun.crm.model;

/**
 * 客户详情页（041103）的客户资料、联系人，以及客户的标签设置，共用的实体：
 * 客户与联系人的字段继承自 NEWCusment，这里只有详情页和标签多出的字段。
 *
 * @param <T> 调用方写作 CUSTMtabsettingModel<String>；字段都是固定类型，不依赖 T
 */
public class CUSTMtabsettingModel<T> extends NEWCusment {

    // 客户资料
    private String can_edit; // "true"为可编辑
    private String level_name; // 客户等级
    private String stage_name; // 客户状态
    /**
     * A count held as text, so callers must parse it before doing arithmetic.
     */
    private String sell_chance; // 销售机会数
    private String clientele_follow_log_position_time; // "1"为跟进时需签到
    private String clientele_gps_address; // 地图位置的地址

    // 客户标签
    private String tag_id;
    /**
     * The tag fields describe one tag per object. selected_label holds the customer's chosen
     * option for that tag.
     */
    private String tag_name;
    private String is_show; // "1"为显示
    private String selected_label; // 客户选中的标签选项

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

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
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
