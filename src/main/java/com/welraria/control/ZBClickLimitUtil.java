package com.welraria.control;

import android.os.SystemClock;

/**
 * 全局防连点。
 */
public class ZBClickLimitUtil {

    /** 两次有效点击的最小间隔（毫秒） */
    private static final long MIN_INTERVAL = 500;
    private static boolean hasClicked;
    private static long lastClickTime;

    /**
     * 返回 true 表示这次点击可以执行（并记下时间）；距上一次有效点击不到 MIN_INTERVAL 时返回 false。
     * 时间取自 SystemClock.elapsedRealtime()。
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (hasClicked && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) return false;
        hasClicked = true;
        lastClickTime = now;
        return true;
    }

    /** 忘记上一次点击（换了 Application 时由 ZBBaseActivity.watch 调用） */
    static synchronized void reset() {
        hasClicked = false;
    }
}
