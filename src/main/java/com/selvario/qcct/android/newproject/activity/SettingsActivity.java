/*
 * Settings screen that links to the Bluetooth device, default scan mode and developer mode
 * screens, and toggles the global "qcc_barcode_verify_toggle" preference. init wires the rows and
 * reads "developer_mode" once to decide whether the developer row is shown and clickable. onResume
 * re-reads the current user's "default_scan_mode" on every return, so the label reflects a choice
 * just made in ScanModeConfigureActivity.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvario.qcct.android.R;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.ui.widget.SwitchButton;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.lib.utils.bluetooth.BluetoothManager;

public class SettingsActivity extends BaseActivity {
    public static final int TYPE_DEFAULT = 0;
    private TextView titleView;
    private TextView defaultScanModeView;

    /**
     * Must run before init and onResume use titleView or defaultScanModeView.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        defaultScanModeView = findViewById(R.id.tv_default_scan_mode);
    }

    @Override
    protected void init() {
        bindViews();
        titleView.setText(getResources().getString(R.string.settings));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rl_item_bluetooth_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Bluetooth screen opens only when the manager reports Bluetooth as available;
                // otherwise a centred long toast is shown and the user stays on this screen.
                if (BluetoothManager.getInstance().isBluetoothAvailable()) {
                    startActivity(new Intent(SettingsActivity.this, BlueToothConnectionActivity.class));
                } else {
                    ToastUtil.showLongToastWithGravity(getResources().getString(R.string.bluetooth_unavailable), Gravity.CENTER);
                }
            }
        });
        findViewById(R.id.rl_item_default_scan_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, ScanModeConfigureActivity.class));
            }
        });

        SwitchButton verifyStatus = findViewById(R.id.sb_qcc_bc_verify_status);
        // Defaults to false when never stored; each toggle writes the new state straight away.
        boolean state = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "qcc_barcode_verify_toggle", false);
        verifyStatus.setChecked(state);
        verifyStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "qcc_barcode_verify_toggle", isChecked);
            }
        });

        View developerItem = findViewById(R.id.rl_item_developer_mode);
        // Read only in init and not in onResume, so the row stays as it was until init runs again.
        boolean developerMode = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "developer_mode", false);
        if (developerMode) {
            developerItem.setVisibility(View.VISIBLE);
            // The click listener is only attached in the visible branch, so a hidden row never
            // opens the developer screen.
            developerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SettingsActivity.this, DeveloperModeActivity.class));
                }
            });
        } else {
            developerItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same key and default as ScanModeConfigureActivity, with 0 meaning no default
        // mode.
        int mode = SharedPreferencesManager.getInstance().getInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 0);
        if (mode != 0) {
            // A value outside 0 to 3 matches no case and leaves whatever text the label already
            // had.
            switch (mode) {
                case 1:
                    defaultScanModeView.setText(com.priberio.baselib.R.string.qr_or_bar_code);
                    break;
                case 2:
                    defaultScanModeView.setText(com.priberio.baselib.R.string.qccode);
                    break;
                case 3:
                    defaultScanModeView.setText(R.string.outside_bluetooth_device);
                    break;
            }
        } else {
            // Mode 0 clears the label instead of naming a mode.
            defaultScanModeView.setText("");
        }
    }
}
