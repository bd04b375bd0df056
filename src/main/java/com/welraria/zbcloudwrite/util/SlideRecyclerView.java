/*
 * Lets each row of a RecyclerView slide sideways to reveal its last child as a menu, while
 * vertical scrolling stays with the RecyclerView. onInterceptTouchEvent records the touched row
 * and its menu width on DOWN, and it takes over the gesture once a horizontal move passes the
 * touch slop. onTouchEvent then scrolls the row with the finger and, on release, chooses open or
 * closed from velocity and offset. smoothTo starts a Scroller on the row, and computeScroll
 * applies its offset frame by frame. Both handlers feed one VelocityTracker, which is released
 * when a gesture ends.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 侧滑菜单列表：行布局是横向的“内容 + 菜单”，向左滑动一行露出最后一个子视图(菜单)
 */
public class SlideRecyclerView extends RecyclerView {
    /** The row the last touch went down on; adapters may scroll it open directly. */
    public View mFlingView;
    /**
     * Width of the touched row's last child; it stays 0 when the row has fewer than two children,
     * and that blocks sliding.
     */
    private int menuWidth;
    /**
     * downX and downY anchor the slop test; lastX gives the per-move delta while sliding.
     */
    private float downX, downY, lastX;
    /**
     * Set when the intercept claims a horizontal gesture; until then onTouchEvent passes events to
     * RecyclerView.
     */
    private boolean isSliding;
    private final int touchSlop;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /** The row the scroller is moving (it stays the same while mFlingView moves to a new row). */
    private View scrollingView;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                // A touch during an animation jumps the animated row to its end offset, so the
                // finger starts from a settled row.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollingView.scrollTo(scroller.getFinalX(), 0);
                }
                View row = findChildViewUnder(e.getX(), e.getY());
                // Touching another row closes the open one.
                if (mFlingView != null && mFlingView != row && mFlingView.getScrollX() != 0) {
                    smoothTo(0);
                    mFlingView = row;
                    return true;
                }
                mFlingView = row;
                menuWidth = 0;
                if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
                    ViewGroup group = (ViewGroup) row;
                    // The menu width is the last child's laid-out width.
                    menuWidth = group.getChildAt(group.getChildCount() - 1).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // Claims the gesture only when horizontal travel passes the slop and exceeds the
                // vertical travel; with slop 16, dx -20 and dy 5 claims it, while dx -20 and dy 30
                // leaves it to the list.
                if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isSliding || mFlingView == null) {
            return super.onTouchEvent(e);
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scroll X grows as the finger moves left; it is clamped to 0..menuWidth, so the
                // row never moves right of rest or past its menu.
                int target = (int) (mFlingView.getScrollX() + lastX - e.getX());
                mFlingView.scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units are pixels per second: a leftward fling faster than 600 opens, a rightward
                // one faster than 600 closes, and a slower release opens only past half the menu;
                // menu 200, scrollX 120, velocity -100 opens.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                boolean open = velocity < -600 || (velocity <= 600 && mFlingView.getScrollX() > menuWidth / 2);
                smoothTo(open ? menuWidth : 0);
                isSliding = false;
                releaseVelocity();
                break;
        }
        lastX = e.getX();
        return true;
    }

    private void smoothTo(int x) {
        // Records the animated row so computeScroll keeps moving it even after mFlingView changes
        // on a later touch.
        scrollingView = mFlingView;
        int from = scrollingView.getScrollX();
        scroller.startScroll(from, 0, x - from, 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs as part of drawing; each step invalidates again until the scroller finishes.
        if (scroller.computeScrollOffset() && scrollingView != null) {
            scrollingView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
