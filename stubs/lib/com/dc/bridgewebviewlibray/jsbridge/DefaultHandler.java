// Stand-in for com.dc.bridgewebviewlibray.jsbridge.DefaultHandler (JS bridge library, not served by
// any registry): takes the page's messages that name no handler. It does nothing with them.
package com.dc.bridgewebviewlibray.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
