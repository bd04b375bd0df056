// Stand-in for the smart-pen SDK's com.tstudy.blepenlib.data.BleDevice.
package com.tstudy.blepenlib.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * A pen seen by a scan: its advertised name and Bluetooth address.
 */
public class BleDevice {
    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The system's record of this address; null when the device has no Bluetooth adapter.
     */
    public BluetoothDevice getDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(mac);
    }

    @Override
    public String toString() {
        return name + " " + mac;
    }
}
