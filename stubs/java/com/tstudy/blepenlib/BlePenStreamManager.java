// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.BlePenStreamManager: a device stand-in with no Bluetooth and no licence.
package com.tstudy.blepenlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tstudy.blepenlib.callback.BleGattCallback;
import com.tstudy.blepenlib.callback.BlePenOffTimeoutCallback;
import com.tstudy.blepenlib.callback.BlePenStreamCallback;
import com.tstudy.blepenlib.callback.BleScanCallback;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pen SDK entry point. This stand-in has no radio: the pens "in reach" are only those a test
 * placed with {@link #placePenInReach}. A scan finds them and a connect to one of them succeeds,
 * but no licence is ever loaded, so a connected pen sends nothing (no points, battery or session)
 * and settings sent to it are refused. Every callback is posted to the main looper, as the SDK's
 * Bluetooth callbacks arrive there.
 */
public class BlePenStreamManager {
    private static final BlePenStreamManager instance = new BlePenStreamManager();
    /** name -> Bluetooth address of the pens in reach, in the order they were placed. */
    private static final Map<String, String> pensInReach = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Incremented by every scan and cancelScan, so the events of a stopped scan are dropped. */
    private int scanId;
    private BleDevice connectedDevice;
    private BleGattCallback connectedCallback;

    public static BlePenStreamManager getInstance() {
        return instance;
    }

    /**
     * TEST ONLY (no app code calls it): puts a switched-on pen within reach, so that later scans
     * find it under this name and a connect to it succeeds.
     *
     * @param mac a Bluetooth address in upper case, such as "00:11:22:33:AA:BB"
     */
    public static void placePenInReach(String name, String mac) {
        synchronized (pensInReach) {
            pensInReach.put(name, mac);
        }
    }

    private static boolean isInReach(BleDevice device) {
        synchronized (pensInReach) {
            return device != null && device.getMac().equals(pensInReach.get(device.getName()));
        }
    }

    /**
     * Checks the licence the app ships. The stand-in holds no key that could verify a licence, so
     * it refuses every one and stays unlicensed.
     */
    public boolean loadLicense(Context context, byte[] license) {
        return false;
    }

    public void scan(final BleScanCallback callback) {
        final int id = ++scanId;
        final List<BleDevice> found = new ArrayList<>();
        synchronized (pensInReach) {
            for (Map.Entry<String, String> pen : pensInReach.entrySet())
                found.add(new BleDevice(pen.getKey(), pen.getValue()));
        }
        post(id, new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        for (final BleDevice device : found) {
            post(id, new Runnable() {
                @Override
                public void run() {
                    callback.onScanning(device);
                }
            });
        }
        post(id, new Runnable() {
            @Override
            public void run() {
                scanId++;
                callback.onScanFinished(found);
            }
        });
    }

    /** Posts a scan event that is dropped if that scan has been cancelled or replaced by then. */
    private void post(final int id, final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == scanId) event.run();
            }
        });
    }

    /**
     * Stops the running scan without an onScanFinished; no-op when none runs.
     */
    public void cancelScan() {
        scanId++;
    }

    /**
     * Connects to a pen a scan found. The stream callback is never called: without a licence the
     * pen sends no data.
     */
    public void connect(final BleDevice device, final BleGattCallback callback, BlePenStreamCallback streamCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                if (isInReach(device)) {
                    connectedDevice = device;
                    connectedCallback = callback;
                    callback.onConnectSuccess(device);
                } else {
                    callback.onConnectFail(device, new BleException("pen not found: " + (device == null ? null : device.getName())));
                }
            }
        });
    }

    /**
     * Ends the connection to this device with onDisConnected(true, device); no-op when it is not
     * connected.
     */
    public void disconnect(final BleDevice device) {
        if (device == null || connectedDevice != device) return;
        final BleGattCallback callback = connectedCallback;
        connectedDevice = null;
        connectedCallback = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDisConnected(true, device);
            }
        });
    }

    /**
     * Would let the connected pen's points through; without a licence there are none, so no-op.
     */
    public void startReceiveStroke() {
    }

    public void stopReceiveStroke() {
    }

    /**
     * Refused (error 1): without a licence no setting is sent to the pen.
     */
    public void setPowerOffTime(int minutes, final BlePenOffTimeoutCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPenOffTimeout(1);
            }
        });
    }
}
