package com.welraria.common;

import android.app.Application;

import com.welraria.control.ZBBaseActivity;

/**
 * 库的全局初始化：保存应用上下文，并让 ZBBaseActivity 跟踪应用内的每一个页面
 * （AppCompatActivity 的页面也算在内）。重复调用同一个 Application 不会重复注册。
 */
public class ZBAppUtil {

    private static Application app;

    public static void init(Application application) {
        if (application == null || application == app) return;
        app = application;
        ZBBaseActivity.watch(application);
    }

    /** init 时保存的 Application，未初始化时为 null */
    public static Application getApp() {
        return app;
    }
}
