/*
 * Shows one image from the shared Bimp state and removes it on request. That state has three
 * parts: the bitmap list, the JSONArray of network names at the same indexes, and
 * ALREADY_GET_BMP_COUNT, which deleteImage resets to the list size. The caller uses RESULT_OK to
 * refresh its own view.
 */
package com.selnotor.businessrun.crm.customervisit.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;

import org.json.JSONArray;

/**
 * 查看已添加的一张图片，并可将其从待提交的图片中删除。
 * 传入 "ID"：图片在 Bimp.AlreadySaveInNetBitmap 中的下标。删除后返回 RESULT_OK。
 */
public class DeleteImageActivity extends Activity {

	private TitleBarView mTitleBarView;
	private ImageView iv_image;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_image);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		iv_image = (ImageView) findViewById(R.id.item_grida_image);

		index = getIntent().getIntExtra("ID", 0);

		// The title shows the 1-based position, so ID 2 with 5 images reads 3/5. Click position 0
		// is the back icon and position 2 is the delete text.
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, (index + 1) + "/" + Bimp.AlreadySaveInNetBitmap.size(), "删除", -1,
				new TitleBarView.OnTitleBarClickListener() {
					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							finish();
							break;
						case 2:
							deleteImage();
							break;
						default:
							break;
						}
					}
				});

		// A stale or out-of-range ID leaves the image view empty instead of throwing.
		if (index >= 0 && index < Bimp.AlreadySaveInNetBitmap.size()) {
			Bitmap bmp = Bimp.AlreadySaveInNetBitmap.get(index);
			if (bmp != null) {
				iv_image.setImageBitmap(bmp);
			}
		}
	}

	/**
	 * 删除当前图片：图片和其网络文件名在同一下标，一起移除
	 */
	private void deleteImage() {
		if (index >= 0 && index < Bimp.AlreadySaveInNetBitmap.size()) {
			// Removes by position, since index is an int. The name at the same position goes too
			// so the two lists stay aligned.
			Bimp.AlreadySaveInNetBitmap.remove(index);
			if (index < Bimp.AlreadySaveInNetName.length()) {
				Bimp.AlreadySaveInNetName = remove(Bimp.AlreadySaveInNetName, index);
			}
			Bimp.ALREADY_GET_BMP_COUNT = Bimp.AlreadySaveInNetBitmap.size();
		}
		// RESULT_OK is set even when nothing was removed, so the caller refreshes either way.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 返回去掉下标 index 后的新 JSONArray（原数组不变）
	 */
	public static JSONArray remove(JSONArray array, int index) {
		// Copies every element except the one at index. For example, [a,b,c] with index 1 gives
		// [a,c], and an index outside the range copies the whole array.
		JSONArray newArray = new JSONArray();
		if (array == null) {
			return newArray;
		}
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				newArray.put(array.opt(i));
			}
		}
		return newArray;
	}
}
