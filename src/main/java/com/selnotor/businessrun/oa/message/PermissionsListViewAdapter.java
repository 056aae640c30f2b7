/*
 * Tree list adapter for permission holders that adds a delete button to each row of the circle
 * text icon layout. A row's button is shown only when both the adapter-wide flag and that row's
 * PermissionsNode flag are on. The button's tag is the row's holder, and its clicks go to the
 * hosting Context, which must implement View.OnClickListener.
 */
package com.selnotor.businessrun.oa.message;

import android.content.Context;
import android.view.View;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.util.CommonViewHolder;

import java.util.List;

public class PermissionsListViewAdapter<T> extends CircleTextIconListViewAdapter<T> {
	public boolean mIsShowDelBT = false; // 默认隐藏

	public PermissionsListViewAdapter(Context context, XXListView tree,
			List<T> datas) throws IllegalAccessException,
			IllegalArgumentException {
		super(context, tree, datas);
	}

	public PermissionsListViewAdapter(Context context, XXListView tree,
			List<T> datas, int ItemLayoutResourceID)
			throws IllegalAccessException, IllegalArgumentException {
		super(context, tree, datas);
		// Replaces the default row layout once the base setup has run.
		setItemLayoutResourceId(ItemLayoutResourceID);
	}

	@Override
	public void setNodeViewData(Node node, CommonViewHolder holder) {
		super.setNodeViewData(node, holder);
		// Every node must be a PermissionsNode or the cast fails. Hidden buttons use GONE, so they
		// take no space in the row.
		if (((PermissionsNode) node).isShowDelBT() && this.isShowDelBT()) {
			holder.setVisibility(R.id.Del_BT_Image, View.VISIBLE);
			holder.setTag(R.id.Del_BT_Image, holder);
			holder.setOnClickListener(R.id.Del_BT_Image,
					(View.OnClickListener) mContext);
		} else {
			holder.setVisibility(R.id.Del_BT_Image, View.GONE);
		}

	}

	/**
	 * 返回是否显示删除按钮
	 */
	public boolean isShowDelBT() {
		return mIsShowDelBT;
	}

	/**
	 * 设置是否显示删除按钮
	 */
	public void setShowDelBT(boolean mIsShowDelBT) {
		this.mIsShowDelBT = mIsShowDelBT;
	}

}
