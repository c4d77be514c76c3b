// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout (1.x is not
// served): a ViewGroup around one content view. Pulling the content down past the header starts a
// refresh (OnRefreshListener), pulling it up past the footer - or scrolling a RecyclerView content
// to its end - starts a load-more (OnLoadMoreListener); finishRefresh / finishLoadMore end them
// and move the content back.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    /** setEnableLoadMore was called; until then a load-more listener turns load-more on. */
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private float mDownY;
    /** +1 while the content is pulled down, -1 while pulled up, 0 otherwise. */
    private int mDragDirection;
    private int mSpinner;
    private ValueAnimator mAnimator;
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mScrollToEnd = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Makes the footer of every layout that has none when it is attached. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- settings ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Setting a null listener turns load-more off here, while in 1.x a listener can only turn
        // it on.
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    /** While set, load-more is not started and the footer says so. */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) mFooter.setNoMoreData(noMoreData);
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(mNoMoreData);
    }

    // ---- refresh / load-more ----

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading;
    }

    private void startRefresh() {
        mRefreshing = true;
        int height = threshold(mHeader);
        animateSpinner(height);
        if (mHeader != null) mHeader.onStartAnimator(this, height);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        int height = threshold(mFooter);
        animateSpinner(-height);
        if (mFooter != null) mFooter.onStartAnimator(this, height);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    /** Shows the header as refreshing without calling the refresh listener. */
    public void autoRefreshAnimationOnly() {
        if (mRefreshing || mLoading) return;
        mRefreshing = true;
        int height = threshold(mHeader);
        animateSpinner(height);
        if (mHeader != null) mHeader.onStartAnimator(this, height);
    }

    @Override
    public void finishRefresh() {
        // Ends the refresh at once, unlike 1.x, whose finishRefresh() keeps the header refreshing
        // until about 300 ms after the refresh began.
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        Runnable finish = () -> {
            if (!mRefreshing) return;
            mRefreshing = false;
            settle(mHeader == null ? 0 : mHeader.onFinish(this, true));
        };
        if (delayed > 0) postDelayed(finish, delayed);
        else finish.run();
    }

    @Override
    public void finishLoadMore() {
        // Ends at once, unlike 1.x, whose finishLoadMore() likewise keeps the footer loading until
        // about 300 ms after the load began.
        if (!mLoading) return;
        mLoading = false;
        settle(mFooter == null ? 0 : mFooter.onFinish(this, true));
    }

    private void settle(int waitMillis) {
        if (waitMillis > 0) postDelayed(() -> animateSpinner(0), waitMillis);
        else animateSpinner(0);
    }

    // ---- moving the content ----

    /** The pull distance that starts the action: the header / footer height, else 60 dp. */
    private int threshold(RefreshInternal internal) {
        int height = internal == null ? 0 : internal.getView().getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(spinner);
        if (spinner >= 0 && mHeader != null && !mRefreshing) {
            int height = threshold(mHeader);
            mHeader.onMoving(dragging, spinner / (float) height, spinner, height);
        }
        if (spinner <= 0 && mFooter != null && !mLoading) {
            int height = threshold(mFooter);
            mFooter.onMoving(dragging, -spinner / (float) height, -spinner, height);
        }
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        mAnimator.start();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    /** Starts a drag when the move goes past the touch slop in a direction the content cannot scroll. */
    private boolean startDrag(float dy) {
        if (mRefreshing || mLoading) return false;
        View content = content();
        if (dy > mTouchSlop && mEnableRefresh && (content == null || !content.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && (content == null || !content.canScrollVertically(1))) {
            mDragDirection = -1;
        } else {
            return false;
        }
        if (mAnimator != null) mAnimator.cancel();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) startDrag(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return mEnableRefresh || mEnableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !startDrag(ev.getY() - mDownY)) return true;
                int spinner = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                moveSpinner(mDragDirection > 0 ? Math.max(0, spinner) : Math.min(0, spinner), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection == 0) return false;
                int direction = mDragDirection;
                mDragDirection = 0;
                if (direction > 0 && mSpinner >= threshold(mHeader) && canRefresh()) {
                    startRefresh();
                } else if (direction < 0 && -mSpinner >= threshold(mFooter) && canLoadMore()) {
                    startLoadMore();
                } else {
                    animateSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a footer is created here, so a layout with no header set shows none, unlike 1.x,
        // which also creates a default header.
        if (mFooter == null && sFooterCreator != null) {
            setRefreshFooter(sFooterCreator.createRefreshFooter(getContext(), this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        if (content != null && content.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            content.measure(innerWidth, MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) mHeader.getView().measure(innerWidth, unspecified);
        if (mFooter != null) mFooter.getView().measure(innerWidth, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            watchForEnd(content);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    /** A RecyclerView content that is scrolled to its end starts a load-more. */
    private void watchForEnd(View content) {
        if (content == mWatchedList) return;
        if (mWatchedList != null) mWatchedList.removeOnScrollListener(mScrollToEnd);
        // Only a RecyclerView content starts a load-more by scrolling to its end, while 1.x
        // watches other scrolling contents as well.
        mWatchedList = content instanceof RecyclerView ? (RecyclerView) content : null;
        if (mWatchedList != null) mWatchedList.addOnScrollListener(mScrollToEnd);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
