// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.callback.BleScanCallback.
package com.tstudy.blepenlib.callback;

import com.tstudy.blepenlib.data.BleDevice;

import java.util.List;

/**
 * Scan events, in this order: started, one onScanning per pen found, finished (not after
 * cancelScan).
 */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice result);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
