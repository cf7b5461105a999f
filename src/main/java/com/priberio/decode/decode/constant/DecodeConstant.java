/*
 * Numbers five decode modes from 0 to 4 and holds the active mode and a save-file flag as mutable
 * statics.
 */
package com.priberio.decode.decode.constant;

import com.priberio.decode.annotation.NotProguard;

@NotProguard
public class DecodeConstant {

    //溯源解码模式
    public static final int DECODE_MODE_TRACE = 0;
    //防伪解码模式
    public static final int DECODE_MODE_ANTI_COUNTERFEITING = 1;
    //二维码解码模式
    public static final int DECODE_MODE_QR = 2;
    //一维码解码模式
    public static final int DECODE_MODE_BC = 3;
    // 本地溯源流码模式
    public static final int DECODE_MODE_NATIVE_TRACE = 4;
    public static boolean ISSAVEFILE = false;
    /**
     * Starts in DECODE_MODE_TRACE (0) until code assigns another of the five mode values.
     */
    public static int decodeMode = DECODE_MODE_TRACE;
}
