/*
 * Decoding controls: stop decoding, pass screen info and switch three boolean flags on or off.
 */
package com.priberio.decode.scan.scaninterface;

import com.priberio.decode.decode.info.ScreenInfo;

/**
 * 解码操作
 */
public interface DecodeOperation {

    void stopDecode();

    void setScreenInfo(ScreenInfo screenInfo);

    void setUnDecodeQcc(boolean enable);

    void setLocationInfoForced(boolean enable);

    void setUserIdForced(boolean enable);
}
