/*
 * Vertical container whose first child is a header that slides away before the content scrolls. It
 * measures itself taller than its parent by the header height and moves through its own scroll
 * offset, clamped to 0..maxY. It intercepts a vertical drag only when the header can still move in
 * that direction and turns finger motion into scrollBy. A fast release goes to a Scroller, which
 * computeScroll steps until done. The helper says whether the current list is at its top, and the
 * listener hears each change of offset.
 */
package com.solradex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 竖向布局, 第一个子View是头部: 上滑时先把头部滑出再滚动列表; 下拉时列表到顶后头部才滑回.
 * 当前列表由 getHelper().setCurrentScrollableContainer 指定.
 */
public class ScrollableLayout extends LinearLayout {
    /**
     * Shared with pages through getHelper; they register the list currently shown.
     */
    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinVelocity;
    private final int mMaxVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * Header height from the last measure, and the upper bound of the scroll offset.
     */
    private int maxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            // Measured with an unspecified height so the header takes its natural height; for a
            // 1000 px parent and a 200 px header, the layout is then measured at exactly 1200 px.
            maxY = head.getMeasuredHeight();
        }
        // 比父布局高出头部的高度, 头部滑出后其余子View(match_parent)正好占满
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to 0..maxY and ignores x; the listener hears only real changes, so a drag
        // pushed past either end sends nothing.
        y = Math.max(0, Math.min(y, maxY));
        if (y != getScrollY()) {
            super.scrollTo(0, y);
            if (onScrollListener != null) {
                onScrollListener.onScroll(y, maxY);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's current position and schedules another frame
            // until the fling ends.
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 上滑(dy<0)时头部还没滑出, 或下拉时头部没有全部显示且列表已到顶
     */
    private boolean canDrag(float dy) {
        // dy is finger motion since the down event, so a negative value means the finger moved up
        // and more header may still hide; a positive value needs the header partly hidden and the
        // list already at its top.
        return dy < 0 ? getScrollY() < maxY : (getScrollY() > 0 && mHelper.isTop());
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mDragging = false;
        // A new touch stops any running fling.
        mScroller.abortAnimation();
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A drag starts only past the touch slop, with mostly vertical motion, and when canDrag
        // allows that direction; mLastY moves here so the slop distance is not applied as a jump.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && canDrag(dy)) {
            mDragging = true;
            mLastY = ev.getY();
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returns true once a drag starts, taking the rest of the gesture from the child; until
        // then the child keeps receiving events.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    // A finger moving up makes mLastY - y positive, which raises the offset and
                    // hides more header; scrollBy reaches the clamping scrollTo.
                    scrollBy(0, Math.round(mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinVelocity) {
                        // Velocity is negated because an upward finger gives a negative velocity
                        // but must raise the offset; the fling is bounded to 0..maxY.
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxY);
                        postInvalidate();
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        // Always consuming the event keeps the move and up events of any gesture that reached this
        // view.
        return true;
    }

    private void endDrag() {
        mDragging = false;
        // The tracker exists at this point because every event obtains one first.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    public interface OnScrollListener {
        /**
         * @param currentY 头部已滑出的距离, 0..maxY
         * @param maxY     头部高度
         */
        void onScroll(int currentY, int maxY);
    }
}
