package com.selvario.qcct.android.newproject.bean;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A found Bluetooth device as the device list shows it: name and address, read once.
 */
public class BluetoothDeviceBean {
    private String name;
    private String address;

    /**
     * Reading the name needs Bluetooth permission at run time; the caller must hold it. The name
     * may be null.
     */
    @SuppressLint("MissingPermission")
    public BluetoothDeviceBean(BluetoothDevice device) {
        this.name = device.getName();
        this.address = device.getAddress();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
