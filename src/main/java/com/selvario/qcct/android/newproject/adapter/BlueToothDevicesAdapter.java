/*
 * Keeps a list of Bluetooth devices for a RecyclerView, shows each device's name and address in a
 * row, and starts a connection when a row is tapped. Devices are added, looked up and removed by
 * address. Each change to the list calls the matching notify method so the view stays in step. A
 * tap reads any saved password for the device's address from shared preferences and connects with
 * it, or without one if none is stored. If the host screen is BlueToothConnectionActivity, it then
 * shows that screen's connecting dialog.
 */
package com.selvario.qcct.android.newproject.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.activity.BlueToothConnectionActivity;
import com.selvario.qcct.android.newproject.bean.BluetoothDeviceBean;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.lib.utils.bluetooth.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class BlueToothDevicesAdapter extends RecyclerView.Adapter<BlueToothDevicesAdapter.ViewHolder> {
    /**
     * Raw list, but addDevice is the only method here that adds to it, so it holds
     * BluetoothDeviceBean objects, and the casts elsewhere in the class depend on that.
     */
    private List items = new ArrayList();


    /**
     * Uses notifyDataSetChanged because every row goes at once, so there is no single position to
     * report.
     */
    public void clearDevices() {
        items.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the first bean whose address matches exactly. It returns null when the list is
     * empty, when the address is null or empty, or when nothing matches.
     */
    public BluetoothDeviceBean findDeviceByAddress(String address) {
        if (items.size() == 0||TextUtils.isEmpty(address)) {
            return null;
        }
        for (BluetoothDeviceBean bluetoothDeviceBean : (List<BluetoothDeviceBean>) items) {
            if (bluetoothDeviceBean.getAddress().equals(address)) {
                return bluetoothDeviceBean;
            }
        }
        return null;
    }


    /**
     * Appends to the end, so the new row's index is size - 1 after the add; with three devices
     * already listed, the new one is reported as inserted at index 3.
     */
    public void addDevice(BluetoothDeviceBean device) {
        items.add(device);
        notifyItemInserted(items.size() - 1);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindDevice((BluetoothDeviceBean) items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView addressText;

        ViewHolder(View v) {
            super(v);
            this.nameText = v.findViewById(R.id.tv_item_bluetooth_device_name);
            this.addressText = v.findViewById(R.id.tv_item_bluetooth_device_address);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be NO_POSITION (-1) during a layout change, and
                    // the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The adapter position indexes straight into items, because the adapter shows
                    // the list in order with no headers.
                    BluetoothDeviceBean device = (BluetoothDeviceBean) items.get(position);
                    String address = device.getAddress();
                    // A device with no address cannot be connected, so the tap shows the
                    // connect_fail message and stops before any connection attempt.
                    if (TextUtils.isEmpty(address)){
                        ToastUtil.showLongToast(nameText.getContext().getResources().getString(R.string.connect_fail));
                        return;
                    }

                    // Passwords are stored per device, keyed by the device's address under the
                    // BLUETOOTH_PASSWORD type.
                    String paswd = SharedPreferencesManager.getInstance().getString(SharedPreferencesManager.TYPE.BLUETOOTH_PASSWORD, address);
                    if (TextUtils.isEmpty(paswd)) {
                        BluetoothManager.getInstance().connect(device.getAddress());
                    } else {
                        BluetoothManager.getInstance().connect(device.getAddress(),paswd);
                    }

                    // The dialog appears only when the row's context is
                    // BlueToothConnectionActivity; in any other host the connection still starts,
                    // but no dialog is shown.
                    if (v.getContext() instanceof BlueToothConnectionActivity) {
                        ((BlueToothConnectionActivity) v.getContext()).showConnectingDialog();
                    }
                }
            });
        }


        void bindDevice(BluetoothDeviceBean bean) {
            String name = bean.getName();
            String address = bean.getAddress();
            nameText.setText(name);
            addressText.setText(address);
        }
    }


    /**
     * Removes only the first entry with a matching address, so if the same address was added
     * twice, one copy stays. An empty list or an empty address returns at once.
     */
    public void removeDeviceByAddress(String address) {
        if (items.size() == 0||TextUtils.isEmpty(address)) {
            return;
        }
        int removePosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((BluetoothDeviceBean) items.get(i)).getAddress().equals(address)) {
                removePosition = i;
                break;
            }
        }
        // -1 means no match, and in that case nothing is removed or notified.
        if (removePosition != -1) {
            items.remove(removePosition);
            notifyItemRemoved(removePosition);
        }
    }
}
