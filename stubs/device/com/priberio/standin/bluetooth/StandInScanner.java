// Stand-in for a Bluetooth LE code scanner ("Bluetooth A1+", hardware that can't be had), built on
// Robolectric's Bluetooth shadows: a remote device with a GATT data channel (one notify and one
// write characteristic) that speaks the scanner's frames as BluetoothManager reads them: it asks
// for the password once the link is up ({passwordrequest:}), answers {result:1|0}, takes a password
// change or reset ({password:1}), and sends each scanned code as {decoderesult:<token>,<info>} in
// 20-byte notifications. setUp() also does what the phone does for the app's Bluetooth: grants the
// Bluetooth permissions a targetSdk 30 app holds, binds BluetoothLeService, and puts one bonded and
// one discoverable scanner in range (ShadowStandInBluetoothAdapter reports them when discovering).
package com.priberio.standin.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.priberio.lib.utils.bluetooth.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInScanner {
    public static final String BONDED_ADDRESS = "A1:00:00:00:00:01";
    public static final String DISCOVERABLE_ADDRESS = "A1:00:00:00:00:02";

    /** Scanners within reach of the phone. */
    static final List<StandInScanner> IN_RANGE = new ArrayList<>();

    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder received = new StringBuilder();
    private String password = "1234";
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * The phone's Bluetooth as the app finds it after installing: switched off, named, the LE
     * service bindable, a bonded scanner and a discoverable one in range.
     */
    public static void setUp(Application app) {
        IN_RANGE.clear();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent(app, BluetoothLeService.class)));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        adapter.setName("Robolectric Phone");
        StandInScanner bonded = new StandInScanner(BONDED_ADDRESS, "A1+ Scanner 01");
        shadowOf(bonded.device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded.device));
        new StandInScanner(DISCOVERABLE_ADDRESS, "A1+ Scanner 02");
    }

    public static StandInScanner find(String address) {
        for (StandInScanner scanner : IN_RANGE) {
            if (scanner.device.getAddress().equals(address)) {
                return scanner;
            }
        }
        return null;
    }

    private StandInScanner(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onGattConnection);
        IN_RANGE.add(this);
    }

    /** A connected scanner no longer advertises, so discovery does not report it. */
    boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The app opens a GATT connection: the link comes up a moment later and the scanner asks for the password. */
    private void onGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        received.setLength(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                appCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                receive(new String(characteristic.getValue(), StandardCharsets.UTF_8));
                appCallback.onCharacteristicWrite(g, characteristic, status);
            }
        });
        handler.post(() -> {
            shadowGatt.notifyConnection(device.getAddress());
            send("{passwordrequest:}");
        });
    }

    /** Frames written by the app, possibly split over several packets. */
    private void receive(String packet) {
        received.append(packet);
        int end;
        while ((end = received.indexOf("}")) != -1) {
            int start = received.indexOf("{");
            String frame = start == -1 || start > end ? "" : received.substring(start + 1, end);
            received.delete(0, end + 1);
            int colon = frame.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String command = frame.substring(0, colon);
            String data = frame.substring(colon + 1);
            if (command.equals("password")) {
                send(data.equals(password) ? "{result:1}" : "{result:0}");
            } else if (command.equals("passwordchange")) {
                password = data;
                send("{password:1}");
            } else if (command.equals("#*#*000001*#*#")) {
                password = "1234";
                send("{password:1}");
            }
        }
    }

    /**
     * Scans a code: info is the code's "vid.cid.tpid" text (read offline), the token its encrypted
     * form for the scan service.
     */
    public void scan(String info) {
        send("{decoderesult:" + token(info) + "," + info + "}");
    }

    /** The scanner is switched off or leaves reach while connected. */
    public void drop() {
        if (isConnected()) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** Notifications go out in 20-byte packets, one after another, as the radio delivers them. */
    private void send(String frame) {
        byte[] bytes = frame.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] packet = java.util.Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20));
            handler.post(() -> {
                if (isConnected()) {
                    notifyCharacteristic.setValue(packet);
                    appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, packet);
                }
            });
        }
    }

    /** A 162-character token standing for the code's encrypted form (hex of its SHA-256, repeated). */
    private static String token(String info) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(info.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            String once = hex.toString();
            // The SHA-256 hex is 64 characters, so three copies give 192, which is then cut to
            // 162. Unlike an encrypted form, the same info always yields the same token here.
            return (once + once + once).substring(0, 162);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
