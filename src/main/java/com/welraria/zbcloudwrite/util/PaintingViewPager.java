/*
 * ViewPager that adds two-finger zoom, panning while zoomed, and double-tap reset for the current
 * page's view. That view is found by the tag getCurrentItem() + 1. onTouchEvent keeps the gesture
 * state in fields: the down point, the pinch baseline event, a move counter and the scale. A pinch
 * rescales every third move, and one-finger moves pan while scale is above 1. Two ACTION_UPs
 * within 200 ms and 100 px call resetScale. Events it does not consume fall through to normal
 * ViewPager paging.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义缩放viewpager
 */
public class PaintingViewPager extends ViewPager {

    /**
     * When false, onInterceptTouchEvent never intercepts. Both constructors set it to true.
     */
    private boolean canScale;
    private PointF onDownPoint, lastPoint;
    /**
     * Copy of the last ACTION_UP, kept for the double-tap check and recycled before it is
     * replaced.
     */
    private MotionEvent mPreviousUpEvent;
    /**
     * Copy of the event at the second finger's down. While non-null, moves are treated as a pinch,
     * and its finger spacing is the baseline for the next scale step.
     */
    private MotionEvent lastEvent;
    private int moveCount;
    /**
     * Current zoom factor, kept between 1 and 5 by the pinch code.
     */
    private float scale = 1;
    private final int DOUBLE_TAP_TIMEOUT = 200;

    public PaintingViewPager(Context context) {
        super(context);
        canScale = true;
        moveCount = 0;
    }

    public PaintingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        canScale = true;
        moveCount = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScale) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //双指缩放
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // obtain makes a copy, because the event passed in can be reused by the framework
                // after this call.
                lastEvent = MotionEvent.obtain(event);
                // 获取缩放灵敏度,移动的次数，若每次滑动都更新图片，会很卡，这里采用每3次滑动移动一次
                break;
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored as both the gesture start and the last pan
                // position.
                lastPoint = onDownPoint = new PointF(event.getRawX(), event.getRawY());
                lastEvent = null;
                moveCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (lastEvent != null) {
                    lastEvent.recycle();
                }
                lastEvent = null;
                // With onDownPoint cleared, later moves in this gesture skip zoom and pan and go
                // straight to ViewPager.
                onDownPoint = null;
                break;
            case MotionEvent.ACTION_UP:
                // 判断双击
                if (mPreviousUpEvent != null && isConsideredDoubleTap(event, mPreviousUpEvent, event)) {
                    resetScale();
                }
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                // Stored as a copy so the next ACTION_UP can be compared against it.
                mPreviousUpEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (onDownPoint == null) {
                    break;
                }

                View item = findViewWithTag(getCurrentItem() + 1);

                if (lastEvent != null) {
                    moveCount++;
                    // Scaling only on every third move cuts per-move updates. Moves in between are
                    // still consumed.
                    if (moveCount == 3) {
                        float scaleSenv = getSpacing(lastEvent);
                        float moveSenv = getSpacing(event);
                        float factor = scale;
                        // New scale is the old scale times current spacing over baseline spacing.
                        // For example, scale 2 with spacing going from 200 to 150 gives 1.5,
                        // clamped to [1, 5].
                        scale = Math.max(1, scale * moveSenv / scaleSenv);
                        scale = Math.min(5, scale);
                        item.setScaleX(scale);
                        item.setScaleY(scale);
                        // When shrinking, the translation is clamped into ±(size·scale − size)/2,
                        // so the view stays within the allowed offset.
                        if (scale < factor) {
                            float tran_x = item.getWidth() * (scale - factor);
                            float tran_y = item.getHeight() * (scale - factor);
                            float newMoveX = Math.min((float)((item.getWidth() * scale - item.getWidth()) * 0.5),
                                    Math.max((float)((-item.getWidth() * scale + item.getWidth()) * 0.5),
                                            item.getTranslationX() - tran_x));
                            float newMoveY = Math.min((float)((item.getHeight() * scale - item.getHeight()) * 0.5),
                                    Math.max((float)((-item.getHeight() * scale + item.getHeight()) * 0.5),
                                            item.getTranslationY() - tran_y));
                            item.setTranslationX(newMoveX);
                            item.setTranslationY(newMoveY);
                        }
                        // The baseline moves to this event, so the next ratio compares only the
                        // newest movement.
                        lastEvent.recycle();
                        lastEvent = MotionEvent.obtain(event);
                        moveCount = 0;
                    }
                    // Pinch moves are consumed so the pager does not page during a zoom.
                    return true;
                }

                // 移动
                if (scale > 1) {
                    float tranX = event.getRawX() - lastPoint.x;
                    float tranY = event.getRawY() - lastPoint.y;
                    // 左右移动时缩放后图片边缘到view边
                    float maxMoveX = (float)((item.getWidth() * scale - item.getWidth()) * 0.5);
                    float minMoveX = (float)((-item.getWidth() * scale + item.getWidth()) * 0.5);
                    // Clamps the offset to ±(width·scale − width)/2. For example, width 100 at
                    // scale 2 allows −50 to 50.
                    float newTranX = Math.min(maxMoveX, Math.max(minMoveX, item.getTranslationX() + tranX));
                    // 上下移动时缩放后图片边到view边
                    float maxMoveY = (float)((item.getHeight() * scale - item.getHeight()) * 0.5);
                    float minMoveY = (float)((-item.getHeight() * scale + item.getHeight()) * 0.5);
                    float newTranY = Math.min(maxMoveY, Math.max(minMoveY, item.getTranslationY() + tranY));
                    item.setTranslationX(newTranX);
                    item.setTranslationY(newTranY);
                    // Next pan delta is measured from this move, not from the down point.
                    lastPoint = new PointF(event.getRawX(), event.getRawY());
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 是否是双击事件
     * 两次点击间隔小于200ms和两次点击位置距离小于100
     */
    private boolean isConsideredDoubleTap(MotionEvent currentDown, MotionEvent previousUp, MotionEvent currentUp) {
        // 两次间隔小于200ms
        long deltaTime = currentUp.getEventTime() - previousUp.getEventTime();
        // Compares the event times of the two ACTION_UP events.
        if (deltaTime > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        // 两次点击的距离小于100
        int deltaX = (int) previousUp.getX() - (int) currentUp.getX();
        int deltaY = (int) previousUp.getY() - (int) currentUp.getY();
        // Comparing squared distance against 100² avoids a square root.
        return (deltaX * deltaX + deltaY * deltaY < 100 * 100);
    }

    public void resetScale() {
        View item = findViewWithTag(getCurrentItem() + 1);
        scale = 1;
        if (item != null) {
            item.setScaleX(scale);
            item.setScaleY(scale);
            if (scale == 1) {
                item.setTranslationX(0);
                item.setTranslationY(0);
            }
        }
    }


    /**
     * 求触点间距
     */
    private float getSpacing(MotionEvent event) {
        // Uses pointers 0 and 1, so the event needs at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
