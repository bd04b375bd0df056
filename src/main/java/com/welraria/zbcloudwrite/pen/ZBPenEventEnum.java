package com.welraria.zbcloudwrite.pen;

/**
 * desc   :智能笔事件类型
 */
public enum ZBPenEventEnum {
    /**
     * 笔粗变化
     */
    onPenSizeChanged,
    /**
     * 笔颜色变化
     */
    onPenColorChanged,
    /**
     * 电量变化 [penName, percent]
     */
    onBatteryChanged,
    /**
     * 开始扫描
     */
    onScanStarted,
    /**
     * 扫描到笔 [name]
     */
    onScanning,
    /**
     * 扫描结束 String[] names or null
     */
    onScanFinished,
    /**
     * 开始连接 [penName]
     */
    onStartConnect,
    /**
     * 连接失败 [penName, message]
     */
    onConnectFailed,
    /**
     * 连接成功 [penName]
     */
    onConnectSuccess,
    /**
     * 断开连接 [penName]
     */
    onDisConnected,
    /**
     * 书写中的笔迹 [StrokeModel]
     */
    onPointWrite,
    /**
     * 页面笔迹变化 [StrokeModel]
     */
    onPageStrokeChanged,
}
