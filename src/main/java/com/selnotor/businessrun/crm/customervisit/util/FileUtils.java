/*
 * Manages a scratch directory on external storage for compressed images. saveBitmap writes
 * name.JPEG into it, delFile removes one entry and deleteDir empties it. All three build paths
 * from SDPATH, which already ends in a slash, so delFile can append a name directly.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片的临时文件区：压缩图保存为 SDPATH + 名称 + ".JPEG"，上传后整个目录清空。
 */
public class FileUtils {

	/**
	 * Computed once when the class loads. It is public and non-final, so changing it redirects all
	 * three methods.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/businessrun/formats/";

	/**
	 * 保存压缩图到 SDPATH，文件名为 picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(SDPATH, picName + ".JPEG");
			// An older file with the same name is replaced, not appended to.
			if (f.exists()) {
				f.delete();
			}
			out = new FileOutputStream(f);
			// Quality 90 on the 0 to 100 JPEG scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除 SDPATH 下的一个文件
	 */
	public static void delFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 清空 SDPATH 目录下的所有临时文件
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		// Only plain files are deleted. Subdirectories and the directory itself remain.
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
