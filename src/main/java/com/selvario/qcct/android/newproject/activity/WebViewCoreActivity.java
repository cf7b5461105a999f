/*
 * A diagnostic screen for the X5 web engine from QbSdk. On creation it shows whether the X5 core
 * is in use, the engine and SDK version numbers, and the SDK's load-help text, separated by blank
 * lines. Two rows each open CommonWebViewActivity with a title, a URL and a closeable flag,
 * pointing at pages for inspecting the WebView core.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvario.qcct.android.R;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.basic.view.BaseView;
import com.tencent.smtt.sdk.QbSdk;

public class WebViewCoreActivity
        extends com.priberio.baselib.ui.activities.basic.BaseActivity<BaseView, BasePresenter<BaseView, BaseModel>> {
    /**
     * No presenter is created; the screen does all its work in onCreate.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or tv_info and the two rows
        // would not be found.
        setContentView(R.layout.activity_webview_core);

        boolean x5Loaded = QbSdk.isX5Core();
        int tbsVersion = QbSdk.getTbsVersion(WebViewCoreActivity.this);
        int tbsSdkVersion = QbSdk.getTbsSdkVersion();
        String x5CoreLoadHelp = QbSdk.getX5CoreLoadHelp(WebViewCoreActivity.this);
        String text = "X5内核是否加载: " + x5Loaded + "\n\n";
        text += "tbsVersion: " + tbsVersion + "\n\n";
        text += "tbsSdkVersion: " + tbsSdkVersion + "\n\n";
        text += "x5CoreLoadHelp: " + x5CoreLoadHelp;

        TextView tvInfo = findViewById(R.id.tv_info);
        tvInfo.setText(text);

        // Both rows send the same title and closeable flag and differ only in the URL given to the
        // web view screen.
        findViewById(R.id.rl_webview_core_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(v.getContext(), CommonWebViewActivity.class);
                intent.putExtra("title", "查看WebView内核版本");
                intent.putExtra("url", "https://liulanmi.com/labs/core.html");
                intent.putExtra("closeable", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_x5_core_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(v.getContext(), CommonWebViewActivity.class);
                intent.putExtra("title", "查看WebView内核版本");
                intent.putExtra("url", "https://debugtbs.qq.com");
                intent.putExtra("closeable", true);
                startActivity(intent);
            }
        });
    }
}
