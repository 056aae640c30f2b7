/*
 * Holds one notice as parsed from server JSON and turns its parts into display values. The getters
 * shield callers from missing JSON: without adduser the author name and avatar become null, absent
 * receiver lists become new empty lists, and the image names are converted to imginfo objects.
 * getSendToStr builds the "send to" line from is_all and the two receiver lists. The nested
 * DEPARTMENTS and USERS types are Parcelable so their lists can be put into an Intent; each writes
 * and reads its two strings in the same order.
 */
package com.selnotor.businessrun.oa.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.oa.util.USER;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条通知：通知详情（010104）和通知列表（010105、010106）的每一行都用它解析。
 */
public class MESSAGE_DETAILS {

	private String oa_message_id;      //通知id
	private String m_company_id;       //所属公司
	private String title;              //通知标题
	private String content;            //通知内容
	private String add_user_id;        //发布人id
	private String add_datetime;       //发布时间
	private String is_all;             //发送范围：1为所有人，0为指定部门/人
	private boolean can_edit;          //当前用户可编辑、删除
	private USER adduser;              //发布人
	private ArrayList<DEPARTMENTS> departments; //接收部门
	private ArrayList<USERS> users;    //接收人
	private ArrayList<String> images;  //通知所含图片

	public String getOa_message_id() {
		return oa_message_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_datetime() {
		return add_datetime;
	}

	public boolean isCan_edit() {
		return can_edit;
	}

	public String getAdduserReal_name() {
		return adduser != null ? adduser.getReal_name() : null;
	}

	public String getAdduserAvatar() {
		return adduser != null ? adduser.getAvatar() : null;
	}

	public ArrayList<DEPARTMENTS> getDepartments() {
		// When departments is null, a new empty list is returned on each call, so anything added
		// to it is not kept.
		return departments != null ? departments : new ArrayList<DEPARTMENTS>();
	}

	public ArrayList<USERS> getUsers() {
		return users != null ? users : new ArrayList<USERS>();
	}

	public ArrayList<imginfo> getImages() {
		return imginfo.StringListToImgInfoList(images);
	}

	/**
	 * 发送范围的文字："所有人"，或部门、人员名称以"、"连接
	 */
	public String getSendToStr() {
		// Any is_all other than "1", including null, falls through to listing the receivers.
		if ("1".equals(is_all)) {
			return "所有人";
		}
		String str = "";
		List<DEPARTMENTS> lDepart = getDepartments();
		for (int i = 0; i < lDepart.size(); i++) {
			str += lDepart.get(i).getDepartment_name() + "、";
		}
		List<USERS> lUsers = getUsers();
		for (int i = 0; i < lUsers.size(); i++) {
			str += lUsers.get(i).getReal_name() + "、";
		}
		if (str.length() > 0) {
			// Cutting at the last separator drops the trailing one. Example: departments A and B
			// plus user C build "A、B、C、", which becomes "A、B、C". With no receivers the result is
			// "".
			str = str.substring(0, str.lastIndexOf("、"));
		}
		return str;
	}

	/**
	 * 接收部门
	 */
	public static class DEPARTMENTS implements Parcelable {
		private String m_department_id;
		private String department_name;

		public static final Parcelable.Creator<DEPARTMENTS> CREATOR = new Parcelable.Creator<DEPARTMENTS>() {
			@Override
			public DEPARTMENTS[] newArray(int size) {
				return new DEPARTMENTS[size];
			}

			@Override
			public DEPARTMENTS createFromParcel(Parcel source) {
				DEPARTMENTS depart = new DEPARTMENTS();
				// The read order must match writeToParcel: the id first, then the name.
				depart.m_department_id = source.readString();
				depart.department_name = source.readString();
				return depart;
			}
		};

		public String getM_department_id() {
			return m_department_id;
		}

		public String getDepartment_name() {
			return department_name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(m_department_id);
			dest.writeString(department_name);
		}
	}

	/**
	 * 接收人
	 */
	public static class USERS implements Parcelable {
		private String m_user_id;
		private String real_name;

		public static final Parcelable.Creator<USERS> CREATOR = new Parcelable.Creator<USERS>() {
			@Override
			public USERS[] newArray(int size) {
				return new USERS[size];
			}

			@Override
			public USERS createFromParcel(Parcel source) {
				USERS user = new USERS();
				// The read order must match writeToParcel: the user id first, then the real name.
				user.m_user_id = source.readString();
				user.real_name = source.readString();
				return user;
			}
		};

		public String getM_user_id() {
			return m_user_id;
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
			dest.writeString(m_user_id);
			dest.writeString(real_name);
		}
	}
}
