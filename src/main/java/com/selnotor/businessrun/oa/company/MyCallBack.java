/*
 * Declares one callback, onDelete, which receives a boolean flag.
 */
package com.selnotor.businessrun.oa.company;

public interface MyCallBack {

	public abstract void onDelete(boolean isDelete);

}
