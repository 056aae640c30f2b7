package com.selnotor.businessrun.QiNiuUitls;

/**
 * 七牛存储的配置：上传地址和文件的访问域名
 */
public class QiNiuConfig {

	/** 表单上传地址（multipart POST，字段 key 和 file） */
	public static final String UPLOAD_URL = "http://upload.qiniu.example/";
	/** 文件访问域名，文件地址 = DOMAIN + key */
	public static final String DOMAIN = "http://files.qiniu.example/";

	/**
	 * 由上传得到的 key（文件名）取文件地址
	 */
	public static String getRealUrl(String key) {
		if (key == null)
			return null;
		if (key.startsWith("http://") || key.startsWith("https://"))
			return key;
		if (key.startsWith("/"))
			key = key.substring(1);
		return DOMAIN + key;
	}
}
