/*
 * A custom form field that is also an editable Line, holding its name, its required and delete
 * flags and its type ids as strings.
 */
package com.selnotor.businessrun.oa.workreport.model;

import com.selnotor.businessrun.edittextinlistviewadapter.Line;

/**
 * 自定义表单的某字段信息
 * 因为要显示编辑框，所以是一个自定义的单行的编辑框
 */
public class WORK_REPORT_CUSTOM_FORM_FIELD_INFO extends Line{

    private String field_name;      //字段名
    private String is_fillout;      //是否必填（0为非必填，1为必填）
    private String not_del;         //是否不可删除（0为可删除，1为不可删除）
    private String work_report_type;//字段所属自定义表的type
    private String work_report_type_id;
    private String m_company_id;



    /**
     * The type id starts as "0"; the int becomes the required flag, e.g. 1 gives "1", and candel
     * true gives not_del "0".
     */
    public WORK_REPORT_CUSTOM_FORM_FIELD_INFO(String field_name, int is_fillout,boolean candel ) {
        super();
        work_report_type_id="0";
        this.field_name = field_name;
        this.is_fillout = Integer.toString(is_fillout);
        not_del=candel?"0":"1";
    }

    public WORK_REPORT_CUSTOM_FORM_FIELD_INFO(String field_name) {
        super();
        work_report_type_id="0";
        this.field_name = field_name;
        this.is_fillout = "1";
    }

    /**
     * Leaves is_fillout and work_report_type_id null, so isFillout throws NullPointerException
     * until setIs_fillout is called.
     */
    public WORK_REPORT_CUSTOM_FORM_FIELD_INFO(String Name,String Content) {
        super();
        field_name=Name;
        setText(Content);
    }

    public String getField_name(){
        return  field_name;
    }

    public String getNot_del(){
        return not_del;
    }

    public boolean isFillout(){
        // Only the exact string "1" counts as required.
        return is_fillout.equals("1");
    }

    public void setIs_fillout(String fillout) {
        this.is_fillout=fillout;
    }

    public String getWork_report_type_id() {  return work_report_type_id; }

    public void setField_name(String text) {
        field_name = text;
    }
}
