/*
 * Plain user record holding an id, a display name and an avatar, which can be passed between
 * Android components as a Parcelable.
 */
package com.selnotor.businessrun.oa.util;

import android.os.Parcel;
import android.os.Parcelable;

public class USER implements Parcelable{
    public String m_user_id;
    public String real_name;
    public String avatar;
    public static final Parcelable.Creator<USER> CREATOR=new Parcelable.Creator<USER>(){  
        @Override  
        public USER[] newArray(int size) {  
            return new USER[size];  
        }  
        @Override  
        public USER createFromParcel(Parcel source) {  
            // Fields are read in the order writeToParcel writes them: name, id, avatar. Changing
            // one order without the other swaps the values.
            USER user=new USER();
            user.real_name = source.readString();
            user.m_user_id = source.readString();
            user.avatar = source.readString();
            return user;  
        }  
    };
    public USER(String name,String id,String avatar) {
    	this.real_name=name;
    	this.m_user_id=id;
    	this.avatar=avatar;
	}
   
    public USER() {
	}

	/**
	 * Parses the string id, so it throws NumberFormatException if m_user_id is null or not
	 * numeric.
	 */
	public int getIdNumber() {
		return Integer.parseInt(m_user_id);
	}
	public String getReal_name() {
		return real_name;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.real_name);
		dest.writeString(this.m_user_id);
		dest.writeString(this.avatar);
	}
	public String getM_user_id() {
		return m_user_id;
	}
	public String getAvatar() {
		return avatar;
	}
}
