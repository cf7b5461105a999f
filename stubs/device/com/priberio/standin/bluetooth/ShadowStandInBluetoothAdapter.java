// Stand-in for the phone's Bluetooth system broadcasts, on top of Robolectric's BluetoothAdapter
// shadow (which only changes its state): switching the adapter on/off announces
// ACTION_STATE_CHANGED, and a discovery announces its start, each stand-in scanner in range that
// is not connected (ACTION_FOUND) and, after a moment or when cancelled, its end. Registered for
// the tests and the device runner in src/test/resources/robolectric.properties.
package com.priberio.standin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowStandInBluetoothAdapter extends ShadowBluetoothAdapter {
    private static final long DISCOVERY_MILLIS = 1200;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected boolean enable() {
        return changeState(BluetoothAdapter.STATE_ON);
    }

    @Implementation
    @Override
    protected boolean disable() {
        return changeState(BluetoothAdapter.STATE_OFF);
    }

    private boolean changeState(int state) {
        int previous = getState();
        // Jumps straight to the new state with one broadcast, where Android passes through
        // STATE_TURNING_ON or STATE_TURNING_OFF first.
        setState(state);
        if (previous != state) {
            broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        return true;
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled() || isDiscovering()) {
            return false;
        }
        super.startDiscovery();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (StandInScanner scanner : StandInScanner.IN_RANGE) {
            if (!scanner.isConnected()) {
                broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, scanner.device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, scanner.device.getName()));
            }
        }
        handler.postDelayed(this::cancelDiscovery, DISCOVERY_MILLIS);
        return true;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        handler.removeCallbacksAndMessages(null);
        if (isDiscovering()) {
            super.cancelDiscovery();
            broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        // True even while switched off, where Android's cancelDiscovery gives false.
        return true;
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
