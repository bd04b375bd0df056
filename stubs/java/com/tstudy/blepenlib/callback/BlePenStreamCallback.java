// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.callback.BlePenStreamCallback.
package com.tstudy.blepenlib.callback;

import com.tstudy.blepenlib.data.CoordinateInfo;

/**
 * Data a connected pen sends: battery, coordinates, warnings, session and times.
 */
public abstract class BlePenStreamCallback {
    public abstract void onRemainBatteryAndMemory(int battery, int memory, int speed);

    public abstract void onCoordDraw(CoordinateInfo coordinateInfo);

    public abstract void onWarnActiveReport(int warnType);

    public abstract void onNewSession(String sessionId, String devSn, String usageId);

    public abstract void onPenTimeOrPenOffTime(int penTime, long penOffTime);
}
