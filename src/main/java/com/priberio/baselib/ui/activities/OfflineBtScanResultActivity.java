/*
 * Displays the tpid value from a scan result passed in the "key_scan_result" extra, both on first
 * launch and when the activity receives a new intent. The result must be non-empty and contain
 * both "&" and "=", or the screen backs out. parseScanResult then splits the result on "&", takes
 * the first segment that starts with "tpid", and shows everything after that segment's first "=".
 */
package com.priberio.baselib.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;

public class OfflineBtScanResultActivity extends BaseActivity<BaseView, BasePresenter<BaseView, BaseModel>> {
    private TextView codeValueView;

    /**
     * For "a=1&tpid=AB=C" the segments are "a=1" and "tpid=AB=C". The second one matches, its
     * first "=" is at index 4, and "AB=C" is shown. With no segment starting with "tpid", an empty
     * string is shown. Because the match is by prefix, a segment such as "tpidx=5" is accepted
     * too.
     */
    private void parseScanResult(String scanResult) {
        String[] segments = scanResult.split("&");
        String targetSegment = "";
        String codeValue = "";

        for (String segment : segments) {
            if (segment.startsWith("tpid")) {
                targetSegment = segment;
                break;
            }
        }

        if (!TextUtils.isEmpty(targetSegment)) {
            int firstEqualIndex = targetSegment.indexOf("=");
            codeValue = targetSegment.substring(firstEqualIndex + 1);
        }

        codeValueView.setText(codeValue);
    }

    /**
     * This screen makes no presenter calls, so none is created.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_bluetooth_scan_result);
        int statusBarColor = Color.parseColor("#4473FE");
        setStatusBarColor(statusBarColor);

        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        codeValueView = findViewById(R.id.tv_code_value);
        Intent intent = getIntent();
        String scanResult = intent.getStringExtra("key_scan_result");

        if (TextUtils.isEmpty(scanResult) || !scanResult.contains("&") || !scanResult.contains("=")) {
            onBackPressed();
        } else {
            parseScanResult(scanResult);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        String scanResult = intent.getStringExtra("key_scan_result");

        // Same check as in onCreate, applied to the newly delivered intent.
        if (TextUtils.isEmpty(scanResult) || !scanResult.contains("&") || !scanResult.contains("=")) {
            onBackPressed();
        } else {
            parseScanResult(scanResult);
        }
    }
}
