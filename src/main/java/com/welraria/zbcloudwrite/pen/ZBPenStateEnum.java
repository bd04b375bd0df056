package com.welraria.zbcloudwrite.pen;

/**
 * 智能笔连接状态
 */
public enum ZBPenStateEnum {
    /**
     * 未连接
     */
    UnConnected,
    /**
     * 连接中
     */
    Connecting,
    /**
     * 已连接
     */
    Connected,
}
