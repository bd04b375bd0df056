/*
 * Keeps one static list of live activities in display order, with the top at the end. The
 * lifecycle callbacks that `watch` registers once per Application keep the list current. The
 * static helpers read the list, or a copy of it, to find activities, start or finish them, and
 * show toasts. The list's own lock also guards `watchedApp` and `homeActivity`. Helpers that call
 * `finish` first copy the entries they need under the lock, then call `finish` outside it, so no
 * outside code runs while the lock is held.
 */
package com.welraria.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类和应用的页面栈。页面栈通过 Application.ActivityLifecycleCallbacks 跟踪应用内的每一个页面
 * （也包括不继承本类的 AppCompatActivity），由 ZBAppUtil.init(app) 或 watch(app) 开始跟踪；
 * 本类的页面在 onCreate 时也会确保已开始跟踪。栈按显示顺序排列：新创建或回到前台的页面在最上面，
 * 销毁的页面移出。
 */
public class ZBBaseActivity extends AppCompatActivity {

    private static final List<Activity> activities = new ArrayList<>();
    private static Application watchedApp;
    private static Activity homeActivity;

    /** 开始跟踪该应用的页面。换了 Application（新进程或新的测试）时清空原有的栈和状态。 */
    public static void watch(Application app) {
        synchronized (activities) {
            // Every `onCreate` calls this, so returning on the same app means the callbacks are
            // registered only once per Application; a null app is ignored.
            if (app == null || app == watchedApp) return;
            watchedApp = app;
            activities.clear();
            homeActivity = null;
        }
        // The click limiter is cleared together with the stack, so a new Application starts with
        // no remembered click.
        ZBClickLimitUtil.reset();
        // Registration happens after the lock is released; each callback takes the same lock
        // before touching the list.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    // The `contains` check keeps each activity in the list at most once.
                    if (!activities.contains(activity)) activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (activities) {
                    // Removing and then re-adding moves the resumed activity to the end, which is
                    // the top; for example, [A, B] becomes [B, A] when A resumes.
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                    // Clearing a destroyed home activity makes `finishToHomeActivity` return early
                    // instead of keeping a reference to a dead page.
                    if (homeActivity == activity) homeActivity = null;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前注册，这样本页面的创建也会被记录
        watch(getApplication());
        super.onCreate(savedInstanceState);
    }

    /** 最上面的未结束页面；都在结束中时为最上面的页面；没有页面时为 null */
    public static Activity getTopActivity() {
        synchronized (activities) {
            // Scans from the top down, skipping finishing pages; for example, [A, B] with B
            // finishing returns A.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (!activities.get(i).isFinishing()) return activities.get(i);
            }
            // This is reached only when every entry is finishing or the list is empty.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** 该类（类型完全相同）最上面的一个未结束页面，没有时为 null */
    public static Activity findActivity(Class<?> cls) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                // Compares classes exactly, so subclasses of `cls` do not match.
                if (activity.getClass() == cls && !activity.isFinishing()) return activity;
            }
        }
        return null;
    }

    /** 结束该类的所有页面 */
    public static void finishActivity(Class<?> cls) {
        // Works on a copy so that `finish` is called outside the lock.
        for (Activity activity : snapshot()) {
            if (activity.getClass() == cls && !activity.isFinishing()) activity.finish();
        }
    }

    /** 从最上面的页面打开该类页面；没有页面时用应用上下文在新任务中打开 */
    public static void startActivity(Class<?> cls) {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(new Intent(top, cls));
        } else if (watchedApp != null) {
            // A non-activity context needs `FLAG_ACTIVITY_NEW_TASK` to start an activity; if no
            // app is watched yet, nothing happens.
            watchedApp.startActivity(new Intent(watchedApp, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** 在主线程显示短提示 */
    public static void showToast(final String message) {
        Activity top = getTopActivity();
        // Uses the application context so the toast does not hold on to an activity.
        final Context context = top != null ? top.getApplicationContext() : watchedApp;
        if (context == null) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // A toast must be shown on the main thread, so it runs inline when already there and is
        // posted otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else new Handler(Looper.getMainLooper()).post(show);
    }

    /** 记下首页，finishToHomeActivity 回到这个页面 */
    public static void setHomeActivity(Activity activity) {
        synchronized (activities) {
            homeActivity = activity;
        }
    }

    /** 结束首页之上的全部页面；首页不在栈中时什么也不做 */
    public static void finishToHomeActivity() {
        List<Activity> above;
        synchronized (activities) {
            // The list never holds null, so an unset home activity also gives -1.
            int index = activities.indexOf(homeActivity);
            if (index < 0) return;
            // `subList` is a view backed by the live list, so it is copied before the lock is
            // released.
            above = new ArrayList<>(activities.subList(index + 1, activities.size()));
        }
        for (Activity activity : above) {
            if (!activity.isFinishing()) activity.finish();
        }
    }

    /** 页面既未在结束中也未销毁 */
    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Returns a copy that callers can iterate while the live list keeps changing.
     */
    private static List<Activity> snapshot() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }
}
