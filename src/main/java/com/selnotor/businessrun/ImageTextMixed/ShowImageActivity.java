/*
 * Abstract base activity that shows images read-only. initGridView binds views from a header view,
 * and addImages fills a LinearLayout with one ImageView per imginfo. Tapping an image opens
 * SeePhoto with its full URL. initGridView must run first, because it sets Lv_images_list and
 * MarginsPx, which addImages uses.
 */
package com.selnotor.businessrun.ImageTextMixed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotor.businessrun.QiNiuUitls.QiNiuConfig;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MyGridAdapter;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.SeePhoto;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.List;

public abstract class ShowImageActivity extends BaseActivity{
	private GridView noScrollgridview;
	private MyGridAdapter mNetImageGridAdapter;
	
	private LinearLayout Lv_images_list;
	
	private int MarginsPx = 0; 

	public void initGridView(View headView) {
		// Converts an 8 dp margin to pixels. At density 2 this is 16 px, giving margins of left
		// 16, top 8, right 8 and bottom 16.
		MarginsPx = PublicAPI.dipToPixels(this, 8);
		Lv_images_list = (LinearLayout) headView.findViewById(R.id.Lv_images_list);
		noScrollgridview = (GridView) headView.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//网络图片适配器
		mNetImageGridAdapter = new MyGridAdapter(this);
		noScrollgridview.setAdapter(mNetImageGridAdapter);
		//网络图片列表项监听
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Grid item taps are ignored.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});
	}
	/**
	 * 添加要显示的图片集合
	 * @param Data
	 */
	public void addImages(List<imginfo> Data) {
		// Clears earlier views so that repeated calls replace the list instead of appending to it.
		Lv_images_list.removeAllViews();
		for (int i = 0; i < Data.size(); i++) {
			addOneImageView(Data.get(i).getImgurl());
		}
	}
	/**
	 * 添加一张要显示的图片
	 * @param urlPath
	 */
	public void addOneImageView(String urlPath) {
		ImageView iv_img = new ImageView(this);
		String url = urlPath;
		if(!urlPath.startsWith("http://")){
			url = QiNiuConfig.getRealUrl(urlPath);
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(MarginsPx, MarginsPx / 2, MarginsPx / 2, MarginsPx);
		// A final copy of the URL for the click listener to capture.
		final String imgUrl = url;
		iv_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("imgurl", imgUrl);
				intent.putExtras(bundle);
				intent.setClass(ShowImageActivity.this, SeePhoto.class);
				startActivity(intent);
			}
		});
		Lv_images_list.addView(iv_img, linearParams);
		// Data here is the imported utility class, since this method has no parameter of that
		// name. It loads url into iv_img.
		Data.DisplayMixtureTextImage(this, iv_img,url);
	}
	public MyGridAdapter getNetImageGridAdapter() {
		return mNetImageGridAdapter;
	}
}
