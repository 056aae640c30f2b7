/*
 * Extends Node with a short circle label, the full name it came from, an icon URL, a default
 * background for the label and a delete flag, which CircleTextIconListViewAdapter reads when
 * drawing a row. clone and the copy constructor carry these fields over together with the Node
 * fields.
 */
package com.app.widget.XXTreeListView;

import android.graphics.drawable.Drawable;

public class CircleTextIconNode extends Node
{
    private String mCircleName=null;
    private String mRealName=null;
    private String mCircleIconUrl=null;
    private Drawable mCircleTextDefaultBG=null;
    /**
     * Boxed, so it can also hold null; starts true.
     */
    private Boolean mCanBeDeleted=true;
    /**
     * Passes the right subtitle to Node and leaves its subtitle and chevron subtitle null.
     */
    public CircleTextIconNode(int id, Drawable CircleTextBG,String IconUrl,Drawable iconImage, String CircleName, String _title,  String RightSubTitle,String ChevronTitle,Drawable ChevronImg) {
        super(id, iconImage, _title, null, RightSubTitle, ChevronTitle, null, ChevronImg);
        setCircleTextDefaultBG(CircleTextBG);
        setCircleName(CircleName);
        setCircleIconUrl(IconUrl);
    }
    public CircleTextIconNode(int id, Drawable iconImage, String _title, String SubTitle, String ChevronTitle, Drawable ChevronImg,int ItemType) {
        super(id, iconImage, _title, SubTitle, ChevronTitle,null,ChevronImg,ItemType);
    }
    /**
     * Builds a node with no icon drawable and no chevron drawable.
     */
    public CircleTextIconNode(int id,Drawable CircleTextBG,String IconUrl,String CircleName,String _title,String subTitle,String ChevronTitle)
    {
        super(id,null,_title,subTitle,ChevronTitle,null,null);
        setCircleTextDefaultBG(CircleTextBG);
        setCircleName(CircleName);
        setCircleIconUrl(IconUrl);
    }
    public CircleTextIconNode(CircleTextIconNode Node1)
    {
        super(Node1);
        // setCircleName also overwrites the real name with its argument, so setRealName must come
        // after it to keep the source's real name.
        setCircleName(Node1.getCircleName());
        setRealName(Node1.getRealName());
        setCircleTextDefaultBG(Node1.getCircleTextDefaultBG());
        setCircleIconUrl(Node1.getCircleIconUrl());
        setCanBeDeleted(Node1.getCanBeDeleted());
    }
    public Object clone()
    {
        return new CircleTextIconNode(this);
    }
    public String getCircleName()
    {
        return mCircleName;
    }
    /**
     * Keeps the full name as the real name and its last two characters as the label, e.g. "abcde"
     * gives "de". A null name, or a name of up to two characters, is kept whole.
     */
    public void setCircleName(String name)
    {
        setRealName(name);
        if(name!=null&&name.length()>2)
        {
            mCircleName=name.substring(name.length()-2);
        }
        else
        {
            mCircleName=name;
        }
    }
    public Drawable getCircleTextDefaultBG()
    {
        return mCircleTextDefaultBG;
    }
    public void  setCircleTextDefaultBG(Drawable CircleTextBG)
    {
        mCircleTextDefaultBG=CircleTextBG;
    }
    public String getCircleIconUrl()
    {
        return mCircleIconUrl;
    }
    public void setCircleIconUrl(String mCircleBGUrl) {
        this.mCircleIconUrl = mCircleBGUrl;
    }

    public Boolean getCanBeDeleted()
    {
        return mCanBeDeleted;
    }
    public void setCanBeDeleted(Boolean mCanBeDeleted)
    {
        this.mCanBeDeleted=mCanBeDeleted;
    }
    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String mRealName) {
        this.mRealName = mRealName;
    }
}
