/*
 * A plain holder for an album name, its image count and its image items.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import java.util.List;

/**
 * 相册对象
 *
 */
public class ImageBucket {
	public int count = 0;// 图片数量
	public String bucketName;// 相册名称
	public List<ImageItem> imageList;// 相册所有图片数据
}
