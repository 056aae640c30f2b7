/*
 * Builds a plain-text ACTION_SEND intent from text and url. If the platform code maps to a package
 * and that package is installed, the intent goes straight to it. Otherwise it goes through the
 * system chooser, and a toast is shown when nothing can receive it. imageUrl is accepted but not
 * read.
 */
package com.selnotor.businessrun.umeng;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 带分享功能的 Activity（H5 容器和邀请同事的页面继承它）。
 * 分享通过系统的分享（ACTION_SEND 文字）发出：平台 "1" 交给微信，"4" 交给 QQ；
 * 其他平台、或者手机上没有装这个应用时，弹出系统的分享选择框。
 */
public class UmengShareActivity extends FragmentActivity {
	/** 微信 */
	public static final String PLATFORM_WEIXIN = "1";
	/** QQ */
	public static final String PLATFORM_QQ = "4";

	private static final String PACKAGE_WEIXIN = "com.tencent.mm";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";

	/**
	 * 分享
	 *
	 * @param platform 平台："1" 微信，"4" QQ
	 * @param title    标题，可以为 null
	 * @param text     分享的文字
	 * @param imageUrl 图片地址（系统分享只发文字，图片不发）
	 * @param url      链接，文字里没有时附在文字后面
	 */
	public void ShareAction(String platform, String title, String text, String imageUrl, String url) {
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			content.append(text);
		}
		// The url is appended only if the text does not already contain it. Text "Hi" with url "u"
		// gives "Hi u"; text that already contains the url is left unchanged.
		if (!TextUtils.isEmpty(url) && content.indexOf(url) < 0) {
			if (content.length() > 0) {
				content.append(" ");
			}
			content.append(url);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		// When both text and url are empty, EXTRA_TEXT is an empty string.
		intent.putExtra(Intent.EXTRA_TEXT, content.toString());

		String targetPackage = null;
		if (PLATFORM_WEIXIN.equals(platform)) {
			targetPackage = PACKAGE_WEIXIN;
		} else if (PLATFORM_QQ.equals(platform)) {
			targetPackage = PACKAGE_QQ;
		}
		if (targetPackage != null && isInstalled(targetPackage)) {
			// A copy is used so that the chooser fallback still gets the intent without a package
			// set.
			Intent direct = new Intent(intent);
			direct.setPackage(targetPackage);
			try {
				startActivity(direct);
				return;
			} catch (ActivityNotFoundException e) {
				// 该应用不接收文字分享，改用系统的选择框
			}
		}
		try {
			// The chooser title falls back to a fixed label when there is no title.
			startActivity(Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享到" : title));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Treats a package as installed when the package manager can look it up; NameNotFoundException
	 * means it is absent.
	 */
	private boolean isInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
