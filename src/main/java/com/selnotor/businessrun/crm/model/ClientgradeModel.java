/*
 * A client grade record with a level id, company id, delete flag, name and discount. As a Line, it
 * exposes level_name through getText and setText, so generic Line editing code reads and renames
 * the grade. The fields are public as well as reachable through accessors.
 */
package com.selnotor.businessrun.crm.model;

import com.selnotor.businessrun.edittextinlistviewadapter.Line;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed whole between components.
 */
public class ClientgradeModel extends Line implements Serializable {

    public String level_id;
    public String m_company_id;
    public int is_del;
    public String level_name;
    /**
     * Kept as a String, so parse it before using it in arithmetic.
     */
    public String discount;

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    @Override
    public String getText() {
        return level_name;
    }

    @Override
    public void setText(String text) {
        level_name = text;

    }
}
