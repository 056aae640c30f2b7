/*
 * Picks a base directory for saved files: the external storage root when it is mounted, otherwise
 * the files directory of Data.getInstance(). The path always ends in a slash so names can be
 * appended directly.
 */
package com.selnotor.businessrun.util.imageloder;

import android.os.Environment;

import com.selnotor.businessrun.util.Data;

/**
 * 存储路径工具
 */
public class CommonUtil {

	/**
	 * 是否有可用的 SD 卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 根目录：有 SD 卡时是 SD 卡根目录，否则是应用的文件目录（都以 / 结尾）
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Data.getInstance().getFilesDir().getAbsolutePath() + "/";
		}
	}
}
