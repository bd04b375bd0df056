/*
 * Lazily created process-wide singleton that holds an app status value.
 */
package com.welraria.zbcloudwrite;

/**
 * App 状态管理：记录应用是否经过正常启动流程，进程被系统杀死后重建时仍为 STATUS_FORCE_KILLED
 */
public class AppStatusmanager {

    private static AppStatusmanager instance;

    /**
     * Starts as `STATUS_FORCE_KILLED` in every new process until `setAppStatus` is called.
     */
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    /**
     * `synchronized` makes concurrent first calls create only one instance.
     */
    public static synchronized AppStatusmanager geTinstance() {
        if (instance == null) {
            instance = new AppStatusmanager();
        }
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
