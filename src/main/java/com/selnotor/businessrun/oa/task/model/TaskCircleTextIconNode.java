/*
 * Adds a completion flag to CircleTextIconNode list rows; the constructors pass their arguments to
 * the parent, and the copy constructor also copies the flag, so clone keeps it.
 */
package com.selnotor.businessrun.oa.task.model;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.CircleTextIconNode;

/**
 *	 任务Model 继承CircleTextIconNode类 增加标识任务是否完成
 */
public class TaskCircleTextIconNode extends CircleTextIconNode {

	/**
	 * Starts false; the list builder in TaskModel sets it after creating each row.
	 */
	boolean isComplete = false; 
	
	public TaskCircleTextIconNode(int id, Drawable CircleTextBG, String IconUrl, Drawable iconImage, String CircleName,
			 String _title, String SubTitle, String ChevronTitle, Drawable ChevronImg) {
		super(id, CircleTextBG, IconUrl, iconImage, CircleName,
				 _title,  SubTitle,  ChevronTitle,  ChevronImg);
	}
	
	public TaskCircleTextIconNode(int id, Drawable iconImage, String _title, String SubTitle, 
			String ChevronTitle, Drawable ChevronImg, int ItemType) {
		super(id, iconImage,_title,  SubTitle, ChevronTitle,
				ChevronImg, ItemType);
	}
	
	public TaskCircleTextIconNode(int id, Drawable CircleTextBG, String IconUrl, String CircleName,
			 String _title,String subTitle, String ChevronTitle) {
		super(id, CircleTextBG, IconUrl, CircleName, _title,
				subTitle, ChevronTitle);
	}
	
	
    /**
     * Clones through the copy constructor instead of super.clone, so the copy is a
     * TaskCircleTextIconNode that keeps the completion flag.
     */
    @Override
    public Object clone(){
    	TaskCircleTextIconNode Node = new TaskCircleTextIconNode(this);
    	return Node;
    }

	public TaskCircleTextIconNode(TaskCircleTextIconNode Node) {
		super(Node);
		// Without this line a copied node would always read as not complete.
		setComplete(Node.isComplete());
	}
	
	public boolean isComplete() {
		return isComplete;
	}
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	
}
