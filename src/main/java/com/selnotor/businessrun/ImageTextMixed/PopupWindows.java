/*
 * A full-screen popup from item_popupwindows whose camera, photo and cancel views all report to
 * one caller-supplied OnClickListener, which tells them apart by view id. A tap anywhere else on
 * the root view dismisses it.
 */
package com.selnotor.businessrun.ImageTextMixed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selnotor.businessrun.R;

/**
 * 图片来源选择框：拍照、从相册选择、取消。三个按钮的点击交给调用者的监听处理。
 */
public class PopupWindows extends PopupWindow {

	public PopupWindows(Context mContext, View parent, View.OnClickListener listener) {
		super(mContext);
		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background, even a transparent one, lets the popup handle outside touches and
		// the back key on older Android versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable, so the popup receives key events such as back while shown.
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);

		// Clicks on these views are consumed by them and do not reach the root's dismiss listener.
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(listener);
		// 点击按钮以外的半透明区域关闭
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
