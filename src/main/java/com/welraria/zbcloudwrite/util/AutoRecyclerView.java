/*
 * RecyclerView whose touch scrolling can be switched off at run time. One flag, written by
 * setScrollable and read by canScrollable, makes both touch callbacks return false, so the list
 * neither consumes nor intercepts gestures and its children keep receiving them. Scrolling stays
 * on until setScrollable(false) is called.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class AutoRecyclerView extends RecyclerView {
    private boolean noScroll = false;

    public AutoRecyclerView(Context context) {
        super(context);
    }

    public AutoRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The flag holds the inverse, so passing true allows touch scrolling again.
     */
    public void setScrollable(boolean z) {
        this.noScroll = !z;
    }

    public boolean canScrollable() {
        return !this.noScroll;
    }

    @Override
    public void scrollTo(int i, int i2) {
        super.scrollTo(i, i2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so it goes back to the parent instead of
        // scrolling the list.
        if (this.noScroll) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
