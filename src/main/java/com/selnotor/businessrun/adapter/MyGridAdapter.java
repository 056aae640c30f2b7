/*
 * Shows a grid of images from imginfo items. For each cell it resolves the URL, sends it to the
 * shared image loader, and opens SeePhoto with that URL under "imgurl" when the cell is tapped.
 * The cell layout can be changed with setItemLayoutResourceId before cells are inflated. setData
 * only swaps the list reference and does not call notifyDataSetChanged, so the caller has to.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnotor.businessrun.QiNiuUitls.QiNiuConfig;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.SeePhoto;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.List;

public class MyGridAdapter extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<imginfo> list;
	private int mItemLayoutResourceID = R.layout.item_published_grida;
	private static class MyGridViewHolder
	{
		ImageView image;
	}
	/**
	 * Starts with an empty list, so the grid shows no cells until setData supplies one.
	 */
	public MyGridAdapter(Context context)
	{
		mLayoutInflater = LayoutInflater.from(context);
		list = new ArrayList<imginfo>();
		mContext=context;
	}

	public MyGridAdapter(List<imginfo> Data, Context context)
	{
		mLayoutInflater = LayoutInflater.from(context);
		list = Data;
		mContext=context;
	}

	public void setData(List<imginfo> Data)
	{
		list = Data;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewgroup)
	{
		MyGridViewHolder mHolder = null;
		if (v == null)
		{
			mHolder = new MyGridViewHolder();
			// Inflating against the parent with attachToRoot false lets the grid's layout params
			// apply without adding the view twice.
			v = mLayoutInflater.inflate(this.getItemLayoutResourceId(), viewgroup, false);
			mHolder.image= (ImageView)v.findViewById(R.id.item_grida_image);
			v.setTag(mHolder);
		}
		else
			mHolder = (MyGridViewHolder) v.getTag();

		String url="";
		if (!list.get(i).getImgurl().startsWith("http://")){
			url= QiNiuConfig.getRealUrl(list.get(i).getImgurl());
		}else {
			url=list.get(i).getImgurl();
		}
		Data.getImageLoaderInstance(mContext).DisplayImage(url,mHolder.image,false);
		// A final copy is needed so the anonymous click listener can open the URL resolved for
		// this cell.
		final String clickUrl=url;
		mHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("imgurl",clickUrl);
				intent.putExtras(bundle);
				intent.setClass(mContext,SeePhoto.class);
				mContext.startActivity(intent);
			}
		});

		return v;
	}
	
	public void setItemLayoutResourceId(int ItemLayoutResourceID)
	{
		this.mItemLayoutResourceID = ItemLayoutResourceID;
	}

	public int getItemLayoutResourceId()
	{
		return this.mItemLayoutResourceID;
	}

}
