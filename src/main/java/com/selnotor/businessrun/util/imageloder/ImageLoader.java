/*
 * Loads images into ImageViews from a process-wide memory cache, then a file cache, then the
 * network via HttpUtil. DisplayImage records the URL each view last asked for and serves a memory
 * hit at once; otherwise a PhotoLoader on a shared four-thread pool fetches, decodes and caches
 * the image, then posts the result to the main thread. The recorded URL is checked before
 * downloading and again before showing, so a recycled view never gets a stale image. Every outcome
 * ends in onLoadFinish.
 */
package com.selnotor.businessrun.util.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载：内存缓存 + 文件缓存（FileManager.getSaveFilePath()），下载经过 HttpUtil。
 * ImageView 的 R.id.tag_info 标签是 CustomTagInfo 时，加载结束后通知它（消息 819）。
 */
public class ImageLoader {

	/** 图片最长边的像素上限 */
	private static final int MAX_SIZE = 1280;

	private static LruCache<String, Bitmap> mMemoryCache;
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(4);

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后要求显示的地址（列表复用时丢弃旧的结果） */
	private static Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		mContext = context.getApplicationContext();
		synchronized (ImageLoader.class) {
			if (mMemoryCache == null) {
				// The budget is in bytes, because sizeOf counts bytes: one eighth of the heap
				// limit, e.g. 256 MB max gives 32 MB.
				int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
				mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getRowBytes() * bitmap.getHeight();
					}
				};
			}
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param reload true 时不用缓存，重新下载
	 */
	public void DisplayImage(String url, ImageView imageView, boolean reload) {
		if (imageView == null)
			return;
		// An empty URL clears the view's pending entry, so a late result for its old URL is
		// dropped, and it reports a failed load.
		if (url == null || url.length() == 0) {
			mImageViews.remove(imageView);
			onLoadFinish(imageView, null);
			return;
		}
		mImageViews.put(imageView, url);
		// reload bypasses the memory cache here and the file cache in getBitmap.
		Bitmap bitmap = reload ? null : mMemoryCache.get(url);
		if (bitmap != null) {
			showBitmap(imageView, bitmap);
			onLoadFinish(imageView, bitmap);
		} else {
			mExecutorService.submit(new PhotoLoader(url, imageView, reload));
		}
	}

	private void showBitmap(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * 通知 CustomTagInfo：图片获取结束（失败时 getNetBitmapFinish 为 false）
	 */
	private void onLoadFinish(ImageView imageView, Bitmap bitmap) {
		Object tag = imageView.getTag(R.id.tag_info);
		if (tag instanceof CustomTagInfo) {
			CustomTagInfo info = (CustomTagInfo) tag;
			info.setGetNetBitmapFinish(bitmap != null);
			if (bitmap != null && info.isAutoShow())
				imageView.setVisibility(android.view.View.VISIBLE);
			if (info.mHandler != null)
				info.sendGetBitmapHandleMessage();
		}
	}

	private boolean imageViewReused(ImageView imageView, String url) {
		String tag = mImageViews.get(imageView);
		// True when the view has since been given another URL, or none, or its weak entry is gone.
		return tag == null || !tag.equals(url);
	}

	private File getCacheFile(String url) {
		File dir = new File(FileManager.getSaveFilePath());
		if (!dir.exists())
			dir.mkdirs();
		// The file name is the URL's hash in hex plus its length, e.g. "1f3a_42"; two URLs share a
		// file only if both parts match.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	private Bitmap getBitmap(String url, boolean reload) {
		File f = getCacheFile(url);
		// An unreadable or undecodable cache file falls through to a fresh download.
		if (!reload && f.exists()) {
			Bitmap b = decode(readFile(f));
			if (b != null)
				return b;
		}
		byte[] data = null;
		try {
			Request request = new Request.Builder().url(url).get().build();
			Response response = HttpUtil.getInstance().execute(request);
			// A non-2xx reply yields null, so the view gets a failure notice and nothing is
			// cached.
			if (!response.isSuccessful()) {
				response.body().close();
				return null;
			}
			data = response.body().bytes();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bitmap = decode(data);
		// Only bytes that decoded are written, so the file cache holds no data that fails to
		// decode.
		if (bitmap != null)
			writeFile(f, data);
		return bitmap;
	}

	/**
	 * 写入文件缓存（写不了时只是不缓存）
	 */
	private void writeFile(File f, byte[] data) {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(f);
			os.write(data);
		} catch (Exception e) {
			f.delete();
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Exception e) {
			}
		}
	}

	private byte[] readFile(File f) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 按 MAX_SIZE 缩小后解码
	 */
	private Bitmap decode(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int scale = 1;
			// Doubles the sample size until both sides fit MAX_SIZE: 3000x2000 goes 1, 2, 4,
			// giving 750x500. If the bounds pass fails, outWidth is -1, the loop is skipped and
			// the full decode returns null.
			while (o.outWidth / scale > MAX_SIZE || o.outHeight / scale > MAX_SIZE) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
		} catch (OutOfMemoryError e) {
			// When memory runs out, the whole memory cache is dropped to free space and this image
			// counts as failed.
			mMemoryCache.evictAll();
			return null;
		}
	}

	private class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private boolean reload;

		PhotoLoader(String url, ImageView imageView, boolean reload) {
			this.url = url;
			this.imageView = imageView;
			this.reload = reload;
		}

		@Override
		public void run() {
			// Skips the work if the view was reassigned while this task waited in the pool.
			if (imageViewReused(imageView, url))
				return;
			final Bitmap bmp = getBitmap(url, reload);
			if (bmp != null)
				mMemoryCache.put(url, bmp);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been reused
					// during the download.
					if (imageViewReused(imageView, url))
						return;
					if (bmp != null)
						showBitmap(imageView, bmp);
					onLoadFinish(imageView, bmp);
				}
			});
		}
	}
}
