/*
 * Shows the bitmaps held in the static list Bimp.AlreadySaveInNetBitmap as grid thumbnails,
 * optionally followed by one add-picture cell. getCount adds that extra cell when isShowAddBT is
 * true, and getView treats the position equal to the list size as that cell. The adapter keeps no
 * bitmaps of its own, so every call reads Bimp's current list.
 */
package com.selnotor.businessrun.ImageTextMixed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;

/**
 * 功能： 图片缩略图GridView适配器
 */
public class GridAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * -1 means no selection; the value is only stored here and returned.
     */
    private int selectedPosition = -1;
    private boolean shape;
    private Context mContext;
    private boolean isShowAddBT = true;

    public GridAdapter(Context context)
    {
        isShowAddBT = true;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public GridAdapter(Context context, boolean ShowAddBT)
    {
        mContext = context;
        this.isShowAddBT = ShowAddBT;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_published_grida,
                    parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position equal to the bitmap count is the add cell. It is hidden once the count
        // reaches Bimp.getBitmapMaxCount(): with a maximum of 9 and 9 bitmaps, position 9 is GONE.
        // When isShowAddBT is false, getCount equals the count, so that position is never
        // requested.
        int m = Bimp.AlreadySaveInNetBitmap.size();
        if (position == m)
        {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(mContext
                    .getResources(), R.drawable.icon_addpic_focused));
            if (position == Bimp.getBitmapMaxCount())
            {
                holder.image.setVisibility(View.GONE);
            }
            else
            {
                holder.image.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.image.setImageBitmap(Bimp.AlreadySaveInNetBitmap
                    .get(position));
            holder.image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public boolean isShape()
    {
        return shape;
    }

    public void setShape(boolean shape)
    {
        this.shape = shape;
    }

    /**
     * Bitmap count plus one add cell when it is shown; 3 bitmaps with the button give 4 cells.
     */
    public int getCount()
    {
        return Bimp.AlreadySaveInNetBitmap.size() + (isShowAddBT ? 1 : 0);
    }

    public Object getItem(int arg0)
    {
        return null;
    }

    public long getItemId(int arg0)
    {
        return 0;
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public boolean isShowAddBT()
    {
        return isShowAddBT;
    }

    public void setShowAddBT(boolean isShowAddBT)
    {
        this.isShowAddBT = isShowAddBT;
    }

    public class ViewHolder
    {
        public ImageView image;
    }
}
