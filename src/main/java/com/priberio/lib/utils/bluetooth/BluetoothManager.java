/*
 * Keeps one shared controller for a Bluetooth scanning accessory: it binds a BluetoothLeService,
 * runs classic discovery, connects to a device by address with a password, and passes events to
 * listeners keyed by activity class. A broadcast receiver, created on the first registerListener
 * call, turns adapter and GATT broadcasts into state changes, and incoming bytes are buffered and
 * split into {command:data} messages that handleCommand dispatches. Connecting, changing the
 * password and resetting it each arm an RxJava timer whose Disposable doubles as an "operation
 * pending" flag: the matching device reply cancels it, and expiry reports failure. Decode results
 * reach listeners either as local ids when offline or after an online decode on an io thread.
 */
package com.priberio.lib.utils.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.priberio.decode.R;
import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.NetDecodeCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 管理蓝牙与蓝牙配件
 */
public class BluetoothManager {
    /**
     * Lazily created singleton; recycle() sets it back to null, so the next getInstance call
     * builds a new manager and binds the service again.
     */
    private static BluetoothManager instance;
    /**
     * Filled in asynchronously once the binding started by getInstance completes, so it is still
     * null right after the first getInstance call; connect and disconnect check it before use.
     */
    private static BluetoothLeService leService;
    /**
     * Kept static so the same connection object is passed to both bindService and unbindService.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            leService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            // The service is initialized once per binding, before connect can hand it an address.
            leService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // While unbound, connect reports BLUETOOTH_STATS_EXCEPTION and disconnect does
            // nothing.
            leService = null;
        }
    };
    /**
     * Taken from getDefaultAdapter, which gives null on hardware without Bluetooth;
     * isBluetoothAvailable reports exactly that null check, and recycle clears it.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver receiver;
    private BluetoothDevice connectedDevice;
    /**
     * Address of the current attempt or link, set in connect and reset to "" on drop, timeout and
     * failure; the timeout and failure notifiers copy it before clearing so listeners still
     * receive it.
     */
    private String deviceAddress;
    /**
     * Last value parsed from a voltage message; it is not cleared on disconnect, so the getter
     * returns the last known value.
     */
    private String voltage;
    /**
     * Non-null and not disposed means a password change waits for the device's "password" reply;
     * both the timer callback and doOnDispose reset it to null.
     */
    private Disposable passwordChangeDisposable;
    /**
     * Same pending-flag scheme for the reset and connect timers: a live Disposable blocks a second
     * operation of that kind.
     */
    private Disposable passwordResetDisposable, connectTimeoutDisposable;
    /**
     * When true, decodeResult first tries the locally carried ids instead of going online.
     */
    private boolean offlineMode = false;

    /**
     * Keyed by activity class, so each activity holds at most one listener and registering again
     * replaces it.
     */
    private HashMap<Class<? extends AppCompatActivity>, OnBluetoothListener> listeners = new HashMap<>();
    /**
     * True between the GATT connected broadcast and a disconnect, drop or adapter-off event; it
     * decides whether status 133 counts as a drop or a failed attempt, and gates the device-error
     * handling.
     */
    private boolean connected = false;
    /**
     * Cleared while one decode is in flight, so decoderesult messages arriving meanwhile are
     * ignored rather than queued.
     */
    private boolean decodeAllowed = true;
    /**
     * Cleared at the start of each foundBluetoothDevices call and appended to for every accepted
     * ACTION_FOUND; the same list object is handed to completion listeners, and duplicates are not
     * filtered.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Used by the connect overloads that take no password.
     */
    private final String defaultPassword = "1234";
    /**
     * Sent in reply to the device's passwordrequest; each connect call that passes validation
     * replaces it.
     */
    private String password = defaultPassword;
    /**
     * Set only by a "result" message; getConnectedDevice returns null until the device has
     * answered "1".
     */
    private boolean passwordVerified = false;
    /**
     * Holds partial messages across data broadcasts, because one message may arrive split over
     * several packets.
     */
    private final StringBuilder receiveBuffer = new StringBuilder();
    /**
     * One-shot flag: the next passwordrequest after resetDefaultPassword is answered with the
     * fixed reset command instead of the stored password.
     */
    private boolean resettingDefaultPassword = false;
    /**
     * Guards notifyFoundDevicesBegin so repeated discovery-start broadcasts give one begin
     * callback until completion or stop clears it.
     */
    private boolean discovering = false;

    private BluetoothManager() {
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked; foundBluetoothDevices refuses to start discovery without
        // it.
        return SDKManager.getInstance().getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void notifyConnectDrop() {
        // The address is cleared but, unlike timeout and failure, not passed on, since
        // onConnectDrop takes no argument.
        deviceAddress = "";
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onConnectDrop();
            }
        }
    }

    /**
     * Reached only from a "result" message of "1", i.e. after the device accepted the password,
     * not when the GATT link first comes up.
     */
    private void notifyConnectSuccess() {
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onConnectSuccess(deviceAddress);
            }
        }
    }

    private void notifyConnectTimeout() {
        String tmpAddress = deviceAddress;
        deviceAddress = "";
        if (leService != null) {
            // Dropping the link ends the attempt that did not finish within the timeout before
            // listeners hear of it.
            leService.disconnect();
        }
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onConnectTimeout(tmpAddress);
            }
        }
    }

    private void notifyFoundDevicesBegin() {
        // Only the first start after discovering was last cleared notifies listeners; later starts
        // return here without callbacks.
        if (!discovering) {
            discovering = true;
        } else {
            return;
        }
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onFoundBluetoothDevicesBegin();
            }
        }
    }

    private void notifyFoundDevicesComplete() {
        // Also called directly from foundBluetoothDevices when a precondition fails, so listeners
        // can get a completion without a preceding begin.
        discovering = false;
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onFoundBluetoothDevicesComplete(foundDevices);
            }
        }
    }

    /**
     * Paired with resumeDecoding to bracket one decode; every branch of decodeResult that pauses
     * also resumes, immediately offline or in the online callbacks.
     */
    private void pauseDecoding() {
        decodeAllowed = false;
    }

    private void resumeDecoding() {
        decodeAllowed = true;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the binder arrives later through
     * serviceConnection, not in this call.
     */
    private static void bindLeService() {
        Context context = SDKManager.getInstance().getContext();
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private static void unbindLeService() {
        Context context = SDKManager.getInstance().getContext();
        // Uses the same static connection object that bindLeService passed in.
        context.unbindService(serviceConnection);
    }

    private void notifyConnectFail(int errorCode, String msg) {
        String tmpAddress = deviceAddress;
        deviceAddress = "";
        // The connect timer is cancelled so a failure is not followed by a second, timeout
        // callback for the same attempt.
        if (connectTimeoutDisposable != null && !connectTimeoutDisposable.isDisposed()) {
            connectTimeoutDisposable.dispose();
        }
        if (leService != null) {
            leService.disconnect();
        }
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onConnectFail(tmpAddress, errorCode, msg);
            }
        }
    }

    private void startConnectTimeout(long timeout) {
        // A running timer keeps its deadline: connect(a, 30) followed by connect(b, 10) a few
        // seconds later still times out 30 seconds after the first call.
        if (connectTimeoutDisposable != null && !connectTimeoutDisposable.isDisposed()) {
            return;
        }
        // The timer counts on the computation scheduler and its callback runs on the main thread,
        // so listeners are called on the UI thread; the field is nulled before notifying so a new
        // connect made from the callback can arm a fresh timer.
        connectTimeoutDisposable = Observable.timer(timeout, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                connectTimeoutDisposable = null;
                notifyConnectTimeout();
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                // Disposal by a result message or a failure also frees the slot for the next
                // connect.
                connectTimeoutDisposable = null;
            }
        }).subscribe();
    }

    private void addFoundDevice(BluetoothDevice device) {
        // Every accepted device is appended and announced at once; the full list is only handed
        // over on completion.
        foundDevices.add(device);
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onFoundBluetoothDevice(device);
            }
        }
    }

    /**
     * Double-checked locking; only the call that creates the instance fetches the adapter and
     * starts binding the service.
     */
    public static BluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager();
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    bindLeService();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the adapter state broadcast to open/close callbacks for each registered listener;
     * intermediate turning-on and turning-off states produce no callback.
     */
    private void handleAdapterStateChanged(Intent intent) {
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }
            // A broadcast without EXTRA_STATE defaults to STATE_OFF and is handled as Bluetooth
            // closed.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_OFF) {
                // Adapter off means no link can remain, so the flag is cleared even though no drop
                // broadcast arrives.
                connected = false;
                listener.onBluetoothClose();
            } else if (state == BluetoothAdapter.STATE_ON) {
                listener.onBluetoothOpen();
            }
        }
    }

    private void notifyVoltage(String data) {
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onDeviceVoltageNotify(data);
            }
        }
    }

    /**
     * Dispatches one parsed message; unknown commands and an empty command are ignored.
     */
    private void handleCommand(String command, String data) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        switch (command) {
            // The device's "password" reply confirms a pending reset or change; if both are
            // pending the reset wins, and with neither pending the reply is ignored.
            case "password":
                if (passwordResetDisposable != null && !passwordResetDisposable.isDisposed()) {
                    passwordResetDisposable.dispose();
                    // After a confirmed reset the link is closed, since the reset connection was
                    // opened only to send the reset command.
                    leService.disconnect();
                    notifyPasswordReset(true);
                } else if (passwordChangeDisposable != null && !passwordChangeDisposable.isDisposed()) {
                    passwordChangeDisposable.dispose();
                    notifyPasswordChange(true);
                }
                break;
            // The device asks for the password once linked; the answer decides the later "result"
            // message.
            case "passwordrequest":
                if (resettingDefaultPassword) {
                    // Fixed command sent in place of the password while a reset is pending;
                    // clearing the flag right after means only one request receives it.
                    String value = "{#*#*000001*#*#:}";
                    leService.sendData(value);
                    resettingDefaultPassword = false;
                } else {
                    String value = "{password:" + password + "}";
                    leService.sendData(value);
                }
                break;
            case "voltage":
                // Parsed by BluetoothUtil and cached, so getCurrentConnectedDeviceVoltage can
                // return it between notifications.
                voltage = BluetoothUtil.getDeviceVoltage(data);
                notifyVoltage(voltage);
                break;
            case "result":
                // A result ends the connect attempt either way, so the timer is stopped first;
                // values other than "1" or "0" only stop the timer and notify nobody.
                if (connectTimeoutDisposable != null && !connectTimeoutDisposable.isDisposed()) {
                    connectTimeoutDisposable.dispose();
                    connectTimeoutDisposable = null;
                }
                if ("1".equals(data)) {
                    passwordVerified = true;
                    notifyConnectSuccess();
                } else if ("0".equals(data)) {
                    passwordVerified = false;
                    // notifyConnectFail also drops the link and clears the address.
                    notifyConnectFail(OnBluetoothListener.ERROR_CODE.PASSWORD_ERROR, SDKManager.getInstance().getContext().getResources().getString(R.string.wrong_password));
                }
                break;
            case "decoderesult":
                // Payloads shorter than 163 characters or without a comma are dropped silently
                // before decodeResult is reached.
                if (!TextUtils.isEmpty(data) && data.length() >= 163 && data.contains(",")) {
                    decodeResult(data);
                }
                break;
        }
    }

    private void notifyPasswordChange(boolean changed) {
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onPasswordChange(deviceAddress, changed);
            }
        }
    }

    /**
     * Without ACCESS_NETWORK_STATE the method cannot check and returns true, so decoding goes
     * online; with it, a RuntimeException from the query leaves ni null and counts as offline.
     */
    private boolean isNetworkConnected(Context context) {
        if (context.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = null;
            if (cm != null) {
                try {
                    ni = cm.getActiveNetworkInfo();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            return ni != null && ni.isConnected();
        }
        return true;
    }

    /**
     * Appends each packet to receiveBuffer and extracts every complete {...} message: packets
     * "{volt" then "age:3.9}{res" give nothing on the first call, then command "voltage" with data
     * "3.9", leaving "{res" buffered for the next packet.
     */
    private void handleReceivedData(Intent intent) {
        if (intent == null) {
            return;
        }
        byte[] finalValue = intent.getByteArrayExtra("com.priberio.bluetooth.le.EXTRA_DATA");
        if (finalValue == null || finalValue.length == 0) {
            return;
        }
        String data = new String(finalValue, StandardCharsets.UTF_8);
        data = BluetoothUtil.removeEnterChar(data);
        receiveBuffer.append(data);
        while (true) {
            int start = receiveBuffer.indexOf("{");
            if (start == -1) {
                break;
            }
            // The closing brace is searched from the opening one, so a stray "}" before "{" does
            // not end a message.
            int end = receiveBuffer.indexOf("}", start);
            if (end == -1) {
                break;
            }
            String msg = receiveBuffer.substring(start, end + 1);
            receiveBuffer.delete(start, end + 1);
            // Messages without a colon are removed from the buffer and discarded.
            if (!TextUtils.isEmpty(msg) && msg.contains(":")) {
                msg = msg.substring(1, msg.length() - 1);
                // "result:1" gives command "result" and data "1"; "password:" gives only
                // "password" because split drops trailing empty parts, so data stays ""; "a:b:c"
                // has three parts and is skipped.
                String[] result = msg.split(":");
                if (result.length == 0 || result.length > 2) {
                    continue;
                }
                String command = result[0];
                String commandData = "";
                if (result.length > 1) {
                    commandData = result[1];
                }
                handleCommand(command, commandData);
            }
        }
    }

    /**
     * Turns a decoderesult payload into a scan result, offline from the ids it carries or online
     * from its token; a second payload is ignored until this one finishes.
     */
    private void decodeResult(String data) {
        if (!decodeAllowed) {
            return;
        }
        if (!data.contains(",")) {
            return;
        }
        pauseDecoding();
        // The limit -1 keeps empty fields; because the payload contains a comma, index 1 exists.
        // For "tok,12.34.5", token is "tok" and info is "12.34.5".
        String[] results = data.split(",", -1);
        final String token = results[0];
        String info = results[1];
        // Offline handling applies when the mode is forced or when isNetworkConnected reports no
        // connection.
        if (offlineMode || !isNetworkConnected(SDKManager.getInstance().getContext())) {
            resumeDecoding();
            // Splits on runs of dots, so "12..34.5" gives 12, 34 and 5; with fewer than three
            // parts control falls through to the online decode below.
            String[] codes = info.split("\\.+");
            if (codes.length >= 3) {
                for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
                    OnBluetoothListener listener = listeners.get(key);
                    if (listener != null) {
                        // Only the first three parts are used, joined as vid, cid and tpid query
                        // fields, and online is reported as false.
                        listener.onScanCodeResult(false, "vid=" + codes[0] + "&cid=" + codes[1] + "&tpid=" + codes[2]);
                    }
                }
                return;
            }
        }
        // 离线结果不完整时仍交给在线解码
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                // The online request starts on an io thread; decodeAllowed stays false until
                // decodeOnline answers through one of the two callbacks.
                ImageDecode1.getInstance().decodeOnline(token, new NetDecodeCallback() {
                    @Override
                    public void onResult(String data) {
                        // Decoding is re-enabled before listeners run, so a code scanned in
                        // response can be decoded right away.
                        resumeDecoding();
                        // Subscribing on the main thread makes the listener loop run on the UI
                        // thread whatever thread the decode callback used.
                        Observable.create(new ObservableOnSubscribe<Void>() {
                            @Override
                            public void subscribe(ObservableEmitter<Void> emitter) {
                                for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
                                    OnBluetoothListener listener = listeners.get(key);
                                    if (listener != null) {
                                        listener.onScanCodeResult(true, data);
                                    }
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // An error also re-enables decoding, so a failed online decode does not
                        // block later scans.
                        resumeDecoding();
                        Observable.create(new ObservableOnSubscribe<Void>() {
                            @Override
                            public void subscribe(ObservableEmitter<Void> emitter) {
                                for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
                                    OnBluetoothListener listener = listeners.get(key);
                                    if (listener != null) {
                                        listener.onScanCodeError(error, errorMsg);
                                    }
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void notifyPasswordReset(boolean changed) {
        for (Class<? extends AppCompatActivity> key : listeners.keySet()) {
            OnBluetoothListener listener = listeners.get(key);
            if (listener != null) {
                listener.onPasswordReset(deviceAddress, changed);
            }
        }
    }

    /**
     * Either the GPS or the network provider is enough for discovery to proceed.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) SDKManager.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * Uses the default password and a 30-second timeout.
     */
    public void connect(String address) {
        connect(address, defaultPassword, 30);
    }

    /**
     * Listeners are told of the drop at once; if the service later broadcasts the disconnection,
     * the receiver notifies them again.
     */
    public void disconnect() {
        if (leService != null) {
            leService.disconnect();
            notifyConnectDrop();
        }
    }

    /**
     * Checks run in order: adapter on, location services on (otherwise toast, completion callback
     * and the location settings screen), location permission (toast and completion); with the
     * adapter off the list is only cleared and no callback follows.
     */
    public void foundBluetoothDevices() {
        foundDevices.clear();
        if (isBluetoothOpening()) {
            if (!isLocationEnabled()) {
                ToastUtil.showShort(SDKManager.getInstance().getContext().getResources().getString(R.string.found_bluetooth_devices_need_gps_opened));
                notifyFoundDevicesComplete();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Required when starting an activity from a non-activity context such as the SDK's
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SDKManager.getInstance().getContext().startActivity(intent);
                return;
            }
            if (!hasLocationPermission()) {
                ToastUtil.showShort(SDKManager.getInstance().getContext().getResources().getString(R.string.found_bluetooth_devices_need_location_permission));
                notifyFoundDevicesComplete();
                return;
            }
            // On Android 12 and later discovery needs BLUETOOTH_SCAN; without it nothing starts
            // and listeners get no callback at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                // Begin and completion are reported later through the discovery broadcasts the
                // receiver listens for.
                bluetoothAdapter.startDiscovery();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                bluetoothAdapter.startDiscovery();
            }
        }
    }

    public BluetoothDevice getConnectedDevice() {
        // A device counts as connected only after the password was accepted, so during an
        // unverified link this returns null.
        if (isBluetoothOpening() && leService != null && passwordVerified) {
            connectedDevice = leService.getDevice();
            return connectedDevice;
        }
        return null;
    }

    public String getCurrentConnectedDeviceVoltage() {
        // Never returns null: no reading yet gives "".
        if (TextUtils.isEmpty(voltage)) {
            return "";
        }
        return voltage;
    }

    /**
     * Returns the local adapter's name, or "" when the adapter is missing or, on Android 12 and
     * later, BLUETOOTH_CONNECT is not granted.
     */
    public String getUserDeviceName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                if (isBluetoothAvailable()) {
                    return bluetoothAdapter.getName();
                }
            }
            return "";
        } else if (isBluetoothAvailable()) {
            return bluetoothAdapter.getName();
        } else {
            return "";
        }
    }

    public boolean isBluetoothAvailable() {
        return bluetoothAdapter != null;
    }

    /**
     * Reports whether the adapter is enabled, and false without an adapter.
     */
    public boolean isBluetoothOpening() {
        if (!isBluetoothAvailable()) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    public boolean isDevicesFounding() {
        return discovering;
    }

    /**
     * Accepts 1 to 6 ASCII letters or digits; an invalid password or an unbound service reports
     * onPasswordChange false at once, while a change already pending makes the call return
     * silently.
     */
    public void modifyPassword(final String newPassword) {
        if (leService != null && newPassword.length() <= 6 && newPassword.matches("^[a-zA-Z0-9]{1,6}$")) {
            if (passwordChangeDisposable != null && !passwordChangeDisposable.isDisposed()) {
                return;
            }
            passwordChangeDisposable = Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    // The command is sent when the timer is subscribed, so the 5-second wait for
                    // the "password" reply starts with the send.
                    String command = "{passwordchange:" + newPassword + "}";
                    // For "ab12" the device receives "{passwordchange:ab12}{passwordchange:ab12}";
                    // the stored password field is not updated here.
                    command = command + command;
                    leService.sendData(command);
                }
            }).doOnNext(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    passwordChangeDisposable = null;
                    // No reply within 5 seconds reports the change as not done.
                    notifyPasswordChange(false);
                }
            }).doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    passwordChangeDisposable = null;
                }
            }).subscribe();
        } else {
            notifyPasswordChange(false);
        }
    }

    /**
     * Tears down in order: drop the link, unbind the service, stop receiving broadcasts, and
     * cancel discovery while the adapter reference is still set, before clearing the adapter and
     * the singleton.
     */
    public void recycle() {
        if (leService != null) {
            leService.disconnect();
        }
        unbindLeService();
        if (receiver != null) {
            SDKManager.getInstance().getContext().unregisterReceiver(receiver);
        }
        stopFoundBluetoothDevices();
        bluetoothAdapter = null;
        instance = null;
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void registerListener(final OnBluetoothListener listener, Class<? extends AppCompatActivity> activityClass) {
        // Either branch leaves activityClass mapped to the new listener, replacing any previous
        // one.
        if (!listeners.containsKey(activityClass)) {
            listeners.put(activityClass, listener);
        } else {
            listeners.remove(activityClass);
            listeners.put(activityClass, listener);
        }

        // One receiver serves every listener and is registered only on the first call.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

            intentFilter.addAction("com.priberio.bluetooth.le.ACTION_GATT_CONNECTED");
            intentFilter.addAction("com.priberio.bluetooth.le.ACTION_GATT_DISCONNECTED");
            intentFilter.addAction("com.priberio.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            intentFilter.addAction("com.priberio.bluetooth.le.ACTION_DATA_AVAILABLE");
            intentFilter.addAction("com.priberio.bluetooth.le.GATT_STATUS_133");
            intentFilter.addAction("com.priberio.bluetooth.le.ACTION_GATT_DROPPED");
            intentFilter.addAction("com.priberio.bluetooth.le.action_gatt_device_error");

            // The highest priority only affects delivery order among ordered broadcasts.
            intentFilter.setPriority(Integer.MAX_VALUE);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || intent.getAction() == null) {
                        return;
                    }
                    switch (intent.getAction()) {
                        case "com.priberio.bluetooth.le.action_gatt_device_error":
                            // The error only fails the attempt once the GATT link is up; otherwise
                            // it is ignored.
                            if (connected) {
                                leService.disconnect();
                                String text = SDKManager.getInstance().getContext().getResources().getString(R.string.cant_connect_unauthorized_device);
                                notifyConnectFail(OnBluetoothListener.ERROR_CODE.UNSUPPORTED_DEVICE, text);
                            }
                            break;
                        case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                            notifyFoundDevicesBegin();
                            break;
                        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                            notifyFoundDevicesComplete();
                            break;
                        case BluetoothDevice.ACTION_FOUND:
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    if (ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                        String name = device.getName();
                                        String address = device.getAddress();
                                        // Unnamed devices are skipped; on Android 12 and later the
                                        // name needs BLUETOOTH_CONNECT, so without it no found
                                        // device is added.
                                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                                            addFoundDevice(device);
                                        }
                                    }
                                } else {
                                    String name = device.getName();
                                    String address = device.getAddress();
                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                                        addFoundDevice(device);
                                    }
                                }
                            }
                            break;
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            handleAdapterStateChanged(intent);
                            break;
                        case "com.priberio.bluetooth.le.ACTION_DATA_AVAILABLE":
                            // A malformed message throwing during parsing is caught so it cannot
                            // crash the receiver.
                            try {
                                handleReceivedData(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "com.priberio.bluetooth.le.ACTION_GATT_CONNECTED":
                            // Only the link state is recorded; success is reported later, when the
                            // device accepts the password.
                            connected = true;
                            break;
                        case "com.priberio.bluetooth.le.ACTION_GATT_DROPPED":
                        case "com.priberio.bluetooth.le.ACTION_GATT_DISCONNECTED":
                            connected = false;
                            notifyConnectDrop();
                            break;
                        // GATT status 133 is a drop if the link had come up, otherwise a failed
                        // connect with CONNECT_STATS_EXCEPTION.
                        case "com.priberio.bluetooth.le.GATT_STATUS_133":
                            if (connected) {
                                notifyConnectDrop();
                            } else {
                                String text = SDKManager.getInstance().getContext().getResources().getString(R.string.connect_failure);
                                notifyConnectFail(OnBluetoothListener.ERROR_CODE.CONNECT_STATS_EXCEPTION, text);
                            }
                            break;
                    }
                }
            };
            // From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED takes system
            // broadcasts and ones sent within this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SDKManager.getInstance().getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                SDKManager.getInstance().getContext().registerReceiver(receiver, intentFilter);
            }
        }
    }

    /**
     * Disconnects first, then asks the adapter to turn off; returns false if it is already off or,
     * on Android 12 and later, BLUETOOTH_CONNECT is missing.
     */
    public boolean requestCloseBluetooth() {
        if (isBluetoothOpening()) {
            disconnect();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    return bluetoothAdapter.disable();
                }
                return false;
            } else {
                return bluetoothAdapter.disable();
            }
        } else {
            return false;
        }
    }

    /**
     * Mirrors requestCloseBluetooth: false if already on or permission is missing, otherwise the
     * result of enable().
     */
    public boolean requestOpenBluetooth() {
        if (!isBluetoothOpening()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    return bluetoothAdapter.enable();
                }
                return false;
            } else {
                return bluetoothAdapter.enable();
            }
        } else {
            return false;
        }
    }

    /**
     * Flags the reset and connects with the default password; a "password" reply within 5 seconds
     * reports success and drops the link, otherwise the flag is cleared and failure is reported. A
     * reset already pending makes the call return silently.
     */
    public void resetDefaultPassword(String address) {
        if (passwordResetDisposable != null && !passwordResetDisposable.isDisposed()) {
            return;
        }
        passwordResetDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        resettingDefaultPassword = true;
                        // The one-argument connect supplies the default password and a 30-second
                        // connect timeout, separate from the 5-second reset timer.
                        connect(address);
                    }
                }).doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        passwordResetDisposable = null;
                        resettingDefaultPassword = false;
                        notifyPasswordReset(false);
                    }
                }).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        passwordResetDisposable = null;
                    }
                }).subscribe();
    }

    public void stopFoundBluetoothDevices() {
        // The flag is cleared even when the permission check below returns early, and no
        // completion callback is sent here.
        discovering = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (isBluetoothOpening() && bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    public void unregisterListener(Class<? extends AppCompatActivity> activityClass) {
        // Removing the last listener leaves the receiver registered; only recycle unregisters it.
        listeners.remove(activityClass);
    }

    public void connect(String address, String password) {
        connect(address, password, 30);
    }

    public void connect(String address, long timeout) {
        connect(address, defaultPassword, timeout);
    }

    /**
     * The password must be 1 to 6 ASCII letters or digits: "12345" passes, while "1234567" or
     * "ab-1" fails at once with PASSWORD_ERROR; timeout is in seconds.
     */
    public void connect(String address, String password, long timeout) {
        if (TextUtils.isEmpty(password) || password.length() > 6 || !password.matches("^[a-zA-Z0-9]{1,6}$")) {
            notifyConnectFail(OnBluetoothListener.ERROR_CODE.PASSWORD_ERROR, SDKManager.getInstance().getContext().getResources().getString(R.string.wrong_password));
            return;
        }
        this.password = password;
        // Clearing verification first means getConnectedDevice returns null until this attempt's
        // "result" arrives.
        passwordVerified = false;
        if (isBluetoothOpening() && leService != null) {
            // Only a verified link is dropped before the new attempt, since getConnectedDevice is
            // null for an unverified one.
            if (getConnectedDevice() != null) {
                disconnect();
            }
            deviceAddress = address;
            leService.connect(deviceAddress);
            startConnectTimeout(timeout);
        } else {
            notifyConnectFail(OnBluetoothListener.ERROR_CODE.BLUETOOTH_STATS_EXCEPTION, SDKManager.getInstance().getContext().getResources().getString(R.string.connect_failure));
        }
    }

    /**
     * Affects only later decodeResult calls; a decode already in flight keeps its path.
     */
    public void toggleOfflineMode(boolean offline) {
        this.offlineMode = offline;
    }

    /**
     * Callbacks come from the broadcast receiver, from timers observed on the main thread, or from
     * decode results posted to the main thread.
     */
    public interface OnBluetoothListener {

        /**
         * Source-retained int constants used as the errorCode argument of onConnectFail.
         */
        @Retention(RetentionPolicy.SOURCE)
        @NotProguard
        @interface ERROR_CODE {
            int UNSUPPORTED_DEVICE = 0;
            int CONNECT_STATS_EXCEPTION = 1;
            int PASSWORD_ERROR = 2;
            int BLUETOOTH_STATS_EXCEPTION = 3;
        }

        /**
         * 发现设备
         */
        void onFoundBluetoothDevice(BluetoothDevice device);

        /**
         * 开始寻找
         */
        void onFoundBluetoothDevicesBegin();

        /**
         * 寻找结束
         */
        void onFoundBluetoothDevicesComplete(List<BluetoothDevice> devices);

        /**
         * 连接成功，蓝牙配件已经可以使用
         */
        void onConnectSuccess(String address);

        /**
         * 连接失败
         */
        void onConnectFail(String address, int errorCode, String errorMsg);

        /**
         * 连接超时
         */
        void onConnectTimeout(String address);

        /**
         * 连接断开
         */
        void onConnectDrop();

        /**
         * 扫码结果
         */
        void onScanCodeResult(boolean online, String data);

        /**
         * 扫码失败
         */
        void onScanCodeError(int error, String errorMsg);

        /**
         * 设备电量
         */
        void onDeviceVoltageNotify(String data);

        /**
         * 修改密码
         */
        void onPasswordChange(String address, boolean complete);

        /**
         * 蓝牙打开
         */
        void onBluetoothOpen();

        /**
         * 蓝牙关闭
         */
        void onBluetoothClose();

        /**
         * 重置密码
         */
        void onPasswordReset(String address, boolean complete);
    }
}
