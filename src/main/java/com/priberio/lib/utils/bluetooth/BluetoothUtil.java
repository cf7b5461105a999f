/*
 * Cleans strings from an accessory: one keeps only digits and dots, the other strips carriage
 * returns and line feeds; both map null to an empty string.
 */
package com.priberio.lib.utils.bluetooth;

public class BluetoothUtil {
    private static String logTag = "BluetoothUtil";
    private static Integer timeoutMillisLong = 4200;
    private static Integer timeoutMillisShort = 3500;

    /**
     * 从配件上报的电量帧数据（如 "3.7V"）中取出电压数值，如 "3.7"
     */
    public static String getDeviceVoltage(String data) {
        if (data == null) {
            return "";
        }
        // Every other character goes and all dots stay, so "Bat:4.12V" gives "4.12".
        return data.replaceAll("[^0-9.]", "");
    }

    /**
     * 去掉配件数据中的回车换行符
     */
    public static String removeEnterChar(String data) {
        if (data == null) {
            return "";
        }
        return data.replaceAll("[\\r\\n]", "");
    }
}
