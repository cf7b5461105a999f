// Part of the device stand-in (see Device): Robolectric's web view with what a browser would do
// that the runner needs: each page the app loads finishes loading (the page callbacks run on the
// main looper, as Robolectric offers), and every script the app runs in its pages is kept, so the
// runner can read the messages the JS bridge sends to the page.
package com.priberio.standin.device;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    /** Scripts the app ran in its pages, in order (javascript: URLs without the scheme). */
    static final List<String> scripts = new ArrayList<>();

    @Override
    @Implementation
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            performNoPageLoadClientCallbacks();
        } else {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url, headers);
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        performSuccessfulPageLoadClientCallbacks();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts.add(script);
    }
}
