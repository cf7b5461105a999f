// Stand-in for com.dc.bridgewebviewlibray.jsbridge.BridgeWebViewClient (JS bridge library, not
// served by any registry): the X5 WebViewClient that puts the bridge's JS side into every page.
package com.dc.bridgewebviewlibray.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The old page's bridge goes away; messages wait until the new page has its own.
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
