/*
 * Lets the user pick images from the device media store in a grid and hands the chosen paths to
 * the shared Bimp state. loadImageList fills mImageList once in onCreate. A tap toggles an item's
 * isSelected flag and adds or removes its path in mSelectPath, limited by getCanSelectCount. The
 * adapter redraws from mImageList using thumbnails from an LRU cache. Only the Done button copies
 * mSelectPath into Bimp.SelectBitmapFilePath, so cancelling leaves the shared list untouched.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出设备中的图片，勾选后点“完成”，所选图片的路径加入 Bimp.SelectBitmapFilePath 并返回 RESULT_OK。
 * 可选张数为 Bimp.getBitmapMaxCount() 减去已添加的张数。
 */
public class PhotoAlbumActivity extends Activity {

	private TitleBarView mTitleBarView;
	private GridView gv_photo_album;
	private AlbumGridAdapter mAdapter;
	/**
	 * All usable images, newest first. Each item's isSelected flag mirrors whether its path is in
	 * mSelectPath.
	 */
	private List<ImageItem> mImageList = new ArrayList<ImageItem>();
	/**
	 * Paths picked on this screen, in tap order.
	 */
	private List<String> mSelectPath = new ArrayList<String>();
	private LruCache<String, Bitmap> mThumbnailCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		gv_photo_album = (GridView) findViewById(R.id.gv_photo_album);

		// The limit is counted in bytes (4 MiB) because sizeOf returns each bitmap's byte count.
		// For example, a 200x150 ARGB_8888 thumbnail costs 200*4 row bytes times 150 rows, which
		// is 120000 bytes.
		mThumbnailCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};

		mTitleBarView.initTitleBar(-1, "取消", "相册", "完成", -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 2:
					// Appends to the paths Bimp already holds rather than replacing them.
					Bimp.SelectBitmapFilePath.addAll(mSelectPath);
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		});

		loadImageList();
		mAdapter = new AlbumGridAdapter(this);
		gv_photo_album.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_photo_album.setAdapter(mAdapter);
		gv_photo_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mImageList directly, because the adapter shows that list in the
				// same order.
				ImageItem item = mImageList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					mSelectPath.remove(item.imagePath);
				} else {
					// The limit is checked only when selecting, so deselecting always works.
					if (mSelectPath.size() >= getCanSelectCount()) {
						ToastUtil.showToast(PhotoAlbumActivity.this, "最多选择" + Bimp.getBitmapMaxCount() + "张图片");
						return;
					}
					item.isSelected = true;
					mSelectPath.add(item.imagePath);
				}
				refreshFinishText();
				mAdapter.notifyDataSetChanged();
			}
		});
		refreshFinishText();
	}

	/**
	 * 还可以选择的张数
	 */
	private int getCanSelectCount() {
		// Subtracts images already saved and paths picked on earlier visits from the maximum. For
		// example, a maximum of 9 with 3 saved and 2 picked leaves 4. The result is clamped at 0,
		// so when the total is already over the limit every new selection is refused.
		int count = Bimp.getBitmapMaxCount() - Bimp.AlreadySaveInNetBitmap.size() - Bimp.SelectBitmapFilePath.size();
		return count < 0 ? 0 : count;
	}

	private void refreshFinishText() {
		if (mSelectPath.size() > 0) {
			mTitleBarView.getRightTextView().setText("完成(" + mSelectPath.size() + ")");
		} else {
			mTitleBarView.getRightTextView().setText("完成");
		}
	}

	/**
	 * 读取设备中的图片，最新的在前
	 */
	private void loadImageList() {
		mImageList.clear();
		Cursor cursor = null;
		try {
			// Asks only for the ID and file path, sorted by last-modified time in descending
			// order.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// 上传时按最后一个 '.' 取文件名，没有扩展名的文件不能用
					if (path == null || path.lastIndexOf(".") <= path.lastIndexOf("/") || !new File(path).exists()) {
						continue;
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(idIndex);
					item.imagePath = path;
					// The thumbnail source is the full image file itself; getThumbnail downsamples
					// it when drawing.
					item.thumbnailPath = path;
					item.isSelected = false;
					mImageList.add(item);
				}
			}
		} catch (Exception e) {
			// A failed query is only printed. Any items read before the failure stay in the list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (mImageList.size() == 0) {
			ToastUtil.showToast(this, "相册中没有图片");
		}
	}

	/**
	 * 取缩略图，边长缩小到约 200 像素
	 */
	private Bitmap getThumbnail(String path) {
		Bitmap bmp = mThumbnailCache.get(path);
		if (bmp != null) {
			return bmp;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass, with inJustDecodeBounds set, only fills outWidth and outHeight and
		// allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while halving again would still leave both sides at least 200
		// px. For example, 4000x3000 stops at sample 8, giving about 500x375. If the bounds could
		// not be read, the sizes are not positive, the loop does not run and sample stays 1.
		while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		bmp = BitmapFactory.decodeFile(path, options);
		// A failed decode returns null and is not cached, so it is tried again the next time the
		// cell is drawn.
		if (bmp != null) {
			mThumbnailCache.put(path, bmp);
		}
		return bmp;
	}

	private class AlbumGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AlbumGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_photo_album_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.selected = convertView.findViewById(R.id.iv_photo_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = mImageList.get(position);
			// On a cache miss the file is decoded right here, on the thread running getView.
			holder.image.setImageBitmap(getThumbnail(item.thumbnailPath));
			holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		View selected;
	}
}
