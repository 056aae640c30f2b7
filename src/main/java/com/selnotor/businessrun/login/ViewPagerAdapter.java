/*
 * Supplies full-size image pages to a ViewPager, built once from either drawable resource ids or a
 * JSON array of image names or addresses. Each constructor fills viewList eagerly. The pager then
 * attaches and detaches those same view objects by position, so a page keeps its view for the
 * adapter's lifetime.
 */
package com.selnotor.businessrun.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> viewList;

    private Context context;

    public ViewPagerAdapter(Context context ,int []GuideImage) {
        this.context = context;
        viewList = new ArrayList<View>();
        initImageView(GuideImage);
    }

    public ViewPagerAdapter(Context context ,JSONArray GuideImage) {
        this.context = context;
        viewList = new ArrayList<View>();
        initImageView(GuideImage);
    }

    private void initImageView(int []GuideImage) {
        for (int i = 0; i < GuideImage.length; i++) {
            viewList.add(getImageView(GuideImage[i]));
        }
    }

    /**
     * Entries with empty text yield no view and are skipped, so the page count can be lower than
     * the array length. An entry that fails to read is logged and skipped too.
     */
    private void initImageView(JSONArray GuideImage) {
        for (int i = 0; i < GuideImage.length(); i++) {
            try {
                ImageView view = getImageView(GuideImage.get(i).toString());
                if (view != null) {
                    viewList.add(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView getImageView(int ImageResID) {
        ImageView img1 =new ImageView(context);
        img1.setImageResource(ImageResID);
        img1.setScaleType(ImageView.ScaleType.FIT_XY);
        return  img1;
    }

    private ImageView getImageView(String ImageName) {
        ImageView img1 =null;
        if(ImageName!=null&&ImageName.length()>0) {

            // 相对路径补全为图片服务器地址
            if(!ImageName.startsWith("http://") && !ImageName.startsWith("https://"))
            {
                // A name without an http or https scheme is treated as relative and prefixed with
                // the image server base; a full address is used unchanged.
                ImageName ="http://images.example/"+ ImageName;
            }

            img1 = new ImageView(context);
            img1.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loading is handed to Data.DisplayImage, so the view is returned before its picture
            // arrives.
            Data.DisplayImage(context, img1,ImageName);
        }
        return  img1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(viewList.get(position));
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // identity.
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    public View getItemView(int position)
    {
        return viewList.get(position);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * Appends after construction; a pager sees the new count only after notifyDataSetChanged.
     */
    public void addView(View v)
    {
        viewList.add(v);
    }

}
