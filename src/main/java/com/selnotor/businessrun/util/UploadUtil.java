/*
 * Builds a multipart form POST from text fields and one file, and sends it on the caller's thread
 * through HttpUtil, so the server rewrite there applies. It returns only the status code as a
 * string, and an IOException from the call propagates to the caller.
 */
package com.selnotor.businessrun.util;

import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

/**
 * 表单上传文件（multipart/form-data），在后台线程中调用
 */
public class UploadUtil {

	/**
	 * 上传表单和一个文件
	 * 
	 * @param params 文本字段
	 * @param fileFormName 文件字段名
	 * @param file 文件
	 * @param newFileName 上传时的文件名，为空时用文件本身的名字
	 * @param urlStr 地址
	 * @return HTTP 返回码，例如 "200"
	 */
	public static String uploadForm(Map<String, String> params, String fileFormName, File file, String newFileName,
			String urlStr) throws IOException {
		if (newFileName == null || newFileName.trim().equals("")) {
			newFileName = file.getName();
		}
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are sent as empty fields.
				builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		// The type comes from the upload name's extension, e.g. "a.png" gives image/png. Unknown
		// extensions fall back to octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(newFileName);
		if (contentType == null)
			contentType = "application/octet-stream";
		builder.addFormDataPart(fileFormName, newFileName, RequestBody.create(MediaType.parse(contentType), file));
		Request request = new Request.Builder().url(urlStr).post(builder.build()).build();
		Response response = HttpUtil.getInstance().execute(request);
		// The body is closed unread so the connection is released; the server's reply text is
		// discarded.
		response.body().close();
		return String.valueOf(response.code());
	}
}
