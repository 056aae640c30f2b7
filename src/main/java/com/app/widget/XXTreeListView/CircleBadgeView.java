/*
 * Overlays a small round label on a corner or the centre of another view. The constructor styles
 * the label and then applyTo attaches it. If the target is a FrameLayout, the label goes inside
 * it; otherwise the target is re-parented into a new FrameLayout and the label is added there,
 * with gravity from makeParams. setBadge copies text, background and position from a BadgeTag, and
 * setBadgePosition swaps the layout params only once the label has a parent. The label starts
 * GONE, so show must be called before it appears, and hide returns it to GONE.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标View角上的圆形角标（数字或删除按钮）。
 * 创建时把目标View放进一个FrameLayout，角标就叠在目标上面；开始时隐藏，show() 显示。
 * 位置：1 左上，2 右上（默认），3 左下，4 右下，5 居中。
 */
public class CircleBadgeView extends TextView
{
    /**
     * Codes read by makeParams; 2 and any value outside 1 to 5 both fall to the default branch,
     * which places the label top-right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int ANIMATION_DURATION = 200;

    /**
     * Read by makeParams when the label is first attached, and again each time setBadgePosition
     * runs while it has a parent.
     */
    private int mBadgePosition = POSITION_TOP_RIGHT;
    /**
     * The red oval built in init, kept so setBadge can put it back when a BadgeTag carries no
     * drawable of its own.
     */
    private Drawable mDefaultBackground;

    /**
     * With a null target the label is styled but attached nowhere and no tag is stored, so the
     * caller has to add it to a layout.
     */
    public CircleBadgeView(Context context, View target)
    {
        super(context);
        init(context);
        if (target != null)
        {
            applyTo(target);
            // 记在目标上，列表行复用时取回同一个角标，不再重复包一层
            target.setTag(com.selnotor.businessrun.R.id.Lv_Badge_View, this);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates, e.g. 18 dp at density 2.0 gives
     * 36 px.
     */
    private int dp(float value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context)
    {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setPadding(dp(4), 0, dp(4), 0);
        // The 18 dp minimum in both directions keeps a one-character label round; longer text
        // widens the view and the oval stretches with it.
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.parseColor("#FF3B30"));
        mDefaultBackground = circle;
        setBackgroundDrawable(mDefaultBackground);
        // Starts hidden; show(boolean) makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * 目标本身是 FrameLayout 时角标直接加在它里面；否则把目标放进一个 FrameLayout
     * （占目标原来的位置和布局参数），角标加在这个 FrameLayout 上
     */
    private void applyTo(View target)
    {
        // A FrameLayout target gets the label as its last child, so it draws above the earlier
        // children and no wrapper is created.
        if (target instanceof FrameLayout)
        {
            ((FrameLayout) target).addView(this, makeParams());
            return;
        }
        // Read before removeView so the wrapper can take the target's slot with the same params,
        // e.g. the target's margins or weight.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that is not yet in a hierarchy has no slot to take over, so the label is left
        // unattached.
        if (parent == null)
        {
            return;
        }
        FrameLayout container = new FrameLayout(getContext());
        // The index is taken before removal so the wrapper goes back at the target's former
        // position among its siblings.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        if (lp != null)
        {
            parent.addView(container, index, lp);
        }
        else
        {
            parent.addView(container, index);
        }
        // Inside the wrapper the target keeps its original width and height values, or
        // wrap_content when it had no params.
        container.addView(target, new FrameLayout.LayoutParams(
                lp != null ? lp.width : FrameLayout.LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        // Added after the target so the label is drawn on top of it.
        container.addView(this, makeParams());
    }

    private FrameLayout.LayoutParams makeParams()
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Maps the stored code to gravity, e.g. POSITION_BOTTOM_LEFT (3) gives LEFT|BOTTOM, and
        // any unrecognised code gives RIGHT|TOP.
        switch (mBadgePosition)
        {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        return lp;
    }

    /**
     * 按节点的角标设置：文字、背景（没有时用红色圆）、位置
     */
    public void setBadge(BadgeTag badgeTag)
    {
        if (badgeTag == null)
        {
            return;
        }
        // A null text becomes an empty string, which leaves a bare circle at the minimum size.
        setText(badgeTag.getText() == null ? "" : badgeTag.getText());
        // A drawable from the tag replaces the background; without one the shared red oval is
        // restored, so a reused view does not keep an earlier node's drawable.
        if (badgeTag.getBgDrawable() != null)
        {
            setBackgroundDrawable(badgeTag.getBgDrawable());
        }
        else
        {
            setBackgroundDrawable(mDefaultBackground);
        }
        setBadgePosition(badgeTag.getBadgePosition());
    }

    public void setBadgePosition(int position)
    {
        mBadgePosition = position;
        // Before attachment there are no FrameLayout params to replace, so only the field changes.
        if (getParent() != null)
        {
            setLayoutParams(makeParams());
        }
    }

    public void show(boolean animate)
    {
        if (animate)
        {
            // Fades from fully transparent to opaque over ANIMATION_DURATION (200 ms).
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ANIMATION_DURATION);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate)
    {
        // Only a currently VISIBLE label is faded; a label that is already hidden simply goes to
        // GONE.
        if (animate && getVisibility() == View.VISIBLE)
        {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(ANIMATION_DURATION);
            startAnimation(fadeOut);
        }
        setVisibility(View.GONE);
    }
}
