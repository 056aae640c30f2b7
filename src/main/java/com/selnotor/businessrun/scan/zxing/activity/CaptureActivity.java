/*
 * Takes a photo with the system camera, decodes a QR code or barcode from it on a worker thread,
 * and returns the decoded text to the caller. On a fresh start, onCreate opens the camera.
 * takePicture creates an empty MediaStore entry for the full-size photo. onActivityResult loads
 * that photo, or falls back to the thumbnail in the result extras, deletes the entry and passes
 * the bitmap to decode. decode runs decodeBitmap off the main thread and posts the outcome to
 * handler, which either finishes with the text or re-enables the retake button. mDecoding blocks
 * new captures while a decode runs, and mPhotoUri is saved across recreation.
 */
package com.selnotor.businessrun.scan.zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.selnotor.businessrun.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码：用相机拍一张二维码（条码）的照片，用 ZXing 识别。
 * 识别成功后以 RESULT_OK 返回，结果文字放在 extras 的 "result" 里；
 * 拍照时取消则直接返回（RESULT_CANCELED）；识别不出时提示，可以重新拍照。
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult; results carrying any other code are ignored.
	 */
	private static final int REQUEST_TAKE_PICTURE = 1;
	/**
	 * Message codes for handler: success carries the decoded text in msg.obj, and failure carries
	 * nothing.
	 */
	private static final int MSG_DECODE_SUCCEEDED = 1;
	private static final int MSG_DECODE_FAILED = 2;
	/** 识别用的图片最长边，太大的照片先缩小 */
	private static final int MAX_DECODE_SIZE = 1600;
	/**
	 * Bundle key that keeps mPhotoUri across activity recreation, so the photo entry can still be
	 * found when the camera returns.
	 */
	private static final String STATE_PHOTO_URI = "photo_uri";

	private TextView tv_scan_hint;
	private TextView btn_take_picture;
	private Uri mPhotoUri;
	/**
	 * True from decode until handler receives the outcome; takePicture returns early while it is
	 * set.
	 */
	private boolean mDecoding = false;

	/**
	 * Built when the activity is constructed, so it uses the main thread's looper and
	 * handleMessage may touch views and call finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for both outcomes so that a later retake is allowed.
			mDecoding = false;
			switch (msg.what) {
			case MSG_DECODE_SUCCEEDED:
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				// The caller reads the decoded text from the extras key "result".
				bundle.putString("result", (String) msg.obj);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
				break;
			case MSG_DECODE_FAILED:
				tv_scan_hint.setText("未识别到二维码，请对准二维码重新拍照");
				btn_take_picture.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		tv_scan_hint = (TextView) findViewById(R.id.tv_scan_hint);
		btn_take_picture = (TextView) findViewById(R.id.btn_take_picture);
		btn_take_picture.setOnClickListener(this);

		// On recreation only the pending photo URI is restored, and the camera is not launched
		// again, because the earlier camera request delivers its result to this instance.
		if (savedInstanceState != null) {
			String uri = savedInstanceState.getString(STATE_PHOTO_URI);
			mPhotoUri = uri == null ? null : Uri.parse(uri);
		} else {
			// 一进来就打开相机
			takePicture();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPhotoUri != null) {
			outState.putString(STATE_PHOTO_URI, mPhotoUri.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.btn_take_picture:
			takePicture();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开相机拍照。能在相册里建一个空条目时让相机把原图写进去，否则只拿相机给的缩略图。
	 */
	private void takePicture() {
		if (mDecoding) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Reset first so that a failed insert cannot leave the URI from an earlier attempt.
		mPhotoUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "scan_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// If the insert returns null or throws, the camera is started without EXTRA_OUTPUT,
			// and only the thumbnail in the result extras comes back.
			mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			mPhotoUri = null;
		}
		if (mPhotoUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			// Lets the camera app write into the entry this app created.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		try {
			tv_scan_hint.setText("将二维码放在画面中间，拍照后自动识别");
			startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			// No camera could be started, so the empty entry is removed at once.
			deletePhoto();
			tv_scan_hint.setText("没有找到可以拍照的相机应用");
		} catch (SecurityException e) {
			deletePhoto();
			tv_scan_hint.setText("请给予应用程序访问摄像头权限");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_TAKE_PICTURE) {
			return;
		}
		// A cancel or failure deletes the entry and ends the activity with no result set, which
		// the caller receives as RESULT_CANCELED.
		if (resultCode != RESULT_OK) {
			deletePhoto();
			finish();
			return;
		}
		Bitmap picture = null;
		if (mPhotoUri != null) {
			picture = loadPicture(mPhotoUri);
			// The entry is deleted right after reading, whether or not the load succeeded.
			deletePhoto();
		}
		// Thumbnail fallback, used when no entry was created or the full photo could not be read.
		if (picture == null && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			picture = (Bitmap) data.getExtras().get("data");
		}
		// The activity stays open, and the retake button is still enabled.
		if (picture == null) {
			tv_scan_hint.setText("没有拿到照片，请重新拍照");
			return;
		}
		decode(picture);
	}

	/**
	 * 在后台线程里识别，结果通过 handler 回到主线程
	 */
	private void decode(final Bitmap picture) {
		// The flag is set and the button disabled before the thread starts, so no second capture
		// can begin in the middle of a decode.
		mDecoding = true;
		btn_take_picture.setEnabled(false);
		tv_scan_hint.setText("正在识别...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = decodeBitmap(picture);
				if (text != null) {
					// Posting through handler moves the result back to the main thread before any
					// view is touched.
					handler.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
				} else {
					handler.sendEmptyMessage(MSG_DECODE_FAILED);
				}
			}
		}).start();
	}

	/**
	 * 用 ZXing 识别图片里的二维码或条码，识别不出返回 null
	 */
	static String decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1600x1200 bitmap needs 1,920,000 ints, about 7.7 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.CODABAR);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// TRY_HARDER trades decode speed for a better chance of finding the code.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		// Three attempts, in order: a local-threshold binarizer, a global-histogram binarizer, and
		// then a local-threshold binarizer on the inverted image for light-on-dark codes. The
		// first attempt that decodes wins.
		BinaryBitmap[] tries = new BinaryBitmap[] {
				new BinaryBitmap(new HybridBinarizer(source)),
				new BinaryBitmap(new GlobalHistogramBinarizer(source)),
				new BinaryBitmap(new HybridBinarizer(source.invert())) };
		for (BinaryBitmap binaryBitmap : tries) {
			try {
				// The hints set once through setHints apply to every attempt.
				Result result = reader.decodeWithState(binaryBitmap);
				return result.getText();
			} catch (NotFoundException e) {
				// 换一种方式再试
			} finally {
				// Runs after success as well as failure, so each attempt starts from a cleared
				// reader.
				reader.reset();
			}
		}
		return null;
	}

	/**
	 * 读出相机写好的照片，最长边缩到 MAX_DECODE_SIZE 以内
	 */
	private Bitmap loadPicture(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixel memory.
			bounds.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, bounds);
			// The bounds pass has consumed this stream, so a second stream is opened for the real
			// decode.
			in.close();
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// Doubles the sample size until the longer side fits. For a 4000x3000 photo: 4000 >
			// 1600, then 2000 > 1600, then 1000 fits, so sample is 4 and the bitmap is about
			// 1000x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			// decodeStream returns null when the data is not a decodable image, and the caller
			// then tries the thumbnail.
			return in == null ? null : BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 照片只用来识别，用完从相册里删掉
	 */
	private void deletePhoto() {
		if (mPhotoUri != null) {
			try {
				// A failed delete is swallowed, and the entry stays in the gallery.
				getContentResolver().delete(mPhotoUri, null, null);
			} catch (Exception e) {
				// 删不掉就留着
			}
			// Cleared in every case so that a later call does not try to delete the same entry
			// again.
			mPhotoUri = null;
		}
	}
}
