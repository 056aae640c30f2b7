/*
 * One class models both a tag and its options. Since label holds TAG objects, the same getters
 * serve both levels. Callers must know which level they hold, because the fields a level does not
 * use are simply left null.
 */
package com.selnotor.businessrun.crm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 客户标签（041112）。一个标签有名称、是否显示，和它的选项列表 label；
 * 每个选项也用本类表示，只用到 tag_id 和 label_name。
 */
public class TAG implements Serializable {

    public String tag_name;
    public String is_show;      // "1"为显示
    public String tag_id;
    public String m_company_id;
    public String label_name;   // 选项名（选项对象用）
    /**
     * May be null when no options were supplied. The getter returns this list itself, not a copy.
     */
    public List<TAG> label;     // 标签的选项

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

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public List<TAG> getLabel() {
        return label;
    }

    public void setLabel(List<TAG> label) {
        this.label = label;
    }

}
