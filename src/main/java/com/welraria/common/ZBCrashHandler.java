/*
 * Default uncaught-exception handler. It logs the throwable, writes a crash log file when
 * ZBAppUtil holds an Application, then passes the exception to the handler that was the default
 * before it. It takes effect only when the caller passes an instance to
 * Thread.setDefaultUncaughtExceptionHandler, and the constructor captures the previous handler at
 * that moment.
 */
package com.welraria.common;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常写入 filesDir/crash 下的日志文件，再交给原来的默认处理器。
 */
public class ZBCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public ZBCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 多次创建时不把自己串成一条链，只接到最初的处理器上
        previous = current instanceof ZBCrashHandler ? ((ZBCrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ZBCrashHandler", "uncaught exception in thread " + thread.getName(), ex);
        Application app = ZBAppUtil.getApp();
        if (app != null) {
            File dir = new File(app.getFilesDir(), "crash");
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            // The millisecond timestamp in the name keeps crashes within the same second in
            // separate files. A write failure is only logged, so the hand-off below still runs.
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
                writer.println("time: " + time);
                writer.println("device: " + ZBEquipmentUtil.getSystemModel() + ", Android " + Build.VERSION.RELEASE);
                writer.println("thread: " + thread.getName());
                ex.printStackTrace(writer);
            } catch (Exception e) {
                Log.e("ZBCrashHandler", "cannot write crash log", e);
            }
        }
        // Passing the exception on lets the previous handler, typically the system one, end the
        // process as usual; with none, the exception is only logged here.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
