/*
 * Holds one work report's full details, with its form fields, images and author, and implements
 * Parcelable so the whole object can be passed in a Parcel, for example as an Intent extra. Only
 * subjoin has a setter. writeToParcel and CREATOR.createFromParcel must keep the same field order,
 * and the nested SUBJOIN and USER objects go through their own parcel code.
 */
package com.selnotor.businessrun.oa.workreport.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.util.USER;

import java.util.ArrayList;
import java.util.List;

public class WORK_REPORT_DETAILS implements Parcelable {

    private String index;               //该工作汇报的序号，日报为第几个工作日，周报是第几周，月报是第几个月
    private String year;                //年
    private String work_report_main_id; //工作汇报id
    private String m_user_id;           //该工作汇报的所属用户
    private String m_company_id;        //该工作汇报所属公司
    private String work_report_type;    //工作汇报类型（1为日报，2为周报，3为月报）
    private String add_datetime;        //该工作汇报发布时间
    private String is_del;              //是否被删除，0 为未删除，1 为已删除
    private String viewed_user_num;     //可查看的用户数
    private boolean can_edit;           //可编辑
    private ArrayList<SUBJOIN> subjoin;    //工作汇报的子表单信息
    private ArrayList<String> images;         //工作汇报所含图片
    private USER user;                  //人员信息

    /**
     * Converts the image strings on every call, while getImagesList returns the stored list
     * itself.
     */
    public ArrayList<imginfo> getImages(){
        return imginfo.StringListToImgInfoList(images);
    }

    public ArrayList<String> getImagesList(){
        return images;
    }

    public String getViewed_user_num() {
        return viewed_user_num;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public List<SUBJOIN> getSubjoin() {
        return subjoin;
    }

    public void setSubjoin(ArrayList<SUBJOIN> subjoin) {
        this.subjoin = subjoin;
    }

    public static final Creator<WORK_REPORT_DETAILS> CREATOR = new Creator<WORK_REPORT_DETAILS>() {
        @Override
        public WORK_REPORT_DETAILS[] newArray(int size) {
            return new WORK_REPORT_DETAILS[size];
        }

        @Override
        public WORK_REPORT_DETAILS createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, then sets each field directly.
            WORK_REPORT_DETAILS result = new WORK_REPORT_DETAILS();
            result.work_report_main_id = source.readString();
            result.m_user_id = source.readString();
            result.m_company_id = source.readString();
            result.work_report_type=source.readString();
            result.add_datetime = source.readString();
            result.is_del = source.readString();
            result.index = source.readString();
            result.year = source.readString();
            result.viewed_user_num = source.readString();
            // can_edit is stored as one byte: 1 for true, 0 for false; any nonzero byte reads back
            // as true.
            result.can_edit = source.readByte() != 0;
            // readTypedList fills a list that must already exist, so a fresh one is created first;
            // the same holds for images below.
            result.subjoin = new ArrayList<>();
            source.readTypedList(result.subjoin, SUBJOIN.CREATOR);
            // The USER class loader lets the parcel find USER's CREATOR.
            result.user = source.readParcelable(USER.class.getClassLoader());
            result.images = new ArrayList<>();
            source.readStringList(result.images);
            return result;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors createFromParcel exactly: nine strings, the edit byte, the
        // SUBJOIN list, the user, then the image strings.
        dest.writeString(work_report_main_id);
        dest.writeString(m_user_id);
        dest.writeString(m_company_id);
        dest.writeString(work_report_type);
        dest.writeString(add_datetime);
        dest.writeString(is_del);
        dest.writeString(index);
        dest.writeString(year);
        dest.writeString(viewed_user_num);
        dest.writeByte((byte) (can_edit ? 1 : 0));
        dest.writeTypedList(subjoin);
        dest.writeParcelable(user, flags);
        dest.writeStringList(images);
    }

    public String getWork_report_type() {
        return work_report_type;
    }

    public String getAdd_datetime() {
        return add_datetime;
    }

    public int getWork_report_main_id() {
        // Parses the id string, so a null or non-numeric id throws NumberFormatException.
        return Integer.parseInt(work_report_main_id);
    }

    public String getYear() {
        return year;
    }

    public String getIndex() {
        return index;
    }
}
