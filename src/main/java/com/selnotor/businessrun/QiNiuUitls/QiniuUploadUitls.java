/*
 * Uploads a Bitmap on a new background thread. It writes the image as a JPEG (quality 80) to a
 * uniquely named file in a cache temp directory. It then posts the file as a multipart form with
 * fields key and file to QiNiuConfig.UPLOAD_URL and reports progress, success or error to the
 * listener. Every callback is posted to a main-thread Handler, with the caller's tag and timestamp
 * passed back unchanged. On success the key is the server's JSON key when present, otherwise the
 * generated one.
 */
package com.selnotor.businessrun.QiNiuUitls;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONObject;

/**
 * 图片上传到七牛：图片压缩成 JPEG 临时文件，以表单（multipart）上传到 QiNiuConfig.UPLOAD_URL，
 * 成功后回调文件的 key。回调在主线程执行。
 */
public class QiniuUploadUitls {

	/** 上传失败的错误码 */
	public static final int ERROR_FILE = -1;
	/**
	 * ERROR_NETWORK is used for IOExceptions and ERROR_SERVER for a reply with an error field. A
	 * non-2xx reply passes its HTTP status itself as the code, so codes can also be positive.
	 */
	public static final int ERROR_NETWORK = -2;
	public static final int ERROR_SERVER = -3;

	private static final String TEMP_DIR = "qiniu_temp";
	private static final Random RANDOM = new Random();
	/**
	 * Static and bound to the main looper, so callbacks from every upload thread are delivered on
	 * the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public interface QiniuUploadUitlsListener {
		/** 上传成功，fileUrl 为文件的 key */
		public void onSucess(String fileUrl, String tag, String UpLoadTimeStamp);

		/** 上传进度 0-100 */
		public void onProgress(int progress, String tag, String UpLoadTimeStamp);

		public void onError(int errorCode, String msg, String tag, String UpLoadTimeStamp);
	}

	public static void uploadBitmap(Bitmap bitmap, QiniuUploadUitlsListener listener) {
		// Empty strings stand in for the tag and timestamp.
		uploadBitmap(bitmap, listener, "", "");
	}

	/**
	 * 上传图片
	 * 
	 * @param tag 调用者的标记，原样回传
	 * @param UpLoadTimeStamp 调用者的批次时间戳，原样回传
	 */
	public static void uploadBitmap(final Bitmap bitmap, final QiniuUploadUitlsListener listener, final String tag,
			final String UpLoadTimeStamp) {
		if (bitmap == null) {
			// Even this early failure is posted through the handler, so onError never runs inside
			// the uploadBitmap call itself.
			sendError(listener, ERROR_FILE, "图片为空", tag, UpLoadTimeStamp);
			return;
		}
		// The key is a millisecond timestamp, an underscore, a random number below 100000 and
		// ".jpg"; it serves both as the temp file name and as the upload key.
		final String key = getFileKey();
		final File file = new File(getTempDir(), key);
		new Thread() {
			@Override
			public void run() {
				// Compression and file writing run on the worker thread, off the UI thread.
				if (!saveBitmap(bitmap, file)) {
					sendError(listener, ERROR_FILE, "保存图片失败", tag, UpLoadTimeStamp);
					return;
				}
				try {
					// The file body is wrapped so the bytes written to the network are counted for
					// progress.
					RequestBody fileBody = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"),
							file), listener, tag, UpLoadTimeStamp);
					// The key goes both as its own form field and as the file part's file name.
					RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("key", key)
							.addFormDataPart("file", key, fileBody).build();
					Request request = new Request.Builder().url(QiNiuConfig.UPLOAD_URL).post(body).build();
					// The response is returned on this worker thread.
					Response response = HttpUtil.getInstance().execute(request);
					// The body is read before the status check so a failed reply's text becomes
					// the error message.
					String reply = response.body().string();
					if (!response.isSuccessful()) {
						// For example, a 401 reply gives onError(401, reply body, ...).
						sendError(listener, response.code(), reply, tag, UpLoadTimeStamp);
						return;
					}
					String fileKey = key;
					try {
						JSONObject json = new JSONObject(reply);
						if (json.has("error")) {
							sendError(listener, ERROR_SERVER, json.optString("error"), tag, UpLoadTimeStamp);
							return;
						}
						// A missing or empty key in the reply keeps the generated key.
						if (json.optString("key").length() > 0)
							fileKey = json.optString("key");
					} catch (Exception e) {
						// 返回的不是 JSON：以上传时的 key 为准
					}
					sendSuccess(listener, fileKey, tag, UpLoadTimeStamp);
				} catch (IOException e) {
					e.printStackTrace();
					// Falls back to toString when the exception has no message.
					sendError(listener, ERROR_NETWORK, e.getMessage() == null ? e.toString() : e.getMessage(), tag,
							UpLoadTimeStamp);
				} finally {
					// The temp file is removed after the request whether it succeeded or failed.
					file.delete();
				}
			}
		}.start();
	}

	/**
	 * 删除上传用的临时文件
	 */
	public static void clearQINIUBitmapTempFile() {
		File dir = getTempDir();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Deletes each entry in the temp directory; getTempDir creates the directory first
				// if it is missing.
				f.delete();
			}
		}
	}

	private static File getTempDir() {
		File dir = new File(Data.getInstance().getCacheDir(), TEMP_DIR);
		// Created on demand, so every caller gets an existing directory.
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	private static String getFileKey() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + "_"
				+ Math.abs(RANDOM.nextInt(100000)) + ".jpg";
	}

	private static boolean saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's own result, so an encoding failure yields false and the upload is
			// reported as a file error.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// A failure while closing is ignored, and the compress result stands.
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	private static void sendSuccess(final QiniuUploadUitlsListener listener, final String key, final String tag,
			final String UpLoadTimeStamp) {
		mHandler.post(new Runnable() {
			public void run() {
				// The null check runs at delivery time, so uploading with no listener only skips
				// the callbacks.
				if (listener != null)
					listener.onSucess(key, tag, UpLoadTimeStamp);
			}
		});
	}

	private static void sendError(final QiniuUploadUitlsListener listener, final int errorCode, final String msg,
			final String tag, final String UpLoadTimeStamp) {
		mHandler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onError(errorCode, msg, tag, UpLoadTimeStamp);
			}
		});
	}

	/**
	 * 统计已写出的字节，回调上传进度
	 */
	private static class ProgressRequestBody extends RequestBody {
		private RequestBody body;
		private QiniuUploadUitlsListener listener;
		private String tag;
		private String UpLoadTimeStamp;
		/**
		 * -1 lets the first computed percentage, even 0, be posted.
		 */
		private int lastProgress = -1;

		ProgressRequestBody(RequestBody body, QiniuUploadUitlsListener listener, String tag, String UpLoadTimeStamp) {
			this.body = body;
			this.listener = listener;
			this.tag = tag;
			this.UpLoadTimeStamp = UpLoadTimeStamp;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			// The total comes from the wrapped body; when it is not positive, no progress is
			// reported.
			final long total = contentLength();
			Sink counting = new ForwardingSink(sink) {
				long written = 0;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					// Example: a 200000-byte file with 50000 bytes written reports 25.
					if (total > 0)
						onProgress((int) (written * 100 / total));
				}
			};
			BufferedSink buffered = Okio.buffer(counting);
			body.writeTo(buffered);
			// The flush pushes the last buffered bytes through the counting sink, so the final
			// percentage is reported.
			buffered.flush();
		}

		private void onProgress(final int progress) {
			// A value is posted only when it changes, so many small writes within the same percent
			// post nothing.
			if (progress == lastProgress)
				return;
			lastProgress = progress;
			mHandler.post(new Runnable() {
				public void run() {
					if (listener != null)
						listener.onProgress(progress, tag, UpLoadTimeStamp);
				}
			});
		}
	}
}
