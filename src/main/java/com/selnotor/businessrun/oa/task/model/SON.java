/*
 * Carries one subtask's content, id, completion flag, responsible user, end time, joined users and
 * two permission flags, and can pass between screens as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the eight fields in the same order, six strings then two
 * ints, because a Parcel is read back by position. Completion is stored as a string and exposed as
 * a boolean through getIs_complete and setIs_complete.
 */
package com.selnotor.businessrun.oa.task.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SON implements Parcelable {
    String content;
    String oa_assignment_id;
    String is_complete;
    String responsible_user_id;
    String end_datetime;
    String join_users;
    boolean can_edit;
    boolean can_changestatus;


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(oa_assignment_id);
        dest.writeString(is_complete);
        dest.writeString(responsible_user_id);
        dest.writeString(end_datetime);
        dest.writeString(join_users);
        // Booleans travel as ints, 1 or 0, and createFromParcel reads any value above 0 as true.
        if(can_edit){
            dest.writeInt(1);
        }else{
            dest.writeInt(0);
        }
        if(can_changestatus){
            dest.writeInt(1);
        }else {
            dest.writeInt(0);
        }

    }

    public static final Creator<SON> CREATOR = new Creator<SON>() {
        @Override
        public SON[] newArray(int size) {
            return new SON[size];
        }

        @Override
        public SON createFromParcel(Parcel source) {
            // Fields are assigned in exactly the order writeToParcel wrote them.
            SON user = new SON();
            user.content=source.readString();
            user.oa_assignment_id=source.readString();
            user.is_complete=source.readString();
            user.responsible_user_id=source.readString();
            user.end_datetime=source.readString();
            user.join_users=source.readString();
            user.can_edit=source.readInt()>0;
            user.can_changestatus=source.readInt()>0;
            
            return user;
        }
    };

    public String getContent() {
        return content;
    }

    public String getOa_assignment_id() {
        return oa_assignment_id;
    }

    public boolean getIs_complete() {
        // Any value other than "0" counts as complete: "1" and "2" give true, and "0" gives false.
        return !is_complete.equals("0");
    }

    public void setIs_complete(boolean isCompleted) {
        // Stores "1" or "0", so getIs_complete reads the same value back.
        this.is_complete = isCompleted? "1" : "0";
    }

    public String getEnd_datetime() {
        return end_datetime;
    }

    public String getResponsible_user_id() {
        return responsible_user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setResponsible_user_id(String responsible_user_id) {
        this.responsible_user_id = responsible_user_id;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }

    public boolean isCan_changestatus() {
        return can_changestatus;
    }
}
