/*
 * Lets a single view be zoomed with two fingers, panned with one finger once zoomed, and reset by
 * a double tap, all through the view's scale and translation. moveType carries gesture state
 * between events: 0 is idle at scale 1, 1 is panning, and 2 is pinching. A value of -1 is set
 * after any finger lifts and blocks both until the next first press. scale is the only zoom state,
 * kept between 1 and 5, and whenever it returns to 1 the translation is cleared.
 */
package com.welraria.zbcloudwrite.util;

import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

public class ScaleTouchListener implements View.OnTouchListener {
    private View currentView = null;
    private float currentX = 0.0f;
    private float currentY = 0.0f;
    private float currentWidth = 0.0f;
    private float currentHeight = 0.0f;
    private float actionX;
    private float actionY;
    private Matrix mScaleMatrix;
    private float mInitScale;
    private float mMaxScale;
    private float mMidScale;
    private float spacing;
    private int moveType;
    private float scale = 1;
    private boolean mDoubleTapEnabled = false;
    private boolean mOnce;
    private float degree;

    /**
     * The view passed here is the one whose scale and translation are changed.
     */
    public ScaleTouchListener(View view) {
        currentView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点触控
            case MotionEvent.ACTION_DOWN:
                // A press within 200 ms and 100 px of the previous press resets the zoom; that
                // press is stored too, so a further tap can pair with it.
                if (mPreviousUpEvent != null && isConsideredDoubleTap(MotionEvent.obtain(event), mPreviousUpEvent, event)) {
                    resetScale();
                    mPreviousUpEvent = MotionEvent.obtain(event);
                    return true;
                } else {
                    mPreviousUpEvent = MotionEvent.obtain(event);
                    // One-finger panning is armed only when zoomed in, so at scale 1 a drag does
                    // nothing. Raw screen coordinates are kept because they do not shift as the
                    // view moves under the finger.
                    if (scale > 1) {
                        moveType = 1;
                        actionX = event.getRawX();
                        actionY = event.getRawY();

                    } else {
                        moveType = 0;
                    }
                }
                break;
            //两点触控
            case MotionEvent.ACTION_POINTER_DOWN:
                // After a finger has lifted, a new second finger does not restart pinching until a
                // fresh first press resets moveType.
                if (moveType != -1) {
                    moveType = 2;
                    spacing = getSpacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 2) {
                    float oldSpacing = spacing;
                    spacing = getSpacing(event);
                    Log.e("spacing/oldSpacing", spacing + "    " + oldSpacing);
                    // The distance ratio is multiplied into the running scale and rounded to two
                    // decimals: at 1.00, with spacing going from 200 to 260 px, scale becomes
                    // 1.30.
                    scale = new BigDecimal(scale * spacing / oldSpacing).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    Log.e("scale", "scale" + scale);
                    //前一个是保持最小1，后一个是保持最大5
                    scale = Math.min(5f, Math.max(scale, 1f));
                    currentView.setScaleX(scale);
                    currentView.setScaleY(scale);
                    // At minimum zoom the view returns to its home position, so no pan offset
                    // remains.
                    if (scale == 1) {
                        currentView.setTranslationX(0);
                        currentView.setTranslationY(0);
                    }

                } else if (moveType == 1 && currentView != null) {

                    // Adds the finger's screen movement since the last event to the current
                    // translation; the anchor is then advanced so each step is incremental.
                    float x = currentView.getTranslationX() + event.getRawX() - actionX;
                    float y = currentView.getTranslationY() + event.getRawY() - actionY;

                    int[] locations = new int[2];
                    // 获取组件在屏幕中显示的X/Y坐标 ,获取组件localtions[0]绝对坐标值，localtions[1]绝对坐标值
                    currentView.getLocationOnScreen(locations);
                    // rawX可以得到屏幕坐标位值
                    Log.e("move", "locationX：" + locations[0] + "，locationY：" + locations[1]);

                    currentView.setTranslationX(x);
                    currentView.setTranslationY(y);
                    Log.e("move", "moveX：" + x + "，moveY：" + y);

                    actionX = event.getRawX();
                    actionY = event.getRawY();

                }
                break;
            // Lifting any finger ends pinch and pan for the rest of the gesture, so getSpacing is
            // never reached with fewer than two pointers.
            case MotionEvent.ACTION_POINTER_UP:
                moveType = -1;
                break;
            case MotionEvent.ACTION_UP:
                moveType = -1;
                break;
        }
        return true;
    }

    /**
     * 最后一次按下的数据
     */
    private MotionEvent mPreviousUpEvent;

    /***
     * 是否双击事件
     *
     * @param firstDown  此次按下事件的副本 ;
     * @param lastDown   上次的按下事件 ;
     * @param secondDown 触发此次的请求 ;
     * @return 是否是双击事件 ;
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent lastDown, MotionEvent secondDown) {
        //上次点击与当前点击的时间差是否大于设置的双击时间差
        if (secondDown.getEventTime() - lastDown.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            // Compared in milliseconds, the unit of getEventTime.
            return false;
        }
        //上次点击与当前点击的x和y差
        int deltaX = (int) (lastDown.getX()) - (int) (secondDown.getX());
        int deltaY = (int) (lastDown.getY()) - (int) (secondDown.getY());
        // A squared-distance test avoids a square root: deltas of 60 and 70 px give 8500, under
        // 10000, so they count, while 80 and 70 give 11300 and do not.
        return (deltaX * deltaX + deltaY * deltaY < 100 * 100);
    }

    /**
     * 双击事件时间差
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;

    /**
     * 重置缩放比列
     */
    public void resetScale() {
        // Acts only when zoomed, setting the view's scale and translation back to identity.
        if (scale != 1) {
            scale = 1;
            if (currentView != null) {
                currentView.setScaleX(1f);
                currentView.setScaleY(scale);
                if (scale == 1) {
                    currentView.setTranslationX(0);
                    currentView.setTranslationY(0);
                }
            }
        }
    }

    //计算两点之间距离
    private float getSpacing(MotionEvent event) {
        // Distance between pointer indexes 0 and 1; callers use it only while the event holds at
        // least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
