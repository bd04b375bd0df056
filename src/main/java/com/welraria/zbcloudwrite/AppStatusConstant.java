package com.welraria.zbcloudwrite;

/**
 * App 状态常量
 */
public class AppStatusConstant {
    //强制被杀死
    public static final int STATUS_FORCE_KILLED = -1;
    //正常状态
    public static final int STATUS_NORMAL = 1;
}
