/*
 * Keeps static image state shared between screens: local photo paths chosen for upload, their
 * downscaled bitmaps, and images downloaded for a details view. getUpLoadTempFilesAndBmp
 * downscales each path in SelectBitmapFilePath into UpTempBmp and saves a copy through FileUtils.
 * Details images take a separate route. setDetailsDataNetName fills the URL list, and
 * getDetailsDataNetBitmap downloads those images on a worker thread into the DetailsData_ fields.
 * After its Handler message arrives, reLoadDetailsBitmapsData calls reSet and copies them into the
 * working lists. Every field is static, so each caller sees and changes the same state.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.QiNiuUitls.QiNiuConfig;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.util.okhttp.HttpUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Bimp {
	/**
	 * The download loop reads this through getBitmapMaxCount and stops adding images once this
	 * many are held.
	 */
	public static int BITMAP_MAX_COUNT = 6;// 最多可以添加图片张数

	/**
	 * getUpLoadTempFilesAndBmp sets this to the network bitmap count, reSet sets it to zero, and
	 * reLoadDetailsBitmapsData copies the details count into it.
	 */
	public static int ALREADY_GET_BMP_COUNT = 0;// 已经获取图片的张数

	public static boolean act_bool = true;
	public static ArrayList<imginfo> DetailsData_imagesList = new ArrayList<imginfo>();

	private static List<Bitmap> DetailsData_AlreadySaveInNetBitmap = new ArrayList<Bitmap>();// 网络下载图片List
	/**
	 * Image URLs appended in the same order as DetailsData_AlreadySaveInNetBitmap, so index i in
	 * both refers to one image.
	 */
	private static JSONArray DetailsData_AlreadySaveInNetName = new JSONArray();

	private static int DetailsData_ALREADY_GET_BMP_COUNT = 0;// 已经获取图片的张数

	public static List<String> SelectBitmapFilePath = new ArrayList<String>();// 选择相机图片和相册图片显示的地址

	public static List<Bitmap> AlreadySaveInNetBitmap = new ArrayList<Bitmap>();// 网络下载图片List

	public static JSONArray AlreadySaveInNetName = new JSONArray();

	// 上传的图片临时放置区
	public static List<Bitmap> UpTempBmp = new ArrayList<Bitmap>();

	/**
	 * 上传前根据选择的路径压缩图片，放到上传文件区，并在 File区 保存压缩图
	 */
	public static void getUpLoadTempFilesAndBmp() {
		// Cleared first so that repeated calls rebuild the list from the current paths instead of
		// appending duplicates.
		UpTempBmp.clear();
		for (int i = 0; i < SelectBitmapFilePath.size(); i++) {
			try {
				String imgPath = SelectBitmapFilePath.get(i);
				Bitmap tempBmp = null;
				tempBmp = Bimp.revitionImageSize(imgPath);
				UpTempBmp.add(tempBmp);

				// Takes the text between the last slash and the last dot, so
				// "/sdcard/DCIM/photo.jpg" gives "photo". A path with no dot after its last slash
				// makes substring throw StringIndexOutOfBoundsException, which the IOException
				// catch does not handle.
				String imageName = imgPath.substring(
						imgPath.lastIndexOf("/") + 1,
						imgPath.lastIndexOf("."));
				FileUtils.saveBitmap(tempBmp, "" + imageName);
			} catch (IOException e) {
				// A path that fails to decode is skipped, so UpTempBmp can end up shorter than
				// SelectBitmapFilePath.
				e.printStackTrace();
			}
		}
		// 重新设置已经添加过网上图片了
		ALREADY_GET_BMP_COUNT = AlreadySaveInNetBitmap.size();
	}

	public static Bitmap revitionImageSize(String path) throws IOException {
		// path：图片的路径；
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the header to fill outWidth and outHeight without allocating
		// pixels. That read consumes the stream, so it is reopened below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		// 宽高都不超过1500时的缩小倍数
		int i = 0;
		// Finds the smallest shift that brings both sides to 1500 or less. For 4000x3000, i=1
		// gives 2000x1500, which is still too wide, and i=2 gives 1000x750, so inSampleSize
		// becomes 4.
		while (true) {
			if ((options.outWidth >> i <= 1500)
					&& (options.outHeight >> i <= 1500)) {
				break;
			}
			i += 1;
		}
		BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(
				new File(path)));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeStream(in1, null, options);
		} finally {
			in1.close();
		}
	}

	/**
	 * 重置已在网络上得到的图片和 当前添加图片List
	 */
	public static void reSet() {
		try {
			// Replaced with a new empty array rather than emptied in place.
			AlreadySaveInNetName = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The DetailsData_ fields are left alone, so reLoadDetailsBitmapsData can restore them
		// right after calling this.
		Bimp.UpTempBmp.clear();
		Bimp.AlreadySaveInNetBitmap.clear();
		Bimp.SelectBitmapFilePath.clear();
		ALREADY_GET_BMP_COUNT = 0;
		// 清理图片临时缓存文件
		FileUtils.deleteDir();

		act_bool = true;
	}

	/**
	 * Copies the entries, so later changes to the passed list do not reach this one. Call this
	 * before getDetailsDataNetBitmap, which iterates this list.
	 */
	public static void setDetailsDataNetName(ArrayList<imginfo> list) {
		DetailsData_imagesList.clear();
		DetailsData_imagesList.addAll(list);
	}

	public static void reLoadDetailsBitmapsData() {
		// Runs first so the working lists hold only the details images afterwards.
		reSet();
		// 重新设置下网络上图片是已经下载了的
		AlreadySaveInNetBitmap.addAll(DetailsData_AlreadySaveInNetBitmap);
		try {
			// Copied by a toString round trip, so later puts on the working array leave the
			// details array unchanged.
			AlreadySaveInNetName = new JSONArray(
					DetailsData_AlreadySaveInNetName.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ALREADY_GET_BMP_COUNT = DetailsData_ALREADY_GET_BMP_COUNT;
	}

	/**
	 * 网络图片加载
	 * 
	 * @param GetBitmapHandler
	 *            加载完成后接收消息的 Handler
	 */
	public static void getDetailsDataNetBitmap(final Handler GetBitmapHandler) {
		// Reset on the calling thread before the worker thread starts.
		Bimp.DetailsData_AlreadySaveInNetBitmap.clear();
		try {
			Bimp.DetailsData_AlreadySaveInNetName = new JSONArray("[]");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bimp.DetailsData_ALREADY_GET_BMP_COUNT = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap tempBitmap;
				for (int i = 0; i < DetailsData_imagesList.size(); i++) {
					// Checked on each pass so the activity can stop downloads early. The message
					// below is still sent.
					if (InsertAndEditImageActivity.getNetBitmapThreadRuning == false)
						break;
					// 取得最多能显示图片个数
					int maxCount = Bimp.getBitmapMaxCount();
					// Once the limit is reached, the remaining URLs are skipped, but the loop
					// still runs to the end.
					if (Bimp.DetailsData_AlreadySaveInNetBitmap.size() < maxCount) {
						// getNetBitmap returns null on failure, and that null is still added,
						// which keeps the bitmap list and the URL array the same length.
						tempBitmap = getNetBitmap(DetailsData_imagesList
								.get(i).getImgurl());
						Bimp.DetailsData_AlreadySaveInNetBitmap
								.add(tempBitmap);
						Bimp.DetailsData_AlreadySaveInNetName
								.put(DetailsData_imagesList.get(i).getImgurl());
					}
				}

				DetailsData_ALREADY_GET_BMP_COUNT = Bimp.DetailsData_AlreadySaveInNetBitmap
						.size();

				// Sent from the worker thread. Callers should wait for it before calling
				// reLoadDetailsBitmapsData.
				GetBitmapHandler.sendEmptyMessage(1092);
			}
		}).start();
	}

	public static int getBitmapMaxCount() {
		return BITMAP_MAX_COUNT;
	}

	public static void setBitmapMaxCount(int count) {
		BITMAP_MAX_COUNT = count;
	}

	public static Bitmap getNetBitmap(String urlpath) {
		Bitmap map = null;
		String path = "";
		if (!urlpath.startsWith("http://")) {
			path = QiNiuConfig.getRealUrl(urlpath);
		} else {
			path = urlpath;
		}

		try {
			URL url = new URL(HttpUtil.getRealUrl(path));
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, so 2000x1600 becomes 500x400.
			options.inSampleSize = 4;
			try {
				map = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null when the connection or decoding fails.
		return map;
	}

}
