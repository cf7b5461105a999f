/*
 * Writes a debug or error message to logcat wrapped in '### ... ###', and the same text unwrapped
 * to the LogsUtil file with the tag as the line prefix. Any exception from the file write is
 * printed rather than thrown.
 */
package com.selvario.qcct.android.newproject.utils;

import android.util.Log;

public class Mylog {
    public static void logDebug(String str,String subname) {
        Log.d(str,"### "+ subname+" ###");
        try {
            LogsUtil.writeLog(str, str, subname);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同 logError
     */
    public static void error(String str, String subname) {
        logError(str, subname);
    }

    public static void logError(String str,String subname) {
        Log.e(str, "### " + subname+" ###");
        try {
            LogsUtil.writeLog(str, str, subname);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
