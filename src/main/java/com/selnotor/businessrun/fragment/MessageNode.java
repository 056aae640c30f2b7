/*
 * Tree-list node that adds a pushed message's id, type and viewing state to the title, subtitle,
 * chevron title and icon held by the base Node. Nodes are built either from a PushMsgEntity or
 * from explicit strings. clone() duplicates a node through the copy constructor, so the three
 * extra fields are carried into the copy.
 */
package com.selnotor.businessrun.fragment;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.Node;
import com.selnotor.businessrun.entity.PushMsgEntity;

public class MessageNode extends Node
{
	public static final String MSG_TYPE_UNTREATED_WORK = "1";
	public String msg_id;
	public String type = null;//消息类型
	public int msg_look_type;//消息查看状态
	@Override
	public Object clone()
	{
		return new MessageNode(this);
	}	
	
	/**
	 * Copies the base fields through super(node), then the three message fields; clone() depends
	 * on this so that a copied node keeps its message id and look state.
	 */
	public MessageNode(MessageNode node)
	{
		super(node);
		setMsg_id(node.getMsg_id());
		setType(node.getType());
		setMsg_look_type(node.getMsg_look_type());
	}
	
	public MessageNode(int id, Drawable IconDrawable ,PushMsgEntity pushMsgEntity)
	{
		setId(id);
		setIconDrawable(IconDrawable);
		setTitle(pushMsgEntity.getMsg_title());
		setSubtitle(pushMsgEntity.getMsg_content());
		setChevronTitle(pushMsgEntity.getMsg_time());
		setMsg_id(pushMsgEntity.getMsg_id());
		setType(pushMsgEntity.getType());
		setMsg_look_type(pushMsgEntity.getMsg_look_type());
	}

	/**
	 * With this constructor and the next one, msg_id stays null and msg_look_type stays 0.
	 */
	public MessageNode(int id, Drawable IconDrawable ,String type , String Title, String Subtitle)
	{
		setId(id);
		setIconDrawable(IconDrawable);
		setTitle(Title);
		setSubtitle(Subtitle);
		setType(type);
	}
	
	public MessageNode(int id, Drawable IconDrawable ,String type , String _title, String _subtitle, String _chevronTitle)
	{
		setId(id);
		setIconDrawable(IconDrawable);
		setType(type);
		setTitle(_title);
		setSubtitle(_subtitle);
		setChevronTitle(_chevronTitle);
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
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
