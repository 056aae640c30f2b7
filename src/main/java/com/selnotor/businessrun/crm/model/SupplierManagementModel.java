/*
 * A supplier list entry holding ids, contact details, visibility type and audit fields as Strings.
 * The getters for phone, contact name, supplier name, address, remark and fax turn both null and
 * the text "null" into an empty string. They also write that empty string back into the field, so
 * reading one changes the stored value. Every other getter returns its field unchanged, which can
 * be null.
 */
package com.selnotor.businessrun.crm.model;

/**
 * 供应商管理列表 model
 */
public class SupplierManagementModel {

    /**
     * 供应商ID
     */
    private String clientele_id;
    /**
     * 供应商名称
     */
    private String clientele_name;
    /**
     * 供应商地址
     */
    private String clientele_address;
    /**
     * 供应商备注
     */
    private String remark;
    /**
     * 公司ID
     */
    private String m_company_id;
    /**
     * 1编辑人可查看，下级可查看，空公司可查看
     */
    private String type;
    /**
     * Kept as a String like the other fields, so compare it as text.
     */
    private String is_active;
    private String m_user_id;
    /**
     * 操作人上下级ID
     */
    private String join_id;
    /**
     * 添加人ID
     */
    private String add_user_id;
    /**
     * 添加人公司ID
     */
    private String add_company_id;
    /**
     * Stored as a String as received. Nothing here parses it as a date.
     */
    private String add_time;
    private String fax;
    private String phone;
    private String link_person_name;
    private String link_person_id;
    private String main_link_person;


    public String getPhone() {
        // Treats a JSON-style "null" the same as a real null. For example, a stored "null" is
        // replaced by "" and then returned, and the field keeps "".
        if (null == phone || "null".equals(phone)) {
            phone = "";
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLink_person_name() {
        // Normalized like phone: null or "null" becomes "" and is kept in the field.
        if (null == link_person_name || "null".equals(link_person_name)) {
            link_person_name = "";
        }
        return link_person_name;
    }

    public void setLink_person_name(String link_person_name) {
        this.link_person_name = link_person_name;
    }

    public String getLink_person_id() {
        // Not normalized, unlike link_person_name, so this can return null or the text "null".
        return link_person_id;
    }

    public void setLink_person_id(String link_person_id) {
        this.link_person_id = link_person_id;
    }


    public String getClientele_id() {
        return clientele_id;
    }

    public void setClientele_id(String clientele_id) {
        this.clientele_id = clientele_id;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getClientele_name() {
        // The supplier name is normalized to "" here, so views can show it directly without a null
        // check.
        if (null == clientele_name || "null".equals(clientele_name)) {
            clientele_name = "";
        }
        return clientele_name;
    }

    public void setClientele_name(String clientele_name) {
        this.clientele_name = clientele_name;
    }

    public String getClientele_address() {
        // The address gets the same null and "null" to "" rewrite.
        if (null == clientele_address || "null".equals(clientele_address)) {
            clientele_address = "";
        }
        return clientele_address;
    }

    public void setClientele_address(String clientele_address) {
        this.clientele_address = clientele_address;
    }

    public String getRemark() {
        // The remark gets the same null and "null" to "" rewrite, which sticks after the first
        // read.
        if (null == remark || "null".equals(remark)) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFax() {
        // The fax is normalized like phone. Other fields read from the same source, such as
        // main_link_person, are not.
        if (null == fax || "null".equals(fax)) {
            fax = "";
        }
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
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

    public String getMain_link_person() {
        // Returned as stored, with no rewrite of null or "null".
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


}
