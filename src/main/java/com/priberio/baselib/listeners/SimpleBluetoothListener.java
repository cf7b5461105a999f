/*
 * Implements every callback of BluetoothManager.OnBluetoothListener with an empty body. These
 * cover discovery, connection results, scan-code results, voltage notices, password change and
 * reset, and adapter on/off events. A page subclasses it and overrides only what it reacts to; any
 * callback it does not override is ignored, and an override need not call super.
 */
package com.priberio.baselib.listeners;

import android.bluetooth.BluetoothDevice;

import com.priberio.lib.utils.bluetooth.BluetoothManager;

import java.util.List;

/**
 * An OnBluetoothListener that does nothing, so a page overrides only the callbacks it needs.
 */
public class SimpleBluetoothListener implements BluetoothManager.OnBluetoothListener {
    @Override
    public void onFoundBluetoothDevice(BluetoothDevice device) {
    }

    @Override
    public void onFoundBluetoothDevicesBegin() {
    }

    @Override
    public void onFoundBluetoothDevicesComplete(List<BluetoothDevice> devices) {
    }

    @Override
    public void onConnectSuccess(String address) {
    }

    /**
     * The error code and message are dropped unless a subclass overrides this.
     */
    @Override
    public void onConnectFail(String address, int errorCode, String errorMsg) {
    }

    @Override
    public void onConnectTimeout(String address) {
    }

    @Override
    public void onConnectDrop() {
    }

    @Override
    public void onScanCodeResult(boolean online, String data) {
    }

    @Override
    public void onScanCodeError(int error, String errorMsg) {
    }

    @Override
    public void onDeviceVoltageNotify(String data) {
    }

    @Override
    public void onPasswordChange(String address, boolean complete) {
    }

    @Override
    public void onBluetoothOpen() {
    }

    @Override
    public void onBluetoothClose() {
    }

    @Override
    public void onPasswordReset(String address, boolean complete) {
    }
}
