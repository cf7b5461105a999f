/*
 * Lets the user choose the default scan mode, which is stored per current user as an int under
 * "default_scan_mode": 0 none, 1 QR/bar code, 2 QCC code, 3 Bluetooth device. init shows a check
 * mark next to the stored mode and then wires the row clicks. Each click hides every mark, saves
 * the new value and shows the matching mark, so only one mark is visible after any click.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.TextView;

import com.selvario.qcct.android.R;
import com.priberio.baselib.managers.SharedPreferencesManager;

public class ScanModeConfigureActivity extends BaseActivity {
    private TextView titleView;
    private View qrChecked;
    private View noneChecked;
    private View qccChecked;
    private View bluetoothChecked;

    /**
     * Must run before resetCheckedIcons or init touch the mark views, since all five fields start
     * as null.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        noneChecked = findViewById(R.id.iv_default_nil_checked);
        qrChecked = findViewById(R.id.iv_default_qr_checked);
        qccChecked = findViewById(R.id.iv_default_qcc_checked);
        bluetoothChecked = findViewById(R.id.iv_default_bluetooth_checked);
    }

    /**
     * Hides all four marks so that the caller can show exactly one.
     */
    private void resetCheckedIcons() {
        noneChecked.setVisibility(View.INVISIBLE);
        qrChecked.setVisibility(View.INVISIBLE);
        qccChecked.setVisibility(View.INVISIBLE);
        bluetoothChecked.setVisibility(View.INVISIBLE);
    }

    private void setupClickListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rl_item_scan_mode_nil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheckedIcons();
                // Saving happens on every tap, even when the same mode is tapped again.
                SharedPreferencesManager.getInstance().putInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 0);
                noneChecked.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.rl_item_scan_mode_qr_bar_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheckedIcons();
                SharedPreferencesManager.getInstance().putInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 1);
                qrChecked.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.rl_item_scan_mode_qcc_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheckedIcons();
                SharedPreferencesManager.getInstance().putInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 2);
                qccChecked.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.rl_item_scan_mode_bluetooth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCheckedIcons();
                SharedPreferencesManager.getInstance().putInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 3);
                bluetoothChecked.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_mode_configure;
    }

    @Override
    protected void init() {
        bindViews();
        titleView.setText(com.priberio.baselib.R.string.scan_code_mode);
        // Falls back to 0 (no default mode) when nothing has been stored for the current user.
        int mode = SharedPreferencesManager.getInstance().getInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 0);
        // A stored value other than 0 to 3, for example 5, matches no case and leaves every mark
        // as the layout set it.
        if (mode != 0) {
            switch (mode) {
                case 1:
                    qrChecked.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    qccChecked.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    bluetoothChecked.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            noneChecked.setVisibility(View.VISIBLE);
        }
        // Listeners are attached only after the initial mark is shown, so the first render does
        // not depend on a click.
        setupClickListeners();
    }
}
