/*
 * Configures an activity's status bar in one of two ways: an opaque color with icon contrast
 * chosen by luminance, or translucent black with the layout extended beneath the bar. Both clear
 * the translucent flag and set FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs in
 * order to take effect.
 */
package com.welraria.control;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * 状态栏设置
 */
public class ZBBarHelper {

    /** 状态栏设为纯色；浅色背景时状态栏图标用深色 */
    public static void setStatusBar(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Alpha is forced to opaque before measuring, so a half-transparent white still counts as
        // light. A luminance above 0.5 selects dark icons.
        if (ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏透明（黑色，透明度 alpha 0..255），内容延伸到状态栏下面；
     * offsetView 不为 null 时给它加上状态栏高度的顶部内边距。
     */
    public static void addStatusBarAlpha(Activity activity, View offsetView, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (offsetView != null) {
            // The height comes from the framework's status_bar_height dimen. A missing id gives 0,
            // which adds no padding.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The bar height is added to the current top padding, so each call pushes the view
            // down by another bar height.
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + height,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
    }
}
