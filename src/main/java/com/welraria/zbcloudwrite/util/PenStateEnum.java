package com.welraria.zbcloudwrite.util;

/**
 * 笔连接状态
 */
public enum PenStateEnum
{
    /**
     * 开始扫描
     */
    StartScan,
    /**
     * 正在扫描
     */
    Scanning,
    /**
     * 完成扫描
     */
    FinishScan,

    /**
     * 根据蓝牙名称开始连接设备
     */
    StartConnectByName,
    /**
     * 开始连接设备
     */
    StartConnect,
    /**
     * 连接完成
     */
    ConnectSuccess,

    /**
     * 连接失败
     */
    ConnectFail,

    /**
     * 根据名字连接失败
     */
    ConnectFailByName,

    /**
     * 断开连接
     */
    DisConnected,

    /**
     * 电量百分比
     */
    BatteryPercent,
    /**
     * 电量过低警告
     */
    WarnBattery,
    /**
     * 开始接收离线数据
     */
    OfflineDataStart,
    /**
     * 接收离线数据完毕
     */
    OfflineDataFinish,

}
