package com.priberio.baselib.bluetooth.util;

public class BluetoothUtil {
    private static String logTag = "BluetoothUtil";
    /**
     * The two timeouts are in milliseconds: 4200 for the long wait and 3500 for the short one.
     */
    private static Integer timeoutMillisLong = 4200;
    private static Integer timeoutMillisShort = 3500;
}
