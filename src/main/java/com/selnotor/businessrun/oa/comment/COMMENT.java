/*
 * Holds one discussion comment deserialized from JSON by CommentModel; name and avatar are read
 * through the nested user and come back null when no user is attached.
 */
package com.selnotor.businessrun.oa.comment;

import com.selnotor.businessrun.oa.util.USER;

public class COMMENT {

	String m_company_id;
	String oa_discuss;
	String object_id;
	String discuss_type;
	String m_user_id;
	String discuss_content;
	String add_date;

	USER user;

	public USER getUser() {
		return user;
	}

	public String getReal_name() {
		return user != null ? user.getReal_name() : null;
	}

	public String getDiscuss_content() {
		return discuss_content;
	}

	public String getAdd_date() {
		return add_date;
	}

	public String getOa_discuss() {
		return oa_discuss;
	}

	public String getAvatar() {
		return user != null ? user.getAvatar() : null;
	}

}
