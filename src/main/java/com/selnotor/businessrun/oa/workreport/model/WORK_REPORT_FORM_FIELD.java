/*
 * A plain name/content pair for one form field; getIs_field_content and setIs_field_content read
 * and write field_content, and unlike SUBJOIN it has no parcel support.
 */
package com.selnotor.businessrun.oa.workreport.model;

public class WORK_REPORT_FORM_FIELD {

    private String field_name;//字段名
    private String field_content;//字段内容

    public WORK_REPORT_FORM_FIELD(String field_name, String field_content) {
        this.field_name = field_name;
        this.field_content = field_content;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getIs_field_content() {
        return field_content;
    }

    public void setIs_field_content(String field_content) {
        this.field_content = field_content;
    }
}
