/*
 * Draws a vertical wheel of strings and turns touch into a fractional scroll position measured in
 * items; the item nearest the centre line is chosen when motion stops. Dragging in onTouchEvent
 * moves position directly, while a fling hands the GestureDetector's velocity to an OverScroller
 * that works in pixels, and computeScroll converts the scroller's pixels back to items on each
 * frame. When a fling ends or a drag is released, snap scrolls to the nearest whole item. When
 * that snap ends, position is rounded, selectedItem is set and the listener is notified later
 * through a posted runnable. In loop mode indices wrap with floorMod; otherwise clamp keeps
 * position between the first and last item.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，停下时中间一项为选中项
 */
public class LoopView extends View {
    private static final int VISIBLE_COUNT = 7;
    /**
     * The motion state: computeScroll acts only in FLING and SNAP, and a release snaps only when
     * the mode is still DRAG.
     */
    private static final int IDLE = 0, DRAG = 1, FLING = 2, SNAP = 3;

    /** Read by OnItemSelectedRunnable when a selection settles. */
    OnItemSelectedListener onItemSelectedListener;

    /**
     * Replaced by reference in setItems; an empty list draws only the two divider lines and
     * ignores touch.
     */
    private List<String> items = new ArrayList<>();
    private boolean isLoop = true;
    /**
     * computeScroll stores it folded into 0..size-1 with floorMod; setInitPosition stores its
     * argument unchanged.
     */
    private int selectedItem;
    /** Scroll position in items: the item at the centre line is round(position). */
    private float position;
    /**
     * Row height in pixels, set by setTextSize to 2.2 times the text size; for example, 16sp at
     * density 2 is 32px text and a 70px row.
     */
    private int itemHeight;
    private int mode = IDLE;
    /**
     * Y of the previous touch event, so each ACTION_MOVE adds only the distance moved since the
     * last one.
     */
    private float lastY;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0xFF313131);
        outerPaint.setColor(0xFFAFAFAF);
        linePaint.setColor(0xFFC5C5C5);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In loop mode the bounds are half the int range either way, leaving the wheel
                // practically unbounded; otherwise they are the pixel offsets of the first and
                // last item, so 10 items of 70px allow 0..630.
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                // Velocity is negated because a finger moving down (positive velocity) must bring
                // earlier items in, which lowers position.
                scroller.fling(0, (int) (position * itemHeight), 0, (int) -velocityY, 0, 0, min, max);
                mode = FLING;
                // Starts the frame loop that computeScroll keeps going until the fling ends.
                postInvalidateOnAnimation();
                return true;
            }
        });
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        itemHeight = (int) (px * 2.2f);
        requestLayout();
        invalidate();
    }

    /** The first and last items become ends; by default the wheel wraps around. */
    public void setNotLoop() {
        isLoop = false;
    }

    public void setInitPosition(int initPosition) {
        selectedItem = initPosition;
        position = initPosition;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for seven rows of height, subject to the parent's spec.
        int height = resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int size = items.size();
        if (size == 0) {
            return;
        }
        // Splits position into a whole item and a fraction; position 4.3 gives first 4 and
        // fraction 0.3, so item 4 is drawn 0.3 rows above the centre line.
        int first = (int) Math.floor(position);
        float fraction = position - first;
        // Draws four rows on each side (k from -4 to 4), one more than half the visible count, so
        // rows partly scrolled in at the edges also appear.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = first + k;
            if (!isLoop && (index < 0 || index >= size)) {
                continue;
            }
            float itemCenter = centerY + (k - fraction) * itemHeight;
            // Only the row whose centre lies within half a row of the centre line uses the dark
            // paint.
            Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? centerPaint : outerPaint;
            // Centres the glyphs on itemCenter: ascent is negative, so subtracting the mean of
            // ascent and descent moves the baseline down by half the text box.
            float baseline = itemCenter - (paint.ascent() + paint.descent()) / 2f;
            // floorMod maps indices outside the list back into it for loop mode; with 10 items,
            // index -1 draws item 9.
            canvas.drawText(items.get(Math.floorMod(index, size)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        // The detector sees every event so it can report a fling on ACTION_UP; its onFling sets
        // mode to FLING before the switch below checks the mode.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current position.
                scroller.forceFinished(true);
                mode = DRAG;
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises position; pixels become items by dividing by
                // itemHeight, so 35px up with 70px rows adds 0.5.
                position = clamp(position + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling started by the detector settles by itself; a plain release snaps now.
                if (mode == DRAG) {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mode != FLING && mode != SNAP) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // While the scroller runs, position follows its pixel offset in item units.
            position = (float) scroller.getCurrY() / itemHeight;
            postInvalidateOnAnimation();
        } else if (mode == FLING) {
            // A finished fling usually stops between items, so a snap follows it.
            snap();
        } else {
            mode = IDLE;
            // Drops the remainder left by the int pixel conversion, so position is exactly whole.
            position = Math.round(position);
            selectedItem = Math.floorMod(Math.round(position), items.size());
            invalidate();
            if (onItemSelectedListener != null) {
                // The listener is called on a later turn of the message loop, not inside this draw
                // pass.
                post(new OnItemSelectedRunnable(this));
            }
        }
    }

    /** Scrolls to the nearest whole item. */
    private void snap() {
        // Works in pixels, as the scroller does; the target is the nearest item, clamped when not
        // looping, so position 3.6 with 70px rows scrolls from 252 to 280 over 200 ms.
        int from = (int) (position * itemHeight);
        int to = Math.round(clamp(Math.round(position))) * itemHeight;
        scroller.startScroll(0, from, 0, to - from, 200);
        mode = SNAP;
        postInvalidateOnAnimation();
    }

    private float clamp(float value) {
        if (isLoop) {
            return value;
        }
        return Math.max(0, Math.min(items.size() - 1, value));
    }
}
