/*
 * Holds the settings of one badge: whether it shows, its text, its background drawable and a
 * position code. Node keeps one of these by reference, and Node copies share it.
 */
package com.app.widget.XXTreeListView;

import android.graphics.drawable.Drawable;

public class BadgeTag
{
    /**
     * Starts hidden, so every constructor leaves the badge off until setShow(true) is called.
     */
    private boolean mShow=false;
    private String mText=null;
    private Drawable mBgDrawable=null;
    private int mBadgePosition=2;
    public BadgeTag()
    {

    }
    public BadgeTag(Drawable BgDrawable)
    {
        mBgDrawable=BgDrawable;
    }
    public BadgeTag(String Text,Drawable BgDrawable)
    {
        mText=Text;
        mBgDrawable=BgDrawable;
    }
    public BadgeTag(String Text,Drawable BgDrawable,int BadgePosition)
    {
        mText=Text;
        mBgDrawable=BgDrawable;
        mBadgePosition=BadgePosition;
    }
    public boolean isShow() {
        return mShow;
    }

    /**
     * Setters return this, so calls can be chained, e.g. new
     * BadgeTag(bg).setText("3").setShow(true).
     */
    public BadgeTag setShow(boolean Show) {
        this.mShow = Show;
        return this;
    }
    public String getText() {
        return mText;
    }

    public BadgeTag setText(String Text) {
        this.mText = Text;
        return this;
    }
    public Drawable getBgDrawable() {
        return mBgDrawable;
    }

    public BadgeTag setBgDrawable(Drawable BgDrawable) {
        this.mBgDrawable = BgDrawable;
        return this;
    }

    public BadgeTag setBadgePosition(int BadgePosition)
    {
        mBadgePosition=BadgePosition;
        return this;
    }
    public int getBadgePosition()
    {
        return mBadgePosition;
    }
}
