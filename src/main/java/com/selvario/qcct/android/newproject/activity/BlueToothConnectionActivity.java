/*
 * Screen for connecting the Bluetooth scanner. A switch toggles the adapter, a search button lists
 * nearby devices, and the connected device is shown with a tap-to-disconnect dialog. All state
 * comes from the BluetoothManager singleton: init reads it and registers one listener keyed by
 * this class, and the callbacks update the views, mostly through refreshViews, which rebuilds
 * visibility from the manager's current state. showConnectingDialog stops the search and shows a
 * progress dialog until a connect callback hides it. A successful connection sets RESULT_OK, and
 * onDestroy unregisters the listener and stops any search.
 */
package com.selvario.qcct.android.newproject.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.adapter.BlueToothDevicesAdapter;
import com.selvario.qcct.android.newproject.bean.BluetoothDeviceBean;
import com.priberio.baselib.listeners.SimpleBluetoothListener;
import com.priberio.baselib.ui.widget.SwitchButton;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 蓝牙扫码设备连接：蓝牙开关、本机蓝牙名称、已连接的设备、搜索并连接可用设备。
 * 连接成功后设置 RESULT_OK，调用方（WebviewActivityPhone 请求 1004）据此切换到蓝牙扫码。
 */
public class BlueToothConnectionActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTitleBarTv;
    @BindView(R.id.sb_bluetooth_status)
    SwitchButton mBluetoothStatusSB;
    @BindView(R.id.rl_user_bluetooth_device_name_item)
    View mUserBluetoothDeviceNameItem;
    @BindView(R.id.tv_bluetooth_device_name)
    TextView mBlueDeviceName;
    @BindView(R.id.rl_bonded_device_title_item)
    View mBondedDeviceTitleItem;
    @BindView(R.id.rl_bonded_device_item)
    View mBondedDeviceItem;
    @BindView(R.id.tv_bounded_device_name)
    TextView mBondedDeviceName;
    @BindView(R.id.ll_available_device_title_item)
    View mAvailableDeviceTitleItem;
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.recycler_view_available_device)
    RecyclerView mAvailableDeviceRecyclerView;
    @BindView(R.id.btn_found_device)
    QMUIRoundButton mFoundDeviceBtn;
    @BindView(R.id.tv_tip)
    TextView mTipTv;

    /**
     * Holds the devices found by the current search; it is cleared on a new search and when
     * Bluetooth turns off.
     */
    private BlueToothDevicesAdapter devicesAdapter;
    /**
     * Created on first use and reused; the connect, drop and Bluetooth-off callbacks hide it.
     */
    private QMUITipDialog connectingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_connection;
    }

    @Override
    protected void init() {
        mTitleBarTv.setText(R.string.bluetooth_connection);
        devicesAdapter = new BlueToothDevicesAdapter();
        mAvailableDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAvailableDeviceRecyclerView.setAdapter(devicesAdapter);

        // Set before the listener is attached, so the initial state doesn't send an open or close
        // request.
        mBluetoothStatusSB.setChecked(BluetoothManager.getInstance().isBluetoothOpening());
        mBluetoothStatusSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // 开关结果以系统广播（onBluetoothOpen/onBluetoothClose）为准，请求未发出时恢复开关
                boolean requested = isChecked ? BluetoothManager.getInstance().requestOpenBluetooth()
                        : BluetoothManager.getInstance().requestCloseBluetooth();
                if (!requested) {
                    refreshViews();
                }
            }
        });

        // The class object is the key that onDestroy later passes to unregisterListener.
        BluetoothManager.getInstance().registerListener(new SimpleBluetoothListener() {
            @Override
            public void onBluetoothOpen() {
                refreshViews();
            }

            @Override
            public void onBluetoothClose() {
                // Found devices and any connecting dialog are cleared before the views collapse to
                // just the switch.
                devicesAdapter.clearDevices();
                hideConnectingDialog();
                refreshViews();
            }

            @Override
            public void onFoundBluetoothDevicesBegin() {
                // Shows the spinner and busy label; the complete callback, refreshViews or
                // showConnectingDialog restores them.
                mLoadingView.setVisibility(View.VISIBLE);
                mFoundDeviceBtn.setText(R.string.founding_bluetooth_device);
                mTipTv.setVisibility(View.GONE);
            }

            @Override
            public void onFoundBluetoothDevice(BluetoothDevice device) {
                // The connected device is skipped so it appears only in the connected row.
                // Addresses already listed are skipped too, so a device reported twice appears
                // once.
                BluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
                if (connectedDevice != null && connectedDevice.getAddress().equals(device.getAddress())) {
                    return;
                }
                if (devicesAdapter.findDeviceByAddress(device.getAddress()) == null) {
                    devicesAdapter.addDevice(new BluetoothDeviceBean(device));
                }
            }

            @Override
            public void onFoundBluetoothDevicesComplete(List<BluetoothDevice> devices) {
                mLoadingView.setVisibility(View.GONE);
                mFoundDeviceBtn.setText(R.string.search_device);
                // The not-found tip only shows when nothing was added; the devices argument is not
                // used.
                if (devicesAdapter.getItemCount() == 0) {
                    mTipTv.setText(R.string.not_found_any_device);
                    mTipTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onConnectSuccess(String address) {
                hideConnectingDialog();
                // The device leaves the available list, and refreshViews then shows it in the
                // connected row.
                devicesAdapter.removeDeviceByAddress(address);
                // Nothing on this screen resets the result, so it stays RESULT_OK even after a
                // later disconnect here.
                setResult(Activity.RESULT_OK);
                refreshViews();
            }

            @Override
            public void onConnectFail(String address, int errorCode, String errorMsg) {
                hideConnectingDialog();
                // The manager's message is shown as is; errorCode is not used.
                ToastUtil.showLongToastWithGravity(errorMsg, Gravity.CENTER);
            }

            @Override
            public void onConnectTimeout(String address) {
                hideConnectingDialog();
                ToastUtil.showLongToastWithGravity(getResources().getString(R.string.connect_fail), Gravity.CENTER);
            }

            @Override
            public void onConnectDrop() {
                hideConnectingDialog();
                // refreshViews rebuilds the connected row from getConnectedDevice.
                refreshViews();
            }
        }, getClass());

        // Initial layout from the current adapter and connection state.
        refreshViews();
    }

    /**
     * 蓝牙关闭时只显示开关；打开时显示本机名称、已连接的设备（如有）和可用设备列表
     */
    @SuppressLint("MissingPermission")
    private void refreshViews() {
        boolean opened = BluetoothManager.getInstance().isBluetoothOpening();
        mBluetoothStatusSB.setChecked(opened);
        int visibility = opened ? View.VISIBLE : View.GONE;
        mUserBluetoothDeviceNameItem.setVisibility(visibility);
        mAvailableDeviceTitleItem.setVisibility(visibility);
        mAvailableDeviceRecyclerView.setVisibility(visibility);
        mFoundDeviceBtn.setVisibility(visibility);
        mBlueDeviceName.setText(BluetoothManager.getInstance().getUserDeviceName());
        // While a search is running, the spinner and button label are left as they are.
        if (!BluetoothManager.getInstance().isDevicesFounding()) {
            mLoadingView.setVisibility(View.GONE);
            mFoundDeviceBtn.setText(R.string.search_device);
        }

        BluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
        if (connectedDevice != null) {
            String name = connectedDevice.getName();
            // Falls back to the address when the name is null or empty.
            mBondedDeviceName.setText(TextUtils.isEmpty(name) ? connectedDevice.getAddress() : name);
            mBondedDeviceTitleItem.setVisibility(View.VISIBLE);
            mBondedDeviceItem.setVisibility(View.VISIBLE);
            // The tip view is shared with the not-found message; while connected it shows the
            // connected tip instead.
            mTipTv.setText(R.string.bluetooth_connected_tip);
            mTipTv.setVisibility(View.VISIBLE);
        } else {
            mBondedDeviceTitleItem.setVisibility(View.GONE);
            mBondedDeviceItem.setVisibility(View.GONE);
            mTipTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_bonded_device_item, R.id.btn_found_device, R.id.ll_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.btn_found_device:
                // Ignored while a search is running, so the list isn't cleared mid-search.
                if (BluetoothManager.getInstance().isDevicesFounding()) {
                    return;
                }
                devicesAdapter.clearDevices();
                // 搜索蓝牙设备需要定位权限，未授权时 BluetoothManager 会提示
                cache.add(new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // The granted flag is not checked; the search starts either way.
                        BluetoothManager.getInstance().foundBluetoothDevices();
                    }
                }));
                break;
            case R.id.rl_bonded_device_item:
                new QMUIDialog.MessageDialogBuilder(this)
                        .setMessage(com.priberio.baselib.R.string.is_want_disconnect_bluetooth)
                        .addAction(com.priberio.baselib.R.string.cancel, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, R.string.disconnect, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Nothing on screen changes here; the registered listener's
                                // callbacks drive the update.
                                BluetoothManager.getInstance().disconnect();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 列表中的设备被点击、开始连接时由 BlueToothDevicesAdapter 调用；连接前停止搜索
     */
    public void showConnectingDialog() {
        // Stops the search first and resets the spinner and button label directly.
        BluetoothManager.getInstance().stopFoundBluetoothDevices();
        mLoadingView.setVisibility(View.GONE);
        mFoundDeviceBtn.setText(R.string.search_device);
        // create(false) builds the dialog as not cancelable, so it stays up until it is dismissed
        // in code.
        if (connectingDialog == null) {
            connectingDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getResources().getString(R.string.connecting_bluetooth_device))
                    .create(false);
        }
        connectingDialog.show();
    }

    private void hideConnectingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so its window doesn't outlive the activity.
        hideConnectingDialog();
        // Unregistered before super.onDestroy, so no callback touches views after
        // BaseActivity.onDestroy unbinds them.
        BluetoothManager.getInstance().unregisterListener(getClass());
        // Stops a search that is still running when the screen closes.
        BluetoothManager.getInstance().stopFoundBluetoothDevices();
        super.onDestroy();
    }
}
