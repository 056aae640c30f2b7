/*
 * Tree-list node for one pending work item. It adds a numeric type, a status (0 uncompleted, 1
 * completed), a time string and the id of the item it refers to. The setters for type and object
 * id return the node, so they can be chained after construction.
 */
package com.selnotor.businessrun.fragment.model;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.Node;

public class UntreatedWorkNode extends Node {

	
public static final int UNTREATED_WORK_UNCOMPLETE = 0;
public static final int UNTREATED_WORK_COMPLETE = 1;
	
	public int mType;
	public int mStatus;
	public String mTime;
	public String mObject_id;
	

	@Override
	public Object clone() {
		return new UntreatedWorkNode(this);
	}
	public UntreatedWorkNode(UntreatedWorkNode node) {
		super(node);

		this.setType(node.getType());
		this.setStatus(node.getStatus());
		this.setTime(node.getTime());
		this.setObject_id(node.getObject_id());
	}
	
	public UntreatedWorkNode(int id, Drawable IconDrawable,String Type,String title,String Time,String Status, Drawable _chevrondrawable) {
		super(id, IconDrawable, title,(String)null ,Time,null, _chevrondrawable);
		this.setType(Type);
		// Status must be a decimal string; any other value makes Integer.parseInt throw
		// NumberFormatException.
		this.setStatus(Integer.parseInt(Status));
		this.setTime(Time);
	}
	public int getType() {
		return mType;
	}
	public UntreatedWorkNode setType(int Type) {
		this.mType = Type;
		return this;
	}
	
	/**
	 * Maps the server codes "11", "12" and "13" to 1, 2 and 3, and every other string to 5. A null
	 * argument throws NullPointerException.
	 */
	public void setType(String Type) {
		if(Type.equals("11")){
			this.mType = 1;
		} else if(Type.equals("12")){
			this.mType = 2 ;
		} else if(Type.equals("13")){
			this.mType = 3 ;
		} else {
			this.mType = 5 ;
		}
		
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int Status) {
		this.mStatus = Status;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String Time) {
		this.mTime = Time;
	}
	public String getObject_id() {
		return mObject_id;
	}
	public UntreatedWorkNode setObject_id(String object_id) {
		this.mObject_id = object_id;
		return this;
	}
	
	
	
	
	
	
}
