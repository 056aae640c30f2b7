/*
 * Holds a user's id, real name and avatar behind read-only getters; the inner RelationUser repeats
 * the same three fields.
 */
package com.selnotor.businessrun.oa.util;

public class CheckedUser {
	String m_user_id;
	String real_name;
	String avatar;
	public  class  RelationUser{
		String m_user_id;
		String real_name;
		String avatar;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getM_user_id() {
		return m_user_id;
	}
	public String getAvatar() {
		return avatar;
	}
}
