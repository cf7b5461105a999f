/*
 * Developer settings screen whose switches write global preferences and an in-memory flag. The
 * developer-mode switch saves "developer_mode", and turning it off also unchecks the web console
 * switch and stores false for "webapp_console_state". The tenant-ID scan check switch only shows
 * when the manager API base URL contains one of two host fragments, and it reads and writes the
 * static MyApplication.debugMode without persisting it. A row opens the WebView core screen.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.config.MyApplication;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.widget.SwitchButton;

public class DeveloperModeActivity
        extends com.priberio.baselib.ui.activities.basic.BaseActivity<BaseView, BasePresenter<BaseView, BaseModel>> {
    /**
     * Kept as a field because the developer-mode listener must reach it to switch the console off.
     */
    private SwitchButton vConsoleSwitch;

    private void initView() {
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Defaults to false when the preference has never been written.
        boolean state = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "developer_mode", false);
        SwitchButton modeSwitch = findViewById(R.id.sb_developer_mode_status);
        modeSwitch.setChecked(state);
        modeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "developer_mode", isChecked);
                if (!isChecked) {
                    // Switching developer mode off forces the console state off both on screen and
                    // in storage, so the console cannot stay enabled without developer mode; for
                    // example, with both on, turning developer mode off leaves both stored as
                    // false.
                    vConsoleSwitch.setChecked(false);
                    SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "webapp_console_state", false);
                }
            }
        });
        // Assigned after the developer-mode listener is installed, but before any user tap can run
        // that listener, so vConsoleSwitch is set by the time it is used.
        vConsoleSwitch = findViewById(R.id.sb_vConsole_state);
        boolean console = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "webapp_console_state", false);
        vConsoleSwitch.setChecked(console);
        vConsoleSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "webapp_console_state", isChecked);
            }
        });

        SwitchButton tenantIdScanCheckStatus = findViewById(R.id.sb_scan_tenant_id_check);
        String baseUrl = RetrofitManager.getInstance().getManagerApiBaseUrl();
        // The host check uses a plain substring match on the base URL; any other URL hides the
        // switch, though its state and listener are still set.
        if (baseUrl.contains("dcloud.example") || baseUrl.contains("fcloud.example")) {
            tenantIdScanCheckStatus.setVisibility(View.VISIBLE);
        } else {
            tenantIdScanCheckStatus.setVisibility(View.GONE);
        }
        tenantIdScanCheckStatus.setChecked(MyApplication.debugMode);
        tenantIdScanCheckStatus.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // Changes only the static field, so the choice lasts while the process is alive
                // and is not saved.
                MyApplication.debugMode = isChecked;
            }
        });

        findViewById(R.id.rl_webview_core).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), WebViewCoreActivity.class));
            }
        });


    }

    private void initListeners() {

    }

    private void initData() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_mode);
        initView();
        initListeners();
        initData();
    }
}
