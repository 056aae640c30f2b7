/*
 * Holds one task's full record: scalar fields as strings, permission flags, the subtask count, the
 * publisher and responsible USER, the member list, the SON subtask list and image strings. As a
 * Parcelable, writeToParcel writes ten strings, three ints, two nested parcelables, two typed
 * lists and a string list. createFromParcel reads them back in that exact order, so a new field
 * must go at the same position in both. Getters convert values for display: completion from its
 * string, images into imginfo objects, and a missing publisher into placeholder text.
 */
package com.selnotor.businessrun.oa.task.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.util.USER;

import java.util.ArrayList;
import java.util.List;

public class TASK_DETAILS implements Parcelable {
    private String oa_assignment_id;
    private String m_company_id;
    private String content;
    private String add_user_id;
    private String add_datetime;
    private String end_datetime;
    private String responsible_user_id;
    private String is_complete;
    private String parent_id;
    private String is_del;
    private boolean can_changestatus;
    private int son_number;
    private boolean can_edit;

    private USER adduser;
    private USER responsible;

    private List<String> images;
    private List<USER> members;
    private List<SON> son;

    public ArrayList<imginfo> getImages(){
        // Converts the stored image strings through imginfo on each call.
        return imginfo.StringListToImgInfoList(images);
    }

    public String getContent() {
        return content;
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public String getAdduserReal_name() {
        // A missing publisher shows as "无"; otherwise the name is read from USER's real_name field
        // directly.
        return adduser == null? "无" : adduser.real_name;
    }

    public String getAdduserAvatar() {
        return adduser == null? null : adduser.getAvatar();
    }

    public String getResponsibleReal_name() {
        return responsible.real_name;
    }

    public boolean getIs_complete() {
        // Parses the string as an integer, so "1" and "01" both count as complete; text that is
        // not a number makes parseInt throw NumberFormatException.
        return Integer.parseInt(is_complete) == 1;
    }

    public List<USER> getMembers() {
        return members;
    }

    public USER getResponsible() {
        return responsible;
    }

    public List<SON> getSon() {
        return son;
    }

    public int getSon_number() {
        return son_number;
    }

    public String getParent_id() {
        return parent_id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oa_assignment_id);
        dest.writeString(m_company_id);
        dest.writeString(content);
        dest.writeString(add_user_id);
        dest.writeString(add_datetime);
        dest.writeString(end_datetime);
        dest.writeString(responsible_user_id);
        dest.writeString(is_complete);
        dest.writeString(parent_id);
        dest.writeString(is_del);
        // Booleans go out as ints 1 or 0 and come back true for any value above 0.
        dest.writeInt(can_changestatus?1:0);
        dest.writeInt(son_number);
        dest.writeInt(can_edit?1:0);


        // The nested users, the lists and the images follow the scalars, and createFromParcel must
        // read them in this same order.
        dest.writeParcelable(adduser, flags);
        dest.writeParcelable(responsible, flags);
        dest.writeTypedList(members);
        dest.writeTypedList(son);
        dest.writeStringList(images);

    }

    public static final Creator<TASK_DETAILS> CREATOR = new Creator<TASK_DETAILS>() {
        @Override
        public TASK_DETAILS[] newArray(int size) {
            return new TASK_DETAILS[size];
        }

        @Override
        public TASK_DETAILS createFromParcel(Parcel source) {
            TASK_DETAILS user = new TASK_DETAILS();
            user.oa_assignment_id=source.readString();
            user.m_company_id=source.readString();
            user.content=source.readString();
            user.add_user_id=source.readString();
            user.add_datetime=source.readString();
            user.end_datetime=source.readString();
            user.responsible_user_id=source.readString();
            user.is_complete=source.readString();
            user.parent_id=source.readString();
            user.is_del=source.readString();
            user.can_changestatus=source.readInt()>0;
            user.son_number=source.readInt();
            user.can_edit=source.readInt()>0;

            // Each USER is read with USER's class loader so the parcel can rebuild that type.
            user.adduser = source.readParcelable(USER.class.getClassLoader());
            user.responsible = source.readParcelable(USER.class.getClassLoader());
            // readTypedList fills a list it is given, so an empty one is made first; USER.CREATOR
            // and SON.CREATOR build the elements.
            user.members = new ArrayList<>();
            source.readTypedList(user.members, USER.CREATOR);
            user.son = new ArrayList<>();
            source.readTypedList(user.son, SON.CREATOR);
            // Images work the same way: readStringList fills a new empty list.
            user.images=new ArrayList<>();
            source.readStringList(user.images);

            return user;
        }
    };

    public void setResponsible(USER responsible) {
        this.responsible = responsible;
    }

    public String getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(String add_user_id) {
        this.add_user_id = add_user_id;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public boolean isCan_changestatus() {
        return can_changestatus;
    }

    public String getOa_assignment_id() {
        return oa_assignment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }
}
