/*
 * Request body builder. A caller creates it with a Context, sets only the fields its interface
 * needs and serializes it, so every field left unset stays null. The constructor reads the session
 * token and the current account's phone, so Data must already hold the account info before any
 * instance is made.
 */
package com.selnotor.businessrun.entity;

import android.content.Context;

import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;
import com.selnotor.businessrun.crm.model.Grade;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.List;

/**
 * 请求内容 post_content，用 Gson 序列化（为 null 的字段不发送）。
 * 构造时填好 token 和 token_phone。
 */
@SuppressWarnings("rawtypes")
public class PostContentEntity {

	/* 身份 */
	public String token;
	public String token_phone;

	/* 通讯录、成员资料 */
	public String get_users;
	public String id;
	public String m_user_id;
	public String verifyType;
	public String m_department_id;
	public String position;
	public String real_name;
	public String sex;
	public String son_status;
	public String marriage_status;
	public String work_code;
	public String native_place;
	public String identity_card;
	public String email;
	public String address;
	public String phone;
	public String birthday;
	public String nation;

	/* 公司、部门 */
	public String company_name;
	public String parent_id;
	public List<DepartmentsEntity> departments;

	/* 客户标签 */
	public String tag_name;
	public String tag_id;
	public String label_name;
	public List<TABModel> fields;

	/* 客户 */
	public String clientele_id;
	public String clientele_level_id;
	public String clientele_status_id;
	public String clientele_name;
	public String clientele_code;
	public String clientele_address;
	public String clientele_gps;
	public String clientele_gps_address;
	public String remark;
	public String type;
	/**
	 * Raw list, so its element type is not checked; the class-level rawtypes suppression covers
	 * it.
	 */
	public List follow_users;
	public List<NEWCusment> link_persons;
	public List<CustomerbasicinformationsetModel> stages;
	public List<Grade> levels;

	public PostContentEntity(Context context) {
		// A null context skips the token lookup and leaves token null, but token_phone is still
		// read.
		if (context != null)
			token = PublicAPI.getToken(context);
		// Precondition: Data already holds the account info, which LoginActivity stores after a
		// successful login.
		token_phone = Data.getInstance().getAccount_info().phone;
	}

	public List<Grade> getLevels() {
		return levels;
	}

	public void setLevels(List<Grade> levels) {
		this.levels = levels;
	}
}
