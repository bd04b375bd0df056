// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.callback.BlePenOffTimeoutCallback.
package com.tstudy.blepenlib.callback;

public abstract class BlePenOffTimeoutCallback {
    /**
     * @param error 0 when the pen took the new power-off time, otherwise a failure code
     */
    public abstract void onPenOffTimeout(int error);
}
