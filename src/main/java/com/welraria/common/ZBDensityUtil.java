/*
 * Converts dp to pixels using the display density, adding 0.5 before truncating. For example, 10
 * dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
 */
package com.welraria.common;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class ZBDensityUtil {

    /** dp 转像素，四舍五入 */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** 同 dip2px */
    public static int dip2pxs(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
