// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.callback.BleGattCallback.
package com.tstudy.blepenlib.callback;

import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.exception.BleException;

/**
 * Connection events of one connect call.
 */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice);

    /**
     * @param isActiveDisConnected true when the app asked for the disconnect
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device);
}
