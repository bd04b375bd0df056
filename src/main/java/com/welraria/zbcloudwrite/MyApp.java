/*
 * Application entry point. It sets up the libraries, counts started activities to tell whether the
 * app is in the foreground, points audio storage at the app folder, registers the WeChat API, and
 * initialises the pen. The static path helpers all build on one folder under external storage.
 */
package com.welraria.zbcloudwrite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welraria.audio2.AudioTask;
import com.welraria.common.ZBAppUtil;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.WelcomeActivity;

/**
 * 应用程序入口：数据库、前台判断、录音目录、微信接口和笔的初始化
 */
public class MyApp extends Application {

    private static MyApp instance;
    private static IWXAPI api;
    //已启动（可见）的页面数量，用于判断应用是否在前台
    private static int startedActivityCount = 0;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        ZBAppUtil.init(this);
        FlowManager.init(new FlowConfig.Builder(this).build());
        // `onActivityStarted` and `onActivityStopped` pair up for each activity, so the count
        // equals the number of activities currently started.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Recordings go to the "Audio" folder under the same root as the other data paths.
        AudioTask.setAudioSavePath(rootPath() + "/Audio");
        // The WeChat API object is created and registered with the app id from `WelcomeActivity`;
        // `getApi` returns it later.
        api = WXAPIFactory.createWXAPI(this, WelcomeActivity.APP_ID_WX, true);
        api.registerApp(WelcomeActivity.APP_ID_WX);
        ZBPenManager.init();
    }

    private static String rootPath() {
        // Every data path is a subfolder of "ZBCloudWrite" on external storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZBCloudWrite";
    }

    //同步、媒体下载的工作目录
    public static String DataPath() {
        return rootPath() + "/Data";
    }

    //书本页面图片目录
    public static String BookImagePath() {
        return rootPath() + "/BookImage";
    }

    //插图目录
    public static String IllustrationPath() {
        return rootPath() + "/Illustration";
    }

    public static boolean isAppForeground() {
        // True while at least one activity is between started and stopped.
        return startedActivityCount > 0;
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
