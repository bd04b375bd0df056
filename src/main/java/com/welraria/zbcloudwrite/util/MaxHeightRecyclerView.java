/*
 * Caps a RecyclerView's height at android:maxHeight by rewriting the height spec to AT_MOST before
 * the normal measure, so the list wraps short content and scrolls once it reaches the cap. Without
 * the attribute the cap is zero and measuring is unchanged.
 */
package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 限制最大高度的 RecyclerView：内容少时包裹内容，超过 android:maxHeight 后在该高度内滚动
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // Reads the framework maxHeight attribute in pixels; 0 when absent, which turns the cap
        // off.
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int limit = maxHeight;
            // Under EXACTLY or AT_MOST the parent's size limits too: maxHeight 400 in an AT_MOST
            // 300 spec gives AT_MOST 300, while UNSPECIFIED gives AT_MOST 400.
            if (MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, MeasureSpec.getSize(heightSpec));
            }
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
