/*
 * Bound service that owns one BLE GATT connection at a time. connect closes any previous
 * connection and opens a new one. Service discovery then picks the first notifiable and the first
 * writable characteristic and turns on notifications, and sendData splits text into 20-byte
 * packets that are written one after another. Writes are serialized through pendingPackets and the
 * writing flag: each write-completion callback sends the next packet, and the notification
 * descriptor write holds packets back until it completes. State changes, discovery results and
 * incoming bytes go out as broadcasts limited to this app, and shared fields are guarded by the
 * service's monitor.
 */
package com.priberio.lib.utils.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙配件（BLE）连接服务：连接配件的 GATT，订阅它的数据通知并向它写入命令。
 * 连接状态和收到的数据以本应用内广播交给 BluetoothManager。
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.priberio.bluetooth.le.ACTION_GATT_CONNECTED";
    // 主动断开
    public static final String ACTION_GATT_DISCONNECTED = "com.priberio.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.priberio.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.priberio.bluetooth.le.ACTION_DATA_AVAILABLE";
    // 连接出错（GATT 状态 133）
    public static final String ACTION_GATT_STATUS_133 = "com.priberio.bluetooth.le.GATT_STATUS_133";
    // 非主动断开（配件关机、超出距离）
    public static final String ACTION_GATT_DROPPED = "com.priberio.bluetooth.le.ACTION_GATT_DROPPED";
    // 设备没有配件的数据通道（可通知与可写入的特征），不是支持的配件
    public static final String ACTION_GATT_DEVICE_ERROR = "com.priberio.bluetooth.le.action_gatt_device_error";
    public static final String EXTRA_DATA = "com.priberio.bluetooth.le.EXTRA_DATA";

    private static final int GATT_ERROR = 133;
    // 客户端特征配置描述符，写入后开启通知
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // 默认 MTU 下每次最多写入 20 字节
    private static final int MAX_PACKET_SIZE = 20;

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    // 待写入的分包，上一包写完（onCharacteristicWrite）后再写下一包
    private final Queue<byte[]> pendingPackets = new LinkedList<>();
    /**
     * True while a characteristic or descriptor write is outstanding. sendData only starts writing
     * when it is false, and writeNextPacket clears it when the queue is empty or a write can't be
     * started.
     */
    private boolean writing = false;
    /**
     * Set by disconnect and cleared by connect; it tells a STATE_DISCONNECTED callback whether to
     * report ACTION_GATT_DISCONNECTED or ACTION_GATT_DROPPED.
     */
    private boolean disconnectRequested = false;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the GATT and drops any queued packets.
        close();
        return super.onUnbind(intent);
    }

    /**
     * @return 设备是否支持蓝牙
     */
    public boolean initialize() {
        // The adapter is looked up once and kept, so later calls only report whether it exists.
        if (bluetoothAdapter == null) {
            // Fully qualified because this package has its own BluetoothManager class.
            android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager == null ? null : manager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * 连接配件，之前的连接先关闭。结果以广播通知。
     *
     * @return 是否已开始连接
     */
    public synchronized boolean connect(String address) {
        // Returns false without touching the current connection when there is no adapter or the
        // address is empty.
        if (bluetoothAdapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        // Closing first drops the old GATT and its queued packets. A late callback from the old
        // GATT then no longer matches bluetoothGatt and takes closeGatt's else branch.
        close();
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address; both caught
            // exceptions are reported as false.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            disconnectRequested = false;
            // autoConnect is false, so this is a direct connection attempt, and its outcome
            // arrives in onConnectionStateChange.
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
        } catch (IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
        return bluetoothGatt != null;
    }

    public synchronized void disconnect() {
        if (bluetoothGatt == null) {
            return;
        }
        // Only asks the stack to disconnect; the GATT is closed later, when the STATE_DISCONNECTED
        // callback arrives.
        disconnectRequested = true;
        bluetoothGatt.disconnect();
    }

    /**
     * 向配件写入命令（UTF-8），按 20 字节分包依次写入；数据通道未建立时丢弃
     */
    public synchronized void sendData(String data) {
        // Data is dropped silently before discovery has chosen a write characteristic, or after
        // close.
        if (bluetoothGatt == null || writeCharacteristic == null || TextUtils.isEmpty(data)) {
            return;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // For example, 45 bytes become packets of 20, 20 and 5 bytes (i = 0, 20, 40). Packets
        // split on byte boundaries, so one multi-byte UTF-8 character can span two packets.
        for (int i = 0; i < bytes.length; i += MAX_PACKET_SIZE) {
            pendingPackets.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + MAX_PACKET_SIZE)));
        }
        // If a write is already in flight, the new packets wait in the queue and are sent from the
        // completion callbacks.
        if (!writing) {
            writeNextPacket();
        }
    }

    /**
     * @return 当前连接（或正在连接）的设备，没有时为 null
     */
    public synchronized BluetoothDevice getDevice() {
        return bluetoothGatt == null ? null : bluetoothGatt.getDevice();
    }

    private synchronized void writeNextPacket() {
        // poll returns null on an empty queue, which ends the chain of writes.
        byte[] packet = pendingPackets.poll();
        if (packet == null || bluetoothGatt == null || writeCharacteristic == null) {
            writing = false;
            return;
        }
        writing = true;
        writeCharacteristic.setValue(packet);
        // A false return means the write didn't start and no completion callback will follow, so
        // the rest of the queue is dropped and the chain ends.
        if (!bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
            writing = false;
            pendingPackets.clear();
        }
    }

    private synchronized void close() {
        // Clearing the queue and the flag keeps a later connection from sending leftover packets.
        pendingPackets.clear();
        writing = false;
        writeCharacteristic = null;
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private synchronized void closeGatt(BluetoothGatt gatt) {
        // A callback for a GATT that is no longer current only closes that object and leaves the
        // current connection's state alone.
        if (gatt == bluetoothGatt) {
            close();
        } else {
            gatt.close();
        }
    }

    private void broadcast(Intent intent) {
        // 只发给本应用（BluetoothManager 的接收器不导出）
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Checked before newState, so a 133 status closes the GATT whatever state it reports.
            if (status == GATT_ERROR) {
                closeGatt(gatt);
                broadcast(new Intent(ACTION_GATT_STATUS_133));
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts right after connecting, and its result comes to
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before closeGatt. The flag is not reset here; connect clears it for the
                // next attempt.
                boolean requested = disconnectRequested;
                closeGatt(gatt);
                broadcast(new Intent(requested ? ACTION_GATT_DISCONNECTED : ACTION_GATT_DROPPED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only the first match of each kind, in service order, is kept. A characteristic that
            // both notifies and accepts writes can fill both roles.
            BluetoothGattCharacteristic notifyCharacteristic = null;
            BluetoothGattCharacteristic dataCharacteristic = null;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        int properties = characteristic.getProperties();
                        if (notifyCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            notifyCharacteristic = characteristic;
                        }
                        if (dataCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                            dataCharacteristic = characteristic;
                        }
                    }
                }
            }
            // A failed discovery leaves both null and also ends here, so it is reported as
            // ACTION_GATT_DEVICE_ERROR while the connection stays open.
            if (notifyCharacteristic == null || dataCharacteristic == null) {
                broadcast(new Intent(ACTION_GATT_DEVICE_ERROR));
                return;
            }
            // setCharacteristicNotification only enables local delivery; the descriptor write
            // below tells the accessory to send notifications.
            gatt.setCharacteristicNotification(notifyCharacteristic, true);
            BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // Locked so that sendData can't start a packet between the characteristic being set
            // and writing being raised.
            synchronized (BluetoothLeService.this) {
                writeCharacteristic = dataCharacteristic;
                // Without the descriptor, writing keeps its current value and packets go out
                // directly.
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // 描述符写完（onDescriptorWrite）前，命令先排队
                    writing = true;
                    // If the descriptor write can't start, onDescriptorWrite never comes, so
                    // writing is cleared to let sendData start packets.
                    if (!gatt.writeDescriptor(descriptor)) {
                        writing = false;
                    }
                }
            }
            // Sent whether or not the notification descriptor was found or written.
            broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            // The raw bytes are passed on unchanged; decoding is left to the receiver.
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            broadcast(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is ignored, so every completion, successful or not, moves on to the next
            // packet.
            writeNextPacket();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Releases any packets queued while the descriptor write was pending.
            writeNextPacket();
        }
    };
}
