/*
 * Push message holder with an id, title, content, time and type as text, plus a look-type flag
 * that is the only numeric field.
 */
package com.selnotor.businessrun.entity;

/**
 * 推送消息
 */
public class PushMsgEntity {

	public String msg_id;
	public String msg_title;
	public String msg_content;
	public String msg_time;
	public String type;
	/**
	 * An int, so a message whose source omits this value reads it as 0.
	 */
	public int msg_look_type;

	public PushMsgEntity() {
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMsg_look_type() {
		return msg_look_type;
	}

	public void setMsg_look_type(int msg_look_type) {
		this.msg_look_type = msg_look_type;
	}
}
