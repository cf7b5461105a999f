// Stand-in for com.dc.bridgewebviewlibray.jsbridge.CallBackFunction (JS bridge library, not served
// by any registry): the answer to one bridge message, in either direction.
package com.dc.bridgewebviewlibray.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
