/*
 * One name/content field of a work report form, made Parcelable so lists of it can travel through
 * a Parcel, as WORK_REPORT_DETAILS does.
 */
package com.selnotor.businessrun.oa.workreport.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SUBJOIN implements Parcelable {

    private String work_report_main_id;
    private String field_name;//字段名
    private String field_content;//字段内容

    /**
     * Leaves work_report_main_id null; it is still written to the parcel, as a null string.
     */
    public SUBJOIN(String field_name, String field_content) {
        this.field_name = field_name;
        this.field_content = field_content;
    }

    public SUBJOIN(){
    }

    public String getField_name() {
        return field_name;
    }

    public String getField_content() {
        return field_content;
    }

    public static final Creator<SUBJOIN> CREATOR = new Creator<SUBJOIN>() {
        @Override
        public SUBJOIN[] newArray(int size) {
            return new SUBJOIN[size];
        }

        @Override
        public SUBJOIN createFromParcel(Parcel source) {
            // Reads the three strings in the same order writeToParcel writes them: id, name,
            // content; changing one side requires changing the other.
            SUBJOIN formal = new SUBJOIN();
            formal.work_report_main_id = source.readString();
            formal.field_name = source.readString();
            formal.field_content = source.readString();
            return formal;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(work_report_main_id);
        dest.writeString(field_name);
        dest.writeString(field_content);
    }
}
