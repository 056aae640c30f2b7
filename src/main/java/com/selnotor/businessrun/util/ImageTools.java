/*
 * Bitmap helpers. One scales a bitmap by separate horizontal and vertical factors. The other
 * writes a bitmap as a PNG into a directory, creating the directory if needed.
 */
package com.selnotor.businessrun.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 缩放图片到指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The factors are independent, e.g. 200x100 to 100x100 gives 0.5 and 1.0, so the aspect
		// ratio is not kept. The filter flag smooths the scaled pixels.
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 把图片保存为 PNG：path/photoName.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null)
			return;
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value has no effect. On an IOException the partial
			// file is deleted.
			if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
				fileOutputStream.flush();
			}
		} catch (IOException e) {
			photoFile.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
