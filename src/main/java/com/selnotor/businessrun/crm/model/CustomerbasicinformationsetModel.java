/*
 * A customer stage record with an id, company id and name. As a Line, it routes getText and
 * setText to stage_name, so list-editing code that handles Line objects reads and renames the
 * stage.
 */
package com.selnotor.businessrun.crm.model;

import com.selnotor.businessrun.edittextinlistviewadapter.Line;

import java.io.Serializable;

public class CustomerbasicinformationsetModel extends Line implements
        Serializable {
    public String stage_id;
    public String m_company_id;
    public String stage_name;

    public String getStage_id() {
        return stage_id;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public String getM_company_id() {
        return m_company_id;
    }

    public void setM_company_id(String m_company_id) {
        this.m_company_id = m_company_id;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    /**
     * getText and setText share stage_name with the named accessors, so a change through either
     * pair is seen by the other.
     */
    @Override
    public String getText() {
        return stage_name;
    }

    @Override
    public void setText(String text) {
        stage_name = text;
    }

}
