/*
 * Builds an edit payload from a form field: the name comes from the line's getText(), the required
 * flag becomes "1" or "0", and the type id is parsed to an int.
 */
package com.selnotor.businessrun.oa.workreport.model;

public class WORK_REPORT_CUSTOM_FORM_FIELD_EDIT{

    private String field_name;      //字段名
    private String is_fillout;      //是否必填（0为非必填，1为必填）
    private int id;

    public WORK_REPORT_CUSTOM_FORM_FIELD_EDIT(WORK_REPORT_CUSTOM_FORM_FIELD_INFO field){
        this.field_name=field.getText();
        this.is_fillout=field.isFillout()?"1":"0";
        this.id=Integer.parseInt(field.getWork_report_type_id());
    }
}
