/*
 * Shows the service agreement or the privacy agreement in a WebView, chosen by the Intent's int
 * "type" extra: TYPE_DEFAULT or a missing extra selects the service agreement, and any other value
 * selects the privacy page. The toolbar title follows the same choice. The page URL is also picked
 * by device language, with "en" giving the English page and any other language the Chinese one.
 * The back row is the only view using this activity as click listener, and it finishes the screen.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.utilslibrary.ResUtils;
import com.dc.utilslibrary.system.SystemUtil;
import com.selvario.qcct.android.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class ServiceOrPrivacyAgreementWebviewActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_DEFAULT = 0;

    LinearLayout backButton;
    TextView titleView;

    @Override
    protected void init() {

        int type = getIntent().getIntExtra("type", TYPE_DEFAULT);
        backButton = findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);

        // Any type other than TYPE_DEFAULT, for example 1 or 7, is treated as the privacy
        // agreement.
        if (type == TYPE_DEFAULT) {
            titleView.setText(ResUtils.getString(R.string.LICENSE_SERVICE_AGREEMENT));
        } else {
            titleView.setText(ResUtils.getString(R.string.LICENSE_PRIVACY_AGREEMENT));
        }

        // The layout's BridgeWebView is used only through the plain WebView API; no bridge
        // handlers are registered here.
        WebView webView = (BridgeWebView)findViewById(R.id.webview_report);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        String language;
        // If the language lookup or a load throws, the exception is only printed, so the title
        // stays set but no page is loaded.
        try {
            language = SystemUtil.getLanguage(this);
            // Only an exact "en" selects the English pages.
            if ("en".equals(language)) {
                if (type == TYPE_DEFAULT) {
                    webView.loadUrl("https://cloud.example/gateway-nginx/app/client/protocol/client_en.html");
                } else {
                    webView.loadUrl("https://cloud.example/gateway-nginx/app/client/privacy/client_en.html");
                }
            } else {
                if (type == TYPE_DEFAULT) {
                    webView.loadUrl("https://cloud.example/gateway-nginx/app/client/protocol/client_zh.html");
                } else {
                    webView.loadUrl("https://cloud.example/gateway-nginx/app/client/privacy/client_zh.html");
                }
            }
            webView.setBackgroundColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    public void onClick(View v) {
        // Finishes on any click, because the back row is the only view wired to this listener.
        finish();
    }
}
