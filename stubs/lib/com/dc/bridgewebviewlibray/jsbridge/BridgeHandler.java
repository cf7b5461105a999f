// Stand-in for com.dc.bridgewebviewlibray.jsbridge.BridgeHandler (JS bridge library, not served by
// any registry): a Java handler the page calls by name.
package com.dc.bridgewebviewlibray.jsbridge;

public interface BridgeHandler {

    /**
     * Runs on the main thread with the data the page sent; function answers the page's callback.
     */
    void handler(String data, CallBackFunction function);
}
