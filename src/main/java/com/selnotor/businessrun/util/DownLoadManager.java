/*
 * Runs an app update in steps. checkUpdateInfo stores the URL and asks the user. The positive
 * button opens a progress dialog and starts a background download to a fixed file. The download
 * thread reports back through mHandler on the main looper, which moves the bar, opens the
 * installer on completion, or shows a toast on failure. progress is written on the download thread
 * and read on the main thread. interceptFlag goes the other way: the cancel button sets it to stop
 * the copy loop and delete the partial file.
 */
package com.selnotor.businessrun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 版本更新：询问是否更新，下载安装包（显示进度），下载完成后打开安装界面
 */
public class DownLoadManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	/**
	 * Static, so shared by every instance. It holds the path of the latest download target.
	 */
	static File apkFile;
	private ProgressDialog mProgressDialog;
	private boolean interceptFlag = false;
	private int progress;

	/**
	 * Messages are handled on the main looper whichever thread sends them, so the dialog and toast
	 * calls here run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (mProgressDialog != null)
					mProgressDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				dismissProgress();
				installApk();
				break;
			case DOWN_ERROR:
				dismissProgress();
				ToastUtil.showToast(mContext, "下载失败，请稍后重试");
				break;
			}
		}
	};

	public DownLoadManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 有新版本：询问用户是否更新
	 */
	public void checkUpdateInfo(String appUrl) {
		this.apkUrl = appUrl;
		// Skips the prompt when the context is an activity already finishing, since a dialog needs
		// a live window.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在下载新版本");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Only sets the flag. The thread notices it at its next loop check, then deletes the
		// partial file instead of posting DOWN_OVER.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				interceptFlag = true;
				dialog.dismiss();
			}
		});
		mProgressDialog.show();
		downloadApk();
	}

	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when the dialog was not showing, so later DOWN_UPDATE messages see null and
		// skip the update.
		mProgressDialog = null;
	}

	private void downloadApk() {
		// Reset so that an earlier cancel does not stop this download at once.
		interceptFlag = false;
		// Prefers app-specific external storage and falls back to internal files. The file name is
		// fixed, so each download overwrites the previous one.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null)
			dir = mContext.getFilesDir();
		apkFile = new File(dir, "businessrun_update.apk");
		new Thread() {
			@Override
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					Request request = new Request.Builder().url(apkUrl).get().build();
					Response response = HttpUtil.getInstance().execute(request);
					// A response outside 2xx closes the body and reports DOWN_ERROR before any
					// file is opened for writing.
					if (!response.isSuccessful()) {
						response.body().close();
						mHandler.sendEmptyMessage(DOWN_ERROR);
						return;
					}
					// contentLength is -1 when the size is unknown. In that case no progress
					// messages are sent and the bar stays at 0 until the end.
					long length = response.body().contentLength();
					is = response.body().byteStream();
					fos = new FileOutputStream(apkFile);
					long count = 0;
					byte[] buf = new byte[8192];
					int numread;
					while (!interceptFlag && (numread = is.read(buf)) != -1) {
						count += numread;
						fos.write(buf, 0, numread);
						if (length > 0) {
							// Multiplying by 100 before dividing keeps precision, e.g. 3,000,000
							// of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. Dividing
							// first would give 0.
							progress = (int) (count * 100 / length);
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
					// The loop ends either at end of stream or on cancel, and only the first case
					// reports success.
					if (!interceptFlag)
						mHandler.sendEmptyMessage(DOWN_OVER);
					else
						apkFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				} finally {
					try {
						if (fos != null)
							fos.close();
						if (is != null)
							is.close();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		if (apkFile == null || !apkFile.exists())
			return;
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Android 7 起安装程序经 ApkProvider 读取安装包
			Uri apk = Build.VERSION.SDK_INT >= 24 ? Uri.parse("content://" + ApkProvider.AUTHORITY + "/" + apkFile.getName()) : Uri.fromFile(apkFile);
			i.setDataAndType(apk, "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start even when mContext is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, "无法打开安装程序：" + apkFile.getAbsolutePath());
		}
	}
}
