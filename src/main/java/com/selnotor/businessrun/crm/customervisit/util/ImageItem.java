/*
 * A serializable record of one image's id, file paths and selected flag.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import java.io.Serializable;

/**
 * 图片像Bean
 *
 */
public class ImageItem implements Serializable {
	public boolean isSelected = false;// 该图片是否被选中，true选中，false为未选中
	public String imageId;// 图片的ID
	public String thumbnailPath;// 图片的缩略图路径
	public String imagePath;// 图片路径
}
