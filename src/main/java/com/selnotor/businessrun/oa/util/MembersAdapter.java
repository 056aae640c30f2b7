/*
 * Binds a list of CircleTextIconNode items to cells showing a member's avatar, circle name, icon,
 * title and an optional delete badge. getView builds each cell through CommonViewHolder, then runs
 * setNodeViewData and the convert hook. setNodeViewData applies its setters in a fixed order, so a
 * node with an icon drawable hides the circle name and URL avatar that were set before it. Delete
 * badges appear only while setShowDelBT(true) is in effect and the node allows deletion.
 */
package com.selnotor.businessrun.oa.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.widget.XXTreeListView.CircleBadgeView;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class MembersAdapter extends BaseAdapter {
	/**
	 * Turns delete mode on or off. The adapter reads it on each bind, so a change shows only after
	 * the cells are rebound.
	 */
	public boolean mIsShowDelBT =false;
	protected List<CircleTextIconNode> datas;
	/**
	 * Item视图资源
	 */
	protected int mItemLayoutResourceID;
	
	protected  Context mContext;
	
	public MembersAdapter(Context context, List<CircleTextIconNode> data, int resource) {
		mContext = context;
		mItemLayoutResourceID = resource;
		this.datas = data;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleTextIconNode node = getItem(position);
		// Passes null instead of convertView, so the recycled view is not given to the holder.
		CommonViewHolder holder = CommonViewHolder.get(mContext, null, parent, mItemLayoutResourceID,
				position);
		holder.setTag(getItem(position));
		setNodeViewData(node, holder);
		convert(node, holder,position);
		return holder.getConvertView();
	}
	
	/**
	 * Empty hook called after the standard binding, letting subclasses add per-position work.
	 */
	public void convert(CircleTextIconNode node, CommonViewHolder holder,int position)
	{
		
	}
	
	public void setNodeViewData(CircleTextIconNode node, CommonViewHolder holder) {
		setBadgeView(node, holder);	
		setCircleNameIcon(node, holder);
		setUrlCircleIcon(node, holder);
		setIconDrawable(node, holder);
		setTitle(node, holder);
	}
	
	/**
	 * 设置CircleIcon
	 * @param node
	 * @param holder
	 */
	public   void setUrlCircleIcon(CircleTextIconNode node, CommonViewHolder holder)
	{
		ImageView headIconImage = (ImageView)holder.getView(R.id.head_icon);
		View CircleView = holder.getView(R.id.Circle_Name);
		if (node.getCircleIconUrl() == null || node.getCircleIconUrl().length() == 0 )
		{
			holder.setVisibility(R.id.head_icon, View.GONE);
		}
		else
		{
			// Stores the circle-name view in the avatar's tag before the image is loaded.
			headIconImage.setTag(CircleView);
			
			String IconUrl = node.getCircleIconUrl();
			if (IconUrl != null && IconUrl.length() > 0 )
			{
				// URLs without an http or https scheme are treated as paths on a fixed image host,
				// so "a.png" becomes that host followed by "a.png".
				if (!IconUrl.startsWith("http://") && !IconUrl.startsWith("https://"))
					IconUrl = "http://images.example/" + IconUrl;
				Log.e("DisplayImage",IconUrl);
				Data.DisplayImage(mContext,headIconImage, IconUrl);
			}
				
		}
	}
	
	/**
	 * 设置IconDrawable
	 * @param node
	 * @param holder
	 */
	public void setIconDrawable(CircleTextIconNode node, CommonViewHolder holder)
	{
		if (node.getIconDrawable() == null)
			holder.setVisibility(R.id.Icon_Image, View.GONE);
		else
		{
			holder.setVisibility(R.id.Circle_Name, View.GONE);
			holder.setVisibility(R.id.head_icon, View.GONE);
			holder.setImageDrawable(R.id.Icon_Image, node.getIconDrawable());
		}
	}
	
	/**
	 * 设置CircleName
	 * @param node
	 * @param holder
	 */
	public void setCircleNameIcon(CircleTextIconNode node, CommonViewHolder holder)
	{
		if (node.getCircleName() == null)
			holder.setVisibility(R.id.Circle_Name, View.GONE);
		else
		{
			holder.setText(R.id.Circle_Name, node.getCircleName());
			if (node.getCircleTextDefaultBG() != null )
				holder.setBackground(R.id.Circle_Name, node.getCircleTextDefaultBG());
		}
	}
	
	/**
	 * 设置删除按钮
	 * @param node
	 * @param holder
	 */
	public void setBadgeView(CircleTextIconNode node, CommonViewHolder holder)
	{
		View Lv_Badge_View = holder.getView(R.id.Lv_Badge_View);
		if (Lv_Badge_View != null)
		{
			// The badge is created once per badge view and cached in that view's tag under the
			// same id, so later binds reuse it.
			CircleBadgeView badge = (CircleBadgeView)Lv_Badge_View.getTag(R.id.Lv_Badge_View);
			if (node.getTag() != null )
			{
				//判断显示删除按钮
				if (isShowDelBT() && node.getCanBeDeleted())						
				{
					// Only a missing or hidden badge is shown, so a badge that is already visible
					// is not animated again.
					if (badge == null ||  badge.getVisibility() == View.GONE)
					{
						if (badge == null)
						{
							badge = new CircleBadgeView(mContext, Lv_Badge_View);
							Lv_Badge_View.setTag(R.id.Lv_Badge_View, badge);
							badge.setText(" ");
							badge.setBackgroundResource(R.drawable.delete_member);
							badge.setTag(node);
						}
						badge.show(true);
					}
				}
				else
				{
					if (badge != null && badge.getVisibility() == View.VISIBLE)
						badge.hide(true);
				}
			}
			else
			{
				// Nodes without a tag hide the badge directly, without the hide animation.
				if (badge != null)
					badge.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 设置标题
	 * @param node
	 * @param holder
	 */
	public void setTitle(CircleTextIconNode node, CommonViewHolder holder)
	{
		if (node.getTitle() == null || node.getTitle().length() <= 0 )
			holder.setVisibility(R.id.Title, View.GONE);
		else
		{
			holder.setText(R.id.Title, node.getTitle());
			// With more than two items, the first position is highlighted in orangered; every
			// other case uses the default subtitle color.
			if (getCount() > 2 && holder.getPosition() == 0 )
			{
				holder.setTextColor(R.id.Title, mContext.getResources().getColor(R.color.orangered));				
			}
			else
			{
				holder.setTextColor(R.id.Title, mContext.getResources().getColor(R.color.sub_title_text_color_default));
			}
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}
	

	@Override
	public CircleTextIconNode getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are just positions, so they change when the list changes.
		return position;
	}

	public boolean isShowDelBT() {
		return mIsShowDelBT;
	}

	public void setShowDelBT(boolean mIsShowDelBT) {
		this.mIsShowDelBT = mIsShowDelBT;
	}
}
