/*
 * Returns the device model name from Build.MODEL.
 */
package com.welraria.common;

import android.os.Build;

/**
 * 设备信息
 */
public class ZBEquipmentUtil {

    /** 设备型号，例如 "Pixel 6" */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
