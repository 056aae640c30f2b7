/*
 * Adds a circle-name label and a remote head icon to each row, on top of the base tree adapter's
 * row binding, reading the extra data from CircleTextIconNode.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class CircleTextIconListViewAdapter<T> extends TreeListViewAdapter<T>
{
    public CircleTextIconListViewAdapter(Context context, XXListView tree,
                                         List<T> datas) throws IllegalArgumentException,
        IllegalAccessException
    {
        super(context, tree, datas);
    }
    /**
     * Same as the first constructor, but also switches the row layout. That layout must contain
     * the head_icon and Circle_Name views, which the binding below looks up.
     */
    public CircleTextIconListViewAdapter(Context context, XXListView tree,
                                         List<T> datas,int ItemLayoutResourceId) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(context, tree, datas);
        setItemLayoutResourceId(ItemLayoutResourceId);
    }
    /**
     * Every node passed here must be a CircleTextIconNode, since it is cast without a check. The
     * base binding runs first, and both extras below are skipped when the head icon is already
     * visible after it.
     */
    @Override
    public void setNodeViewData(Node node,CommonViewHolder holder)
    {
        super.setNodeViewData(node, holder);
        ImageView headIconImage=(ImageView) holder.getView(R.id.head_icon);
        View CircleView=holder.getView(R.id.Circle_Name);
        if(((CircleTextIconNode) node).getCircleName()!=null&&headIconImage.getVisibility()!=View.VISIBLE)
        {
            holder.setText(R.id.Circle_Name, ((CircleTextIconNode) node).getCircleName());
            if(((CircleTextIconNode)node).getCircleTextDefaultBG()!=null) {
                holder.setBackground(R.id.Circle_Name, ((CircleTextIconNode) node).getCircleTextDefaultBG());
            }
        }
        else
        {
            // Covers a null circle name or an already visible head icon; in either case the name
            // view is hidden.
            holder.setVisibility(R.id.Circle_Name,View.GONE);
        }
        if(((CircleTextIconNode)node).getCircleIconUrl()!=null&&headIconImage.getVisibility()!=View.VISIBLE)
        {
            if(CircleView!=null&&CircleView.getVisibility()==View.VISIBLE&&headIconImage!=null)
            {
                headIconImage.setTag(CircleView);
            }
            String IconUrl=((CircleTextIconNode)node).getCircleIconUrl();
            if(IconUrl!=null&&IconUrl.length()>0)
            {
                // A relative path gets the fixed image host prepended, e.g. "a/b.png" becomes that
                // host followed by "a/b.png"; full http or https URLs pass through unchanged.
                if(IconUrl.startsWith("http://")==false&&IconUrl.startsWith("https://")==false) {
                    IconUrl = "http://images.example/" + IconUrl;
                }
                Log.e("DisplayImage", IconUrl);
                Data.DisplayImage(getContext(),headIconImage, IconUrl);
            }
        }
    }
}
