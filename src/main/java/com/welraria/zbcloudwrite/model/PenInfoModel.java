/*
 * Mutable holder of a pen's current details: Bluetooth name, serial values, connection state and
 * battery reading, each with a plain getter and setter that does no checking.
 */
package com.welraria.zbcloudwrite.model;

import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;

/**
 * 笔相关信息状态
 */


public class PenInfoModel {
    private String penName;// 笔的蓝牙名
    private String penSerial;// 笔的二维码
    private String tdSerial;// 笔的天德其
    private String zbSerial;// 笔的自编号
    /**
     * Starts as UnConnected, so a new instance reports a disconnected pen until setPenState is
     * called.
     */
    private ZBPenStateEnum penState = ZBPenStateEnum.UnConnected; // 笔的连接状态
    /**
     * Kept as the String that was set, so callers format or parse the battery value themselves.
     */
    private String batteryPercent;// 笔的电量

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public String getPenSerial() {
        return penSerial;
    }

    public void setPenSerial(String penSerial) {
        this.penSerial = penSerial;
    }

    public String getTdSerial() {
        return tdSerial;
    }

    public void setTdSerial(String tdSerial) {
        this.tdSerial = tdSerial;
    }

    public String getZbSerial() {
        return zbSerial;
    }

    public void setZbSerial(String zbSerial) {
        this.zbSerial = zbSerial;
    }

    public ZBPenStateEnum getPenState() {
        return penState;
    }

    public void setPenState(ZBPenStateEnum penState) {
        this.penState = penState;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(String batteryPercent) {
        this.batteryPercent = batteryPercent;
    }
}
