/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers a load of
 * more rows. onTouchEvent turns finger movement into header height (damped by 1.8) or into a READY
 * footer state. On release it calls startRefresh or startLoadMore, which fire IXListViewListener
 * callbacks, and the header springs back through mScroller and computeScroll. The header is added
 * in the constructor and the footer on the first non-null setAdapter. Every setAdapter ends with
 * stop(). mPullRefreshing and mPullLoading block new requests until stop(), setHaveMore(false) or
 * disabling clears them.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带一个刷新头（总是第0行，所以 getHeaderViewsCount() 至少是1）和一个加载更多的尾。
 * 两者默认关闭，由 setPullRefreshEnable / setPullLoadEnable / setPullForRefreshAndLoad 打开；
 * 刷新或加载结束后调用 stop()，或重新 setAdapter。没有更多数据时 setHaveMore(false)。
 */
public class XXListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * 刷新、加载更多的回调。id 是列表的 id（setXListViewListener 时给定，默认是 View 的 id）。
     */
    public interface IXListViewListener
    {
        /**
         * Called from touch or click handling, so it runs on the UI thread; the header keeps its
         * loading state until stop() or setAdapter.
         */
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    // 头、尾的状态
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    /**
     * Shows the progress spinner; used by the header during a refresh and by the footer while
     * loading.
     */
    private static final int STATE_LOADING = 2;

    /**
     * Duration in ms of the header's spring-back scroll.
     */
    private static final int SCROLL_DURATION = 300;
    // 拖动的阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous Y; onTouchEvent seeds it from whatever event arrives first, so a MOVE
     * without a recorded DOWN gives a delta of 0 instead of a jump.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private int mListenerId = View.NO_ID;
    /**
     * When false, getListenerId falls back to the view's own id, read at callback time.
     */
    private boolean mHasListenerId = false;

    // 刷新头
    private LinearLayout mHeaderView;
    // 刷新头里高度可变的部分（ListView 的行高为0时不是“0高”，所以外层包一层 wrap_content）
    private LinearLayout mHeaderBox;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * 60 dp. This is the height a pull must exceed for release to start a refresh, and the height
     * the header is held at while refreshing.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = false;
    private boolean mPullRefreshing = false;

    // 加载更多的尾
    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Set to READY while the user drags up at the bottom; it decides the footer text only when not
     * loading.
     */
    private int mFooterState = STATE_NORMAL;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mHaveMore = true;
    /**
     * Keeps the footer from being added more than once across repeated setAdapter calls.
     */
    private boolean mIsFooterAdded = false;

    /**
     * Copied from onScroll. It counts header and footer rows and is used by isFooterReachable.
     */
    private int mTotalItemCount;
    private String mRefreshTime = null;

    public XXListView(Context context)
    {
        super(context);
        initWithContext(context);
    }

    public XXListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWithContext(context);
    }

    public XXListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private int dp(float value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context)
    {
        // This scroller animates the header height, not the list's scroll position; the decelerate
        // curve slows the header as it settles.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scroll events; the overridden setOnScrollListener only
        // stores an outside listener, which this class forwards to.
        super.setOnScrollListener(this);

        // 刷新头：mHeaderBox 的高度随手指变化，内容贴底
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderBox = new LinearLayout(context);
        mHeaderBox.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the fixed-height content pinned to the box's lower edge, so pulling
        // reveals it from the bottom up.
        mHeaderBox.setGravity(Gravity.BOTTOM);
        mHeaderContentHeight = dp(60);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(dp(24), dp(24));
        lpProgress.rightMargin = dp(8);
        mHeaderContent.addView(mHeaderProgress, lpProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.parseColor("#666666"));
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderHint.setText("下拉刷新");
        texts.addView(mHeaderHint);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.parseColor("#999999"));
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(texts);
        mHeaderBox.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // The box starts 0 px tall; its height is the only thing the pull gesture changes.
        mHeaderView.addView(mHeaderBox, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setHeaderVisibleHeight(0);
        // Not selectable, and added before any adapter, so the header is always position 0.
        addHeaderView(mHeaderView, null, false);

        // 加载更多的尾，第一次 setAdapter 时加入，保证它在所有 footer 的最前面
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, dp(12), 0, dp(12));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams lpFooterProgress = new LinearLayout.LayoutParams(dp(20), dp(20));
        lpFooterProgress.rightMargin = dp(8);
        mFooterContent.addView(mFooterProgress, lpFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setTextColor(Color.parseColor("#666666"));
        mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterHint.setText("查看更多");
        mFooterContent.addView(mFooterHint);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The footer row exists once added, but stays empty until setPullLoadEnable(true) shows
        // its content.
        mFooterContent.setVisibility(View.GONE);
        // A tap starts loading with the same guards as the pull gesture.
        mFooterContent.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // addFooterView runs before super.setAdapter so the footer is part of the header/footer
        // wrapper that ListView builds around the adapter.
        if (!mIsFooterAdded && adapter != null)
        {
            mIsFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
        // Setting an adapter ends any refresh in progress, stamping the refresh time, and resets
        // the footer.
        stop();
    }

    /**
     * 放在高度不受限的地方（另一个列表的头里）时，显示所有行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            // Inside an unbounded parent such as a ScrollView, the height is made AT_MOST a huge
            // value so ListView measures every row. The shift keeps the size within MeasureSpec's
            // 30-bit field (536870911).
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 打开或关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable)
    {
        mEnablePullRefresh = enable;
        // Disabling drops the refreshing flag and collapses the header without stamping a refresh
        // time.
        if (!enable)
        {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 打开或关闭上拉加载更多
     */
    public void setPullLoadEnable(boolean enable)
    {
        mEnablePullLoad = enable;
        if (!enable)
        {
            // Only the flag is cleared; a callback that already fired is not undone.
            mPullLoading = false;
        }
        updateFooter();
    }

    /**
     * 是否还有下一页。没有时尾部显示“没有更多了”，不再触发加载更多。
     */
    public void setHaveMore(boolean haveMore)
    {
        mHaveMore = haveMore;
        if (!haveMore)
        {
            // Also clears loading, so the footer shows the no-more text rather than a spinner.
            mPullLoading = false;
        }
        updateFooter();
    }

    /**
     * 同时打开下拉刷新和上拉加载，并设置回调
     */
    public void setPullForRefreshAndLoad(IXListViewListener listener)
    {
        // The listener is set before the features are enabled.
        setXListViewListener(listener);
        setPullRefreshEnable(true);
        setPullLoadEnable(true);
    }

    public void setXListViewListener(IXListViewListener listener)
    {
        mListViewListener = listener;
    }

    protected void setXListViewListener(IXListViewListener listener, int id)
    {
        // Protected so subclasses can fix the id passed back in callbacks.
        mListViewListener = listener;
        mListenerId = id;
        mHasListenerId = true;
    }

    /**
     * 把“最后更新”的时间记为现在
     */
    public void setRefreshTime()
    {
        // Month-day and 24-hour time from the device clock, shown under the hint once set.
        mRefreshTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        mHeaderTime.setText("最后更新：" + mRefreshTime);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    /**
     * 结束刷新和加载更多
     */
    public void stop()
    {
        stopRefresh();
        stopLoadMore();
    }

    private void stopRefresh()
    {
        // Does nothing unless a refresh is running, so the time is stamped only when a refresh
        // actually ends.
        if (mPullRefreshing)
        {
            mPullRefreshing = false;
            setRefreshTime();
            setHeaderState(STATE_NORMAL);
            // mPullRefreshing is already false here, so the header animates all the way back to 0.
            resetHeaderHeight();
        }
    }

    private void stopLoadMore()
    {
        if (mPullLoading)
        {
            mPullLoading = false;
        }
        // The state is reset even when nothing was loading, clearing a READY left over from a
        // gesture.
        mFooterState = STATE_NORMAL;
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // super is not called, so the list stays its own scroll listener and l receives forwarded
        // events.
        mScrollListener = l;
    }

    private int getListenerId()
    {
        // The id is resolved per callback, so a later setId still applies when no explicit id was
        // given.
        return mHasListenerId ? mListenerId : getId();
    }

    private void setHeaderVisibleHeight(int height)
    {
        // Negative heights are clamped, e.g. a visible height of 10 px plus a delta of -15 gives
        // 0.
        if (height < 0)
        {
            height = 0;
        }
        // The height lives in the box's LinearLayout params; the wrap_content header row resizes
        // to follow it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderBox.getLayoutParams();
        lp.height = height;
        mHeaderBox.setLayoutParams(lp);
        // 高度为0时隐藏内容，避免占位
        mHeaderContent.setVisibility(height == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private int getHeaderVisibleHeight()
    {
        // Reads the requested param height, not the measured one, so it reflects the last value
        // set even before layout.
        return mHeaderBox.getLayoutParams().height;
    }

    private void setHeaderState(int state)
    {
        switch (state)
        {
            case STATE_READY:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHint.setText("正在加载...");
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHint.setText("下拉刷新");
                break;
        }
    }

    private void updateFooter()
    {
        if (!mEnablePullLoad)
        {
            mFooterContent.setVisibility(View.GONE);
            return;
        }
        mFooterContent.setVisibility(View.VISIBLE);
        if (!mHaveMore)
        {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("没有更多了");
            mFooterContent.setClickable(false);
            return;
        }
        mFooterContent.setClickable(true);
        if (mPullLoading)
        {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
        }
        else if (mFooterState == STATE_READY)
        {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("松开载入更多");
        }
        else
        {
            mFooterProgress.setVisibility(View.GONE);
            mFooterHint.setText("查看更多");
        }
    }

    private void updateHeaderHeight(float delta)
    {
        // The delta may be negative, e.g. 40 px visible plus -12 gives 28.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // The hint switches between ready and normal only while refresh is enabled and idle; once
        // a refresh runs, the loading text stays.
        if (mEnablePullRefresh && !mPullRefreshing)
        {
            if (getHeaderVisibleHeight() > mHeaderContentHeight)
            {
                setHeaderState(STATE_READY);
            }
            else
            {
                setHeaderState(STATE_NORMAL);
            }
        }
        // Keeps the list pinned to position 0 so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight()
    {
        // Chooses where the header settles. It stays at 0 if already hidden, stays put while
        // refreshing at or below the threshold, and otherwise animates to the threshold while
        // refreshing or to 0 when not.
        int height = getHeaderVisibleHeight();
        if (height == 0)
        {
            return;
        }
        // 正在刷新且头没有完全露出时，不回弹
        if (mPullRefreshing && height <= mHeaderContentHeight)
        {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderContentHeight)
        {
            finalHeight = mHeaderContentHeight;
        }
        // Example: released at 200 px with a 180 px threshold during a refresh scrolls from 200 to
        // 180 over 300 ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Triggers computeScroll, which applies the scroller's values frame by frame.
        invalidate();
    }

    private void startRefresh()
    {
        // A second pull during a refresh does not fire onRefresh again.
        if (mPullRefreshing)
        {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null)
        {
            mListViewListener.onRefresh(getListenerId());
        }
    }

    private void startLoadMore()
    {
        // Load-more is refused while disabled, with no more data, while already loading, or while
        // a refresh is running.
        if (!mEnablePullLoad || !mHaveMore || mPullLoading || mPullRefreshing)
        {
            return;
        }
        mPullLoading = true;
        // updateFooter already shows the loading text because mPullLoading is true.
        mFooterState = STATE_LOADING;
        updateFooter();
        if (mListViewListener != null)
        {
            mListViewListener.onLoadMore(getListenerId());
        }
    }

    private boolean isFooterReachable()
    {
        // Example: 20 rows (header, 18 items, footer) count as reachable once the last visible
        // position is at least 19, the footer itself.
        return mIsFooterAdded && getLastVisiblePosition() >= mTotalItemCount - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Seeds the last Y from the first event seen, whatever its action.
        if (mLastY == -1)
        {
            mLastY = ev.getRawY();
        }

        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used, so the list's own movement does not distort the
                // delta.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Runs when pulling down at the top, or on any move while the header is partly
                // shown, so moving up shrinks it again. E.g. a 90 px finger move grows the header
                // by 50 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0))
                {
                    // 列表在顶部，拉出刷新头
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                else if (mEnablePullLoad && mHaveMore && !mPullLoading && isFooterReachable()
                        && deltaY < 0)
                {
                    // 列表在底部，继续上拉
                    if (mFooterState != STATE_READY)
                    {
                        // The state is set and the footer redrawn only on the first qualifying
                        // move, not on every MOVE event.
                        mFooterState = STATE_READY;
                        updateFooter();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next gesture seeds a fresh starting point.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0)
                {
                    // A release past 60 dp starts the refresh first, so resetHeaderHeight sees
                    // mPullRefreshing and settles the header at the threshold rather than 0.
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderContentHeight)
                    {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (mFooterState == STATE_READY)
                {
                    // READY is cleared before any load starts, so the footer label reverts even
                    // when startLoadMore's guards refuse.
                    mFooterState = STATE_NORMAL;
                    updateFooter();
                    if (isFooterReachable())
                    {
                        startLoadMore();
                    }
                    else
                    {
                        updateFooter();
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so ListView still scrolls and handles clicks.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll()
    {
        // Each frame applies the interpolated height and schedules another frame until the
        // scroller reports it has finished.
        if (mScroller.computeScrollOffset())
        {
            setHeaderVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mScrollListener != null)
        {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        // Recorded for isFooterReachable before the event is forwarded.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null)
        {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
