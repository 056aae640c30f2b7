/*
 * Content provider that serves DownLoadManager.apkFile read-only through openFile. The requested
 * URI is used only in the error message, and every URI reports the package-archive MIME type. The
 * query, insert, delete and update methods only return null or 0.
 */
package com.selnotor.businessrun.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * 把 DownLoadManager 下载的安装包交给安装程序读取（Android 7 起不能把 file:// 地址交给别的应用）
 */
public class ApkProvider extends ContentProvider {

	/**
	 * Authority for this provider's content URIs.
	 */
	public static final String AUTHORITY = "com.selnotor.businessrun.apk";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Until apkFile is set, every open fails with FileNotFoundException carrying the URI.
		if (DownLoadManager.apkFile == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(DownLoadManager.apkFile, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The same MIME type is reported for every URI, so a receiver treats the content as an
		// installable package.
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
