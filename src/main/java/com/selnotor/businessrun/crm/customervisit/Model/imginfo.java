/*
 * Wraps a single image URL or name in a Serializable bean so image lists can be passed between
 * components. The static helper turns a plain string list into a list of these beans.
 */
package com.selnotor.businessrun.crm.customervisit.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张图片的地址或名称
 */
public class imginfo implements Serializable {

	private static final long serialVersionUID = 1L;

	String imgurl;

	public imginfo() {
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * 图片名称列表转成 imginfo 列表（null 得到空列表）
	 */
	public static ArrayList<imginfo> StringListToImgInfoList(List<String> list) {
		// Input order is kept, and a null entry in the list becomes an imginfo whose imgurl is
		// null.
		ArrayList<imginfo> imgList = new ArrayList<imginfo>();
		if (list != null) {
			for (String url : list) {
				imginfo info = new imginfo();
				info.setImgurl(url);
				imgList.add(info);
			}
		}
		return imgList;
	}
}
