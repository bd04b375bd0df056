/*
 * Runs the app once under Robolectric with native graphics and reports what ends up on screen. It
 * starts the local server first, then builds the launcher activity that the package manager
 * resolves. It advances time for the splash, follows at most one activity start, and then saves a
 * screenshot and prints the texts of that activity and of any open dialog.
 */
package com.welraria.zbcloudwrite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the server replacement on 127.0.0.1, then the app as Android starts it
 * (MyApp, then the manifest's launcher activity); lets the splash run, saves target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        // TestServer.start sets the zbcloudwrite.server property once per JVM and returns the base
        // URL, which is printed here.
        System.out.println("server: " + TestServer.start());
        MyApp app = MyApp.getInstance();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first launcher match; a manifest with no launcher activity makes this
        // throw IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // 50 rounds of a 100 ms real sleep plus 100 ms of main-looper time give about five seconds
        // of each, so both the splash timers and its worker threads can finish.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Only one further start is followed; a start made by that next activity is not, so the
        // screenshot shows the next activity itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // These three seconds of looper time involve no real sleeps, so worker threads get
            // only as long as the idling call itself takes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The latest dialog may come from the first activity; the isShowing checks below decide
        // whether it is reported and printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        File png = new File("target/screen.png");
        Screens.screenshot(activity, dialog, png);
        System.out.println("screen: " + activity.getClass().getSimpleName() + (dialog != null && dialog.isShowing() ? " with a dialog" : ""));
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("texts shown:");
        for (String t : Screens.texts(activity.getWindow().getDecorView())) System.out.println("  " + t);
        if (dialog != null && dialog.isShowing())
            for (String t : Screens.texts(dialog.getWindow().getDecorView())) System.out.println("  [dialog] " + t);
    }
}
