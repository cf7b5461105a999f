package com.priberio.baselib.utils;

/**
 * Drops a scan that repeats the previous value within a short time (the camera reads the same
 * code many times per second).
 */
public class ScanRepeatUtil {

    private static final long REPEAT_INTERVAL = 2000;

    private static String lastValue;
    private static long lastTime;

    /**
     * True when value equals the previous scan and came less than two seconds after it; otherwise
     * value becomes the new previous scan.
     */
    public static synchronized boolean isRepeatScan(String value, long timeMillis) {
        // A repeat does not move lastTime, so scans of one value at 0, 1500 and 2100 ms give
        // false, true, false. A null value never counts as a repeat.
        if (value != null && value.equals(lastValue) && timeMillis - lastTime < REPEAT_INTERVAL) {
            return true;
        }
        lastValue = value;
        lastTime = timeMillis;
        return false;
    }

    /**
     * 同 isRepeatScan
     */
    public static boolean isRepeat(String value, long timeMillis) {
        return isRepeatScan(value, timeMillis);
    }
}
