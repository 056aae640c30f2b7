/*
 * A tag record. As a Line, it routes getText and setText to label_name, so generic Line editing
 * code reads and renames the label while tag_name is left untouched.
 */
package com.selnotor.businessrun.crm.model;

import com.selnotor.businessrun.edittextinlistviewadapter.Line;

import java.io.Serializable;

public class TABModel extends Line implements Serializable {

    public String label_name;
    /**
     * Not touched by getText or setText.
     */
    public String tag_name;

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    @Override
    public String getText() {
        return label_name;
    }

    @Override
    public void setText(String text) {
        label_name = text;
    }

}
