/*
 * Builds a reusable title bar from an inflated layout with a left group (image and text), a centre
 * title and a right group (text and image), plus an optional drop-down popup. initTitleBar shows
 * only the parts it is given, attaches one shared click listener, and balances visibility so both
 * side groups take matching space. A pre-draw listener then gives both side containers the same
 * width once both have been measured, and removes itself. Clicks are sorted by view id: a click on
 * the popup anchor opens the popup, and other clicks go to OnTitleBarClickListener as LEFT, CENTER
 * or RIGHT. In the layout editor only the inflate runs, so every view field stays null.
 */
package com.selnotor.businessrun.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnotor.businessrun.R;

public class TitleBarView extends FrameLayout {

    // 左对齐：0
    public static final int LEFT = 0;
    // 居中：1
    public static final int CENTER = 1;
    // 右对齐：2
    public static final int RIGHT = 2;

    /**
     * Receives the side index and the clicked view id. While it is null, clicks are dropped.
     */
    private OnTitleBarClickListener TitleBarClickListener;
    private PopupWindow popupWindow;
    /**
     * Matched by id, not by identity, so any clicked view with this id opens the popup instead of
     * reaching the callback.
     */
    private View mAnchorView;
    /**
     * Checked by showPopUpWindow. setPopUpWindowView sets it back to true.
     */
    private boolean popupWindowEnabled = true;
    private FrameLayout TitleBarContentView;
    private LinearLayout Lv_Left;
    private LinearLayout Lv_Right;
    private ImageView iv_left;
    private TextView tv_title_left;
    private TextView tv_title_center;
    private TextView tv_title_right;
    private ImageView iv_right;
    private ViewTreeObserver.OnPreDrawListener PreDrawListener;
    private OnClickListener listener;
    /**
     * Padding unit in pixels, 10dp converted at construction. It is doubled on an inner child that
     * sits next to a visible outer child.
     */
    private int title_bar_content_margin_left_right_px = 0;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title_bar_content_margin_left_right_px = PublicAPI.dipToPixels(context, 10);
        inflate(context, R.layout.layout_titlebar_dxq, this);
        if (!isInEditMode()) {
            TitleBarContentView = (FrameLayout) findViewById(R.id.Fv_title_bar_content_view);
            ViewTreeObserver vto = TitleBarContentView.getViewTreeObserver();
            // Runs before every draw until checkLeftAndRightLvViewWidth manages to equalise the
            // sides. Returning true lets each draw go ahead.
            PreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    checkLeftAndRightLvViewWidth();
                    return true;
                }
            };
            vto.addOnPreDrawListener(PreDrawListener);
            Lv_Left = (LinearLayout) findViewById(R.id.Lv_Left);
            Lv_Right = (LinearLayout) findViewById(R.id.Lv_Right);
            iv_left = (ImageView) findViewById(R.id.iv_left);
            tv_title_left = (TextView) findViewById(R.id.tv_title_left);
            tv_title_center = (TextView) findViewById(R.id.tv_title_center);
            tv_title_right = (TextView) findViewById(R.id.tv_title_right);
            iv_right = (ImageView) findViewById(R.id.iv_right);
            // One listener shared by every clickable child and by both side containers, which is
            // why it dispatches on view id.
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup check comes first, so an anchor that is also a side view opens the
                    // popup and does not report a side click.
                    if (mAnchorView != null && popupWindow != null && mAnchorView.getId() == v.getId()) {
                        showPopUpWindow();
                    } else {
                        // Ids not listed here produce no callback.
                        switch (v.getId()) {
                            case R.id.Lv_Left:
                            case R.id.iv_left:
                            case R.id.tv_title_left:
                                if (TitleBarClickListener != null) {
                                    TitleBarClickListener.onClick(LEFT, v.getId());
                                }
                                break;
                            case R.id.Lv_Right:
                            case R.id.iv_right:
                            case R.id.tv_title_right:
                                if (TitleBarClickListener != null) {
                                    TitleBarClickListener.onClick(RIGHT, v.getId());
                                }
                                break;
                            case R.id.tv_title_center:
                                if (TitleBarClickListener != null) {
                                    TitleBarClickListener.onClick(CENTER, v.getId());
                                }
                                break;
                        }
                    }
                }

            };
        }
    }

    /**
     * 初始化标题栏
     *
     * @param ImgLeftID      左边图片
     * @param titleLeftStr   左边标题
     * @param textStr        中间标题
     * @param titleRightStr  右边的标题
     * @param ImgRightID     右边的图片ID
     * @param ClickListener 布局View的Item点击接口
     */
    public void initTitleBar(int ImgLeftID, String titleLeftStr, String textStr, String titleRightStr, int ImgRightID, OnTitleBarClickListener ClickListener) {
        initTitleBar(ImgLeftID, titleLeftStr, textStr, titleRightStr, ImgRightID, false, ClickListener);
    }

    /**
     * 初始化标题栏
     *
     * @param ImgLeftID             左边图片
     * @param titleLeftStr          左边标题
     * @param textStr               中间标题
     * @param titleRightStr         右边的标题
     * @param ImgRightID            右边的图片ID
     * @param isLongCenterTitleText 是否为长文本
     * @param ClickListener        布局View的Item点击接口
     */
    public void initTitleBar(int ImgLeftID, String titleLeftStr, String textStr, String titleRightStr, int ImgRightID, Boolean isLongCenterTitleText, OnTitleBarClickListener ClickListener) {
        // -1 for image ids and null for texts mean "not supplied". Those parts keep the visibility
        // they already have and get no listener.
        if (ImgLeftID != -1) {
            iv_left.setImageResource(ImgLeftID);
            iv_left.setVisibility(View.VISIBLE);
            iv_left.setOnClickListener(listener);
        }
        if (titleLeftStr != null) {
            tv_title_left.setText(titleLeftStr);
            tv_title_left.setVisibility(View.VISIBLE);
            tv_title_left.setOnClickListener(listener);
        }
        if (textStr != null) {
            tv_title_center.setText(textStr);
            tv_title_center.setVisibility(View.VISIBLE);
            tv_title_center.setOnClickListener(listener);
        }

        if (titleRightStr != null) {
            tv_title_right.setText(titleRightStr);
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setOnClickListener(listener);
        }
        if (ImgRightID != -1) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(ImgRightID);
            iv_right.setOnClickListener(listener);
        }
        // Visibility must be settled first, because setLeftAndRightLvOnClickListener decides from
        // the children's visibility whether the containers get the listener.
        checkLeftAndRightLvView();
        setLeftAndRightLvOnClickListener(listener);
        // Replaces any callback set earlier through setOnClickListener.
        this.TitleBarClickListener = ClickListener;
    }

    /**
     * Uses index 0 and 1 after checkLeftAndRightLvView has reordered them. The outer child (index
     * 0 on the left, index 1 on the right) gets padding m on both sides when visible. The inner
     * child gets 2m on its centre-facing side. Example: with m = 30px, a visible left image and
     * left text get 30/30 and 0/60 horizontal padding.
     */
    private void setImageButtonPadding() {

        View firstView = Lv_Left.getChildAt(0);
        if (firstView.getVisibility() == View.VISIBLE) {
            firstView.setPadding(title_bar_content_margin_left_right_px, 0, title_bar_content_margin_left_right_px, 0);
        }
        View secondView = Lv_Left.getChildAt(1);
        if (secondView.getVisibility() == View.VISIBLE && firstView.getVisibility() == View.VISIBLE) {
            secondView.setPadding(0, 0, title_bar_content_margin_left_right_px * 2, 0);
        }
        firstView = Lv_Right.getChildAt(0);
        secondView = Lv_Right.getChildAt(1);
        if (firstView.getVisibility() == View.VISIBLE && secondView.getVisibility() == View.VISIBLE) {
            firstView.setPadding(title_bar_content_margin_left_right_px * 2, 0, 0, 0);
        }
        if (secondView.getVisibility() == View.VISIBLE) {
            secondView.setPadding(title_bar_content_margin_left_right_px, 0, title_bar_content_margin_left_right_px, 0);
        }
    }

    public void checkLeftAndRightLvView() {
        // When one side's image is shown and the other's is GONE, the GONE one becomes INVISIBLE
        // so it still takes space and the centre title stays centred. If both are GONE, nothing
        // changes.
        if (iv_left.getVisibility() != iv_right.getVisibility()) {
            if (iv_left.getVisibility() == View.GONE) {
                iv_left.setVisibility(View.INVISIBLE);
            }
            if (iv_right.getVisibility() == View.GONE) {
                iv_right.setVisibility(View.INVISIBLE);
            }
        }
        if (tv_title_left.getVisibility() != tv_title_right.getVisibility()) {
            if (tv_title_left.getVisibility() == View.GONE) {
                tv_title_left.setVisibility(View.INVISIBLE);
            }
            if (tv_title_right.getVisibility() == View.GONE) {
                tv_title_right.setVisibility(View.INVISIBLE);
            }
        }
        // If the visible child is inner, the two are swapped so it sits at the outer edge. After a
        // swap this condition is false, so calling the method again does not swap back.
        if (Lv_Left.getChildAt(0).getVisibility() == View.INVISIBLE && Lv_Left.getChildAt(1).getVisibility() == View.VISIBLE) {
            View firstView = Lv_Left.getChildAt(0);
            View secondView = Lv_Left.getChildAt(1);
            Lv_Left.removeAllViews();
            Lv_Left.addView(secondView);
            Lv_Left.addView(firstView);
        }
        // The mirror of the left case: here index 1 is the outer edge.
        if (Lv_Right.getChildAt(1).getVisibility() == View.INVISIBLE && Lv_Right.getChildAt(0).getVisibility() == View.VISIBLE) {
            View firstView = Lv_Right.getChildAt(0);
            View secondView = Lv_Right.getChildAt(1);
            Lv_Right.removeAllViews();
            Lv_Right.addView(secondView);
            Lv_Right.addView(firstView);
        }
        // Runs after the swaps because the padding rules depend on the final child order.
        setImageButtonPadding();
    }


    /**
     * 获取Left 和 Right 布局的宽度，设定两个View的宽度是相等的
     */
    private void checkLeftAndRightLvViewWidth() {
        // Until both containers have a measured width above zero nothing changes, and the listener
        // stays registered for the next draw.
        if (Lv_Left.getMeasuredWidth() > 0 && Lv_Right.getMeasuredWidth() > 0) {
            // Example: left measures 120px and right 80px, so both are set to 120px, which keeps
            // the centre title centred.
            int width = Math.max(Lv_Left.getMeasuredWidth(), Lv_Right.getMeasuredWidth());
            LinearLayout.LayoutParams Lv_Left_lp = (LinearLayout.LayoutParams) Lv_Left.getLayoutParams();
            LinearLayout.LayoutParams Lv_Right_lp = (LinearLayout.LayoutParams) Lv_Right.getLayoutParams();
            Lv_Left_lp.width = width;
            Lv_Right_lp.width = width;
            Lv_Left.setLayoutParams(Lv_Left_lp);
            Lv_Right.setLayoutParams(Lv_Right_lp);
            // Removed after one successful pass, so side content changed later is not
            // re-equalised.
            TitleBarContentView.getViewTreeObserver().removeOnPreDrawListener(PreDrawListener);
        }
    }

    /**
     * 获取View 布局的宽度
     */
    private int getViewWidth(View view) {
        int width = 0;
        if (view != null) {
            // UNSPECIFIED specs measure the view's natural size, ignoring its parent. As a side
            // effect this overwrites the view's own measured width.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            width = view.getMeasuredWidth();
        }
        return width;
    }

    /**
     * 设置View OnClickListener事件
     */
    public void setLeftAndRightLvOnClickListener(OnClickListener listener) {
        // A container gets the listener only when at least one of its two children is not VISIBLE.
        // When both are shown, each child reports its own click. The listener is never removed
        // here once set.
        if (iv_left.getVisibility() != View.VISIBLE || tv_title_left.getVisibility() != View.VISIBLE) {
            Lv_Left.setOnClickListener(listener);
        }
        if (iv_right.getVisibility() != View.VISIBLE || tv_title_right.getVisibility() != View.VISIBLE) {
            Lv_Right.setOnClickListener(listener);
        }
    }

    public View getRightImageView() {
        return iv_right;
    }

    public View getRightLVView() {
        return Lv_Right;
    }

    public TextView getRightTextView() {
        return tv_title_right;
    }

    public TextView getLeftTextView() {
        return tv_title_left;
    }

    public void setTitle(String title) {
        // Changes only the text. Visibility and click handling are left as initTitleBar set them.
        tv_title_center.setText(title);
    }

    public void setTitleBarBackground(Drawable background) {
        // This is the same view stored in TitleBarContentView.
        View bgView = findViewById(R.id.Fv_title_bar_content_view);
        bgView.setBackgroundDrawable(background);
    }

    public void setOnClickListener(OnTitleBarClickListener ClickListener) {
        // Swaps only the callback and wires no views, so it has an effect only after initTitleBar
        // has attached the shared listener.
        this.TitleBarClickListener = ClickListener;
    }

    public interface OnTitleBarClickListener {
        /**
         * index is LEFT, CENTER or RIGHT. viewId is the id of the clicked child or container.
         */
        public void onClick(int index, int viewId);
    }

    public void setPopUpWindowView(View contentView, View anchor) {
        setPopupWindowEnabled(true);
        // Each call builds a new focusable, wrap-content popup and replaces the stored one. The
        // anchor gets no listener here; its id must match a view already using the shared listener
        // for a click to open the popup.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets touches reach the popup content normally.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // With a background set and outside touch enabled, touching outside the popup dismisses
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mAnchorView = anchor;

    }

    public void showPopUpWindow() {
        // Does nothing until setPopUpWindowView has run, or while the popup is disabled.
        if (popupWindow != null && mAnchorView != null && isPopupWindowEnabled()) {
            popupWindow.showAsDropDown(mAnchorView);
        }
    }

    public void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isPopupWindowEnabled() {
        return popupWindowEnabled;
    }

    public void setPopupWindowEnabled(boolean popupWindowEnabled) {
        this.popupWindowEnabled = popupWindowEnabled;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

}
